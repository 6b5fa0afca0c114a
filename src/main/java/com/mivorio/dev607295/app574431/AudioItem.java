/*
 * Parcelable with no state: writeToParcel writes nothing, and CREATOR reads nothing and returns a
 * new empty instance.
 */
package com.mivorio.dev607295.app574431;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable
{
	public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>()
	{
		public AudioItem createFromParcel(Parcel in)
		{
			return new AudioItem();
		}

		public AudioItem[] newArray(int size)
		{
			return new AudioItem[size];
		}
	};

	@SuppressWarnings("WeakerAccess")
	private AudioItem()
	{
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
	}

}
