/*
 * Pings the address typed into the address field. The Start menu item runs a TareaPing AsyncTask,
 * which calls WifiscanNetwork.ping off the UI thread. The output comes back through
 * onProgressUpdate and is appended to the read-only console field. The Info item opens
 * ActivityInfoConexion.
 */
package es.obtenex.wifiscanpro;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.net.InetAddress;

public class FragmentPing extends SherlockFragment {

	private EditText address;
	private EditText console;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ping, container, false);
		setHasOptionsMenu(true);
		// Rebuilds the options menu so it includes this fragment's items, which setHasOptionsMenu
		// has just enabled.
		getSherlockActivity().invalidateOptionsMenu();
		address = (EditText) view.findViewById(R.id.address_text);
		address.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View arg0, MotionEvent event) {
				Log.d("EDITTEXTPING", "Se ha tocado el edit text");
				
				// Returning false leaves the touch unconsumed, so the EditText still takes focus
				// and places the cursor as usual.
				return false;
			}
		});
		console = (EditText) view.findViewById(R.id.editTextConsole);
		// Disabling the console stops the user from editing it, while append still adds text from
		// code.
		console.setEnabled(false);

		return view;

	}

	public void EscribeConsola(String s) {

		Log.d("ESCRIBECONSOLA", "Estoy dentro y con a hacer append de " + s);
		// Each result is added after the previous ones with a trailing newline, so output from
		// repeated pings builds up.
		console.append(s + "\n");

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		
		switch (item.getItemId()) {

		case R.id.menu_start:
			Log.d("BOTON_START_PING", "Se acaba de pulsar el bot\u00f3n START PING");
			// A new task is created on every tap because an AsyncTask instance can be executed
			// only once; the address is read on the UI thread at tap time.
			TareaPing tPing = new TareaPing();
			Log.d("BOTON_START_PING", "Se acaba de crear TareaPing");
			tPing.execute(address.getText().toString());
			Log.d("BOTON_START_PING", "Se ha lanzado la tarea");
			InputMethodManager imm = (InputMethodManager)getSherlockActivity().getSystemService(
				      Context.INPUT_METHOD_SERVICE);
				// The keyboard is closed using the address field's window token once the ping has
				// been launched.
				imm.hideSoftInputFromWindow(address.getWindowToken(), 0);

			break;
		case R.id.menu_info:
			Intent i = new Intent(getSherlockActivity()
					.getApplicationContext(), ActivityInfoConexion.class);
			startActivity(i);
			break;
		default:
			handled = super.onOptionsItemSelected(item);

		}
		
		return handled;

	}

	class TareaPing extends AsyncTask<String, String, Void> {

		InetAddress IP = null;
		String mensaje;

		protected Void doInBackground(String... params) {

			Log.d("DOINBACKGROUND", "Entro en doInBackgroud");
			try {

				// Runs the ping once on the address given to execute and passes its whole output
				// to onProgressUpdate, which writes it to the console on the UI thread. An
				// IOException is written there instead; on interruption nothing is written.
				publishProgress(WifiscanNetwork.ping(params[0]));

			} catch (IOException e) {
				publishProgress(e.toString());
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			
			return null;

		}

		protected void onProgressUpdate(String... strings) {

			Log.d("ONPROGRESS", "strings[0] vale " + strings[0]);

			// Only the first String is written; doInBackground always publishes exactly one value.
			EscribeConsola(strings[0]);
		}

		protected void onPostExecute(Void Result) {

		}
	}

	public void onDestroy() {
		super.onDestroy();

	}

}
