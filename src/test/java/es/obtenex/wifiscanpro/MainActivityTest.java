/*
 * Checks how MainActivity builds its tabs and menu: which fragment each tab places in the
 * container, and which menu items each tab leaves visible. It also checks that info opens the
 * connection screen from every tab. shown reads the fragment currently placed in
 * fragment_container.
 */
package es.obtenex.wifiscanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends OpenedApp {

	static Fragment shown(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	@Test
	public void eachTabSwapsItsOwnFragmentIn() throws Exception {
		MainActivity activity = open(NETWORKS);
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
		assertEquals(4, bar.getTabCount());
		assertTrue(shown(activity) instanceof FragmentWifiList);

		Class<?>[] fragments = { FragmentPlot.class, FragmentPing.class,
				FragmentDiscover.class, FragmentWifiList.class };
		String[] texts = { "Chart", "Ping", "Discover", "Networks" };
		for (int i = 0; i < 4; i++) {
			// The tabs are visited in the order 1, 2, 3, 0, so the last step also checks that the
			// list fragment is swapped back in.
			int tab = (i + 1) % 4;
			assertEquals(texts[i], bar.getTabAt(tab).getText());
			select(activity, tab);
			assertEquals(fragments[i], shown(activity).getClass());
		}
	}

	/** Visible items per tab: refresh, start, info, more, share, save. */
	@Test
	public void eachTabShowsOnlyTheItemsItsFragmentActsOn() throws Exception {
		MainActivity activity = open(NETWORKS);
		// Each digit stands for one item in the order of items below. For example, ping ("011000")
		// shows only start and info.
		String[] expected = { "101111", "101111", "011000", "011110" };
		int[] items = { R.id.menu_refresh, R.id.menu_start, R.id.menu_info,
				R.id.menu_more, R.id.menu_share, R.id.menu_save };
		for (int tab = 0; tab < 4; tab++) {
			select(activity, tab);
			// A fresh menu for each tab keeps the visibility set for one tab from carrying into
			// the next.
			Menu menu = new MenuBuilder(activity);
			activity.onCreateOptionsMenu(menu);
			activity.onPrepareOptionsMenu(menu);
			StringBuilder visible = new StringBuilder();
			for (int item : items) {
				boolean shown = menu.findItem(item).isVisible();
				if (item == R.id.menu_share || item == R.id.menu_save)
					shown &= menu.findItem(R.id.menu_more).isVisible();
				visible.append(shown ? 1 : 0);
			}
			assertEquals("tab " + tab, expected[tab], visible.toString());
		}
	}

	@Test
	public void infoOpensTheConnectionScreenFromEveryTab() throws Exception {
		MainActivity activity = open(NETWORKS);
		for (int tab = 0; tab < 4; tab++) {
			select(activity, tab);
			// The click must be handled on every tab, not only where the item was declared.
			assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_info));
			assertEquals(ActivityInfoConexion.class.getName(), shadowOf(activity)
					.getNextStartedActivity().getComponent().getClassName());
		}
	}
}
