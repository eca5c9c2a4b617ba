package com.Garremex.App.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import com.Garremex.Player.R;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.xml.sax.Attributes;

/**
 * All state is static. getFreshInfo must set applicationContext before anything saves or
 * retrieves, or those calls throw NullPointerException.
 */
public class AdUnitsManager {
	/**
	 * Maneja la persistencia de las unidades publicitarias mediante SharedPreferences y la actualización mediante
	 * un servicio Web.
	 * */

	//--- Atributos de clase
	
	//Variables para la invocación del servicio Web
	public static Context applicationContext;
	
	
	/**
	 * Solicita al Web Service para todas las secciiones definidas en la App la información de las unidades publicitrias
	 * y la persiste utilizando SharedPreferences.
	 * */
	public static void getFreshInfo(Context applicationContext){
		
		//Establezco los contextos de la aplicación y de la actividad
		AdUnitsManager.applicationContext = applicationContext;

		StringRequest request = new StringRequest(StringRequest.Method.GET, applicationContext.getString( R.string.url_ad_units_info ), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.i( "AD_UNITS_MANAGER", "The response is: \n" + response );
				AdUnitsManager.parseResponse( response );
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i( "AD_UNITS_MANAGER", "The error is: \n" + error.getLocalizedMessage() );
				// An empty response holds no adUnit element, so nothing is saved and earlier
				// stored units stay in place.
				AdUnitsManager.parseResponse( "" );
			}
		});

		//Manejo el no cacheo de estos resultados
		request.setShouldCache( false);
		// Waits 10 seconds with zero retries and a backoff multiplier of 1.0, so one slow response
		// counts as a failure.
		request.setRetryPolicy(new DefaultRetryPolicy( 10000, 0, 1.0f ) );

		//Lanzo la invocación al servicio Web
		MyVolleySingleton.getInstance(AdUnitsManager.applicationContext).addToRequestQueue(request);

	}

	/**
	 * Parse the information returned by the web service and persist each of its items.
	 * */
	public static void parseResponse(String response){
		
		// One item is reused for every adUnit. Start listeners fill it, and its values are copied
		// when the adUnit element ends.
		final AdUnitVO currentAdUnitItem = new AdUnitVO();
		// Only the path garreMex/Application/Sections/section/AdUnits/adUnit/adServer is matched.
		// Elements anywhere else are ignored.
		RootElement root = new RootElement( "garreMex" );
		final Element application = root.getChild( "Application" );
		final Element sections = application.getChild("Sections");
		final Element section = sections.getChild("section");
		
		
		section.setStartElementListener( new StartElementListener() {

			

			@Override
			public void start(Attributes attributes) {
				
				currentAdUnitItem.setSection(attributes.getValue("name"));
				
			}
		});
		
		final Element adUnits = section.getChild("AdUnits");
		final Element adUnit = adUnits.getChild("adUnit");

		adUnit.setStartElementListener( new StartElementListener() {

			

			@Override
			public void start(Attributes attributes) {
				
				// Attributes missing from the element are stored as null.
				currentAdUnitItem.setAdUnit(attributes.getValue("auid"));
				currentAdUnitItem.setDomain(attributes.getValue("domain"));
				currentAdUnitItem.setAutorefresh(attributes.getValue("autoRefresh"));
				currentAdUnitItem.setEventFrequency(attributes.getValue("eventFrequency"));
				
			}
		});

		adUnit.setEndElementListener(new EndElementListener() {
			
			

			@Override
			public void end() {
				// The entry is keyed by section name and replaces any earlier entry under that
				// key.
				saveToSharedPreferences(currentAdUnitItem.copy());
				String sectionName = currentAdUnitItem.getSection();
				retrieveAdUnit(sectionName);
				currentAdUnitItem.clearData();
				currentAdUnitItem.setSection(sectionName);
				
			}
		});
		

		Element adServer = adUnit.getChild("adServer");


		adServer.setStartElementListener(new StartElementListener() {
			
			
			
			@Override
			public void start(Attributes attributes) {
				// Matching ignores case. Any other name, including an empty one, selects GARREMEX.
				if(attributes.getValue( "name" ).equalsIgnoreCase( "AdMob" )){
					currentAdUnitItem.setAdServer(AdServer.ADMOB);					
				}else{
					currentAdUnitItem.setAdServer(AdServer.GARREMEX);
				}
				
				
			}
		});


		try {
			// A parse error ends parsing silently. AdUnits that completed before the error stay
			// saved, because each one is saved at its end tag.
			Xml.parse( response, root.getContentHandler() );
		} catch ( Exception e ) {}

	}

	/**
	 * Guarda la unidad publicitaria.
	 * */
	public static void saveToSharedPreferences(AdUnitVO adUnitVO )
	{

		SharedPreferences sharedPreferences;
		// The file name comes from the preferences_prefix resource, and retrieveAdUnit must read
		// the same file.
		sharedPreferences = AdUnitsManager.applicationContext.getSharedPreferences( applicationContext.getString( R.string.preferences_prefix ), Context.MODE_PRIVATE );
		SharedPreferences.Editor editor = sharedPreferences.edit();

		//Realizo el Json del objeto y lo gurado.
		Gson gson = new GsonBuilder().create();
		String jsonSerializedObject = gson.toJson( adUnitVO );
		String keyForStorage = getKeyForStorage(adUnitVO.getSection());

		Log.i( "AD_UNIT_MANAGER", "Json to be stored:\n" + jsonSerializedObject );

		editor.putString(keyForStorage, jsonSerializedObject );
		// apply writes to disk later but updates the in-memory values at once, so a following
		// retrieveAdUnit already sees the new entry.
		editor.apply();
	}

	/**
	 * Retorna el objeto del SharedPreferences.
	 * */
	public static AdUnitVO retrieveAdUnit(String section){
		// A missing key or an empty stored string falls back to the defaults for the section.
		AdUnitVO result = null;

		SharedPreferences sharedPreferences = AdUnitsManager.applicationContext.getSharedPreferences( applicationContext.getString( R.string.preferences_prefix ), Context.MODE_PRIVATE );
		String keyForStorage = getKeyForStorage(section);

		//Si el sharedPreferences contiene el objeto procedo a tomarlo.
		if( sharedPreferences.contains( keyForStorage ) ){

			String jsonRetrievedObject = sharedPreferences.getString( keyForStorage, "" );

			//Si objeto es vacio retorno los valores por defecto
			if ( jsonRetrievedObject.equals("") ){
				result = getDefaultValuesForSection(section);
			}else{
				//De lo contrario creo el Json y lo retorno.
				Gson gson = new GsonBuilder().create();
				result = gson.fromJson( jsonRetrievedObject, AdUnitVO.class );
			}

		}else{
			//Si el objeto no ha sido guardado para esta sección, se devuelven los valores por defecto.
			result = getDefaultValuesForSection(section);
		}

		Log.i("AD_UNIT_MANAGER", "Retrieved object from sharedPreferences:");
		result.printValues();
		return result;

	}

	/**Los valores por defecto definen una publicidad vacia**/
	public static AdUnitVO getDefaultValuesForSection( String section )
	{
		// Defaults are an empty ad unit on ADMOB, with -1 for both autorefresh and event
		// frequency.
		AdUnitVO result = new AdUnitVO();

		Log.i("AD_UNIT_MANAGER","No value found. For default we will use an empty AdMOB ad.");

		result.setAdUnit("");
		result.setDomain("");
		result.setEventFrequency("-1");
		result.setAutorefresh("-1");
		result.setSection( section );
		result.setAdServer( AdServer.ADMOB );

		return result;
	}
	
	/**
	 * Retorna el key con que se identificará una sección en el sharedPreferences.
	 * */
	public static String getKeyForStorage( String section )
	{
		// The section name is used as the key unchanged. Changing this mapping hides every unit
		// already stored.
		return section;
	}


}
