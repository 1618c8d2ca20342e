package org.fenrenex.android;

import android.content.Context;

/**
 * Application wide switches and checks.
 */
public class AppHelper
{
	/** true shows only the dummy ad network */
	public static boolean DEBUG = false;

	/**
	 * Ads are on when the application has made an AdManager.
	 */
	public static boolean hasAds(Context context)
	{
		return ((GameApplication) context.getApplicationContext()).getAdManager() != null;
	}

	/**
	 * Like hasAds, but false for a null activity.
	 */
	public static boolean canShowAds(Context activity)
	{
		return activity != null && hasAds(activity);
	}
}
