package com.Garremex.App.GarremexRadio.AppPlayer.request;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;
import com.Garremex.App.GarremexRadio.AppPlayer.util.DarPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Forms a basic Request to the radio servers
 */

public abstract class BaseRequest {
	/**
	 * Url we are going to hit
	 */
	private String requestUrl;
	private String method;

	/**
	 * Picks the host and URL shape: DAR builds "<method>.php" and adds the partner token in fetch,
	 * SMI builds "api/<method>" and adds no token.
	 */
	public enum Server {
		DAR, SMI
	}

	private Server server;
	private static final String PARAM_TOKEN = "partner_token";
	private static final String PARAM_INTERNATIONAL = "intl";
 
	private List<NameValuePair> params;

	/**
	 * 
	 * @param com
	 *            name of the command in the request url
	 */
	public BaseRequest(String com) {
		// Requests built through this constructor always target DAR.
		initializeServer(Server.DAR, com);
		String countryCode = DarPreferences.getString("local_country_code", null);
		
		
		// Sends intl=1 for non-US listeners. A null or empty country code, or "us" in any case,
		// sends nothing.
		if ((countryCode != null) && (!countryCode.equals("")) && (!countryCode.toLowerCase(Locale.US).equals("us"))) {
			this.addParam(new NameValuePair(PARAM_INTERNATIONAL, String.valueOf(1)));			
		}	
	}

	/**
	 * Requests built this way never get the intl parameter, because only the one-argument
	 * constructor reads the country code.
	 */
	public BaseRequest(String com, Server server) {
		initializeServer(server, com);
	}

	private void initializeServer(Server server, String com) {
		method = com;
		this.server = server;
		// Each instance gets its own empty list, so parameters are never shared between requests.
		params = new ArrayList<NameValuePair>();

		if (server.equals(Server.DAR))
			requestUrl = "http://api.dar.fm/" + method + ".php?";
		else if (server.equals(Server.SMI))
			requestUrl = "http://tapradio.example/api/" + method + "?";
	}

	/**
	 * Add a parameter to the url
	 * 
	 * @param param
	 *            name value pair of additional parameter
	 */
	protected void addParam(NameValuePair param) {
		// Parameters keep insertion order. Duplicate names are not merged, and both go into the
		// query string.
		params.add(param);
	}

	/**
	 * Fetch the data from the server and return it as a string
	 * 
	 * @return returns the data returned from the request
	 */
	public String fetch() throws Exception {
		String reqstr = requestUrl;

		// requestUrl already ends in "?", so DAR yields "...php??partner_token=..." and SMI yields
		// "...??". The doubled mark is collapsed below.
		if (server.equals(Server.DAR))
			reqstr += "?" + PARAM_TOKEN + "=" + "YOUR_PARTNER_TOKEN";
		else if (server.equals(Server.SMI))
			reqstr += "?";

		// Add parameters
		for (int index = 0; index < params.size(); index++) {
			// Only values are URL-encoded and names go out as they are, so a "+" inside a search
			// pattern is sent as %2B.
			reqstr += "&" + params.get(index).getName() + "="
					+ URLEncoder.encode(params.get(index).getValue(), "UTF-8");
		}

		// Collapses the doubled "?": "songart.php??partner_token=T&artist=X" becomes
		// "songart.php?partner_token=T&artist=X". Encoded values turn "?" into %3F, so they are
		// never changed by this.
		URL url = new URL(reqstr.replace("??", "?"));

		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setRequestMethod("GET");

			// Reads with the platform default charset and drops line breaks, so a multi-line response
			// comes back as a single line.
			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String inputLine;
			StringBuffer response = new StringBuffer();

			try {
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
			} finally {
				in.close();
			}
			return response.toString();
		} finally {
			connection.disconnect();
		}
	}
}
