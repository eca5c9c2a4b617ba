/*
 * Looks up the device's location from its IP address. doInBackground sends a GET to the ipinfodb
 * JSON endpoint, joins the reply lines and parses them with IPLocation.Parser. onPostExecute then
 * hands the result, or null on any error, to an IPLocationListener. onPreExecute builds the
 * GARREMEX model factory on the UI thread. The private helper getLocalIds uses that factory and
 * calls findCountryId, then findRegionCode, to match the location's country and region names
 * against the service's lists and fill in a region code.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

import android.os.AsyncTask;
import android.util.Log;

import com.Garremex.App.GarremexRadio.AppPlayer.model.IPLocation;
import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.GarremexResponse;
import com.seldarel.client.apicalls.parsers.getters.GetCountriesParser;
import com.seldarel.client.apicalls.parsers.getters.GetRegionsParser;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.factory.FactoryDispatcher;
import com.seldarel.client.model.factory.GarremexModelFactory;
import com.seldarel.client.model.factory.ModelFactory;
import com.seldarel.client.model.mobzillaservice.GarremexCountriesList;
import com.seldarel.client.model.mobzillaservice.GarremexCountry;
import com.seldarel.client.model.mobzillaservice.GarremexRegion;
import com.seldarel.client.model.mobzillaservice.GarremexRegionsList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Collator;
import java.util.Iterator;

public class GetLocationTask extends AsyncTask<String, String, IPLocation> {

    public interface IPLocationListener {
        public void onIPLocationReceived(IPLocation ipLocation);
    }
    
    private IPLocationListener listener;
    /**
     * Set in onPreExecute; within this class only getLocalIds reads it, so that helper must run
     * after the task has started.
     */
    private ModelFactory modelFactory;

    public GetLocationTask(IPLocationListener listener) {
        this.listener = listener;
    }

    protected void onPreExecute() {
        FactoryDispatcher factoryDispatcher = new FactoryDispatcher(FactoryDispatcher.FactoryType.GARREMEX);
        modelFactory = factoryDispatcher.getModelFactory();
    }

    @Override
    protected IPLocation doInBackground(String... params) {
        IPLocation location;
        HttpURLConnection connection = null;
        BufferedReader in = null;
        try {
            URL url = new URL("http://api.ipinfodb.com/v3/ip-city/?key=YOUR_API_KEY&format=json");

            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            in = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));
            // readLine strips line endings, so the lines are concatenated with no separator
            // between them.
            StringBuffer response = new StringBuffer();
            String inputLine;
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            String jsonResponse = response.toString();
            IPLocation.Parser parser = new IPLocation.Parser();
            location = parser.parse(response.toString());
        } catch (Exception e) {
            // Any failure, such as no network, an HTTP error status making getInputStream throw,
            // or an unparsable reply, leaves location null for the listener.
            location = null;
            Log.i("GetLocationTask", "EXCEPTION " + e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return location;
    }

    @Override
    protected void onPostExecute(IPLocation locations) {
        listener.onIPLocationReceived(locations);
    }

    /**
     * Resolves names to service ids with two blocking network calls. It fetches all countries,
     * finds the id whose name matches locations.countryName, then fetches that country's regions
     * and stores the matching region's code in locations.regionCode. The same object is returned,
     * and on any exception it comes back with regionCode unchanged. It must run off the UI thread
     * and after onPreExecute has set modelFactory.
     */
    private IPLocation getLocalIds(IPLocation locations) {
        GarremexBaseParser parser = new GetCountriesParser();
        try {
            GarremexResponse response = parser.parse();
            GarremexCountriesList countriesList = (GarremexCountriesList) modelFactory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_COUNTRIES_LIST,
                    response.getResponse(), ModelFactory.SourceType.XML);
            int countryId = findCountryId(countriesList, locations.countryName);
            // An id of 0 or below, including the -1 not-found result, skips the region lookup and
            // leaves regionCode as it was.
            if (countryId > 0) {
                parser = new GetRegionsParser(countryId);
                response = parser.parse();
                GarremexRegionsList regionsList = (GarremexRegionsList) modelFactory.getModel(GarremexModelFactory.GarremexModelKey.GARREMEX_REGIONS_LIST,
                        response.getResponse(), ModelFactory.SourceType.XML);
                String regionCode = findRegionCode(regionsList, locations.regionName);
                // A null from findRegionCode overwrites any earlier regionCode.
                locations.regionCode = regionCode;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return locations;
    }

    /**
     * Returns the code of the first region whose name matches regionName. It returns null when
     * nothing matches or the list is null or empty.
     */
    private String findRegionCode(GarremexRegionsList regionsList, String regionName) {
        Iterator<ModelSupport> iterator = null;
        if (regionsList != null && regionsList.size() > 0) {
            Collator c = Collator.getInstance();
            c.setStrength(Collator.PRIMARY); // To find differences disregarding lower/upper-case
            iterator = regionsList.iterator();
            while (iterator.hasNext()) {
                GarremexRegion location = (GarremexRegion) iterator.next();
                // PRIMARY strength also ignores accents, so "São Paulo" and "sao paulo" compare
                // equal. A null regionName throws NullPointerException here.
                if ((c.compare(location.getName().toLowerCase(), regionName.toLowerCase())) == 0) {
                    return location.getCode();
                }
            }
        }
        return null;
    }

    /**
     * Same case- and accent-insensitive scan over countries, returning the first match's id. It
     * returns -1 for no match, an empty list or a null list.
     */
    private int findCountryId(GarremexCountriesList countriesList, String countryName) {
        Iterator<ModelSupport> iterator = null;
        if (countriesList != null && countriesList.size() > 0) {
            Collator c = Collator.getInstance();
            c.setStrength(Collator.PRIMARY); // To find differences disregarding lower/upper-case
            iterator = countriesList.iterator();
            while (iterator.hasNext()) {
                GarremexCountry location = (GarremexCountry) iterator.next();
                if ((c.compare(location.getName().toLowerCase(), countryName.toLowerCase())) == 0) {
                    return location.getId();
                }
            }
        }
        return -1;
    }
}
