/*
 * Shows one scanned network from the Intent extras: SSID, BSSID, capabilities, frequency and
 * signal level, all read as strings. The frequency is also turned into a channel number by
 * DimeCanal. The Connect button opens the system Wi-Fi settings screen, and Home returns to
 * MainActivity.
 */
package es.obtenex.wifiscanpro;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

public class ActivityNetDetails extends SherlockActivity {

	TextView t1, t2, t3, t4, t5;
	Button btn_conectar;
	String ssid, bssid, capabilities, frequency, level;
	int netID;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.netdetails);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ssid = getIntent().getExtras().getString("SSID");
		bssid = getIntent().getExtras().getString("BSSID");
		capabilities = getIntent().getExtras().getString("capabilities");
		frequency = getIntent().getExtras().getString("frequency");
		level = getIntent().getExtras().getString("level");

		t1 = (TextView) findViewById(R.id.TextView01);
		t2 = (TextView) findViewById(R.id.TextView02);
		t3 = (TextView) findViewById(R.id.TextView03);
		t4 = (TextView) findViewById(R.id.TextView04);
		t5 = (TextView) findViewById(R.id.TextView05);

		t1.setText("SSID: " + ssid);
		t2.setText("BSSID: " + bssid);
		t3.setText(getString(R.string.capabilities) + capabilities);
		// Example: frequency "2437" is parsed to 2437, DimeCanal maps that to 6, and the line
		// reads "<frecuencia> 2437 MHz <canal> 6".
		t4.setText(getString(R.string.frecuencia)+" " + frequency+" MHz "+ getString(R.string.canal)+ " "+DimeCanal(Integer.parseInt(frequency)));
		// The level string is shown as received, followed by " db".
		t5.setText(getString(R.string.nivel)+" " + level + " db");

		btn_conectar = (Button) findViewById(R.id.btn_conectar);
		btn_conectar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// This opens the system Wi-Fi settings screen, where the user picks the network;
				// the activity itself does not connect.
				Intent conecta = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(conecta);
				
			}
		});

	}

	protected void conecta(String b) {

	}

	/**
	 * Maps an exact centre frequency in MHz to its Wi-Fi channel. 2.4 GHz values 2412 to 2472 in 5
	 * MHz steps give channels 1 to 13, and 2484 gives 14. The listed 5 GHz values give 36 to 64,
	 * 100 to 140 and 149 to 165. Any other value returns 0, e.g. 2410 gives 0 and 5180 gives 36.
	 */
	protected static int DimeCanal(int Frecuencia) {

		int canal = 0;

		switch (Frecuencia) {
		case 2412:
			canal = 1;
			break;
		case 2417:
			canal = 2;
			break;
		case 2422:
			canal = 3;
			break;
		case 2427:
			canal = 4;
			break;
		case 2432:
			canal = 5;
			break;
		case 2437:
			canal = 6;
			break;
		case 2442:
			canal = 7;
			break;
		case 2447:
			canal = 8;
			break;
		case 2452:
			canal = 9;
			break;
		case 2457:
			canal = 10;
			break;
		case 2462:
			canal = 11;
			break;
		case 2467:
			canal = 12;
			break;
		case 2472:
			canal = 13;
			break;
		// 2484 is off the 5 MHz step of channels 1 to 13, so channel 14 needs its own case.
		case 2484:
			canal = 14;
			break;
		case 5180:
			canal = 36;
			break;
		case 5200:
			canal = 40;
			break;
		case 5220:
			canal = 44;
			break;
		case 5240:
			canal = 48;
			break;
		case 5260:
			canal = 52;
			break;
		case 5280:
			canal = 56;
			break;
		case 5300:
			canal = 60;
			break;
		case 5320:
			canal = 64;
			break;
		case 5500:
			canal = 100;
			break;
		case 5520:
			canal = 104;
			break;
		case 5540:
			canal = 108;
			break;
		case 5560:
			canal = 112;
			break;
		case 5580:
			canal = 116;
			break;
		case 5600:
			canal = 120;
			break;
		case 5620:
			canal = 124;
			break;
		case 5640:
			canal = 128;
			break;
		case 5660:
			canal = 132;
			break;
		case 5680:
			canal = 136;
			break;
		case 5700:
			canal = 140;
			break;
		case 5745:
			canal = 149;
			break;
		case 5765:
			canal = 153;
			break;
		case 5785:
			canal = 157;
			break;
		case 5805:
			canal = 161;
			break;
		case 5825:
			canal = 165;
			break;
		}

		return canal;

	}

	/**
	 * Returns true for every item, not only Home, so no item ever reaches the superclass handler.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i = new Intent();
		switch (item.getItemId()) {

		case android.R.id.home:
			i.setClass(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);

		}
		return true;

	}

	@Override
	public void onStart() {
	    super.onStart();
	    // Analytics start and stop are paired with onStart and onStop, as in the other activities.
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
