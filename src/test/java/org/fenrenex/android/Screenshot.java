/*
 * Boots the app under Robolectric from whichever activity the package's launch intent names and
 * idles the main looper in half-second steps until the controller reports that the user may move.
 * It then idles two more seconds, draws the window's decor view into an ARGB bitmap and writes
 * that bitmap as a PNG.
 */
package org.fenrenex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.fenrenex.android.activity.FenreNexActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the app from its launcher activity, lets it run until it is
 * the user's turn and writes the table to the PNG file that -Dscreenshot names (default
 * target/table.png). Not a test of the suite: run it with -Dtest=Screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Screenshot
{
	@Test
	public void start() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// The launcher comes from the manifest's launch intent rather than a hard-coded class, and
		// the cast on the next step needs it to be a FenreNexActivity.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		FenreNexActivity activity = (FenreNexActivity) Robolectric.buildActivity(launcher, launch).setup().get();
		do
		{
			// Each pass advances the looper clock by 500 ms; if canMove never becomes true, the
			// loop never ends.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		while (!activity.getControllerContext().canMove());
		// These two extra seconds of looper time let work posted after the move became possible
		// run before the frame is drawn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		View table = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(table.getWidth(), table.getHeight(), Bitmap.Config.ARGB_8888);
		table.draw(new Canvas(bitmap));
		// The path comes from the screenshot system property; PNG is lossless and ignores the
		// quality value of 100.
		try (OutputStream out = new FileOutputStream(System.getProperty("screenshot", "target/table.png")))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
