/*
 * Application subclass that creates an event bus, exposes application resources and context
 * through static getters, and creates singletons at startup.
 */
package com.mivorio.dev607295.app574431;

import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import com.squareup.otto.Bus;

public class MivorioApplication extends AirBopApplication
{
	/**
	 * Static fields stay null until onCreate runs, so the getters return null before then.
	 */
	private static Resources  resources;
	private static Context context;
	private Bus eventBus;

	@Override
	public void onCreate()
	{
		super.onCreate();

		this.eventBus = new Bus();
		resources = getResources();

		context = getApplicationContext();

		// Touch the singletons so they are created at startup
		final AppSingleton appSingleton = AppSingleton.Holder.INSTANCE;

		AdBannerHelper.initialize();

		final Singleton singleton = Singleton.Holder.INSTANCE;

	}

	public static Resources getAppResources()
	{
		return resources;
	}

	public static Context getAppContext()
	{
		return context;
	}

	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		// Installed in attachBaseContext so secondary dex files load before onCreate and any class
		// in them is used.
		MultiDex.install(this);
	}

}
