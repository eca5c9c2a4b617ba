package com.seldarel.client.apicalls;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of every music/account API call. A subclass names its method and puts its parameters in
 * paramsMap; parse() sends them as
 * <base>/(<session>)/index.aspx?a=<method>&name=value... and builds the reply.
 */
public abstract class GarremexBaseParser {

	/**
	 * Implemented by the parsers' enums of coded values.
	 */
	public interface Type {
	}

	/**
	 * Parameters in the order they are put. A null value is left out of the request.
	 */
	protected final Map<String, String> paramsMap = new LinkedHashMap<String, String>();

	private final String methodName;
	private String session;

	protected GarremexBaseParser(String methodName) {
		this.methodName = methodName;
	}

	public void addSession(String session) {
		this.session = session;
	}

	public GarremexResponse parse() throws Exception {
		return parse(SMIServiceConfig.getBaseUrl());
	}

	public GarremexResponse parseBETA() throws Exception {
		return parse(SMIServiceConfig.getBetaBaseUrl());
	}

	private GarremexResponse parse(String baseUrl) throws Exception {
		StringBuilder request = new StringBuilder(baseUrl);
		if (session != null) {
			request.append("/(").append(session).append(')');
		}
		request.append("/index.aspx?a=").append(URLEncoder.encode(methodName, "UTF-8"));
		for (Map.Entry<String, String> param : paramsMap.entrySet()) {
			if (param.getValue() != null) {
				request.append('&').append(param.getKey()).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(request.toString()).openConnection();
		connection.setConnectTimeout(SMIServiceConfig.REQUEST_TIMEOUT);
		connection.setReadTimeout(SMIServiceConfig.REQUEST_TIMEOUT);
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				body.append(line).append('\n');
			}
			in.close();
			return GarremexResponse.Builder.buildFromXml(body.toString());
		} finally {
			connection.disconnect();
		}
	}
}
