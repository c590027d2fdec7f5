/*
 * Opens the chart tab over a fake scan and waits on the legend's titles until the scan thread has
 * drawn the expected networks. It then checks which channel each bar series has its bar on, how a
 * refresh redraws the chart, and what the chart report saves. barAt reads a bar as the one x whose
 * y rises above the -100 floor.
 */
package es.obtenex.wifiscanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.ScanResult;
import android.os.Environment;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidplot.xy.BarRenderer;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest extends OpenedApp {

	/**
	 * Set by openChart; titles and barAt read it afterwards.
	 */
	private XYPlot plot;

	/** Opens the chart tab and waits for DataNetsObservable's first scan to be drawn. */
	MainActivity openChart(List<ScanResult> networks, String legend) throws Exception {
		MainActivity activity = open(networks);
		select(activity, 1);
		plot = (XYPlot) activity.findViewById(R.id.XYPlot);
		// The scan runs on its own thread, so the test waits up to five seconds for the legend to
		// match.
		AppStart.idle(5000, () -> titles().equals(legend));
		return activity;
	}

	/** The legend's titles; none while the scan thread is between clearing and redrawing. */
	String titles() {
		StringBuilder titles = new StringBuilder();
		List<XYSeries> drawn = plot.getSeriesListForRenderer(BarRenderer.class);
		// A null series list counts as no titles, so the wait above can keep polling safely.
		for (XYSeries series : drawn == null ? new ArrayList<XYSeries>() : drawn)
			titles.append(series.getTitle()).append(' ');
		return titles.toString().trim();
	}

	@Test
	public void drawsABarPerNetworkAtItsChannelAndRescansEveryThreeSeconds() throws Exception {
		openChart(NETWORKS, "HomeNet Office");
		assertEquals("HomeNet Office", titles());
		XYSeries office = plot.getSeriesListForRenderer(BarRenderer.class).get(1);
		// Office is at 2437 MHz, so its bar is on channel 6.
		assertEquals(6, barAt(office));
		// Index 5 holds channel 6, because the 2.4 GHz series starts at channel 1.
		assertEquals(-62, office.getY(5).intValue());

		AppStart.giveWifi(Arrays.asList(AppStart.network("Garden", "b", "[ESS]", -70, 2462)), "127.0.0.1");
		// The loop is still running, so the new scan appears without a refresh, within five
		// seconds.
		AppStart.idle(5000, () -> titles().equals("Garden"));
		assertEquals("Garden", titles());
	}

	@Test
	public void noNetworksDrawsAFlatSeries() throws Exception {
		openChart(new ArrayList<ScanResult>(), "No networks");
		assertEquals("No networks", titles());
		XYSeries flat = plot.getSeriesListForRenderer(BarRenderer.class).get(0);
		// Channels 1 to 13 all stay at the -100 floor.
		for (int channel = 1; channel < 14; channel++)
			assertEquals(-100, flat.getY(channel).intValue());
	}

	/** The channel of the series' bar above the floor, or 0 when it has none. */
	static int barAt(XYSeries series) {
		for (int i = 0; i < series.size(); i++)
			if (series.getY(i).intValue() > -100)
				return series.getX(i).intValue();
		return 0;
	}

	/**
	 * Refresh draws the latest scan at once. The first network picks the band: its channels span
	 * the domain and size every series, and its top channel gets its bar. A network of another
	 * band gets none.
	 */
	@Test
	public void refreshRedrawsWithTheBandOfTheFirstNetwork() throws Exception {
		MainActivity activity = openChart(NETWORKS, "HomeNet Office");
		MainActivity.isFragmentPlotVisible = false; // the 3 s loop ends; refresh alone redraws
		// Each row holds the first network's frequency, the expected minimum and maximum channel,
		// the series size, and the channel of the 2412 MHz network's bar. For example, 5320 MHz
		// spans channels 36 to 64 (eight channels), and "Other" at 2412 MHz gets no bar there.
		int[][] bands = { { 2484, 1, 14, 14, 1 }, { 5320, 36, 64, 8, 0 },
				{ 5700, 100, 140, 11, 0 }, { 5825, 149, 165, 5, 0 } };
		for (int[] band : bands) {
			AppStart.giveWifi(Arrays.asList(AppStart.network("F" + band[0], "b", "[ESS]", -50, band[0]),
					AppStart.network("Other", "b", "[ESS]", -60, 2412)), "127.0.0.1");
			assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_refresh));
			assertEquals("F" + band[0] + " Other", titles());
			// The calculated minimum and maximum stay stale until they are recalculated here.
			plot.calculateMinMaxVals();
			assertEquals(band[1], plot.getCalculatedMinX().intValue());
			assertEquals(band[2], plot.getCalculatedMaxX().intValue());
			assertEquals(band[3], plot.getSeriesListForRenderer(BarRenderer.class).get(1).size());
			assertEquals(band[2], barAt(plot.getSeriesListForRenderer(BarRenderer.class).get(0)));
			assertEquals(band[4], barAt(plot.getSeriesListForRenderer(BarRenderer.class).get(1)));
		}
	}

	@Test
	public void plotObserverDrawsTheScanItIsNotifiedOf() throws Exception {
		MainActivity activity = openChart(NETWORKS, "HomeNet Office");
		MainActivity.isFragmentPlotVisible = false;
		AppStart.giveWifi(Arrays.asList(AppStart.network("Tokyo", "b", "[ESS]", -40, 2484)), "127.0.0.1");
		// Builds a separate observable on the shown fragment and hands its scan straight to a new
		// PlotObserver, without going through the loop.
		DataNetsObservable scans = new DataNetsObservable((SherlockFragment) MainActivityTest.shown(activity));
		scans.escanea();
		new PlotObserver(activity, plot).update(scans, null);
		assertEquals("Tokyo", titles());
		// 2484 MHz is channel 14.
		assertEquals(14, barAt(plot.getSeriesListForRenderer(BarRenderer.class).get(0)));
	}

	@Test
	public void saveWritesTheChartReportWithItsCapture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = openChart(NETWORKS, "HomeNet Office");
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_save));
		// The chart report is expected to hold two images.
		String text = NetworkListTest.savedReport(2);
		assertTrue(text, text.contains("HomeNet\nSecurity: [WPA2-PSK-CCMP][ESS]\nChannel 1 (2412 MHz)\nLevel -45 db"));
		assertTrue(text, text.contains("Office\nSecurity: [WPA-PSK-TKIP][ESS]\nChannel 6 (2437 MHz)\nLevel -62 db"));
	}

	@Test
	public void neitherReportIsWrittenWhenStorageIsNotMounted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		MainActivity activity = openChart(NETWORKS, "HomeNet Office");
		for (int tab : new int[] { 1, 0 }) {
			select(activity, tab);
			ShadowToast.reset();
			assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_save));
			assertEquals("Cannot create report file", ShadowToast.getTextOfLatestToast());
		}
		// No WifiScan folder is created when the storage is unmounted.
		assertTrue(!new java.io.File(Environment.getExternalStorageDirectory(), "WifiScan").exists());
	}

	/** ActivityNetDetails names the real channel; FragmentPlot counts within each band. */
	@Test
	public void channelTables() {
		int[] frequencies = { 2412, 2472, 2484, 5180, 5320, 5500, 5700, 5745, 5825, 2400, 5170 };
		int[] channels = { 1, 13, 14, 36, 64, 100, 140, 149, 165, 0, 0 };
		// Positions count within each band. For example, 5825 MHz is the fifth of 149, 153, 157,
		// 161 and 165. 2400 and 5170 MHz give 0 in both tables.
		int[] positions = { 1, 13, 14, 1, 8, 1, 11, 1, 5, 0, 0 };
		FragmentPlot chart = new FragmentPlot();
		for (int i = 0; i < frequencies.length; i++) {
			assertEquals("channel of " + frequencies[i], channels[i], ActivityNetDetails.DimeCanal(frequencies[i]));
			assertEquals("position of " + frequencies[i], positions[i], chart.DimeCanal(frequencies[i]));
		}
	}
}
