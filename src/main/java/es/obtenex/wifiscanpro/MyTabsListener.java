/*
 * Shows one fragment in the container while its action-bar tab is selected and removes it when the
 * tab is unselected, fading it in and out. Each listener keeps its own fragment and its own
 * lastSelectedTab.
 */
package es.obtenex.wifiscanpro;

import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;

class MyTabsListener implements ActionBar.TabListener
{
	/** El fragment a cargar */
	public SherlockFragment fragment;
	/** Contendrá la última TAB seleccionada */
	private int lastSelectedTab;
	
	
	
	public MyTabsListener(SherlockFragment fragment) 
	{
	    this.fragment = fragment;
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) 
	{
	
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) 
	{
		Log.d("TAB_LISTENER","Se ha seleccionado la tab "+tab.getText());	
		// Both branches set the same fade animations, so this comparison only changes the logged
		// message; lastSelectedTab stays 0 until this listener's tab is first unselected.
		if(tab.getPosition()>lastSelectedTab)
		{
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			Log.d("SLIDE_EFFECT","He ejecutado el slide de izquierda a derecha y lastSelectedTab vale "+lastSelectedTab);
		}
		else
		{
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			Log.d("SLIDE_EFFECT","He ejecutado el slide de derecha a izquierda y lastSelectedTab vale "+lastSelectedTab);
		}
		// aquí habría que poner un custom animation para que haga el efecto slider de izquierda a derecha
		ft.replace(R.id.fragment_container, fragment);
	}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) 
	{
		Log.d("TAB_LISTENER","Se ha deseleccionado la tab "+tab.getText()+" y lastSelectedTab vale "+tab.getPosition());
		// Only this listener's tab reaches here, so the field holds that tab's own position, not
		// the one selected next.
		lastSelectedTab = tab.getPosition();
		ft.remove(fragment);
	}
	
}
