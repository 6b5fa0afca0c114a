/*
 * Configures Glide through its module hook to prefer decoding images as 32-bit ARGB_8888. No extra
 * components are registered.
 */
package com.mivorio.dev607295.app574431;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
	    builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
    }

	@Override
	public void registerComponents(Context context, Glide glide) {
	}

}
