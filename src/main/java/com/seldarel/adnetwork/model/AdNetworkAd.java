/*
 * Turns one ad record from a SOAP response into a Serializable model and tracks how far the ad got
 * with the user. The constructor copies the scalar fields and every ExtraValues key/value pair,
 * and also splits a DemographicInfo entry into its own map. The impression scope starts at
 * IMPRESSION_SENT and setScope only moves it forward. notifyToService then reports the current
 * scope and impression id in a background SetAdInfoRequest, so setScope must be called before
 * notifyToService for the report to carry the newer scope.
 */
package com.seldarel.adnetwork.model;

import com.seldarel.adnetwork.request.SetAdInfoRequest;

import java.io.Serializable;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class AdNetworkAd implements Serializable {

	private static final long serialVersionUID = 4782275320435924308L;

	private String description;
	private int id;
	private String imageUrl;
	private int impressionId;
	private boolean isActive;
	private String name;
	private String targetUrl;
	/**
	 * Holds every ExtraValues pair as received, including the raw DemographicInfo string; a
	 * repeated key keeps the last value.
	 */
	private HashMap<String, String> extraValues;
	/**
	 * Holds the key:value pairs split out of the DemographicInfo extra value; it stays empty when
	 * that key is absent.
	 */
	private HashMap<String,String> demographicExtraValues;
	private int adIdentity;
    /**
     * Current impression scope; it only moves forward through the declaration order below.
     */
    private ImpressionScopecode impression;
	
	/**
	 * Each constant carries the numeric code sent to the service, while setScope compares
	 * declaration order, which matches those codes here.
	 */
	public enum ImpressionScopecode {
		IMPRESSION_SENT(1),
		IMPRESSION_VIEW(2),
		IMPRESSION_CLICK(3),
        IMPRESSION_VISIT(4);

        public final int value;

        ImpressionScopecode(int value) {
            this.value = value;
        }
    }
	
	public AdNetworkAd(SoapObject soapObject) {
        this.extraValues = new HashMap<String, String>();
		this.demographicExtraValues = new HashMap<String, String>();
		
		this.description = soapObject.getPropertyAsString("Description");
		// Integer.parseInt throws NumberFormatException if Id or ImpressionId is not numeric, so a
		// malformed ad aborts construction.
		this.id = Integer.parseInt(soapObject.getPropertyAsString("Id"));
		this.imageUrl = soapObject.getPropertyAsString("ImageUrl");
		this.impressionId = Integer.parseInt(soapObject.getPropertyAsString("ImpressionId"));
		this.isActive = Boolean.parseBoolean(soapObject.getPropertyAsString("IsActive"));
		this.name = soapObject.getPropertyAsString("Name");
		this.targetUrl = soapObject.getPropertyAsString("TargetUrl");
        this.impression = ImpressionScopecode.IMPRESSION_SENT; // Default initial Impression.
		// ExtraValues is cast to SoapObject without a null check, so the response must contain it,
		// even if it has no children.
		SoapObject extraValues = (SoapObject) soapObject.getProperty("ExtraValues");
		int extraCount = extraValues.getPropertyCount();
		for (int i = 0; i < extraCount; i++){
            String extraValuesRawData;
			SoapObject extraValueSoapObject = (SoapObject) extraValues.getProperty(i);
			String key = extraValueSoapObject.getPropertyAsString("Key");
			String value = extraValueSoapObject.getPropertyAsString("Value");
            this.extraValues.put(key,value);
            if (key.equals("DemographicInfo")){                        /*Demographic Info*/
                extraValuesRawData = value;
                // The split takes a regex, so the pipe is escaped; for example "age:30|zip:1000"
                // gives the two pieces "age:30" and "zip:1000".
                String[] extraValuesPairs = extraValuesRawData.split("\\|");  /*Fragmenting and processing the data*/
                if (extraValuesPairs != null && extraValuesPairs.length > 0){
                    for (int j = 0; j < extraValuesPairs.length; j++) {
                        String extraValuesPair = extraValuesPairs[j];
                        // Only the text before the first and second colon is kept: "a:b:c" stores
                        // a→b, and a piece with no colon is skipped.
                        String[] extraValuesPairsElements = extraValuesPair.split(":");
                        if( extraValuesPairsElements != null && extraValuesPairsElements.length > 1)
                            this.demographicExtraValues.put(extraValuesPairsElements[0],extraValuesPairsElements[1]);
                    }
                }
            }
		}
		
	}
	
	public HashMap<String, String> getExtraValues() {
		return extraValues;
	}

    public HashMap<String, String> getDemographicExtraValues() {
        return demographicExtraValues;
    }

	public int getAdIdentity() {
		return adIdentity;
	}

	public String getDescription() {
		return description;
	}

	public int getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getImpressionId() {
		return impressionId;
	}

	public boolean isActive() {
		return isActive;
	}

	public String getName() {
		return name;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	/**
	 * Ignores any scope at or below the current one, so after VIEW, a later SENT or VIEW changes
	 * nothing while CLICK is stored.
	 */
	public void setScope(ImpressionScopecode impression){
		if (impression.ordinal() <= this.impression.ordinal()) return; // Impression can only increase in Scope.
        this.impression = impression;
    }

    /**
     * Sends the scope held at call time and passes no listener, so the result of the call is
     * dropped.
     */
    public void notifyToService(String cookie) {
		SetAdInfoRequest request = new SetAdInfoRequest(cookie, id, this.impression, impressionId);
		request.executeAsync(null);
	}
}
