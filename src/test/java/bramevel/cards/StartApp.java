/*
 * Finds the launcher activity through the package manager's launch intent, builds it with that
 * intent, then lets it settle for about two seconds. It saves a PNG of the activity's window and
 * prints each visible non-empty text in it. If the latest dialog is still showing, it does the
 * same for the dialog window.
 */
package bramevel.cards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: Robolectric, as Android would, creates the Application from the
 * manifest and launches its MAIN/LAUNCHER activity; this saves pictures of what shows and prints
 * its texts. It clicks nothing. Not part of the test run (no Test suffix).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> activityClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
		// Sleeping lets background threads post their results, and each idle runs them. Forty
		// rounds of 50 ms allow about two seconds.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Application: " + context.getClass().getName() + ", launcher activity: " + activityClass.getName());
		save(activity.getWindow().getDecorView(), "target/start-activity.png");
		printTexts(activity.getWindow().getDecorView());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog over it:");
			save(dialog.getWindow().getDecorView(), "target/start-dialog.png");
			printTexts(dialog.getWindow().getDecorView());
		}
	}

	/**
	 * A view never laid out has width 0, and createBitmap rejects a zero size. Such a view is
	 * measured within 960 by 1440 pixels (320 by 480 times three) and laid out at its measured
	 * size first. PNG is lossless, so the quality of 100 has no effect.
	 */
	private static void save(View view, String file) throws Exception {
		if (view.getWidth() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(320 * 3, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(480 * 3, View.MeasureSpec.AT_MOST));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + file);
	}

	/**
	 * Walks the view tree depth first. It stops at any view that is not VISIBLE or has no part on
	 * screen, so a hidden subtree prints nothing. Each TextView with text, buttons included,
	 * prints its simple class name and text.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect()))
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
