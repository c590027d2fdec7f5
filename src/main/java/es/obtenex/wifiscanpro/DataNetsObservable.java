/*
 * Scans for Wi-Fi networks in a loop on whatever thread runs it, while
 * MainActivity.isFragmentPlotVisible is true. Each round stores the results as an Element array
 * and then notifies the registered observers. Observers read the array through getNets, and they
 * are called on the scanning thread. Rounds are about 3 seconds apart. When Wi-Fi is off or no
 * networks are found, the array holds a single placeholder entry.
 */
package es.obtenex.wifiscanpro;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.List;
import java.util.Observable;

public class DataNetsObservable extends Observable implements Runnable {
	private List<ScanResult> wifiList;
	private WifiManager wmanager;
	private SherlockFragment sherlockFragment;
	private Element[] nets;

	DataNetsObservable(SherlockFragment fragment) {
		sherlockFragment = fragment;
		// The WifiManager comes from the fragment's activity, so the fragment must already be
		// attached when this is constructed.
		wmanager = (WifiManager) sherlockFragment.getSherlockActivity()
				.getSystemService(Context.WIFI_SERVICE);

	}

	public Element[] getNets() {
		return nets;
	}

	public void setNets(Element[] nets) {
		this.nets = nets;
	}

	@Override
	public void run() {

		// The flag is checked only at the top of each round, so after it turns false one more
		// scan-and-sleep may still complete before the loop ends.
		while (MainActivity.isFragmentPlotVisible) {

			escanea();
			// java.util.Observable only notifies observers after setChanged, so without this line
			// observers would never be called.
			setChanged();
			notifyObservers();
			Log.d("PLOT", "He notificado a los observers");
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		Log.d("PLOT", "He terminado de escanear en el hilo");

	}

	void escanea() {
		nets = null;
		// startScan only requests a scan; getScanResults returns the latest results the system
		// has, which may come from an earlier scan.
		wmanager.startScan();
		wifiList = wmanager.getScanResults();

		if (wmanager.isWifiEnabled() && wifiList != null
				&& wifiList.size() != 0) {
			nets = new Element[wifiList.size()];
			for (int i = 0; i < wifiList.size(); i++) {
				String item = wifiList.get(i).toString();
				Log.d("WIFILIST", "ITEM LISTA ESCANEADA: " + item);
				String ssid = wifiList.get(i).SSID;
				String bssid = wifiList.get(i).BSSID;
				String seguridad = wifiList.get(i).capabilities;
				String nivel = String.valueOf(wifiList.get(i).level);
				String frecuencia = String.valueOf(wifiList.get(i).frequency);

				// Each Element gets, in this order, SSID, capabilities, level, frequency and
				// BSSID, with level and frequency converted to strings.
				nets[i] = new Element(ssid, seguridad, nivel, frecuencia, bssid);

			}
		} else {
			// Placeholder entry when wifi is off or nothing was found
			System.out.println("La lista WIFI est\u00e1 vac\u00eda");
			// The placeholder carries the "no networks" and "turn on Wi-Fi" strings, with level
			// "0", frequency "2402" and a blank BSSID.
			nets = new Element[1];
			nets[0] = new Element(sherlockFragment.getString(R.string.sinredes),
					sherlockFragment.getString(R.string.encendidawifi), "0",
					"2402", " ");

		}

	}

}
