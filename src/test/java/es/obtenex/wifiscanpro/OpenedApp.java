/*
 * Holds the two-network scan used by most tests, and the controller that close tears down after
 * each test.
 */
package es.obtenex.wifiscanpro;

import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** Opens MainActivity over the host's Wi-Fi, as the launcher does, and closes it after each test. */
abstract class OpenedApp {

	/**
	 * The two networks are on channels 1 (2412 MHz) and 6 (2437 MHz).
	 */
	static final List<ScanResult> NETWORKS = Arrays.asList(
			AppStart.network("HomeNet", "00:11:22:33:44:01", "[WPA2-PSK-CCMP][ESS]", -45, 2412),
			AppStart.network("Office", "00:11:22:33:44:02", "[WPA-PSK-TKIP][ESS]", -62, 2437));

	/**
	 * Kept so that close can take the activity through pause, stop and destroy.
	 */
	private ActivityController<MainActivity> controller;

	MainActivity open(List<ScanResult> networks) throws Exception {
		AppStart.giveWifi(networks, "127.0.0.1");
		// setup takes the activity through create, start and resume, so the first tab's fragment
		// is already shown when this returns.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	static void select(MainActivity activity, int tab) {
		activity.getSupportActionBar().setSelectedNavigationItem(tab);
		// This runs the main looper exactly once, so the tab's fragment swap takes effect before
		// the caller looks up its views.
		AppStart.idle(0, () -> true);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@After
	public void close() {
		MainActivity.isFragmentPlotVisible = false; // ends the chart's scan thread
		// The controller is null when a test never called open.
		if (controller != null)
			controller.pause().stop().destroy();
	}
}
