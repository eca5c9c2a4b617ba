/*
 * Base for every SOAP call. Subclasses put their arguments into paramsMap in their constructors.
 * execute builds the request object for the service method, copies those parameters into it, sends
 * it in a SOAP 1.1 envelope and lets ModelsFactory turn the response into a model. executeAsync
 * runs execute on an AsyncRequest and later hands the result to the listener, and cancel stops
 * that task and drops the listener.
 */
package com.seldarel.adnetwork.request;

import com.seldarel.adnetwork.GarremexAdNetworkManager;
import com.seldarel.adnetwork.ModelsFactory;
import com.seldarel.adnetwork.model.BaseResponseComposite;
import com.seldarel.adnetwork.util.AdNetworkConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public abstract class BaseRequest {

	private ModelsFactory.ServiceMethod method;
	private AsyncRequest asyncRequest;
	private OnRequestFinishedListener listener;
    /**
     * LinkedHashMap keeps insertion order, so parameters go out in the order subclass constructors
     * put them.
     */
    protected Map<String, String> paramsMap;
	private AdNetworkConfig configuration;
	
	public BaseRequest(ModelsFactory.ServiceMethod method) {
		super();
		this.method = method;
		this.configuration = GarremexAdNetworkManager.getInstance()
				.getConfiguration();
        this.paramsMap = new LinkedHashMap<String, String>();
	}

    /**
     * Blocks on the network, so it must run off the main thread; it returns null if the call, cast
     * or parsing throws anything.
     */
    public BaseResponseComposite execute() {
        BaseResponseComposite responseComposite = null;
        SoapObject soapObject = configuration.newBaseSoapObject(method);
        addParams(soapObject);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapSerializationEnvelope.VER11);
        // dotNet selects the .NET flavour of SOAP encoding in ksoap2.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE baseHTTPTransport = configuration
                .getBaseHTTPTransport();
        // Turning on debug makes the transport keep requestDump and responseDump, which the log
        // lines below print.
        baseHTTPTransport.debug = true;
        try {
            baseHTTPTransport.call(configuration.getSoapAction(method),
                    envelope);
            configuration.log("request: " + baseHTTPTransport.requestDump);
            configuration.log("response: " + baseHTTPTransport.responseDump);
            // Assumes the body is a SoapObject; a primitive response makes the cast throw, and the
            // catch then leaves the result null.
            SoapObject response = (SoapObject) envelope.getResponse();
            responseComposite = ModelsFactory.getFactory().getModelFor(method,
                    response);
        } catch (Exception e) {
            configuration.log("request: " + baseHTTPTransport.requestDump);
            e.printStackTrace();
            configuration.log("Request Failed, method: " + method);
        }

        return responseComposite;
    }

    private void addParams(SoapObject soapObject) {
        for (String key : paramsMap.keySet()) {
            soapObject.addProperty(key, paramsMap.get(key));
        }

    }

    /**
     * Each call replaces the stored task and listener, so a second call before the first finishes
     * leaves only the newer one cancellable.
     */
    public AsyncRequest executeAsync(OnRequestFinishedListener listener) {
        this.listener = listener;
        this.asyncRequest = new AsyncRequest(this);
        this.asyncRequest.execute();
        return asyncRequest;
    }

    /**
     * Called on the main thread by AsyncRequest; clearing the task first makes a later cancel do
     * nothing.
     */
    public void asyncRequestFinished(BaseResponseComposite responseComposite) {
        this.asyncRequest = null;
        if (listener != null) {
            listener.onRequestFinished(responseComposite);
        }
    }

	/**
	 * Has no effect unless a task is running; clearing the listener keeps the caller from being
	 * notified.
	 */
	public void cancel() {
		if (asyncRequest != null) {
			asyncRequest.cancel(true);
			listener = null;
		}
	}

	public static interface OnRequestFinishedListener {
		void onRequestFinished(BaseResponseComposite responseComposite);
	}
}
