/*
 * Loads the full countries list in the background via GetCountriesParser and the GARREMEX model
 * factory. The list is passed with the caller's display flag to a CountriesListener on the UI
 * thread. onPreExecute creates the factory and reads the stored country id before doInBackground
 * runs.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import android.os.AsyncTask;
import android.util.Log;

import com.Garremex.App.GarremexRadio.AppPlayer.util.DarPreferences;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.getters.GetCountriesParser;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexCountriesList;

public class GetCountriesTask extends AsyncTask<String, String, GarremexCountriesList> {
	
	private CountriesListener listener;
	private boolean display;
	private GarremexCountriesList countriesList;
	private ModelFactory modelFactory;
	private int countryId;
	
    public interface CountriesListener {
        public void onCountriesListReceived(GarremexCountriesList locations, boolean display);
    }
    
    public GetCountriesTask(CountriesListener listener, boolean display) {
    	this.listener = listener;
    	this.display = display;
        }
    
	protected void onPreExecute() {
		FactoryDispatcher factoryDispatcher = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX);
		modelFactory = factoryDispatcher.getModelFactory();
		// Reads the saved "country_id" preference, falling back to 0 when none is stored.
		countryId = DarPreferences.getInt("country_id", 0);
	}

	@Override
	protected GarremexCountriesList doInBackground(String... params) {
		GarremexBaseParser parser = new GetCountriesParser();
		
		try {
			GarremexResponse response = parser.parse();
			countriesList = (GarremexCountriesList) modelFactory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_COUNTRIES_LIST, 
					response.getResponse(), ModelFactory.SourceType.XML);
		} catch (Exception ex) {
			// Network or parse errors are logged and countriesList stays null, and that null is
			// then delivered.
			Log.e("GetCountriesTask", "Failed to load countries list", ex);
			
		}
		return countriesList;
	}

	@Override
	protected void onPostExecute(GarremexCountriesList countries) {
		// Runs on the UI thread. The display flag is the one given to the constructor.
		listener.onCountriesListReceived(countries, display);
	}
}
