/*
 * Gives the Robolectric Wi-Fi fake a scan and a connection, then opens the app and drives each
 * tab. After that it pumps the main looper until the background work posts its results, and then
 * draws the window into a bitmap. idle and turn are the looper pump shared with the tests, and
 * network and giveWifi build the fake radio state they use.
 */
package es.obtenex.wifiscanpro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app under Robolectric, its host: the host's Wi-Fi is given a few networks and a
 * connection, as a phone's radio would give them, MainActivity opens, and each tab is shown in
 * turn and written as a PNG under target/screens. Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

	/**
	 * Names follow the tab indexes and end up in the PNG file names.
	 */
	private static final String[] TABS = { "networks", "chart", "ping", "discover" };

	@Test
	public void start() throws Exception {
		// The Wi-Fi state is set before the activity is built, so its first scan already sees
		// these three networks.
		giveWifi(Arrays.asList(
				network("HomeNet", "00:11:22:33:44:01", "[WPA2-PSK-CCMP][ESS]", -45, 2412),
				network("Office", "00:11:22:33:44:02", "[WPA-PSK-TKIP][ESS]", -62, 2437),
				network("CoffeeShop", "00:11:22:33:44:03", "[ESS]", -83, 2462)),
				"127.0.0.1");

		ActivityController<MainActivity> controller = Robolectric
				.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int tab = 0; tab < TABS.length; tab++) {
			activity.getSupportActionBar().setSelectedNavigationItem(tab);
			// The done check never succeeds, so the looper runs for the full half second and the
			// new tab can settle.
			idle(500, () -> false);
			if (TABS[tab].equals("ping")) {
				EditText address = (EditText) activity.findViewById(R.id.address_text);
				address.setText("127.0.0.1");
				shadowOf(activity).clickMenuItem(R.id.menu_start);
				EditText console = (EditText) activity.findViewById(R.id.editTextConsole);
				// The wait lasts up to ten seconds, until ping's closing statistics line has
				// reached the console.
				idle(10000, () -> console.getText().toString().contains("statistics"));
			} else if (TABS[tab].equals("discover")) {
				ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressBarDiscover);
				shadowOf(activity).clickMenuItem(R.id.menu_start);
				idle(20000, () -> progress.getProgress() == progress.getMax());
				// The done check never succeeds, so this waits the full seven seconds.
				idle(7000, () -> false); // the late answers, listed after the task's pause
			}
			// For example, tab index 2 gives "tab3-ping.png".
			File png = new File(dir, "tab" + (tab + 1) + "-" + TABS[tab] + ".png");
			capture(activity.getWindow().getDecorView(), png);
			System.out.println("Wrote " + png.getAbsolutePath());
		}
		controller.pause().stop().destroy();
	}

	/** A scan result as the radio reports it. */
	static ScanResult network(String ssid, String bssid, String capabilities,
			int level, int frequency) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		result.capabilities = capabilities;
		result.level = level;
		result.frequency = frequency;
		return result;
	}

	/** Gives the host's Wi-Fi these scan results and a connection to the first, with this address. */
	static void giveWifi(List<ScanResult> networks, String ip) throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(networks);
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (!networks.isEmpty()) {
			shadowOf(info).setSSID(networks.get(0).SSID);
			shadowOf(info).setBSSID(networks.get(0).BSSID);
			shadowOf(info).setRssi(networks.get(0).level);
		}
		shadowOf(info).setLinkSpeed(72);
		shadowOf(info).setMacAddress("02:00:00:00:00:01");
		shadowOf(info).setInetAddress(InetAddress.getByName(ip));
		shadowOf(wifi).setConnectionInfo(info);
	}

	/**
	 * Runs the main looper, so that background work can post its results, until done says so or
	 * this many milliseconds of real time have passed. Returns the longest turn of the looper.
	 */
	static long idle(long millis, BooleanSupplier done) {
		long end = System.currentTimeMillis() + millis;
		long longest = 0;
		// done is checked before every turn, and the 20 ms sleep lets background threads post
		// between turns.
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			longest = Math.max(longest, turn());
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and returns the longest turn measured so far.
				return longest;
			}
		}
		// One more turn runs whatever was posted after the last check. This is why idle(0, () ->
		// true) still runs the looper exactly once.
		return Math.max(longest, turn());
	}

	/** Runs the main looper once and returns how many milliseconds that took. */
	private static long turn() {
		long start = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idle();
		return System.currentTimeMillis() - start;
	}

	/**
	 * The view must already be laid out, because Bitmap.createBitmap rejects a width or height of
	 * zero.
	 */
	static void capture(View view, File png) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		// The quality value has no effect for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
