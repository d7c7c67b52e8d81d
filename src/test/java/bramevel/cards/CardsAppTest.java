/*
 * Helpers for tests that need MainCards fully started: launch waits until the ads settings, the
 * update check and the account send have all stored their results. The other helpers act on the
 * most recent dialog or read the next activity started.
 */
package bramevel.cards;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import dorrovio.android.libgdx.core.ads.AdsToolsValues;
import dorrovio.android.libgdx.core.net.CheckAppInfos;
import dorrovio.android.libgdx.core.user.AccountTools;

abstract class CardsAppTest extends AppTest {

	/** Launches MainCards and lets its first requests (ads settings, update check, user) come back. */
	static ActivityController<MainCards> launch() throws InterruptedException {
		ActivityController<MainCards> controller = Robolectric.buildActivity(MainCards.class).setup();
		Context context = controller.get();
		// Three markers: both last result dates above zero and the accountSent preference true;
		// waitFor gives up after about 30 seconds, leaving the caller's asserts to fail.
		waitFor(() -> AdsToolsValues.getInstance(context).getAllAdsPositionsLastResultDate() > 0 && CheckAppInfos.getInstance(context).getCheckAppInfosLastResultDate() > 0
				&& AccountTools.getAccountPrefs(context).getBoolean("accountSent", false));
		return controller;
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(int button) {
		dialog().getButton(button).performClick();
		// Idling runs the work the click posted, such as starting an activity, before the caller
		// checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
