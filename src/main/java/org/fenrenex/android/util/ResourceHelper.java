/*
 * Looks up Android resources by folder and name within the context's own package, and converts
 * between density-independent units and pixels.
 */
package org.fenrenex.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Easy access to resources.
 */
public class ResourceHelper
{

	private final Context context;

	private final String packageName;

	private final Resources resources;

	public ResourceHelper(Context context)
	{

		this.context = context;
		this.packageName = context.getPackageName();
		this.resources = context.getResources();
	}

	public int getResourceId(String folder, String resource)
	{
		int id = resources.getIdentifier(resource, folder, packageName);
		// Resources.getIdentifier returns 0 when no match is found, so a missing name fails at
		// once with the full package, folder and name.
		if (id == 0)
		{
			throw new RuntimeException("missing resource: " + packageName + ":" + folder + "/" + resource);
		}
		else
		{
			return id;
		}
	}

	public Bitmap loadBitmap(String resource)
	{
		return BitmapFactory.decodeResource(resources, getResourceId("drawable", resource));
	}

	public String getString(String resource)
	{
		try
		{
			// Any failure, including a missing id, is logged and the requested name itself is
			// returned as the text.
			return resources.getString(getResourceId("string", resource));
		}
		catch (Exception ex)
		{
			System.err.println("Resource error: " + resource);
			ex.printStackTrace();
			return resource;
		}
	}

	public int getId(String resource)
	{
		return getResourceId("id", resource);
	}

	public float dpToPx(float dp)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}

	public int dpToPx(int dp)
	{
		return toPixels(resources, dp);
	}

	public static int toPixels(Resources r, int dp)
	{
		// The int version rounds to the nearest pixel, while the float version keeps the fraction.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
	}

	public static float scaleToDensity(float value, int density)
	{
		// Scales by density over the 160 dpi default; for example, 10 at density 320 gives 20.
		return (value * density / DisplayMetrics.DENSITY_DEFAULT);
	}

}
