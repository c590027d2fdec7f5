package es.obtenex.wifiscanpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Shows the networks from the latest scan as a list, opens a detail screen when a row is tapped,
 * and handles the refresh, info, save-report and share menu actions. wifiList and manWifi are
 * static, so every instance of this fragment shares them.
 */
public class FragmentWifiList extends SherlockFragment {
	
	protected static WifiManager manWifi;
	static List<ScanResult> wifiList;
	private ListView netlist;
	/** Adapter para la lista.*/
	private AdapterElements adapter;
	/** Array de redes a mostrar en la lista */
	private Element[] nets; //Teniendo esto y los datos del WiFiList puedo crear un objeto Element (un elemento de la lista)
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.fragment_wifilist, container, false);
		
		setHasOptionsMenu(true);
		
		// así mantiene el fragment si recreo el acitivity (con la rotación)
		setRetainInstance(true);

		// Esta es la lista que muestra los detalles del wifilist
		netlist = (ListView) view.findViewById(R.id.listView1);

		escanea();
		muestra_lista_redes();

		return view;
	}
	
	
	// la lista ya se rellena en escanea()
	private void muestra_lista_redes() {
	}
	
	/** Método para escanear las redes */
	protected void escanea() {
		// startScan only asks for a new scan. getScanResults returns whatever results the manager
		// holds at that moment, so the list shows the latest scan that has finished.
		wifiList = null;
		// Obtenemos el manager de WiFi
		manWifi = (WifiManager) getActivity().getSystemService(
				Context.WIFI_SERVICE);
		manWifi.startScan(); // empieza un nuevo escaneo
		wifiList = manWifi.getScanResults(); // he hecho
												// globales para usar
												// en otros métodos de
												// este activity

		if (wifiList != null && wifiList.size() != 0)// si se ha escaneado con
														// exito
		{
			// nets is filled in the same order as wifiList, so list position i matches wifiList
			// index i. MuestraDetalles relies on that match.
			nets = new Element[wifiList.size()];
			for (int i = 0; i < wifiList.size(); i++) {
				String item = wifiList.get(i).toString();
				Log.d("WIFILIST","ITEM LISTA ESCANEADA: "+item);
				// recorremos todas las redes colocando la información
				// de cada red en el elemento adecuado de un array
				
				String ssid = wifiList.get(i).SSID;
				String bssid = wifiList.get(i).BSSID;
				String security = wifiList.get(i).capabilities;
				String level = String.valueOf(wifiList.get(i).level);
				String frecuencia = String.valueOf(wifiList.get(i).frequency);
				nets[i] = new Element(ssid, security, level, frecuencia,bssid);
			}
		} else {
			System.out.println("La lista WIFI est\u00e1 vac\u00eda");
			// When there are no results, a single placeholder row is shown with level " ". The
			// click listener and the adapter both check for that level to recognise the
			// placeholder.
			nets = new Element[1];
			nets[0] = new Element(getString(R.string.sinredes),
					getString(R.string.encendidawifi), " ", " "," ");
			Toast.makeText(getSherlockActivity().getApplicationContext(),
					R.string.listavacia, Toast.LENGTH_LONG).show();

		}

		// The adapter takes the nets array at construction, so it must be built after nets is
		// filled. Each refresh builds a new adapter.
		adapter = new AdapterElements(getSherlockActivity());
		Log.d("FRAGMENT WIFILIST","adapter vale "+adapter.toString());
		Log.d("FRAGMENT WIFILIST"," y netlist vale "+netlist.toString());
		netlist.setAdapter(adapter);
		
		// Para poder clicar sobre una red y ver sus detalles
		netlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Taps on the placeholder row are ignored, because wifiList has no entry for it to
				// read.
				if (!nets[position].getLevel().equals(" ")) {
					MuestraDetalles(position);
				}
			}
		});

		System.out.println("He creado y seteado el adapter en escanea");

	}
	
	/**
	 * position must be a valid index into wifiList. Level and frequency are passed as strings,
	 * matching how nets stores them.
	 */
	protected void MuestraDetalles(int position) {
		Intent i = new Intent(getSherlockActivity(), ActivityNetDetails.class);
		i.putExtra("SSID", wifiList.get(position).SSID);
		i.putExtra("BSSID", wifiList.get(position).BSSID);
		i.putExtra("capabilities", wifiList.get(position).capabilities);
		i.putExtra("level", Integer.toString(wifiList.get(position).level));
		i.putExtra("frequency",
				Integer.toString(wifiList.get(position).frequency));
		startActivity(i);
	}
	
	
	// ACCIONES DEL MENÚ
		@Override
		public boolean onOptionsItemSelected(
				com.actionbarsherlock.view.MenuItem item) {
			// Only the default branch asks the superclass. Every listed item counts as handled.
			boolean handled = true;

			switch (item.getItemId()) {

			case R.id.menu_refresh:
				// Volvemos a dibujar la lista (para no hacer todo el proceso de
				// crearlo todo
				escanea();
				muestra_lista_redes();
				break;

			case R.id.menu_info:
				Intent i = new Intent(getSherlockActivity()
						.getApplicationContext(), ActivityInfoConexion.class);
				startActivity(i);
				break;

			case R.id.menu_save:
				// This uses the list from the last scan. A null list throws inside save_report and
				// ends in its error toast.
				save_report(wifiList);
				break;

			case R.id.menu_share:
				shareApp();
				break;

			default:
				handled = super.onOptionsItemSelected(item);
				break;
			}

			return handled;
		}
		
		
		private void shareApp() {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT,
					getString(R.string.shareTitle));
			String shareMessage = getString(R.string.shareMessage);
			shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
			startActivity(Intent.createChooser(shareIntent,
					getString(R.string.share)));
		}
		
		/** Genera un informe de las redes detectadas en el entorno */
		@SuppressLint("SimpleDateFormat")
		private void save_report(List<ScanResult> listaWifi) {
	        // Names are unique only to the second. A second save within the same second opens the
	        // same path, and FileOutputStream overwrites it.
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
	        String currentDateandTime = sdf.format(new Date());
	        // FILE starts with "/" so it can be appended directly to the folder path.
	        String FILE = "/WifiScanReport_"+currentDateandTime+".pdf";

	      
	        try {
	        	
			    Document document = new Document();
			    boolean mExternalStorageWriteable = false;
			    
			    String state = Environment.getExternalStorageState();
			    // Only MEDIA_MOUNTED allows writing. Read-only and every other state lead to the
			    // "Cannot create" toast.
			    if (Environment.MEDIA_MOUNTED.equals(state)) 
			    {	// sdcard present
			        mExternalStorageWriteable = true;
			    } 
			    else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
			    {	// tarjeta de solo lectura
			        mExternalStorageWriteable = false;
			    } 
			    else 
			    {	// tarjeta no visible
			        mExternalStorageWriteable = false;
			    }
			    
			    if (mExternalStorageWriteable) 
			    {
		            File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/WifiScan");
		            // The result of mkdirs is not checked. If the folder is missing, the
		            // FileOutputStream below throws and the catch block reports the error.
		            folder.mkdirs();
		            String file = folder.getPath()+FILE;
		            // The writer must be attached before open(), and content may only be added
		            // after open().
		            PdfWriter.getInstance(document, new FileOutputStream(file));
		            document.open();
		            
		            // Declaramos los tipos de letra del PDF
		                Font fBOLD16 = FontFactory.getFont("Arial", 16, Font.BOLDITALIC);
		                Font fBOLD14 = FontFactory.getFont("Arial", 14, Font.BOLD);
		                Font fNORMAL12 = FontFactory.getFont("Arial", 12, Font.NORMAL);
		                
		            // metadatos
		                document.addCreator("Wifi Scan");
		                document.addHeader("Wifi Scan", "Scan report"); // mirar el segundo cómo se muestra
		                document.addTitle("Wifi Scan - The Android WiFi analyzer");
		                
		            // Logo
		                Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.icon)).getBitmap();
		                ByteArrayOutputStream stream = new ByteArrayOutputStream();
		                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		                Image logoImage = Image.getInstance(stream.toByteArray());
		                document.add(logoImage); // ponemos en el documento PDF el logo creado antes con el icono de la aplicación

		            // Titulo de la app (también podría usar addTitle() pero queremos que pinte esto del titulo)
		                Paragraph ptitulo = new Paragraph();
		                Phrase phraseTitulo = new Phrase("Wifi Scan Report", fBOLD16);
		                phraseTitulo.setFont(fBOLD14);
		                ptitulo.add(phraseTitulo);
		                document.add(ptitulo);
		                
		                
		                // Creamos un separador lineal
		                document.add(new LineSeparator(0.5f, 100, null, 0, -5));
		                
		                // Un párrafo vacío también (por si quedan dos líneas muy juntas)
		                Paragraph pvacio = new Paragraph(" ");
		                // The same pvacio instance is reused as the spacer after every network.
		                document.add(pvacio);
		                
		            // Datos de las redes
	                for (int i=0; i<listaWifi.size(); i++)
	                {	// creamos parrafos
		                Paragraph pNetworkName = new Paragraph(listaWifi.get(i).SSID,fBOLD14);
		                Paragraph pNetworkCapabilities = new Paragraph(getString(R.string.capabilities)+listaWifi.get(i).capabilities, fNORMAL12);
		                // Frequency is printed in MHz next to the channel, e.g. "(2437 MHz)".
		                Paragraph pNetworkChannel = new Paragraph(getString(R.string.canal)+ ActivityNetDetails.DimeCanal(listaWifi.get(i).frequency) + " ("+ listaWifi.get(i).frequency + " MHz)", fNORMAL12);
		                Paragraph pNetworkLevel = new Paragraph(getString(R.string.nivel)+listaWifi.get(i).level + " db", fNORMAL12);
		            
		            // escribimos en PDF los párrafos
		                document.add(pNetworkName);
			            document.add(pNetworkCapabilities);
			            document.add(pNetworkChannel);
			            document.add(pNetworkLevel);
			            
			        // añadimos un espacio vacío despues de cada red escaneada (para separar líneas y que no quede todo junto)
			            document.add(pvacio);
	                }
	                
			        
		            // cerramos el documento
		                document.close();
			        
			        // Información del resultado del proceso
			        Toast.makeText(getSherlockActivity(), "Report saved to " + folder.getPath()+FILE, Toast.LENGTH_LONG).show();
			    } 
			    else 
			    {
			        Toast.makeText(getSherlockActivity(), "Cannot create report file", Toast.LENGTH_SHORT).show();
			    }
			} 
	        catch (Exception e) 
	        {
	            Toast.makeText(getSherlockActivity(), "ERROR: Cannot create report file", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
	        }
		}
		
		// adaptador para el listView (netlist)
			class AdapterElements extends ArrayAdapter<Object> {
				Activity context;

				public AdapterElements(Activity context) {
					super(context, R.layout.elementitems, nets);
					this.context = context;
				}

				public View getView(int position, View convertView, ViewGroup parent) {

					View item = context.getLayoutInflater().inflate(
							R.layout.elementitems, null); // inflamos el layout
															// de cada item del
															// listview

					final ImageView img = (ImageView) item
							.findViewById(R.id.image_cobertura);

					// cargamos las imágenes de la cobertura
					try {
						// The placeholder level " " and any level starting with "[" get the lowest
						// icon without being parsed.
						if (!nets[position].getLevel().equals(" ")
								&& !nets[position].getLevel().startsWith("[")) // si
																				// no
																				// es
																				// el
																				// mensajito
																				// que
																				// pongo
																				// cuando
																				// no
																				// hay
																				// wifi
						{
							// Icon bands by level: above -40 good, -49..-40 middle_better,
							// -59..-50 middle, -79..-60 low_better, -80 and below low. For
							// example, -55 gives middle. A level that fails to parse gets the
							// unknown icon through the catch block.
							if (Integer.parseInt(nets[position].getLevel()) > -40) {
								img.setImageResource(R.drawable.cobertura_good);
							} else if (-40 >= Integer.parseInt(nets[position]
									.getLevel())
									&& Integer.parseInt(nets[position]
											.getLevel()) > -50) {
								img.setImageResource(R.drawable.cobertura_middle_better);
							} else if (-50 >= Integer.parseInt(nets[position]
									.getLevel())
									&& Integer.parseInt(nets[position]
											.getLevel()) > -60) {
								img.setImageResource(R.drawable.cobertura_middle);
							} else if (-60 >= Integer.parseInt(nets[position]
									.getLevel())
									&& Integer.parseInt(nets[position]
											.getLevel()) > -80) {
								img.setImageResource(R.drawable.cobertura_low_better);
							} else if (-80 >= Integer.parseInt(nets[position]
									.getLevel())) {
								img.setImageResource(R.drawable.cobertura_low);
							}
						} else {
							img.setImageResource(R.drawable.cobertura_low);
						}

					} 
					catch (Exception e)
					{
						img.setImageResource(R.drawable.cobertura_unknown);
						e.printStackTrace();
					}

					// inflamos el titulo
					final TextView lblTitle = (TextView) item
							.findViewById(R.id.strssid);
					lblTitle.setText(nets[position].getTitle());

					final TextView lblSubtitle = (TextView) item
							.findViewById(R.id.strsecurity);

					if (nets[position].getLevel() != " ")
					{
						lblSubtitle.setText(nets[position].getSubtitle());
					} 
					else 
					{
						lblSubtitle.setText(nets[position]
								.getSubtitle());
					}
					return (item);
				}
			}


	
}
