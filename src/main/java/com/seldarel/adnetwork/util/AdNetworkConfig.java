/*
 * Holds the ad service's SOAP settings, fixed at build time through Builder, whose defaults stay
 * unless a setter replaces them. The other classes ask it for three things per call: a request
 * object named after a service method, an HTTP transport for the service URL, and the SOAP action
 * string. The debug flag both turns on the transport's debug mode and gates log output.
 */
package com.seldarel.adnetwork.util;

import android.util.Log;

import com.seldarel.adnetwork.ModelsFactory;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.transport.HttpTransportSE;

public class AdNetworkConfig {

	private final String NAMESPACE;
	private final String SERVICE_URL;
	private final String ROOT_ACTION_URL;
	private final int TIMEOUT;
	private final boolean DEBUGGABLE;
	
	private AdNetworkConfig(Builder builder) {
		NAMESPACE = builder.namespace;
		SERVICE_URL = builder.serviceUrl;
		ROOT_ACTION_URL = builder.rootActionUrl;
		TIMEOUT = builder.requestTimeout;
		DEBUGGABLE = builder.debuggable;
	}

	public SoapObject newBaseSoapObject(ModelsFactory.ServiceMethod method) {
		return new SoapObject(NAMESPACE, method.name());
	}

	public HttpTransportSE getBaseHTTPTransport() {
		// A new transport is made on each call, with the timeout in milliseconds (default 5000)
		// and the debug flag copied in.
		HttpTransportSE httpTransportSE = new HttpTransportSE(SERVICE_URL, TIMEOUT);
		httpTransportSE.debug = DEBUGGABLE;
		return httpTransportSE;
	}

	public String getSoapAction(ModelsFactory.ServiceMethod method) {
		// The root action is joined to the method's enum constant name with no separator added, so
		// the root value has to end with its own delimiter.
		return ROOT_ACTION_URL + method.name();
	}

	public void log(String logMessage)  {
		// Messages are dropped entirely unless the config was built with debuggable set to true.
		if(DEBUGGABLE) {
			Log.d("AdNetwork", logMessage);
		}
	}

	public static class Builder {
		private String namespace = "http://tempuri.org/";
		private String serviceUrl = "http://adservice.example/AdNetService.svc?wsdl";
		private String rootActionUrl = "http://tempuri.org/IGarreMexAdNetService/";
		
		private int requestTimeout = 5000;
		private boolean debuggable = false;

		public AdNetworkConfig build() {
			return new AdNetworkConfig(this);
		}
		
		public Builder setNamespace(String namespace) {
			this.namespace = namespace;
			return this;
		}

		public Builder setServiceUrl(String serviceUrl) {
			this.serviceUrl = serviceUrl;
			return this;
		}

		public Builder setRootActionUrl(String rootActionUrl) {
			this.rootActionUrl = rootActionUrl;
			return this;
		}
		
		public Builder setRequestTimeout(int requestTimeout) {
			this.requestTimeout = requestTimeout;
			return this;
		}
		
		public Builder setDebuggable(boolean debuggable) {
			this.debuggable = debuggable;
			return this;
		}
	}
	
}
