/*
 * Each test opens MainActivity on the ping or discover tab, taps start, and pumps the looper until
 * the tab reports it is done. It then checks what reached the console or the host list.
 */
package es.obtenex.wifiscanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ping and Discover run the machine's own ping on loopback addresses. */
@RunWith(RobolectricTestRunner.class)
public class PingDiscoverTest extends OpenedApp {

	MainActivity openTab(int tab) throws Exception {
		MainActivity activity = open(NETWORKS);
		select(activity, tab);
		return activity;
	}

	@Test
	public void pingAppendsItsOutputToTheConsole() throws Exception {
		MainActivity activity = openTab(2);
		((EditText) activity.findViewById(R.id.address_text)).setText("127.0.0.1");
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_start));
		EditText console = (EditText) activity.findViewById(R.id.editTextConsole);
		// The wait lasts up to fifteen seconds, until the console shows any output.
		AppStart.idle(15000, () -> console.getText().length() > 0);
		String output = console.getText().toString();
		assertTrue(output, output.startsWith("PING 127.0.0.1"));
		// Four packets, matching the "-c 4" that ping is given.
		assertTrue(output, output.contains("4 packets transmitted, 4 received"));
	}

	@Test
	public void discoverListsTheAnsweringHostsOfTheSubnetSorted() throws Exception {
		MainActivity activity = openTab(3);
		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_start));
		ProgressBar progress = (ProgressBar) activity.findViewById(R.id.progressBarDiscover);
		// the UI thread's longest turn, through the task, its closing pause and its last listing
		long longest = Math.max(AppStart.idle(30000, () -> progress.getProgress() == 254),
				AppStart.idle(7000, () -> false));
		assertTrue("the UI thread was held " + longest + " ms", longest < 2000);
		ListView hosts = (ListView) activity.findViewById(R.id.listViewDiscover);
		assertTrue(hosts.getAdapter().getCount() > 1);
		String previous = "";
		for (int i = 0; i < hosts.getAdapter().getCount(); i++) {
			View row = hosts.getAdapter().getView(i, null, hosts);
			String address = text(row, R.id.IPAddress);
			assertTrue(address, address.startsWith("127.0.0."));
			assertTrue(previous + " before " + address, previous.compareTo(address) < 0);
			previous = address;
		}
		View first = hosts.getAdapter().getView(0, null, hosts);
		assertEquals("127.0.0.1", text(first, R.id.IPAddress));
		assertEquals("localhost", text(first, R.id.DNSName));
	}
}
