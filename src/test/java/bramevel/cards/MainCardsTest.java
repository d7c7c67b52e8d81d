package bramevel.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainCardsTest extends AppTest {

	@Test
	public void startShowsTheTabsAndTheDeckDialog() throws Exception {
		MainCards activity = Robolectric.buildActivity(MainCards.class).setup().get();
		TabLayout tabs = activity.findViewById(R.id.tabLayout);
		assertEquals("Cards", tabs.getTabAt(0).getText());
		assertEquals("Rules", tabs.getTabAt(1).getText());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
	}
}
