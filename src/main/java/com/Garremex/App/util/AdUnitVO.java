/*
 * Holds the settings of one ad unit for an app section: its id, ad server, domain, and the
 * refresh, event-frequency and custom-parameter values. Every field is a string except the server
 * enum. Instances are filled through setters, duplicated with copy, reset with clearData and
 * written to standard output by printValues.
 */
package com.Garremex.App.util;

public class AdUnitVO {
	
	String section;
	String adUnit;
	AdServer adServer;
	String domain;	
	String autorefresh;
	String eventFrequency;
	String sendCustomParams;
	
	
	public String getSection() {
		return section;
	}
	public void setSection(String section) {
		this.section = section;
	}
	public String getAdUnit() {
		return adUnit;
	}
	public void setAdUnit(String audUnit) {
		this.adUnit = audUnit;
	}
	public AdServer getAdServer() {
		return adServer;
	}
	public void setAdServer(AdServer adServer) {
		this.adServer = adServer;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public String getAutorefresh() {
		return autorefresh;
	}
	public void setAutorefresh(String autorefresh) {
		this.autorefresh = autorefresh;
	}
	public String getEventFrequency() {
		return eventFrequency;
	}
	public void setEventFrequency(String eventFrequency) {
		this.eventFrequency = eventFrequency;
	}
	
	public String getSendCustomParams() {
		return sendCustomParams;
	}
	public void setSendCustomParams(String sendCustomParams) {
		this.sendCustomParams = sendCustomParams;
	}
	/**
	 * Sets every string field to empty and the server to ADMOB, so a reused instance keeps nothing
	 * from its last use and no field is null afterwards.
	 */
	public void clearData(){
		
		section = "";
		adUnit = "";		
		adServer = AdServer.ADMOB;
		domain = "";
		autorefresh = "";
		eventFrequency = "";
		sendCustomParams = "";
	}
	
	/**
	 * Copies field by field. The strings and the enum are immutable, so a later setter or
	 * clearData call on either object leaves the other unchanged.
	 */
	public AdUnitVO copy(){
		AdUnitVO result = new AdUnitVO();

		result.section = section;
		result.adUnit = adUnit;
		result.adServer = adServer;
		result.domain = domain;
		result.autorefresh = autorefresh;
		result.eventFrequency = eventFrequency;
		result.sendCustomParams = sendCustomParams;
		
		return result;
	}
	
	public void printValues(){
		System.out.println("Item con valores:\n Section: "+section+"\nAdUnit: "+adUnit+"\nAdServer: "+adServer+"\n\n");
	}
	
	
	

}
