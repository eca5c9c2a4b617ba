/*
 * A user profile model whose nested Builder fills it from the attributes of the first UserProfile
 * element in an XML string. Most fields are plain strings and ints. The mobile number, password,
 * login type and carrier id have private setters, so only the Builder can set them. Building from
 * JSON is rejected with an exception.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GarremexUserProfile implements ModelSupport {

	private static final long serialVersionUID = 7498113328048404134L;
	
	private String loginName;
	
	private String email;
	private int age;
	private String gender;
	private String postalCode;
	
	private String defaultMobileNumber;
	
	private String password;
	private int loginType;
	private int carrierId;
	
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getPostalCode() {
		return postalCode;
	}
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	public String getDefaultMobileNumber() {
		return defaultMobileNumber;
	}
	/**
	 * Private, like the password, login type and carrier id setters, so these values come only
	 * from parsed XML.
	 */
	private void setDefaultMobileNumber(String defaultMobileNumber) {
		this.defaultMobileNumber = defaultMobileNumber;
	}
	public String getPassword() {
		return password;
	}
	private void setPassword(String password) {
		this.password = password;
	}
	public int getLoginType() {
		return loginType;
	}
	private void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	private void setCarrierId(int carrierId) {
		this.carrierId = carrierId;
	}
	public int getCarrierId() {
		return carrierId;
	}
	
	public static class Builder extends BuilderSupport {
		
		private static String TAG_USER_PROFILE = "UserProfile";
		
		private static String ATTR_LOGIN_NAME = "loginName";
		private static String ATTR_EMAIL = "email";
		private static String ATTR_AGE = "age";
		private static String ATTR_GENDER = "gender";
		private static String ATTR_POSTAL_CODE = "postalCode";
		private static String ATTR_DEF_MOB_NUMBER = "defaultMobileNumber";
		private static String ATTR_PASSWORD = "password";
		private static String ATTR_LOGIN_TYPE = "loginType";
		private static String ATTR_CARRIER_ID = "carid";

		@Override
		public ModelSupport buildFromXml(String xmlString) throws Exception {
			
			Document xmlInput = getXmlDocumentFromString(xmlString);
			// The search covers descendants of the root only, so UserProfile must be nested inside
			// another element; if it is absent node is null and the first getAttribute throws
			// NullPointerException.
			Element node = (Element) xmlInput.getDocumentElement().getElementsByTagName(TAG_USER_PROFILE).item(0);
	    	
	    	GarremexUserProfile profile = new GarremexUserProfile();
			
			profile.setLoginName(node.getAttribute(ATTR_LOGIN_NAME));
			profile.setEmail(node.getAttribute(ATTR_EMAIL));
			// Age is required: a missing attribute reads as "" and, like any non-numeric value,
			// makes parseInt throw, which fails the build.
			profile.setAge(Integer.parseInt(node.getAttribute(ATTR_AGE)));
			profile.setGender(node.getAttribute(ATTR_GENDER));
			profile.setPostalCode(node.getAttribute(ATTR_POSTAL_CODE));
			profile.setDefaultMobileNumber(node.getAttribute(ATTR_DEF_MOB_NUMBER));
			profile.setCarrierId(getIntAttribute(node, ATTR_CARRIER_ID));
			
			// Password and login type are set only for non-empty attributes, so when missing they
			// stay null and 0 instead of becoming "" or failing parseInt.
			String passwordValue = node.getAttribute(ATTR_PASSWORD);
			if (passwordValue != null && !passwordValue.equals("")) {
				profile.setPassword(passwordValue);
			}
			
			String loginTypeValue =  node.getAttribute(ATTR_LOGIN_TYPE);
			if (loginTypeValue != null && !loginTypeValue.equals("")) {
				profile.setLoginType(Integer.parseInt(loginTypeValue));
			}
			
			return profile;
		}

		@Override
		public ModelSupport buildFromJson(String jsonString) throws Exception {
			// Every JSON call throws, so callers must use buildFromXml.
			throw new UnsupportedSourceException();
		}
		
	}

}
