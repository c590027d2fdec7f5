package es.obtenex.wifiscanpro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.androidplot.Plot;
import com.androidplot.xy.XYSeries;
import com.androidplot.ui.AnchorPosition;
import com.androidplot.ui.DynamicTableModel;
import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.xy.BarFormatter;
import com.androidplot.xy.BarRenderer;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.ui.XLayoutStyle;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYStepMode;
import com.androidplot.ui.YLayoutStyle;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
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
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

public class FragmentPlot extends SherlockFragment implements Observer {

	private XYPlot mySimpleXYPlot ;

    //El data nets observable
    private DataNetsObservable dno;

	private Thread hilo;

	//frecuencia de la primera red escaneada
	int hz=0;

	public FragmentPlot() {
	}

	/**
	 * Inflates the chart layout, marks the fragment visible and draws once. The plot reference and
	 * dno must be set before inicializaXYPlot and creaGrafica, because both read them.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {

		//Inflo la vista
		View view = inflater.inflate(R.layout.grafica, container, false);
    	setHasOptionsMenu(true);

		//Indico que el fragmen es visible
		MainActivity.isFragmentPlotVisible=true;

		//Obtengo la referencia al plot
        mySimpleXYPlot = (XYPlot) view.findViewById(R.id.XYPlot);
	    //creo el data net observable
        dno = new DataNetsObservable(this);

        //Inicializo
        inicializaXYPlot();

        //Creo la gráfica
        creaGrafica();

        // Registration comes after the first draw. The initial chart uses what dno holds right
        // after construction, and later changes arrive through update.
        dno.addObserver(this);

		//Devuelvo la vista
		return view;
	}

	/**
	 * Returns true for the items handled here. Anything else goes to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		  switch (item.getItemId()) {

		  		//Opcion info
	            case R.id.menu_info:

						//Llamo al activity información
						Intent i = new Intent(getSherlockActivity().getApplicationContext() , ActivityInfoConexion.class) ;
						startActivity(i);
	            	break;
	            //Opción refresh
	            case R.id.menu_refresh:
	            	refresca();
	            	break;
	            //Opción compartir
		         case R.id.menu_share:
		        	 shareApp();
		        	 break;
	            case R.id.menu_save:
	            	save_report(dno.getNets());
	            	break;
	            default:
		            return super.onOptionsItemSelected(item);
	        }

	        return true;
	}
	
	private void refresca(){
		dno.escanea();
		inicializaXYPlot();
		creaGrafica();
	}

    /**
     * Shares a fixed text through the system chooser. Nothing from the scan is included.
     */
    private void shareApp()
    {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.shareTitle));
        String shareMessage=getString(R.string.shareMessage);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareMessage);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }
	
	/**
	 * Writes a PDF to a WifiScan folder on external storage. It holds the icon, a capture of this
	 * fragment's view and one block per network. Any exception, including a NumberFormatException
	 * from an unparsable frequency, ends in the catch below, which only shows a toast. Nothing
	 * removes a file already begun.
	 */
	@SuppressLint("SimpleDateFormat")
	private void save_report(Element[] elements){
		// The name carries the time to the second. Two saves within the same second use one name,
		// and the later write replaces the earlier file.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String currentDateandTime = sdf.format(new Date());
		String FILE="/WifiScanReport_"+currentDateandTime+".pdf";
		try {

		    Document document = new Document();
		    boolean mExternalStorageWriteable = false;
		    String state = Environment.getExternalStorageState();


		    if (Environment.MEDIA_MOUNTED.equals(state)) {
		        // We can read and write the media
		        mExternalStorageWriteable = true;
		    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		        // We can only read the media
		        mExternalStorageWriteable = false;
		    } else {
		        // Something else is wrong. It may be one of many other states, but all we need
		        //  to know is we can neither read nor write
		        mExternalStorageWriteable = false;
		    }

		    // Only MEDIA_MOUNTED allows the write. Read-only and every other state end in the
		    // "Cannot create" toast.
		    if (mExternalStorageWriteable == true){

		    File dir = new File(Environment.getExternalStorageDirectory().getPath()+"/WifiScan");
		    // The mkdirs result is not checked. If the folder is missing, the FileOutputStream
		    // below throws and the catch reports it.
		    dir.mkdirs();

		    String file = dir.getPath()+FILE;

		    PdfWriter.getInstance(document,new FileOutputStream(file)); 

		    document.open();

		    Font fBOLD16 = FontFactory.getFont("Arial",16, Font.BOLDITALIC);
		    Font fBOLD14 = FontFactory.getFont("Arial",14, Font.BOLD);
		    Font fNORMAL12 = FontFactory.getFont("Arial",12, Font.NORMAL);

		    document.addCreator("Wifi Scan");
		    document.addHeader("Wifi Scan", "Scan report");
		    document.addTitle("Wifi Scan - The Android WiFi analyzer");

		    Bitmap bitmap=((BitmapDrawable) getResources().getDrawable(R.drawable.icon)).getBitmap();
		    ByteArrayOutputStream stream = new ByteArrayOutputStream();
		    bitmap.compress(Bitmap.CompressFormat.PNG, 100 , stream);
		    Image logoImage = Image.getInstance(stream.toByteArray());
		    document.add(logoImage);

		    Paragraph ptitulo = new Paragraph();
		    Phrase phraseTitulo = new Phrase("Wifi Scan Report",fBOLD16);
		    phraseTitulo.setFont(fBOLD14);
		    ptitulo.add(phraseTitulo);
		    document.add(ptitulo);
		    document.add(new LineSeparator(0.5f,100,null,0,-5));
		    //Salto de línea
		    Paragraph pvacio = new Paragraph(" ");
			document.add(pvacio);
		    View v=this.getView();
		    v.setDrawingCacheEnabled(true);
		    Bitmap b = v.getDrawingCache();
		    ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
		    b.compress(Bitmap.CompressFormat.PNG, 100 , stream2);
		    Image captureImage = Image.getInstance(stream2.toByteArray());

		    // Wider-than-tall captures are stretched to 525x280 points, and others to 400x525,
		    // whatever the bitmap's own ratio.
		    if (captureImage.getWidth()>captureImage.getHeight()){
		    	captureImage.scaleAbsolute(525,280);
		    }
		    else{
		    	captureImage.scaleAbsolute(400,525);
		    }

		    document.add(captureImage);

		    for(int i=0;i<elements.length;i++){
		    	Paragraph pNetworkName = new Paragraph(elements[i].getTitle(),fBOLD14);
		    	Paragraph pNetworkCapabilities = new Paragraph(getString(R.string.capabilities)+elements[i].getSubtitle(),fNORMAL12);
		    	// The frequency is parsed as an integer. A non-numeric value throws and stops the
		    	// report at this network.
		    	Paragraph pNetworkChannel = new Paragraph(getString(R.string.canal)+ActivityNetDetails.DimeCanal(Integer.parseInt(elements[i].getFrequency()))+" ("+elements[i].getFrequency()+" MHz)",fNORMAL12);
		    	Paragraph pNetworkLevel = new Paragraph(getString(R.string.nivel)+elements[i].getLevel()+" db",fNORMAL12);
		    	
		    	document.add(pNetworkName);
		    	document.add(pNetworkCapabilities);
		    	document.add(pNetworkChannel);
		    	document.add(pNetworkLevel);
		    	
			    // The same blank paragraph is added after each network as a spacer.
			    document.add(pvacio);
		    }
		    
			
			document.close();
			Toast.makeText(getSherlockActivity(), "Report saved to "+dir.getPath()+FILE,Toast.LENGTH_LONG).show();
		    }
		    else{
		    	Toast.makeText(getSherlockActivity(), "Cannot create report file",Toast.LENGTH_SHORT).show();
		    }
		} catch (Exception e) {
			Toast.makeText(getSherlockActivity(), "ERROR: Cannot create report file",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Clearing the flag here stops update from redrawing while paused. onResume sets it back.
	 */
	public void onPause()
	{
 		//Pongo la variable que indica que el fragment PLOT está visible a false
		MainActivity.isFragmentPlotVisible=false;
		Log.d("FRAGMENT_PLOT","Estoy en el onPause");
		super.onPause();
	}
	
	
	public void onStart()
	{
		super.onStart();
		Log.d("FRAGMENT_PLOT","Estoy en el onStart");

	}
	
	public void onResume()
	{
		super.onResume();

       //Inicio el hilo del Data Net Observable
       hilo = new Thread(dno);
       // A new thread over the same dno starts on every resume. This class never interrupts or
       // joins an earlier one.
       hilo.start();

		//Indico que el fragmen es visible
		MainActivity.isFragmentPlotVisible=true;
		Log.d("FRAGMENT_PLOT", "Estoy en el onResume");

	}
	
	public void onDestroy()
	{
		//Pongo la variable que indica que el fragmen está visible a false
		MainActivity.isFragmentPlotVisible=false;
		
		Log.d("FRAGMENT_PLOT","Estoy en el onDestroy");
		super.onDestroy();
	}

	/**
	 * Runs on whichever thread calls notifyObservers. While the visibility flag is false,
	 * notifications are dropped, not queued, so the chart only catches up on the first
	 * notification after the flag turns true again.
	 */
	public void update(Observable objeto, Object nuevo) {
		if (MainActivity.isFragmentPlotVisible==true){
			Log.d("PLOT", 
					"Actualizo FragmentPlot porque est\u00e1 visible");
			inicializaXYPlot();
			creaGrafica();
		}
	}

	/**
	 * Sets the channel domain from the first network's band and styles the plot by screen size.
	 * The high-resolution layout needs both dimensions above 1000 px. Otherwise, widths up to 240
	 * px get 8 px labels and a range step of 15.
	 */
	private void inicializaXYPlot()
	{	
		//Obtengo las "medidas" del display en el que estoy trabajando
		Display display = getSherlockActivity().getWindowManager().getDefaultDisplay();
	    DisplayMetrics dm = new DisplayMetrics();
	    display.getMetrics(dm);
	    
	    // With no networks, the domain below is left as it was, because it is only set when at
	    // least one network exists.
	    mySimpleXYPlot.clear();

		//Sobreescibo el dominio de canales 
		if (dno.getNets()!=null && dno.getNets().length>0){
			//Me quedo con la primera red
			
			hz=Integer.parseInt(dno.getNets()[0].getFrequency());
			Log.d("FRAGMENT_PLOT", "hz vale "+hz);
            // Ranges are in MHz. Above 2000 and below 5180 is 2.4 GHz, with ticks 1 to 14 in steps
            // of 1. The three 5 GHz windows use steps of 4. 5700 is caught by the 5500 to 5700
            // branch before the last one.
            if (hz>2000 && hz<5180){
            	//pinto de 1 a 14
				Log.d("FRAGMENT_PLOT", "Las redes son de 2,4 GHz");
				mySimpleXYPlot.setDomainBoundaries(1, 14, BoundaryMode.FIXED);
				mySimpleXYPlot.setDomainStep(XYStepMode.INCREMENT_BY_VAL,1.0 );
            }
            else if (hz>=5180 && hz<=5320){
            	//pinto de 36 a 64
				Log.d("FRAGMENT_PLOT", "Las redes son de 5180 a 5320 Hz");
				mySimpleXYPlot.setDomainBoundaries(36, 64, BoundaryMode.FIXED);
				mySimpleXYPlot.setDomainStep(XYStepMode.INCREMENT_BY_VAL,4.0 );
            }
            else if (hz>=5500 && hz<=5700){
            	//pinto de 100 a 140
				Log.d("FRAGMENT_PLOT", "Las redes son de 5500 a 5700 Hz");
				mySimpleXYPlot.setDomainBoundaries(100, 140, BoundaryMode.FIXED);
				mySimpleXYPlot.setDomainStep(XYStepMode.INCREMENT_BY_VAL,4.0 );
            }
            else if (hz>=5700){
            	//pinto de 149 a 165
				Log.d("FRAGMENT_PLOT", "Las redes son mayores de 5745 Hz");
				mySimpleXYPlot.setDomainBoundaries(149, 165, BoundaryMode.FIXED);
				mySimpleXYPlot.setDomainStep(XYStepMode.INCREMENT_BY_VAL,4.0 );	
            }
            else{
            	//pinto de 1 a 14
				Log.d("FRAGMENT_PLOT", "No hay redes por lo que pinto el dominio de canales de 2,4 GHz");
				mySimpleXYPlot.setDomainBoundaries(1, 14, BoundaryMode.FIXED);
				mySimpleXYPlot.setDomainStep(XYStepMode.INCREMENT_BY_VAL,1.0 );
            }
		}
		
		
		//Compruebo la resolución de la pantalla para ver si es de alta o baja resolución
		if (dm.heightPixels>1000 && dm.widthPixels>1000){
			//Estoy en alta resolución
			Log.d("GRAFICA_LEYENDA","Estoy en el if de alta resolucion");
	        
			//Establezco el título
		    mySimpleXYPlot.setTitle(getString(R.string.chartName));
		    mySimpleXYPlot.getTitleWidget().setVisible(false);
		    
            mySimpleXYPlot.getLegendWidget().getTextPaint().setTextSize(25);

		    
		    mySimpleXYPlot.setGridPadding(30, 30, 45, 0);

		    Paint bg = new Paint();
		    bg.setColor(Color.LTGRAY);
		    bg.setStyle(Paint.Style.FILL);
		    mySimpleXYPlot.setBackgroundPaint(bg);

		    mySimpleXYPlot.getGraphWidget().getBackgroundPaint().setColor(Color.LTGRAY);          
		    mySimpleXYPlot.getGraphWidget().setPadding(40, 20, 20, 20);

		    //Establezco la etiqueta del plot
		    mySimpleXYPlot.setDomainLabel(getString(R.string.canal));
		    mySimpleXYPlot.getDomainLabelWidget().getLabelPaint().setTextSize(25);
		    mySimpleXYPlot.getDomainLabelWidget().getLabelPaint().setColor(Color.DKGRAY);
		    mySimpleXYPlot.getGraphWidget().getDomainOriginLabelPaint().setTextSize(30.0f); 
		    mySimpleXYPlot.getGraphWidget().getDomainLabelPaint().setTextSize(30.0f); 
		    mySimpleXYPlot.getGraphWidget().getDomainLabelPaint().setColor(Color.DKGRAY);          
		    mySimpleXYPlot.getGraphWidget().getDomainOriginLabelPaint().setColor(Color.DKGRAY); 

		    mySimpleXYPlot.getRangeLabelWidget().getLabelPaint().setTextSize(25);
		    mySimpleXYPlot.getRangeLabelWidget().getLabelPaint().setColor(Color.DKGRAY);
		    mySimpleXYPlot.getGraphWidget().getRangeOriginLabelPaint().setTextSize(30.0f); 
		    mySimpleXYPlot.getGraphWidget().getRangeLabelPaint().setTextSize(30.0f); 
		    mySimpleXYPlot.getGraphWidget().getRangeLabelPaint().setColor(Color.DKGRAY);          
		    mySimpleXYPlot.getGraphWidget().getRangeOriginLabelPaint().setColor(Color.DKGRAY);

		    mySimpleXYPlot.setBorderStyle(Plot.BorderStyle.SQUARE, 0.0f, 0.0f);
		    mySimpleXYPlot.setPlotMargins(0, 0, 0, 0);
		    mySimpleXYPlot.setPlotPadding(15, 15, 15, 15);

		    mySimpleXYPlot.setRangeLabel(getString(R.string.nivel));
	        // "##" prints whole numbers only, so ticks such as -100 or 36 show without decimals.
	        mySimpleXYPlot.setDomainValueFormat(new DecimalFormat("##"));
	        mySimpleXYPlot.setRangeValueFormat(new DecimalFormat("##"));
		    mySimpleXYPlot.getGraphWidget().getGridBackgroundPaint().setColor(Color.LTGRAY);
	     
		    //fijo el rango de la gráfica
		    mySimpleXYPlot.setRangeBoundaries(-100, 0, BoundaryMode.FIXED);      
	        // With the range fixed at -100 to 0, a step of 5 gives 21 ticks. The low-resolution
	        // steps of 10 and 15 give 11 ticks and 7 ticks (-100, -85, ..., -10).
	        mySimpleXYPlot.setRangeStep(XYStepMode.INCREMENT_BY_VAL,5 );
		}
		else{
			Log.d("GRAFICA_LEYENDA","Estoy en el if de baja resolucion");
			//Estoy en baja resolución
            //Estableciendo el título
		    mySimpleXYPlot.setTitle(getString(R.string.chartName));
		    mySimpleXYPlot.setGridPadding(10, 10, 10, -1);

		    Paint bg = new Paint();
		    bg.setColor(Color.LTGRAY);
		    bg.setStyle(Paint.Style.FILL);
		    mySimpleXYPlot.setBackgroundPaint(bg);

	        mySimpleXYPlot.getGraphWidget().getBackgroundPaint().setColor(Color.LTGRAY);

		    mySimpleXYPlot.getGraphWidget().getDomainLabelPaint().setColor(Color.DKGRAY);          
		    mySimpleXYPlot.getGraphWidget().getDomainOriginLabelPaint().setColor(Color.DKGRAY); 
		    mySimpleXYPlot.getGraphWidget().getRangeLabelPaint().setColor(Color.DKGRAY);
		    mySimpleXYPlot.getGraphWidget().getRangeOriginLabelPaint().setColor(Color.DKGRAY);

		    mySimpleXYPlot.setBorderStyle(Plot.BorderStyle.SQUARE, 0.0f, 0.0f);
		    mySimpleXYPlot.setDomainLabel(getString(R.string.canal));
		    mySimpleXYPlot.setPlotMargins(0, 0, 0, 0);
		    mySimpleXYPlot.setPlotPadding(5, 5, 5, 5);
		    

		    mySimpleXYPlot.setRangeLabel(getString(R.string.nivel));

	        mySimpleXYPlot.setDomainValueFormat(new DecimalFormat("##"));
	        mySimpleXYPlot.setRangeValueFormat(new DecimalFormat("##"));
		    mySimpleXYPlot.getGraphWidget().getGridBackgroundPaint().setColor(Color.LTGRAY);
	     
		    //fijo el rango de la gráfica
		    mySimpleXYPlot.setRangeBoundaries(-100, 0, BoundaryMode.FIXED);
		    
		    if (dm.widthPixels<=240){
		    	//estoy en un low definition
			    mySimpleXYPlot.getGraphWidget().getDomainLabelPaint().setTextSize(8.0f);
			    mySimpleXYPlot.getGraphWidget().getRangeLabelPaint().setTextSize(8.0f);
			    mySimpleXYPlot.getGraphWidget().getDomainOriginLabelPaint().setTextSize(8.0f);
			    mySimpleXYPlot.getGraphWidget().getRangeOriginLabelPaint().setTextSize(8.0f);

		    	//Fijo el paso de las marcas
		        mySimpleXYPlot.setRangeStep(XYStepMode.INCREMENT_BY_VAL,15 );
		    }
		    else{
			    mySimpleXYPlot.getGraphWidget().getDomainLabelPaint().setTextSize(12.0f);
			    mySimpleXYPlot.getGraphWidget().getRangeLabelPaint().setTextSize(12.0f);
			    mySimpleXYPlot.getGraphWidget().getDomainOriginLabelPaint().setTextSize(12.0f);
			    mySimpleXYPlot.getGraphWidget().getRangeOriginLabelPaint().setTextSize(12.0f);

		    	//Resto estoy un high definition
		        mySimpleXYPlot.setRangeStep(XYStepMode.INCREMENT_BY_VAL,10 );
		    }
		}
		
		
		//Construyo la leyenda
	    mySimpleXYPlot.getLegendWidget().setTableModel(new DynamicTableModel(3, 4 ));
	    
	    Log.d("GRAFICA_LEYENDA","Voy a construir la leyenda");
	    Log.d("GRAFICA_LEYENDA","El alto de la leyenda es: "+mySimpleXYPlot.getLegendWidget().getHeightMetric().getValue());

	    //Fijo el alto de la leyenda
	    mySimpleXYPlot.getLegendWidget().getHeightMetric().setValue(30);
	    Log.d("GRAFICA_LEYENDA","El alto de la leyenda es: "+mySimpleXYPlot.getLegendWidget().getHeightMetric().getValue());
	    //Establezco las dimensiones de la leyenda
	    SizeMetrics sizemetrics = new SizeMetrics(dm.heightPixels/7.0f, SizeLayoutType.ABSOLUTE, dm.widthPixels/1.5f, SizeLayoutType.ABSOLUTE);
	    mySimpleXYPlot.getLegendWidget().setSize(sizemetrics);
	   

	    //Establezco el color de la leyenda
	    Paint bgPaint = new Paint();
	    bgPaint.setColor(Color.BLACK);
	    bgPaint.setStyle(Paint.Style.FILL);
	    // Alpha 100 of 255 leaves the black legend about 39% opaque, so the plot under it shows
	    // through.
	    bgPaint.setAlpha(100);
	    mySimpleXYPlot.getLegendWidget().setBackgroundPaint(bgPaint);

	    mySimpleXYPlot.getLegendWidget().setPadding(5,1,1,1);
	    //Posiciono la leyenda
	    if (dm.widthPixels<=240){
	    	//Para la low resolution
	    	mySimpleXYPlot.getLegendWidget().position(5, XLayoutStyle.ABSOLUTE_FROM_RIGHT, 20, YLayoutStyle.ABSOLUTE_FROM_TOP, AnchorPosition.RIGHT_TOP);
	    }
	    else
            mySimpleXYPlot.getLegendWidget().position(15, XLayoutStyle.ABSOLUTE_FROM_RIGHT, 30, YLayoutStyle.ABSOLUTE_FROM_TOP, AnchorPosition.RIGHT_TOP);

	}
	
	
	/**
	 * Synchronized on the fragment, so only one rebuild of the series runs at a time.
	 * inicializaXYPlot, which update calls just before, has no such lock.
	 */
	protected synchronized  void creaGrafica()
	{		
		//Borro todo
	    mySimpleXYPlot.clear();
	    
		//Obtengo las "medidas" del display en el que estoy trabajando
		Display display = getSherlockActivity().getWindowManager().getDefaultDisplay();
	    DisplayMetrics dm = new DisplayMetrics();
	    display.getMetrics(dm);
	    
		//Compruebo si hay redes o está vacío
		if (dno.getNets()==null || dno.getNets().length==0)
		{
			//La lista de redes está vacía por lo que pinto la gráfica a 0
			Number[] serie={-100, -100, -100, -100, -100, -100, -100, -100, -100,-100, -100, -100, -100,-100};
			
			// Fourteen -100 values draw a flat series at the floor of the fixed range, sized like
			// the 2.4 GHz domain and labelled with the no-networks string.
			XYSeries XYSerie = new SimpleXYSeries(Arrays.asList(serie), 
					  SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, 
					  getString(R.string.sinredes) );
			
			
			//Calculo el ancho de la barra en función de si es una alta resolución
			BarRenderer br = (BarRenderer) mySimpleXYPlot.getRenderer(BarRenderer.class);
			// The width is set only when the plot already has a BarRenderer. It is 40 when both
			// screen dimensions exceed 1000 px, otherwise 15.
			if (br!= null){
				if (dm.heightPixels>1000 && dm.widthPixels>1000)
					//Estamos en un pantallón por lo que pondremos 40
					br.setBarWidth(40);
				else
					br.setBarWidth(15);
			}
			mySimpleXYPlot.addSeries(XYSerie, new BarFormatter(Color.RED, Color.RED));
			Log.d("GRAFICA", "La lista de redes est\u00e1 vac\u00eda por lo que pinto una grafica vac\u00eda");

		}
		else
		{
			//Compruebo que no esté vacío
			if (dno.getNets()!=null && dno.getNets().length>0){
				//Me quedo con el hz de la primera
				hz=Integer.parseInt(dno.getNets()[0].getFrequency());
				Log.d("FRAGMENT_PLOT", "para calcular el tama\u00f1o de la serie hz vale "+hz);
				//Compruebo si es de 2.4 GHz o de 5 GHz
	            if (hz>2000 && hz<5180){
	            	//Hay 14 canales
	            	Log.d("FRAGMENT_PLOT", "Las redes son de 2,4 GHz por lo que la serie la creo con tama\u00f1o 14");
	            	
	        		//La lista de redes no está vacía creo una serie de tamaño 14
	        		//con todos los elementos como si fueran menos infinitos, es decir, -100 db
	        		Number[] serie={-100, -100, -100, -100, -100, -100, -100, -100, -100,-100, -100, -100, -100,-100};
	        		// The channel under each slot, for the domain set in inicializaXYPlot
	        		Number[] canales={1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
	            	
	            	//Relleno la serie y la voy dibujando
	        		for(int i=0; i< dno.getNets().length; i++)
	        		{
	        			//Primero dejo la serie por defecto
	        			for(int j=0; j< 14; j++)
	        			{
	        				// One array is reused for every network, so each pass first puts all
	        				// slots back to -100. Only the current network's level then stands
	        				// above the floor. The loops in the other bands do the same with 8, 11
	        				// and 5 slots.
	        				serie[j]=-100;
	        			}
	        			//Ahora pongo en ese canal el nivel de señal
	        			int canal = DimeCanal(Integer.parseInt(dno.getNets()[i].getFrequency()));
	        			if (esCanalDeLaBanda(canales, canal, dno.getNets()[i].getFrequency()))
	        				serie[canal-1]= Integer.parseInt(dno.getNets()[i].getLevel());
	        			XYSeries XYSerie = new SimpleXYSeries(Arrays.asList(canales), Arrays.asList(serie), 
	        					  dno.getNets()[i].getTitle() );
	        			
	        			
	        			//Calculo el ancho de la barra en función de si es una alta resolución
	        			BarRenderer br = (BarRenderer) mySimpleXYPlot.getRenderer(BarRenderer.class);
	        			if (br!= null){
	        				if (dm.heightPixels>1000 && dm.widthPixels>1000)
	        					//Estamos en un pantallón por lo que pondremos 40
	        					br.setBarWidth(40);
	        				else
	        					br.setBarWidth(15);
	        			}

	        			//Añado la serie al plot
	        			mySimpleXYPlot.addSeries(XYSerie, new BarFormatter(dameColor(i), dameColor(i)));
	        			Log.d("GRAFICA", "He a\u00f1adido a la gr\u00e1fica la red "+dno.getNets()[i].getTitle()+"con nivel de se\u00f1al "+dno.getNets()[i].getLevel());
	        		}   
					
	            }
	            else if (hz>=5180 && hz<=5320){
	            	//Hay 8 canales
					Log.d("FRAGMENT_PLOT", "Las redes son de 5180 a 5320 Hz");
	            	
	        		//La lista de redes no está vacía creo una serie de tamaño 8
	        		//con todos los elementos como si fueran menos infinitos, es decir, -100 db
	        		Number[] serie={-100, -100, -100, -100, -100, -100, -100, -100};
	        		Number[] canales={36, 40, 44, 48, 52, 56, 60, 64};
	            	
	            	//Relleno la serie y la voy dibujando
	        		for(int i=0; i< dno.getNets().length; i++)
	        		{
	        			//Primero dejo la serie por defecto
	        			for(int j=0; j< 8; j++)
	        			{
	        				serie[j]=-100;
	        			}
	        			//Ahora pongo en ese canal el nivel de señal
	        			int canal = DimeCanal(Integer.parseInt(dno.getNets()[i].getFrequency()));
	        			if (esCanalDeLaBanda(canales, canal, dno.getNets()[i].getFrequency()))
	        				serie[canal-1]= Integer.parseInt(dno.getNets()[i].getLevel());
	        			XYSeries XYSerie = new SimpleXYSeries(Arrays.asList(canales), Arrays.asList(serie), 
	        					  dno.getNets()[i].getTitle() );
	        			
	        			//Calculo el ancho de la barra en función de si es una alta resolución
	        			BarRenderer br = (BarRenderer) mySimpleXYPlot.getRenderer(BarRenderer.class);
	        			if (br!= null){
	        				if (dm.heightPixels>1000 && dm.widthPixels>1000)
	        					//Estamos en un pantallón por lo que pondremos 40
	        					br.setBarWidth(40);
	        				else
	        					br.setBarWidth(15);
	        			}
	        			
	        			//Añado la serie al plot
	        			mySimpleXYPlot.addSeries(XYSerie, new BarFormatter(dameColor(i), dameColor(i)));
	        			Log.d("GRAFICA", "He a\u00f1adido a la gr\u00e1fica la red "+dno.getNets()[i].getTitle()+"con nivel de se\u00f1al "+dno.getNets()[i].getLevel());
	        		}   
	            }
	            else if (hz>=5500 && hz<=5700){
	            	//Hay 11 canales
					Log.d("FRAGMENT_PLOT", "Las redes son de 5500 a 5700 Hz");
	            	
	        		//La lista de redes no está vacía creo una serie de tamaño 11
	        		//con todos los elementos como si fueran menos infinitos, es decir, -100 db
	        		Number[] serie={-100, -100, -100, -100, -100, -100, -100, -100, -100, -100, -100};
	        		Number[] canales={100, 104, 108, 112, 116, 120, 124, 128, 132, 136, 140};
	            	
	            	//Relleno la serie y la voy dibujando
	        		for(int i=0; i< dno.getNets().length; i++)
	        		{
	        			//Primero dejo la serie por defecto
	        			for(int j=0; j< 11; j++)
	        			{
	        				serie[j]=-100;
	        			}
	        			//Ahora pongo en ese canal el nivel de señal
	        			int canal = DimeCanal(Integer.parseInt(dno.getNets()[i].getFrequency()));
	        			if (esCanalDeLaBanda(canales, canal, dno.getNets()[i].getFrequency()))
	        				serie[canal-1]= Integer.parseInt(dno.getNets()[i].getLevel());
	        			XYSeries XYSerie = new SimpleXYSeries(Arrays.asList(canales), Arrays.asList(serie), 
	        					  dno.getNets()[i].getTitle() );
	        			
	        			
	        			//Calculo el ancho de la barra en función de si es una alta resolución
	        			BarRenderer br = (BarRenderer) mySimpleXYPlot.getRenderer(BarRenderer.class);
	        			if (br!= null){
	        				if (dm.heightPixels>1000 && dm.widthPixels>1000)
	        					//Estamos en un pantallón por lo que pondremos 40
	        					br.setBarWidth(40);
	        				else
	        					br.setBarWidth(15);
	        			}
	        			//Añado la serie al plot
	        			mySimpleXYPlot.addSeries(XYSerie, new BarFormatter(dameColor(i), dameColor(i)));
	        			Log.d("GRAFICA", "He a\u00f1adido a la gr\u00e1fica la red "+dno.getNets()[i].getTitle()+"con nivel de se\u00f1al "+dno.getNets()[i].getLevel());
	        		}   
	            }
	            else if (hz>=5700){
	            	//Hay 5 canales
					Log.d("FRAGMENT_PLOT", "Las redes son mayores de 5745 Hz");
	            	
	        		//La lista de redes no está vacía creo una serie de tamaño 5
	        		//con todos los elementos como si fueran menos infinitos, es decir, -100 db
	        		Number[] serie={-100, -100, -100, -100, -100};
	        		Number[] canales={149, 153, 157, 161, 165};
	            	
	            	//Relleno la serie y la voy dibujando
	        		for(int i=0; i< dno.getNets().length; i++)
	        		{
	        			//Primero dejo la serie por defecto
	        			for(int j=0; j< 5; j++)
	        			{
	        				serie[j]=-100;
	        			}
	        			//Ahora pongo en ese canal el nivel de señal
	        			int canal = DimeCanal(Integer.parseInt(dno.getNets()[i].getFrequency()));
	        			if (esCanalDeLaBanda(canales, canal, dno.getNets()[i].getFrequency()))
	        				serie[canal-1]= Integer.parseInt(dno.getNets()[i].getLevel());
	        			XYSeries XYSerie = new SimpleXYSeries(Arrays.asList(canales), Arrays.asList(serie), 
	        					  dno.getNets()[i].getTitle() );
	        			
	        			
	        			//Calculo el ancho de la barra en función de si es una alta resolución
	        			BarRenderer br = (BarRenderer) mySimpleXYPlot.getRenderer(BarRenderer.class);
	        			if (br!= null){
	        				if (dm.heightPixels>1000 && dm.widthPixels>1000)
	        					//Estamos en un pantallón por lo que pondremos 40
	        					br.setBarWidth(40);
	        				else
	        					br.setBarWidth(15);
	        			}
	        			//Añado la serie al plot
	        			mySimpleXYPlot.addSeries(XYSerie, new BarFormatter(dameColor(i), dameColor(i)));
	        			Log.d("GRAFICA", "He a\u00f1adido a la gr\u00e1fica la red "+dno.getNets()[i].getTitle()+"con nivel de se\u00f1al "+dno.getNets()[i].getLevel());
	        		}   
	            }
	            else{
	            	//no hay dato
	            	
	            	//Pongo el canal de 2,4 GHz que es el más típico
					Log.d("FRAGMENT_PLOT", "No hay redes por lo que pinto el dominio de canales de 2,4 GHz");
					mySimpleXYPlot.setDomainBoundaries(1, 14, BoundaryMode.FIXED);
					mySimpleXYPlot.setDomainStep(XYStepMode.INCREMENT_BY_VAL,1.0 );
	            	
	            	
	            }
			}
		}
	    
	    //Dibujo la gráfica
	    mySimpleXYPlot.redraw();

	}
	
	/**
	 * True when slot canal-1 of the band's channels holds the real channel of frecuencia, canal
	 * being DimeCanal's 1-based position of it. A network of another band, whose real channel is
	 * not the slot's, or an unmatched frequency (0) gets no bar, so its series stays at -100.
	 */
	private boolean esCanalDeLaBanda(Number[] canales, int canal, String frecuencia){
		return canal > 0 && canal <= canales.length
				&& canales[canal-1].intValue() == ActivityNetDetails.DimeCanal(Integer.parseInt(frecuencia));
	}

	/**
	 * Returns the 1-based position of freq in its band table, or 0 for any frequency not listed.
	 * The 5 GHz positions restart in each sub-band (5180 and 5500 both give 1), so the result only
	 * means something together with the band chosen from hz.
	 */
	protected int DimeCanal(int freq){
    	// An analytics event is sent on every call, before the lookup, so unmatched frequencies
    	// are recorded too. creaGrafica calls this once per network on every redraw.
    	EasyTracker easyTracker = EasyTracker.getInstance(getSherlockActivity());
		easyTracker.send(MapBuilder
			      .createEvent("frecuencia",     // Event category (required)
			                   "frecuencia_usada ",  // Event action (required)
			                   String.valueOf(freq)+" Hz", // Event label
			                   null)            // Event value
			      .build()
			 );
		int canal=0;
		
		switch (freq){
		//2,4 GHz
			//canal 1: 2412
			//canal 2: 2417
			//canal 3: 2422
			//canal 4: 2427
			//canal 5: 2432
			//canal 6: 2437
			//canal 7: 2442
			//canal 8: 2447
			//canal 9: 2452
			//canal 10: 2457
			//canal 11: 2462
			//canal 12: 2467
			//canal 13: 2472
			//canal 14: 2484
			case 2412:{
				canal=1;
				break;
			}
			case 2417:{
				canal=2;
				break;
			}
			case 2422:{
				canal=3;
				break;
			}
			case 2427:{
				canal=4;
				break;
			}
			case 2432:{
				canal=5;
				break;
			}
			case 2437:{
				canal=6;
				break;
			}
			case 2442:{
				canal=7;
				break;
			}
			case 2447:{
				canal=8;
				break;
			}
			case 2452:{
				canal=9;
				break;
			}
			case 2457:{
				canal=10;
				break;
			}
			case 2462:{
				canal=11;
				break;
			}
			case 2467:{
				canal=12;
				break;
			}
			case 2472:{
				canal=13;
				break;
			}
			case 2484:{
				canal=14;
				break;
			}
			
			
			//5 GHz
			//canal 1=5180 MHz
			//canal 2=5200
			//canal 3=5220
			//canal 4=5240
			//canal 5=5260
			//canal 6=5280
			//canal 7=5300
			//canal 8=5320
			
			//canal 1=5500
			//canal 2=5520
			//canal 3=5540
			//canal 4=5560
			//canal 5=5580
			//canal 6=5600
			//canal 7=5620
			//canal 8=5640
			//canal 9=5660
			//canal 10=5680
			//canal 11=5700
			
			//canal 1=5745
			//canal 2=5765
			//canal 3=5785
			//canal 4=5805
			//canal 5=5825
			case 5180:{
				canal=1;
				break;
			}
			case 5200:{
				canal=2;
				break;
			}
			case 5220:{
				canal=3;
				break;
			}
			case 5240:{
				canal=4;
				break;
			}
			case 5260:{
				canal=5;
				break;
			}
			case 5280:{
				canal=6;
				break;
			}
			case 5300:{
				canal=7;
				break;
			}
			case 5320:{
				canal=8;
				break;
			}
			case 5500:{
				canal=1;
				break;
			}
			case 5520:{
				canal=2;
				break;
			}
			case 5540:{
				canal=3;
				break;
			}
			case 5560:{
				canal=4;
				break;
			}
			case 5580:{
				canal=5;
				break;
			}
			case 5600:{
				canal=6;
				break;
			}
			case 5620:{
				canal=7;
				break;
			}
			case 5640:{
				canal=8;
				break;
			}
			case 5660:{
				canal=9;
				break;
			}
			case 5680:{
				canal=10;
				break;
			}
			case 5700:{
				canal=11;
				break;
			}
			case 5745:{
				canal=1;
				break;
			}
			case 5765:{
				canal=2;
				break;
			}
			case 5785:{
				canal=3;
				break;
			}
			case 5805:{
				canal=4;
				break;
			}
			case 5825:{
				canal=5;
				break;
			}
			
		}
		return canal;
	}

	/**
	 * Maps a network's position in the list to a bar colour. Only 1 to 18 have their own colour.
	 * The loops pass indexes starting at 0, so the first network and every one from the 19th on
	 * share the default blue.
	 */
	private int dameColor(int i){
		int c;
		switch (i) {
		case 1: c = Color.rgb(255, 0, 0);
			Log.d("COLOR_BARRA", "El color de la barra es red");
			break;
		case 2: c = Color.rgb(255, 200, 100);
			Log.d("COLOR_BARRA", "El color de la barra es amarillohuevo");
			break;
		case 3: c = Color.rgb(0, 255, 0);
			Log.d("COLOR_BARRA", "El color de la barra es green");
			break;
		case 4: c = Color.rgb(255, 255, 255);
			Log.d("COLOR_BARRA", "El color de la barra es white");
			break;
		case 5: c = Color.rgb(255, 140, 0);
			Log.d("COLOR_BARRA", "El color de la barra es darkorange");
			break;
		case 6: c = Color.rgb(138, 43, 226);
			Log.d("COLOR_BARRA", "El color de la barra es violeta");
			break;
		case 7: c = Color.rgb(0, 0, 139);
			Log.d("COLOR_BARRA", "El color de la barra es darkblue");
			break;
		case 8: c = Color.rgb(184, 134, 11);
			Log.d("COLOR_BARRA", "El color de la barra es darkgoldenrod");
			break;
		case 9: c = Color.rgb(85, 107, 47);
			Log.d("COLOR_BARRA", "El color de la barra es darkolivegreen");
			break;
		case 10: c = Color.rgb(165, 42, 42);
			Log.d("COLOR_BARRA", "El color de la barra es marron");
			break;
		case 11: c = Color.rgb(255, 20, 147);
			Log.d("COLOR_BARRA", "El color de la barra es deeppink");
			break;
		case 12: c = Color.rgb(255, 255, 0);
			Log.d("COLOR_BARRA", "El color de la barra es yellow");
			break;
		case 13: c = Color.rgb(64, 224, 208);
			Log.d("COLOR_BARRA", "El color de la barra es turquoise");
			break;
		case 14: c = Color.rgb(245, 245, 245);
			Log.d("COLOR_BARRA", "El color de la barra es whitesmoke");
			break;
		case 15: c = Color.rgb(250, 128, 114);
			Log.d("COLOR_BARRA", "El color de la barra es salmon");
			break;
		case 16: c = Color.rgb(255, 239, 213);
			Log.d("COLOR_BARRA", "El color de la barra es papayawhip");
			break;
		case 17: c = Color.rgb(152, 251, 152);
			Log.d("COLOR_BARRA", "El color de la barra es palegreen");
			break;
		case 18: c = Color.rgb(255, 228, 225);
			Log.d("COLOR_BARRA", "El color de la barra es mistyrose");
			break;
		default: c = Color.rgb(0, 0, 255);
			Log.d("COLOR_BARRA", "El color de la barra es blue, ya que i vale "+i);
			break;
		}
		return c;
	}
}
