package es.obtenex.wifiscanpro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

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

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

/**
 * Observer that, on each notification, redraws the XYPlot passed to the constructor (the plot
 * field) rather than itself.
 */
public class PlotObserver extends XYPlot implements Observer{

	private XYPlot plot;
	private DataNetsObservable dno;
	public Context c;
	
	public PlotObserver(Context con, XYPlot xyplt) {
		super(con, con.getString(R.string.chartName));
		plot = xyplt;
		c=con;
	}

	/**
	 * Every notification resets the styling and then rebuilds all series from the notifying
	 * DataNetsObservable. The data argument is not used.
	 */
	@Override
	public void update(Observable observable, Object data) {
		dno = (DataNetsObservable) observable;
		inicializaXYPlot();
		creaGrafica();
		
	}

	private void inicializaXYPlot() {
		// inicializamos la grafica principal
		plot.clear();
		plot.setTitle(c.getString(R.string.chartName));
		plot.setGridPadding(15, 10, 15, -1);// pongo padding al alto de la gráfica para que no se coma los laterales de la pantalla (y si se pudiese limpiar la rejilla también ...)
		Paint bg = new Paint();
		bg.setColor(Color.LTGRAY);
		bg.setStyle(Style.FILL); // rellena el fondo del mismo color
		plot.setBackgroundPaint(bg); // establecemos el color de fondo de toda la gráfica (color del título y las etiquetas, etc)
		plot.getGraphWidget().getBackgroundPaint().setColor(Color.LTGRAY);
		plot.getGraphWidget().getDomainLabelPaint().setColor(Color.WHITE);
		plot.getGraphWidget().getRangeLabelPaint().setColor(Color.WHITE);
		plot.setBorderStyle(Plot.BorderStyle.SQUARE, 0f, 0f); 
		plot.setDomainLabel(c.getString(R.string.canal));
		plot.setPlotMargins(0, 0, 0, 0);
		plot.setPlotPadding(5, 5, 5, 5);
		plot.setRangeLabel(c.getString(R.string.nivel));
		plot.setDomainValueFormat(new DecimalFormat("##"));
		plot.setRangeValueFormat(new DecimalFormat("##"));
		// The X axis is fixed to the 14 channels of 2.4 GHz. The Y axis is fixed to -100..0, the
		// same units as the scan level.
		plot.setDomainBoundaries(1, 14, BoundaryMode.FIXED); 
		plot.getGraphWidget().getGridBackgroundPaint().setColor(Color.LTGRAY);
		plot.setRangeBoundaries(-100,0, BoundaryMode.FIXED);
		plot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, 1);
		plot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, 10); // divisiones de la rejilla 
		
		Display display = plot.getDisplay(); //<- para calcular el ancho y alto de la pantalla
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// tamaño leyenda
		plot.getLegendWidget().setTableModel(new DynamicTableModel(3, 4)); // modelo de la tabla de leyenda de la grafica
		Log.d("GRAFICA_LEYENDA","Voy a construir la leyenda");
		Log.d("GRAFICA_LEYENDA","El alto de la leyenda es: "+plot.getLegendWidget().getHeightMetric().getValue());
		plot.getLegendWidget().getHeightMetric().setValue(30.0f);
		Log.d("GRAFICA_LEYENDA","El alto de la leyenda es: "+plot.getLegendWidget().getHeightMetric().getValue());
		// The legend is a quarter of the screen in each direction. For example, a 1280x720 display
		// gives a legend 320 high and 180 wide.
		plot.getLegendWidget().setSize(new SizeMetrics(dm.heightPixels/4, SizeLayoutType.ABSOLUTE, dm.widthPixels/4, SizeLayoutType.ABSOLUTE));
		// le pongo al panel de la leyenda un fondo negro semitransparente
		Paint bgPaint = new Paint();
		bgPaint.setColor(Color.BLACK);
		bgPaint.setStyle(Style.FILL); // rellena el fondo del mismo color
		// Alpha 120 out of 255 makes the panel about 47% opaque.
		bgPaint.setAlpha(120);
		plot.getLegendWidget().setBackgroundPaint(bgPaint);
		plot.getLegendWidget().setPadding(5, 1, 1, 1);
		// situo la leyenda arriba a la derecha
		plot.getLegendWidget().position(15,
				XLayoutStyle.ABSOLUTE_FROM_RIGHT, 30,
				YLayoutStyle.ABSOLUTE_FROM_TOP, AnchorPosition.RIGHT_TOP);
		
	}
	
	protected synchronized void creaGrafica(){

		// Creamos una seria por cada red detectada
		// Nnaturalmente habría que poner un límite de redes para mostrar en la grafica ya que se vuelve un churro.
		Number[] serie = {-100,-100,-100,-100,-100,-100,-100,-100,-100,-100,-100,-100,-100,-100,-100}; // slot 0, then the 14 channels
		plot.clear(); // eliminamos la grafica anterior
		if (dno.getNets() != null && dno.getNets().length != 0) {	
			//	Recuperamos la info de las redes de netDataObservable
			//  La última frase entre paréntesis indica el nombre de la serie
			
			for(int i=0; i<dno.getNets().length; i++) // recorremos la lista de redes
			{
				// serie is reused for every network. Resetting it keeps the previous network's bar
				// from carrying over into this series.
				for (int j = 0; j < 15; j++) 
					serie[j] = -100; // inicializamos la serie
				
				// The slot index is the channel number. For example, 2437 MHz and level -55 give
				// serie[6] = -55 and every other slot -100. A non-numeric frequency or level
				// throws NumberFormatException here.
				serie[DimeCanal(Integer.parseInt(dno.getNets()[i].getFrequency()))] = Integer.parseInt(dno.getNets()[i].getLevel()); // identificamos el canal y le asignamos el valor
				
				XYSeries XYSerie = new SimpleXYSeries(Arrays.asList(serie), SimpleXYSeries.ArrayFormat.Y_VALS_ONLY,  dno.getNets()[i].getTitle());
				// Damos un "toque" final a los detalles de la gráfica
				BarRenderer br = (BarRenderer) plot.getRenderer(BarRenderer.class);
						 		
		        if(br != null) 
		        {
		        	br.setBarWidth(15);
		        }    
		        
		        // i starts at 0, so the first network is drawn dark grey. Networks 1 to 9 get
		        // distinct colours, and from 10 onward they are dark grey again.
		        plot.addSeries(XYSerie, new BarFormatter(dameColor(i), dameColor(i))); // Color de la lineal (segundo parametro).
				
				Log.d("GRAFICA", "He a\u00f1adido a la gr\u00e1fica la red "+dno.getNets()[i].getTitle()+"con nivel de se\u00f1al "+ dno.getNets()[i].getLevel());
				
			}	
		// si no hay redes pintamos una grafica vacia
		} else {
			
			for (int j = 0; j < 14; j++)
				serie[j] = -100; // inicializamos la serie
			
			XYSeries XYSerie = new SimpleXYSeries(Arrays.asList(serie), SimpleXYSeries.ArrayFormat.Y_VALS_ONLY , c.getString(R.string.sinredes));
			BarRenderer br = (BarRenderer) plot.getRenderer(BarRenderer.class);
		    if(br != null) {
		    	br.setBarWidth(15);
		    }
		    plot.addSeries(XYSerie, new BarFormatter(Color.RED,Color.RED));
		    Log.d("GRAFICA", "La lista de redes est\u00e1 vac\u00eda por lo que pinto una grafica vac\u00eda");
		}
		// repintamos la gráfica
	    plot.redraw();	    
		
	}
	
	/** Método que devolverá el canal de una red en función de su frecuencia. */
	protected int DimeCanal(int freq) 
	{
		// 2.4 GHz channels 1 to 13 are 5 MHz apart starting at 2412, and channel 14 is at 2484.
		// Any other frequency, such as a 5 GHz one, returns 0.
		int canal = 0;

		switch (freq) {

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

		case 2484:
			canal = 14;
			break;
		}
		return canal;
	}
	
	/** Método para devolver el color según el número de iteración**/
	private int dameColor(int veces) 
	{

		// Only values 1 to 9 get their own colour; 0, negatives and values above 9 all return
		// DKGRAY.
		int color;

		switch (veces) {
		case 1:
			color = Color.RED;// Red
			break;

		case 2:
			color = Color.BLUE;// Blue
			break;

		case 3:
			color = Color.GREEN;// Green
			break;

		case 4:
			color = Color.BLACK;// Black
			break;

		case 5:
			color = Color.WHITE;// White
			break;

		case 6:
			color = Color.YELLOW;// Yellow
			break;

		case 7:
			color = Color.CYAN;// Cyan
			break;

		case 8:
			color = Color.MAGENTA;// Magenta
			break;

		case 9:
			color = Color.GRAY;// Gray
			break;

		default:
			color = Color.DKGRAY;// DarkGray
			break;
		}
		return color;
	}

}
