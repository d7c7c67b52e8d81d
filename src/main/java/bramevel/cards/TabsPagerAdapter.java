/*
 * Supplies the ViewPager with a new FragmentCards at position 0 and a FragmentRules at position 1,
 * and titles the tabs with localized strings.
 */
package bramevel.cards;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabsPagerAdapter extends FragmentPagerAdapter
{
	public static final int[] ICONS = new int[] { R.drawable.cadrecards, R.drawable.flag_ru };
	
	private static int NB_TABS = ICONS.length;
	public String TITLES[] = new String[]{ "tab1", "tab2" };

	public TabsPagerAdapter(FragmentManager fm, Context context)
	{
		super(fm);
		
		TITLES = new String[]{ context.getString(R.string.cards), context.getString(R.string.rules) };
		// This static count is overwritten by every constructor call; getCount returns it, so the
		// titles and the getItem cases must stay in step, since getItem returns null past position
		// 1.
		NB_TABS = TITLES.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position)
	{
		// The position must be below TITLES.length, which getCount guarantees.
		return TITLES[position];
	}

	@Override
	public Fragment getItem(int pos)
	{
		switch (pos)
		{
			case 0:
				return new FragmentCards();
			case 1:
				return new FragmentRules();
		}

		return null;
	}

	@Override
	public int getCount()
	{
		return NB_TABS;
	}
}
