/*
 * Shows the current Wi-Fi connection in six text views: SSID, BSSID, RSSI, link speed, MAC and IP.
 * If Wi-Fi is off, it shows only a "turn on Wi-Fi" message. The Refresh menu item and onPause both
 * call onCreate again, which re-inflates the layout and reads the connection info afresh. Home
 * returns to MainActivity, and onStart/onStop report the activity to analytics.
 */
package es.obtenex.wifiscanpro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

public class ActivityInfoConexion extends SherlockActivity {

	private TextView t1, t2, t3, t4, t5, t6;
	private WifiManager wm;
	private WifiInfo wi;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infocon);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		wm = (WifiManager) getSystemService(WIFI_SERVICE);

		// Views are bound on every onCreate call, including the repeat calls from recarga and
		// onPause, because setContentView replaces the previous layout.
		t1 = (TextView) findViewById(R.id.TextView01);
		t2 = (TextView) findViewById(R.id.TextView02);
		t3 = (TextView) findViewById(R.id.TextView03);
		t4 = (TextView) findViewById(R.id.TextView04);
		t5 = (TextView) findViewById(R.id.TextView05);
		t6 = (TextView) findViewById(R.id.TextView06);

		if (wm.isWifiEnabled()) {

			Log.d("InfoConexion", "Wifi est\u00e1 activado");
			wi = wm.getConnectionInfo();

			// getIpAddress packs the address with the first octet in the lowest byte;
			// Int2InetAddress unpacks it into dotted form.
			String ip = Int2InetAddress(wi.getIpAddress());
			
			if (ip == null)
				ip = "---";

			t1.setText("SSID: " + wi.getSSID());
			t2.setText("BSSID: " + wi.getBSSID());
			t3.setText("RSSI: " + wi.getRssi());
			t4.setText("Link Speed: " + wi.getLinkSpeed() + " Mbps");
			t5.setText("MAC: " + wi.getMacAddress());
			t6.setText("IP: " + ip);
		} else
			t1.setText(getString(R.string.encendidawifi));

	}

	/**
	 * Calling onCreate(null) re-runs super.onCreate and setContentView, so the views are rebuilt
	 * and the connection is queried again rather than just the texts being updated.
	 */
	protected void recarga() {
		onCreate(null);

	}

	public void onPause() {

		Log.d("INFOCONEXION", "Estoy en el onPause");
		super.onPause();
		// Runs after super.onPause so the screen content is rebuilt from fresh connection info
		// while the activity is paused.
		onCreate(null);

	}

	@SuppressLint("DefaultLocale")
	private String Int2InetAddress(int i) {

		return String.format("%d.%d.%d.%d", (i & 0xff),
				(i >> 8 & 0xff), (i >> 16 & 0xff),
				(i >> 24 & 0xff));

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);

		return true;

	}

	/**
	 * Of the four items toggled here, only Refresh is shown; Start, Info and More are hidden.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {

		menu.findItem(R.id.menu_refresh).setVisible(true);
		menu.findItem(R.id.menu_start).setVisible(false);
		menu.findItem(R.id.menu_info).setVisible(false);
		menu.findItem(R.id.menu_more).setVisible(false);
		Log.d("INFO_ACTIVITY", "Se ha ejecutado onPrepareOptionsMenu");
		return true;

	}

	/**
	 * Refresh and Home are consumed here; any other item is passed to the superclass, whose result
	 * is returned.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		Intent i = new Intent();
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			recarga();
			break;
		case android.R.id.home:
			i.setClass(this, MainActivity.class);
			// CLEAR_TOP finishes the activities above an existing MainActivity in the task instead
			// of stacking a new copy on top of them.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;

	}
	@Override
	public void onStart() {
	    super.onStart();
	    // Analytics start and stop are paired with onStart and onStop so each visible period of
	    // the activity is reported.
	    EasyTracker.getInstance(this).activityStart(this);
	  }

	  @Override
	  public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	  }
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
