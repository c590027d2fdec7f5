package es.obtenex.wifiscanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;

	MainActivity open() throws Exception {
		AppStart.giveWifi(Arrays.asList(AppStart.network("HomeNet", "00:11:22:33:44:01",
				"[WPA2-PSK-CCMP][ESS]", -45, 2412)), "127.0.0.1");
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	@After
	public void close() {
		MainActivity.isFragmentPlotVisible = false;
		controller.pause().stop().destroy();
	}

	Fragment select(MainActivity activity, int tab) {
		activity.getSupportActionBar().setSelectedNavigationItem(tab);
		AppStart.idle(0, () -> true);
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	@Test
	public void eachTabSwapsItsOwnFragmentIn() throws Exception {
		MainActivity activity = open();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_TABS, bar.getNavigationMode());
		assertEquals(4, bar.getTabCount());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(
				R.id.fragment_container) instanceof FragmentWifiList);

		Class<?>[] fragments = { FragmentPlot.class, FragmentPing.class,
				FragmentDiscover.class, FragmentWifiList.class };
		String[] texts = { "Chart", "Ping", "Discover", "Networks" };
		for (int i = 0; i < 4; i++) {
			int tab = (i + 1) % 4;
			assertEquals(texts[i], bar.getTabAt(tab).getText());
			assertEquals(fragments[i], select(activity, tab).getClass());
		}
	}

	/** Visible items per tab: refresh, start, info, more, share, save. */
	@Test
	public void eachTabShowsOnlyTheItemsItsFragmentActsOn() throws Exception {
		MainActivity activity = open();
		String[] expected = { "101111", "101111", "011000", "011110" };
		int[] items = { R.id.menu_refresh, R.id.menu_start, R.id.menu_info,
				R.id.menu_more, R.id.menu_share, R.id.menu_save };
		for (int tab = 0; tab < 4; tab++) {
			select(activity, tab);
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
		MainActivity activity = open();
		for (int tab = 0; tab < 4; tab++) {
			select(activity, tab);
			assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_info));
			assertEquals(ActivityInfoConexion.class.getName(), shadowOf(activity)
					.getNextStartedActivity().getComponent().getClassName());
		}
	}
}
