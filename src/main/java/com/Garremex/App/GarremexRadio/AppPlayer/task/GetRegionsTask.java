/*
 * Fetches the regions of one country on a background thread with GetRegionsParser. The XML reply
 * is converted through the GARREMEX model factory into a GarremexRegionsList and returned to a
 * RegionsListener with the caller's display flag. The factory is built in onPreExecute, which
 * AsyncTask runs on the UI thread before doInBackground.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import android.os.AsyncTask;
import android.util.Log;

import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.getters.GetRegionsParser;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexRegionsList;

public class GetRegionsTask extends AsyncTask<String, String, GarremexRegionsList> {
	
	private RegionsListener listener;
	private boolean display;
	private GarremexRegionsList regionsList;
	private ModelFactory modelFactory;
	/**
	 * The country whose regions are requested; it also appears in the failure log message.
	 */
	private int countryId;
	
    public interface RegionsListener {
        public void onRegionsListReceived(GarremexRegionsList locations, boolean display);
    }
    
    public GetRegionsTask(RegionsListener listener, int countryId, boolean display) {
    	this.listener = listener;
    	this.countryId = countryId;
    	this.display = display;
        }
    
	protected void onPreExecute() {
		FactoryDispatcher factoryDispatcher = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX);
		modelFactory = factoryDispatcher.getModelFactory();
	}

	@Override
	protected GarremexRegionsList doInBackground(String... params) {
		GarremexBaseParser parser = new GetRegionsParser(countryId);
		
		try {
			GarremexResponse response = parser.parse();
			regionsList = (GarremexRegionsList) modelFactory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_REGIONS_LIST, 
					response.getResponse(), ModelFactory.SourceType.XML);
		} catch (Exception ex) {
			// Errors are logged and regionsList stays null, so the listener is still called, with
			// null.
			Log.e("GetRegionsTask", "Failed to load regions for countryId " + countryId, ex);
		}
		return regionsList;
	}

	@Override
	protected void onPostExecute(GarremexRegionsList regions) {
		listener.onRegionsListReceived(regions, display);
	}
}
