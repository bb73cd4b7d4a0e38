/*
 * The test builds the launcher activity from the launch intent and idles the main looper so that
 * posted work has run. It then walks the decor view tree depth-first and prints each visible,
 * non-blank text. The same walk runs on the latest dialog, but only if it is still showing.
 */
package com.fenretor.shoolstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would (MyApplication, then the manifest's MAIN/LAUNCHER activity) and prints
 * what the first screen shows. Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		// Work posted during setup, such as dialogs or loaded text, has to run before printing, or
		// the screen prints half-built.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + main.getSimpleName());
		print(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may already be dismissed, and a dismissed one is skipped.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		// A view that is not VISIBLE ends the walk for its whole subtree, so children of a hidden
		// parent are never printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Texts that trim to nothing are skipped, so empty labels print no blank lines.
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
