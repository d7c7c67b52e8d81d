/*
 * Launches the main activity, runs what setup left on the main looper, then checks the first
 * screen. It expects two tabs titled Cards and Rules, a shown banner whose first child reads "Ad",
 * and a showing dialog titled "Number of cards".
 */
package bramevel.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainCardsTest extends AppTest {

	@Test
	public void startShowsTheTabsTheBannerAndTheDeckDialog() throws Exception {
		MainCards activity = Robolectric.buildActivity(MainCards.class).setup().get();
		// Runs everything posted to the main looper during setup, so the banner and dialog asserts
		// below see its results.
		shadowOf(Looper.getMainLooper()).idle();
		TabLayout tabs = activity.findViewById(R.id.tabLayout);
		assertEquals(2, tabs.getTabCount());
		assertEquals("Cards", tabs.getTabAt(0).getText());
		assertEquals("Rules", tabs.getTabAt(1).getText());
		// The adViewBottom container holds the banner as its first child, and the banner's own
		// first child is the TextView whose text is checked.
		ViewGroup banner = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.adViewBottom)).getChildAt(0);
		assertTrue(banner.isShown());
		assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Number of cards", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
	}
}
