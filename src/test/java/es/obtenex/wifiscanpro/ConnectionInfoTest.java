/*
 * Opens ActivityInfoConexion over a fake connection and reads its six text views back. It checks
 * the refresh after the connection changes, the up navigation to MainActivity, and the message
 * shown when Wi-Fi is off.
 */
package es.obtenex.wifiscanpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConnectionInfoTest {

	static String text(ActivityInfoConexion screen, int id) {
		return OpenedApp.text(screen.getWindow().getDecorView(), id);
	}

	@Test
	public void showsTheConnectionAndRefreshReadsItAgain() throws Exception {
		AppStart.giveWifi(OpenedApp.NETWORKS, "127.0.0.1");
		ActivityController<ActivityInfoConexion> controller = Robolectric
				.buildActivity(ActivityInfoConexion.class).setup();
		ActivityInfoConexion screen = controller.get();
		// The SSID line is expected with quotes, while the BSSID and the other lines have none.
		assertEquals("SSID: \"HomeNet\"", text(screen, R.id.TextView01));
		assertEquals("BSSID: 00:11:22:33:44:01", text(screen, R.id.TextView02));
		assertEquals("RSSI: -45", text(screen, R.id.TextView03));
		assertEquals("Link Speed: 72 Mbps", text(screen, R.id.TextView04));
		assertEquals("MAC: 02:00:00:00:00:01", text(screen, R.id.TextView05));
		assertEquals("IP: 127.0.0.1", text(screen, R.id.TextView06));

		// The connection is switched to the Office network with another address, so only the
		// refresh can show it.
		AppStart.giveWifi(Arrays.asList(OpenedApp.NETWORKS.get(1)), "127.0.0.42");
		shadowOf(screen).clickMenuItem(R.id.menu_refresh);
		assertEquals("SSID: \"Office\"", text(screen, R.id.TextView01));
		assertEquals("IP: 127.0.0.42", text(screen, R.id.TextView06));

		shadowOf(screen).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		// CLEAR_TOP is expected to be the only flag on the up intent.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags());
		controller.pause().stop().destroy();
	}

	@Test
	public void wifiOffAsksToTurnItOn() throws Exception {
		AppStart.giveWifi(OpenedApp.NETWORKS, "127.0.0.1");
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.WIFI_SERVICE)).setWifiEnabled(false);
		ActivityInfoConexion screen = Robolectric.buildActivity(ActivityInfoConexion.class)
				.setup().get();
		assertEquals("Turn Wi-Fi on to see the networks", text(screen, R.id.TextView01));
		assertEquals("", text(screen, R.id.TextView06));
	}
}
