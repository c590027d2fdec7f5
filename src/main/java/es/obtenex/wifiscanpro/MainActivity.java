/*
 * Builds the tabbed action bar, adds the options menu, and re-runs the visibility rules each time
 * the menu is prepared. The tab order set in onCreate must match the TAB_ constants, because
 * onPrepareOptionsMenu decides which menu items to show from the selected tab's index alone. The
 * static isFragmentPlotVisible flag is state shared with the chart's scanning code.
 */
package es.obtenex.wifiscanpro;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;

/**
 * The start: one action-bar tab per screen, each swapping its fragment into fragment_container
 * through its own MyTabsListener. The fragments handle the menu items; this activity inflates the
 * menu and shows on each tab only the items that tab's fragment acts on.
 */
public class MainActivity extends SherlockFragmentActivity {

	/** True while FragmentPlot shows; DataNetsObservable rescans only while it is true. */
	public static boolean isFragmentPlotVisible = false;

	/** Posiciones de las tabs */
	private static final int TAB_LISTA = 0, TAB_GRAFICA = 1, TAB_PING = 2;

	/**
	 * The order of these calls fixes the tab indexes: list 0, chart 1, ping 2, discover 3.
	 * Reordering them would break TAB_LISTA, TAB_GRAFICA and TAB_PING.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		anadeTab(actionBar, R.string.tab_lista, new FragmentWifiList());
		anadeTab(actionBar, R.string.tab_grafica, new FragmentPlot());
		anadeTab(actionBar, R.string.tab_ping, new FragmentPing());
		anadeTab(actionBar, R.string.tab_discover, new FragmentDiscover());
	}

	/**
	 * Each fragment is created once in onCreate and held by its own listener, so switching tabs
	 * swaps in the same fragment instances each time.
	 */
	private void anadeTab(ActionBar actionBar, int texto,
			SherlockFragment fragment) {
		actionBar.addTab(actionBar.newTab().setText(texto)
				.setTabListener(new MyTabsListener(fragment)));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * List and chart: refresh, info, share and save. Ping: start and info. Discover: start, info
	 * and share.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The index is read again whenever the menu is prepared, so the items follow the tab that
		// is currently shown.
		int tab = getSupportActionBar().getSelectedNavigationIndex();
		boolean redes = tab == TAB_LISTA || tab == TAB_GRAFICA;

		menu.findItem(R.id.menu_refresh).setVisible(redes);
		menu.findItem(R.id.menu_start).setVisible(!redes);
		menu.findItem(R.id.menu_info).setVisible(true);
		// Only the ping tab hides this item. On discover (tab 3), redes is false, so refresh and
		// save are hidden while start, info and more stay visible.
		menu.findItem(R.id.menu_more).setVisible(tab != TAB_PING);
		menu.findItem(R.id.menu_save).setVisible(redes);
		return true;
	}

}
