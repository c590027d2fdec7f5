/*
 * Finds responding hosts on the device's local /24 network. The Start menu item launches
 * TareaDiscover, which takes the first three octets of the device's IP and starts one PingThread
 * for each host address from .1 to .254. Each thread that gets a reply adds an Element holding the
 * IP and its resolved host name to the shared devices_discovered vector. Each progress update and
 * the final update sort the vector by title and rebuild the list adapter. descubriendo blocks a
 * second scan while one runs, and tareaDiscoverCancelada, set in onDestroy, stops launching
 * threads and skips the final update.
 */
package es.obtenex.wifiscanpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

public class FragmentDiscover extends SherlockFragment {

	private Vector<Element> devices_discovered;
	private ListView deviceslist;
	private AdapterElements adapter;
	String octeto1, octeto2, octeto3;
	private WifiManager wm;
	private ProgressBar progressDiscover;
	/**
	 * tareaDiscoverCancelada is set only by onDestroy; descubriendo is true from onPreExecute
	 * until onPostExecute finishes normally.
	 */
	private boolean tareaDiscoverCancelada, descubriendo;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.discover, container, false);
		setHasOptionsMenu(true);
		setRetainInstance(true);
		deviceslist = (ListView) view.findViewById(R.id.listViewDiscover);
		progressDiscover = (ProgressBar) view
				.findViewById(R.id.progressBarDiscover);
		// The maximum of 254 equals the number of host addresses started, so progress i means i of
		// 254 threads started.
		progressDiscover.setMax(254);
		devices_discovered = new Vector<Element>();
		tareaDiscoverCancelada = false;
		wm = (WifiManager) getSherlockActivity().getSystemService(
				Context.WIFI_SERVICE);
		descubriendo = false;

		return view;

	}

	@SuppressLint("DefaultLocale")
	private String Int2InetAddress(int i) {

		return String.format("%d.%d.%d.%d", (i & 0xff),
				(i >> 8 & 0xff), (i >> 16 & 0xff),
				(i >> 24 & 0xff));

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {

		case R.id.menu_start:
			// A new scan starts only when none is running; otherwise the tap is ignored but still
			// reported as handled.
			if (!descubriendo)
				cargaListView();
			break;

		case R.id.menu_info:
			Intent i = new Intent(getSherlockActivity().getApplicationContext(),
					ActivityInfoConexion.class);
			startActivity(i);
			break;

		case R.id.menu_share:
			shareApp();
			break;
		case R.id.menu_save:
			break;
		default:
			handled = super.onOptionsItemSelected(item);

		}

		return handled;

	}

	/**
	 * The superclass receives a snapshot array, which fixes the row count at construction time.
	 * getView instead reads devices_discovered by position, so rows show the vector's current,
	 * sorted order.
	 */
	class AdapterElements extends ArrayAdapter<Object> {

		Activity context;

		public AdapterElements(Activity context) {
			super(context, R.layout.elementitems, devices_discovered.toArray());
			this.context = context;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh row view is inflated on every call; convertView is not reused.
			View item = context.getLayoutInflater().inflate(
					R.layout.element_devices, null);

			TextView lblTitle = (TextView) item.findViewById(R.id.IPAddress);
			lblTitle.setText(((Element) devices_discovered.toArray()[position])
					.getTitle());

			TextView lblSubtitle = (TextView) item.findViewById(R.id.DNSName);
			lblSubtitle.setText(((Element) devices_discovered
					.toArray()[position]).getSubtitle());

			return (item);
		}
	}

	class ThreadDiscover extends Thread {

		String ip_inicio, ip_final;

		ThreadDiscover(String ip_ini, String ip_fin) {

		}

	}

	class TareaDiscover extends AsyncTask<Void, String, Void> {

		InetAddress IP = null;
		String mensaje;

		protected void onPreExecute() {

			// onPreExecute runs on the UI thread before the background work, so the flag is
			// already set when the next menu tap is handled.
			descubriendo = true;

		}

		protected Void doInBackground(Void... params) {

			Log.d("FRAGMENT_DISCOVER", "Entro en doInBackground...");
			getSherlockActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			Log.d("FRAGMENT_DISCOVER", "Orientaci\u00f3n pantalla bloqueada");

			String iplocal = Int2InetAddress(wm.getConnectionInfo()
					.getIpAddress());
			Log.d("FRAGMENT_DISCOVER", "La IP local es " + iplocal);

			StringTokenizer idRedTokens = new StringTokenizer(iplocal, ".");
			octeto1 = idRedTokens.nextToken();
			octeto2 = idRedTokens.nextToken();
			octeto3 = idRedTokens.nextToken();

			// If Wi-Fi is off, no thread is started and the progress bar stays at 0.
			if (wm.isWifiEnabled()) {

				// One ping thread per host address of the local /24 network
				for (int i = 1; i <= 254 && !tareaDiscoverCancelada; i++) {
					new PingThread(octeto1 + "." + octeto2 + "." + octeto3
							+ "." + i).start();

					// Progress counts threads started, not replies received; the replies arrive
					// later from the ping threads.
					publishProgress(String.valueOf(i));

				}

				Log.d("FRAGMENT_DISCOVER",
						"Al terminar el escaneo el array devices_discoved mide "
								+ devices_discovered.size());

			}

			getSherlockActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			Log.d("FRAGMENT_DISCOVER", "Orientaci\u00f3n pantalla seg\u00fan sensor");

			// Waits here, off the UI thread, for the replies still on their way.
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();

			}

			Log.d("FRAGMENT_DISCOVER", "He terminado el doInBackground");
			return null;
		}

		protected void onProgressUpdate(String... strings) {
			// The String carried by publishProgress is the loop index, e.g. "127" puts the bar at
			// 127 of 254.
			progressDiscover.setProgress(Integer.parseInt(strings[0]));

			// The adapter takes its snapshot before the sort below, but because getView reads the
			// vector afterwards, the rows still appear sorted.
			adapter = new AdapterElements(getSherlockActivity());

			try {
				synchronized (devices_discovered) { // ping threads add under this lock
					Collections.sort(devices_discovered, new Comparador());
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				
			}

			deviceslist.setAdapter(adapter);

		}

		protected void onPostExecute(Void Result) {

			Log.d("FRAGMENT_DISCOVER", "Estoy en postExecute del asynctask");
			// The fragment may have been left during the pause in doInBackground.
			if (tareaDiscoverCancelada)
				return;

			// Rebuilds the list once more after the 5-second wait, so replies that came in after
			// the last progress update are shown.
			adapter = new AdapterElements(getSherlockActivity());

			try {
				synchronized (devices_discovered) { // ping threads add under this lock
					Collections.sort(devices_discovered, new Comparador());
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				
			}

			deviceslist.setAdapter(adapter);

			descubriendo = false;

		}
	}

	/**
	 * Pings one address on its own thread. A result of 0 from pingHost counts as a reply, and the
	 * host is then added with its canonical name. Exceptions are only printed, so a failed address
	 * is left out of the list.
	 */
	private class PingThread extends Thread {
		InetAddress IP;
		String ip;

		PingThread(String ip) {

			this.ip = ip;

		}

		public void run() {
			Log.d("FRAGMENT_DISCOVER", "Thread para ping a " + ip+" comenzado");

			try {
				if (WifiscanNetwork.pingHost(ip)==0) {
					IP = InetAddress.getByName(ip);
					devices_discovered.add(new Element(ip, IP
							.getCanonicalHostName(), "0", " ", " "));

				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Log.d("FRAGMENT_DISCOVER", "Thread para ping a " + ip+ " terminado" );

		}

	}

	public void onDestroy() {

		// The flag is set before super.onDestroy so the running task stops launching threads and
		// onPostExecute returns without touching the views.
		tareaDiscoverCancelada = true;
		super.onDestroy();

	}

	private void cargaListView() {

		progressDiscover.setProgress(0);

		// Each scan starts with a new, empty vector, so earlier results are dropped.
		devices_discovered = new Vector<Element>();
		new TareaDiscover().execute();
		Log.d("FRAGMENT_DISCOVER", "Estoy fuera del asynctask");

		
	}

	/**
	 * Sends a plain-text share message whose subject and body come from string resources, and lets
	 * the user choose the target app through a chooser.
	 */
	private void shareApp() {

		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getString(R.string.shareTitle));

		String shareMessage = getString(R.string.shareMessage);

		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
		startActivity(Intent.createChooser(shareIntent,
				getString(R.string.share)));

	}

}
