/*
 * Drives sign-in through repeated activity creation. A subclass listener counts onSignFail calls
 * in a static field, and GoogleTools reports the connect attempts stored for the activity. Each
 * creation tries to connect until the attempt limit is reached, and a success clears the attempts
 * so the next creation tries again.
 */
package dorrovio.android.activities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import bramevel.cards.AppTest;
import dorrovio.android.activities.listeners.ListenerConnectGMS;
import dorrovio.android.googlegms.GoogleTools;

public class MBaseGameActivityTest extends AppTest {

	public static class Game extends MBaseGameActivity {
		/**
		 * Static, so every Game instance adds to the same count; it is reset at the start of the
		 * test.
		 */
		static int failures;
		{
			// An instance initializer runs at construction, so the listener is in place before the
			// framework calls onCreate.
			mListener = new ListenerConnectGMS() {
				public void onSignInSuccess() {}
				public void onSignFail() { failures++; }
			};
		}
	}

	@Test
	public void createSignsInUntilTheMaximumOfFailedAttemptsAndAgainAfterASuccess() {
		Game.failures = 0;
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		assertEquals(1, Game.failures);
		// The second creation raises the attempts to 2 without another onSignFail call.
		Robolectric.buildActivity(Game.class).setup();
		assertEquals(1, Game.failures);
		assertEquals(2, GoogleTools.getConnectAttempts(game));
		// Success resets attempts to 0, so the next creation signs in again: attempts become 1 and
		// failures 2.
		game.onSignInSucceeded();
		assertEquals(0, GoogleTools.getConnectAttempts(game));
		Robolectric.buildActivity(Game.class).setup();
		assertEquals(2, Game.failures);
		assertEquals(1, GoogleTools.getConnectAttempts(game));
	}
}
