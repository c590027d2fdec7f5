/*
 * Opens the network list over fake scans and reads its rows back through the adapter. It checks
 * the signal icon chosen for each level, the placeholder row shown when no network was found, the
 * details screen a tap opens, and the share action on three tabs. savedReport checks the PDF
 * written to the WifiScan folder, and ChartTest reuses it.
 */
package es.obtenex.wifiscanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkListTest extends OpenedApp {

	static View row(MainActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		// A null convertView makes the adapter build a new row each time.
		return list.getAdapter().getView(position, null, list);
	}

	static int icon(View row) {
		// Returns the resource id the icon's drawable was created from, so a test can compare it
		// with R.drawable ids.
		return shadowOf(((ImageView) row.findViewById(R.id.image_cobertura))
				.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsEachNetworkAndRefreshScansAgain() throws Exception {
		MainActivity activity = open(NETWORKS);
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Office", text(row(activity, 1), R.id.strssid));
		assertEquals("[WPA-PSK-TKIP][ESS]", text(row(activity, 1), R.id.strsecurity));
		// A level of -62 falls in the low_better band.
		assertEquals(R.drawable.cobertura_low_better, icon(row(activity, 1)));

		// Only Office remains in the scan, so the list shrinks to one row after the refresh.
		AppStart.giveWifi(NETWORKS.subList(1, 2), "127.0.0.1");
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_refresh));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Office", text(row(activity, 0), R.id.strssid));
	}

	@Test
	public void theLevelPicksTheSignalIconByBand() throws Exception {
		// Each pair of levels sits on a band edge. For example, -39 gives good, -40 to -49 give
		// middle_better, -50 to -59 give middle, -60 to -79 give low_better, and -80 or below
		// gives low.
		int[] levels = { -39, -40, -49, -50, -59, -60, -79, -80, -95 };
		int[] icons = { R.drawable.cobertura_good, R.drawable.cobertura_middle_better,
				R.drawable.cobertura_middle_better, R.drawable.cobertura_middle,
				R.drawable.cobertura_middle, R.drawable.cobertura_low_better,
				R.drawable.cobertura_low_better, R.drawable.cobertura_low,
				R.drawable.cobertura_low };
		List<ScanResult> networks = new ArrayList<ScanResult>();
		for (int level : levels)
			networks.add(AppStart.network("N" + level, "b", "[ESS]", level, 2412));
		MainActivity activity = open(networks);
		for (int i = 0; i < levels.length; i++)
			assertEquals("level " + levels[i], icons[i], icon(row(activity, i)));
	}

	@Test
	public void noNetworksShowsThePlaceholderRowWhoseTapIsIgnored() throws Exception {
		MainActivity activity = open(new ArrayList<ScanResult>());
		// An empty scan shows a toast and keeps one placeholder row in place of an empty list.
		assertEquals("No networks found", ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		assertEquals(1, list.getAdapter().getCount());
		View placeholder = row(activity, 0);
		assertEquals("No networks", text(placeholder, R.id.strssid));
		assertEquals("Turn Wi-Fi on to see the networks", text(placeholder, R.id.strsecurity));
		assertEquals(R.drawable.cobertura_low, icon(placeholder));

		list.performItemClick(placeholder, 0, 0);
		// Tapping the placeholder starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aTappedRowOpensItsDetails() throws Exception {
		MainActivity activity = open(NETWORKS);
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		list.performItemClick(row(activity, 1), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		ActivityController<ActivityNetDetails> details = Robolectric
				.buildActivity(ActivityNetDetails.class, intent).setup();
		ActivityNetDetails screen = details.get();
		View shown = screen.getWindow().getDecorView();
		assertEquals("SSID: Office", text(shown, R.id.TextView01));
		assertEquals("BSSID: 00:11:22:33:44:02", text(shown, R.id.TextView02));
		assertEquals("Security: [WPA-PSK-TKIP][ESS]", text(shown, R.id.TextView03));
		// The two spaces in these expected texts are part of the format.
		assertEquals("Frequency 2437 MHz Channel  6", text(shown, R.id.TextView04));
		assertEquals("Level  -62 db", text(shown, R.id.TextView05));

		screen.findViewById(R.id.btn_conectar).performClick();
		// The connect button opens the system Wi-Fi settings.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
		shadowOf(screen).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags());
		details.pause().stop().destroy();
	}

	/** The text of the one PDF in the WifiScan folder, after checking it holds this many images. */
	static String savedReport(int images) throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "WifiScan");
		File[] reports = folder.listFiles();
		// Exactly one report file is expected, so a second save in the same test would fail here.
		assertEquals(1, reports.length);
		assertEquals("Report saved to " + reports[0].getPath(), ShadowToast.getTextOfLatestToast());
		PdfReader pdf = new PdfReader(reports[0].getPath());
		PdfDictionary xobjects = pdf.getPageResources(1).getAsDict(PdfName.XOBJECT);
		int masked = 0; // each PNG image comes with its alpha mask, itself an XObject
		for (PdfName name : xobjects.getKeys())
			if (xobjects.getAsStream(name).contains(PdfName.SMASK))
				masked++;
		assertEquals(images, masked);
		StringBuilder text = new StringBuilder();
		for (int page = 1; page <= pdf.getNumberOfPages(); page++)
			text.append(PdfTextExtractor.getTextFromPage(pdf, page)).append("\n");
		pdf.close();
		return text.toString();
	}

	@Test
	public void saveWritesTheListReport() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = open(NETWORKS);
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_save));
		// The list report is expected to hold a single image.
		String text = savedReport(1);
		assertTrue(text, text.contains("Wifi Scan Report"));
		assertTrue(text, text.contains("HomeNet\nSecurity: [WPA2-PSK-CCMP][ESS]\nChannel 1 (2412 MHz)\nLevel -45 db"));
		assertTrue(text, text.contains("Office\nSecurity: [WPA-PSK-TKIP][ESS]\nChannel 6 (2437 MHz)\nLevel -62 db"));
	}

	@Test
	public void shareOffersTheAppTextFromListChartAndDiscover() throws Exception {
		MainActivity activity = open(NETWORKS);
		// Ping (tab 2) is left out, because it hides the more item that holds share.
		for (int tab : new int[] { 0, 1, 3 }) {
			select(activity, tab);
			assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_share));
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// The chooser wraps the real send intent in EXTRA_INTENT.
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(activity.getString(R.string.shareMessage), send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}
}
