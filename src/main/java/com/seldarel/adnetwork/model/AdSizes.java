/*
 * Describes one ad size (id, width, height) and converts lists of sizes to and from a compact
 * string kept in preferences. saveSizes writes entries as "sizeId,width,height" joined with ";",
 * and the String constructor parses that same format back into a list that GetAdSizes returns. The
 * SoapObject constructor reads one size from a service response instead.
 */
package com.seldarel.adnetwork.model;

import com.seldarel.adnetwork.AdNetworkPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class AdSizes implements Serializable {

	private static final long serialVersionUID = -3240394818180722193L;
	private int id;
	private String name;
	private int sizeAdId;
	private int width;
	private int height;

    /**
     * Only filled by the String constructor; GetAdSizes returns null for instances built any other
     * way.
     */
    private List<AdSizes> adSizes;
	
	/**
	 * Both id and sizeAdId come from the same Id property, and height is read from the property
	 * named High.
	 */
	public AdSizes (SoapObject object){
        this.id = Integer.parseInt(object.getPropertyAsString("Id"));
        this.name = object.getPropertyAsString("Name");
        this.sizeAdId = Integer.parseInt(object.getPropertyAsString("Id"));
        this.width = Integer.parseInt(object.getPropertyAsString("Width"));
        this.height = Integer.parseInt(object.getPropertyAsString("High"));
	}

	public AdSizes() {

	}

	public AdSizes(int sizeAdId, int width, int height) {
		super();
		this.sizeAdId = sizeAdId;
		this.width = width;
		this.height = height;
	}

	/**
	 * For example "3,320,50;7,468,60" yields two sizes (3: 320x50, 7: 468x60); an entry without
	 * exactly three comma parts is skipped, and a non-numeric part throws NumberFormatException.
	 */
	public AdSizes(String sizesAvailable){
        this.adSizes = new ArrayList<AdSizes>();
        // A null or empty string leaves the list empty rather than null.
        if (sizesAvailable != null && !sizesAvailable.equals("")){
        String[] sizesPerAd = sizesAvailable.split(";");
        if (sizesPerAd != null && sizesPerAd.length > 0){
            for (int i = 0; i < sizesPerAd.length; i++){
                String ad = sizesPerAd[i];
                String[] adSizes = ad.split(",");
                if (adSizes != null && adSizes.length == 3){
                    AdSizes adSize = new AdSizes();
                    adSize.setSizeAdId(Integer.parseInt(adSizes[0]));
                    adSize.setWidth(Integer.parseInt(adSizes[1]));
                    adSize.setHeight(Integer.parseInt(adSizes[2]));
                    this.adSizes.add(adSize);

                }
            }
        }
        }
	}

	public List<AdSizes> GetAdSizes(){
		return this.adSizes;
	}

	/**
	 * Produces exactly the format the String constructor parses; an empty list stores an empty
	 * string.
	 */
	public static void saveSizes(List<AdSizes> adSizes){
		String allAdSizes = "";
		for (AdSizes adSize: adSizes) {
			allAdSizes += adSize.getSizeAdId() + "," + adSize.getWidth() + "," + adSize.getHeight() + ";";
		}
		// Drop the trailing separator
		if (!allAdSizes.isEmpty()) {
			allAdSizes = allAdSizes.substring(0, allAdSizes.length() - 1);
		}
		AdNetworkPreferences.saveString("ad_sizes", allAdSizes);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSizeAdId() {
		return sizeAdId;
	}

	public void setSizeAdId(int sizeAdId) {
		this.sizeAdId = sizeAdId;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
}
