/*
 * Starts TestService, marks external storage as mounted and resolves the package's launch intent.
 * Each screen is built from its intent with setup(). The loop then follows the activity that
 * screen started, until a screen starts none. It prints every visible TextView of that last
 * screen, with EditText hints in brackets.
 */
package com.cn.melnevel;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The README's start command: launches the manifest's launcher activity against the web service
 * stand-in, with external storage mounted, follows the screens it opens and prints the last one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestService.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = null;
		Intent next = launch;
		while (next != null) {
			// setup() drives the activity through create, start and resume, so a screen that
			// launches another activity while starting is followed too.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			System.out.println("started " + screen.getClass().getSimpleName());
			next = shadowOf(screen).getNextStartedActivity();
		}
		System.out.println("screen of " + screen.getClass().getSimpleName() + ":");
		print(screen.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		// An invisible view is skipped together with its whole subtree. Buttons are TextViews, so
		// they print too, and all lines share one indent.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String hint = view instanceof EditText && text.getHint() != null ? " [" + text.getHint() + "]" : "";
			System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText() + hint);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
