/*
 * Loads the list of cities for one id on a background thread through GetCitiesParser and the
 * GARREMEX model factory, then hands it to a CitiesListener along with the caller's display flag.
 * AsyncTask runs onPreExecute on the UI thread before doInBackground, so the factory exists by the
 * time the XML reply is turned into a GarremexCitiesList.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import android.os.AsyncTask;
import android.util.Log;

import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.getters.GetCitiesParser;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexCitiesList;

public class GetCitiesTask extends AsyncTask<String, String, GarremexCitiesList> {
	
	private CitiesListener listener;
	/**
	 * Not used for fetching; it is passed back unchanged with the result.
	 */
	private boolean display;
	private int cityId;
	private GarremexCitiesList citiesList;
	private ModelFactory modelFactory;
	
    public interface CitiesListener {
        public void onCitiesListReceived(GarremexCitiesList locations, boolean display);
    }
    
    public GetCitiesTask(CitiesListener listener, int cityId, boolean display) {
    	this.listener = listener;
    	this.cityId = cityId;
    	this.display = display;
        }
    
	protected void onPreExecute() {
		FactoryDispatcher factoryDispatcher = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX);
		modelFactory = factoryDispatcher.getModelFactory();
	}

	@Override
	protected GarremexCitiesList doInBackground(String... params) {
		GarremexBaseParser parser = new GetCitiesParser(cityId);
		
		try {
			GarremexResponse response = parser.parse();
			citiesList = (GarremexCitiesList) modelFactory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_CITIES_LIST, 
					response.getResponse(), ModelFactory.SourceType.XML);
		} catch (Exception ex) {
			// On failure citiesList stays null, so the listener gets null together with the
			// display flag.
			Log.e("GetCitiesTask", "Failed to load cities for cityId " + cityId, ex);
			
		}
		return citiesList;
	}

	@Override
	protected void onPostExecute(GarremexCitiesList cities) {
		listener.onCitiesListReceived(cities, display);
	}
}
