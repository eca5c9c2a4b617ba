/*
 * Describes the applyPromo call: the constructor passes that method name up and copies its twelve
 * string arguments, without checks or conversion, into the inherited paramsMap, each under the key
 * its Param constant carries.
 */
package com.seldarel.client.apicalls.parsers.setters;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class GarremexApplyPromo extends GarremexBaseParser{
	private static String METHOD_NAME = "applyPromo";
	
	public GarremexApplyPromo(String promo, String socialNetworkAlias,
			String uname, String loginType, String carId, String mobVer,
			String os, String osVer, String notifApp, String cid, String source, String languageId) {
		super(METHOD_NAME); 
		// Keys come from Param, not from the argument names; for instance carId is stored under
		// carid and mobVer under mobver, so renaming a key means editing only the enum.
		paramsMap.put(Param.PROMO.name,promo);
		paramsMap.put(Param.SOCIALNETWORKALIAS.name,socialNetworkAlias);
		paramsMap.put(Param.UNAME.name,uname);
		paramsMap.put(Param.LOGINTYPE.name,loginType);
		paramsMap.put(Param.CARID.name,carId);
		paramsMap.put(Param.MOBVER.name,mobVer);
		paramsMap.put(Param.OS.name,os);
		paramsMap.put(Param.OSVER.name,osVer);
		paramsMap.put(Param.SOURCE.name,source);
		paramsMap.put(Param.NOTIFAPP.name,notifApp);
		paramsMap.put(Param.CID.name,cid);
		paramsMap.put(Param.LANGUAGEID.name,languageId);
	}
	
	public static enum Param {
		PROMO("promo"), SOCIALNETWORKALIAS("socialNetworkAlias"), UNAME("uname"), LOGINTYPE("loginType"), CARID("carid"), MOBVER("mobver"), OS("os"), OSVER("osVer"), SOURCE("source"), NOTIFAPP("notifApp"), CID("cid"), LANGUAGEID("languageId");
		private String name;		
		
		private Param(String name) {
			this.name = name;
		}			
		
	}
	
}
