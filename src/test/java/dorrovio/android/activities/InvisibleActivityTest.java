/*
 * Builds the activity twice, first with no listener assigned here and then with a static listener.
 * Each time the activity must finish during setup, and the listener must be called once with the
 * created activity.
 */
package dorrovio.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import dorrovio.android.LibTest;

public class InvisibleActivityTest extends LibTest {

	@Test
	public void runsTheCallersListenerThenCloses() {
		assertTrue(Robolectric.buildActivity(InvisibleActivity.class).setup().get().isFinishing());
		List<Activity> created = new ArrayList<>();
		// LISTENER is static, so it stays assigned after this test ends.
		InvisibleActivity.LISTENER = (activity, savedInstanceState) -> created.add(activity);
		InvisibleActivity activity = Robolectric.buildActivity(InvisibleActivity.class).setup().get();
		// A one-element list equal to this activity shows the listener ran exactly once, during
		// setup.
		assertEquals(Arrays.asList(activity), created);
		assertTrue(activity.isFinishing());
	}
}
