/*
 * Holds one carrier's settings parsed from XML and builds them through its nested Builder.
 * buildFromXml takes the first Carrier element below the root and reads its attributes into
 * fields. It then copies the first SocialNetworks child into a standalone document, serializes it
 * and hands it to GarremexSocialNetworksList.Builder. Every setter except setSocialNetworks is
 * private or protected, so outside code reads a carrier only through its getters.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Garremex Service RPC model
 */
public class GarremexCarrier implements ModelSupport
{
	private static final long serialVersionUID = -6760885029758746160L;
	
	protected String					name;
	protected int						id;	
	protected int						countryId;	
	protected int						languageId;	
	protected String					headerName;
	protected int						numberLength;
	protected boolean					freeService;
	/**
	 * Filled from freeCustomPlay; 0 when that attribute is absent or empty.
	 */
	protected int						freeCustomPlaylists;
	/**
	 * Filled from skips; 0 when that attribute is absent or empty.
	 */
	protected int						skips;
	protected String					serviceName;
	protected boolean					hasPremium;
	/**
	 * Built from the SocialNetworks child by the Builder; its public setter lets callers replace
	 * it.
	 */
	protected GarremexSocialNetworksList	socialNetworks;
	
	/**
	 * Private, so carriers are created by the nested Builder.
	 */
	private GarremexCarrier() {;}
	
	/**
	 * @return Name of the carrier
	 */
	public String getName() {
		return name;
	}
	
	protected void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return ID of the carrier
	 */
	public int getId() {
		return id;
	}
	
	protected void setId(int id) {
		this.id = id;
	}

	/**
	 * @return ID of the carrier country
	 */
	public int getCountryId() {
		return countryId;
	}
	
	private void setCountryId(int countryId) {
		this.countryId = countryId;
	}
	
	/**
	 * @return ID of the carrier default language
	 */
	public int getLanguageId() {
		return languageId;
	}
	
	private void setLanguageId(int languageId) {
		this.languageId = languageId;
	}

	/**
	 * @return MSISDN Header name
	 */
	public String getHeaderName() {
		return headerName;
	}
	
	private void setHeaderName(String headerName) {
		this.headerName = headerName;
	}
	
	/**
	 * @return Number of digits in MSISDN
	 */
	public int getNumberLength() {
		return numberLength;
	}
	
	private void setNumberLength(int numberLength) {
		this.numberLength = numberLength;
	}
	
	/**
	 * @return TRUE if this carrier is free
	 */
	public boolean isFreeService() {
		return freeService;
	}
	
	private void setFreeService(boolean freeService) {
		this.freeService = freeService;
	}
	
	/**
	 * @return Number of custom (my) playlist which can be created for free
	 */
	public int getFreeCustomPlaylists() {
		return freeCustomPlaylists;
	}
	
	private void setFreeCustomPlaylists(int freeCustomPlaylists) {
		this.freeCustomPlaylists = freeCustomPlaylists;
	}
	
	/**
	 * @return Number of possible skips
	 */
	public int getSkips() {
		return skips;
	}
	
	private void setSkips(int skips) {
		this.skips = skips;
	}
	
	/**
	 * @return Carrier service name
	 */
	public String getServiceName() {
		return serviceName;
	}
	
	private void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	/**
	 * @return Social networks list element
	 */
	public GarremexSocialNetworksList getSocialNetworks() {
		return socialNetworks;
	}
	
	public void setSocialNetworks(GarremexSocialNetworksList socialNetworks) {
		this.socialNetworks = socialNetworks;
	}
	
	/**
	 * @return TRUE if carrier has premium.
	 */
	public boolean hasPremium() {
		return hasPremium;
	}
	
	private void setHasPremium(boolean hasPremium) {
		this.hasPremium = hasPremium;
	}
	
	public static class Builder extends BuilderSupport
	{
		private static String ATTR_ID = "id";
		private static String ATTR_NAME = "name";
		private static String ATTR_COUNTRY_ID = "countryId";
		private static String ATTR_LANGUAGE_ID = "defaultLanguageId";
		private static String ATTR_HEADER_NAME = "msisdnHeaderName";
		private static String ATTR_NUMBER_LENGTH = "phoneNumberLength";
		private static String ATTR_FREE_SERVICE = "freeService";
		private static String ATTR_FREE_PLAYS = "freeCustomPlay";
		private static String ATTR_SKIPS = "skips";
		private static String ATTR_SERVICE_NAME = "serviceName";
		private static String ATTR_HAS_PREMIUM = "hasPremium";
		
		private static String TAG_SOCIAL_NETWORKS = "SocialNetworks";
		private static String TAG_CARRIER = "Carrier";
		
		/**
		 * Always throws, because only XML input is parsed.
		 */
		public ModelSupport buildFromJson(String sourceString) throws Exception 
		{
			throw new UnsupportedSourceException();
		}
		
		public ModelSupport buildFromXml(String sourceString) throws Exception 
		{	
			Document 	document = getXmlDocumentFromString(sourceString);
			// Only descendants of the root are searched; with no Carrier element, item(0) is null
			// and the first attribute read throws NullPointerException.
			NodeList 	xmlNodes = document.getDocumentElement().getElementsByTagName(TAG_CARRIER);
			
			Element element = (Element) xmlNodes.item(0); // Only 1st Carrier occurance is important 
			GarremexCarrier carrier = new GarremexCarrier();
			
			// id, countryId, defaultLanguageId and phoneNumberLength are required; a missing or
			// non-numeric value makes parseInt throw NumberFormatException.
			carrier.setId(Integer.parseInt(element.getAttribute(ATTR_ID))); 
			carrier.setName(element.getAttribute(ATTR_NAME));
			carrier.setCountryId(Integer.parseInt(element.getAttribute(ATTR_COUNTRY_ID)));
			carrier.setLanguageId(Integer.parseInt(element.getAttribute(ATTR_LANGUAGE_ID)));
			carrier.setHeaderName(element.getAttribute(ATTR_HEADER_NAME));
			carrier.setNumberLength(Integer.parseInt(element.getAttribute(ATTR_NUMBER_LENGTH)));
			// parseBoolean yields true only for "true" in any letter case, so a missing
			// freeService reads as false.
			carrier.setFreeService(Boolean.parseBoolean(element.getAttribute(ATTR_FREE_SERVICE)));
			String temp = element.getAttribute(ATTR_FREE_PLAYS);
			// This count is optional, e.g. freeCustomPlay="3" gives 3, while an absent or empty
			// attribute gives 0 instead of a parse error.
			carrier.setFreeCustomPlaylists((temp != null && !temp.equals("")) ? Integer.parseInt(temp) : 0);
			temp = element.getAttribute(ATTR_SKIPS);
			carrier.setSkips((temp != null && !temp.equals("")) ? Integer.parseInt(temp) : 0);
			carrier.setServiceName(element.getAttribute(ATTR_SERVICE_NAME));
			// A missing or empty hasPremium leaves the carrier without premium.
			temp = element.getAttribute(ATTR_HAS_PREMIUM);
			if (temp != null && !temp.equals(""))
			{
				carrier.setHasPremium(Boolean.parseBoolean(element.getAttribute(ATTR_HAS_PREMIUM)));
			}
			else
			{
				carrier.setHasPremium(false);
			}
		
			GarremexSocialNetworksList.Builder socialNetworksBuilder = new GarremexSocialNetworksList.Builder();
			// The SocialNetworks subtree is copied into its own document so the list builder
			// receives it as a root-level XML string, the same handoff GarremexCarrierList uses
			// for each carrier.
			document = createNewDocument(element.getElementsByTagName(TAG_SOCIAL_NETWORKS).item(0));
			carrier.setSocialNetworks((GarremexSocialNetworksList) socialNetworksBuilder.buildFromXml(
					nodeToString(document, document.getDocumentElement())));
			
			return carrier;
		}
	}

	@Override
	public String toString()
	{
		// For example, id 7 and name Foo give "[ID: 7] Carrier: Foo".
		return "[ID: " +getId()+ "] Carrier: " + getName();
	}
}
