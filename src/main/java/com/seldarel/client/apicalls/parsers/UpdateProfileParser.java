/*
 * Builds the "updateProfile" call from profile fields. The nine-argument constructor fills the
 * common keys. The eleven-argument constructor chains to it first and then adds the social network
 * and city name, so both constructors share one path for the common fields.
 */
package com.seldarel.client.apicalls.parsers;

import com.seldarel.client.apicalls.GarremexBaseParser;

public class UpdateProfileParser extends GarremexBaseParser {
	private static String METHOD_NAME = "updateProfile";

	public UpdateProfileParser(Gender gender, String birthdateDay, String birthdateMonth, String birthdateYear,
			String userName, int cityId, String email, int age, String zip) {
		super(METHOD_NAME);
		// Gender is written as its lower-cased constant name, so MALE becomes "male". A null
		// gender throws NullPointerException here.
		paramsMap.put(Param.GENDER.name, gender.toString().toLowerCase());
		paramsMap.put(Param.BIRTHDAY_DAY.name, birthdateDay);
		paramsMap.put(Param.BIRTHDAY_MONTH.name, birthdateMonth);
		paramsMap.put(Param.BIRTHDAY_YEAR.name, birthdateYear);
		paramsMap.put(Param.USER_NAME.name, userName);
		// Integer fields are stored as decimal text; for example, a cityId of 42 becomes "42".
		paramsMap.put(Param.CITY_ID.name, String.valueOf(cityId));
		paramsMap.put(Param.EMAIL.name, email);
		paramsMap.put(Param.AGE.name, String.valueOf(age));
		paramsMap.put(Param.ZIP_CODE.name, zip);
	}

	public UpdateProfileParser(Gender gender, String birthdateDay, String birthdateMonth, String birthdateYear,
			String userName, int cityId, String email, int age, String zip, String socialNetwork, String city) {
		// Calling this(...) first means the common fields are already in place before the two
		// extra keys are added.
		this(gender, birthdateDay, birthdateMonth, birthdateYear, userName, cityId, email, age, zip);
		paramsMap.put(Param.SOCIAL_NETWORK.name, socialNetwork);
		paramsMap.put(Param.CITY.name, city);
	}

	public enum Param {
		GENDER("sex"), BIRTHDAY_DAY("bday"), BIRTHDAY_MONTH("bmonth"), BIRTHDAY_YEAR("byear"), USER_NAME("uhandle"), CITY_ID(
				"cityid"), EMAIL("email"), AGE("age"), ZIP_CODE("zip"), SOCIAL_NETWORK("socialNetwork"), CITY("city");
		private String name;

		private Param(String name) {
			this.name = name;
		}
	}

	public enum Gender {
		MALE, FEMALE
	}
}
