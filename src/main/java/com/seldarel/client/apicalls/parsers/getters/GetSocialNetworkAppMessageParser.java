/*
 * Builds the "getSocialNetworkMessage" call from a social network alias, a language id and a
 * reference to a genre, artist, album or track. The two nested enums turn these choices into the
 * numbers stored in paramsMap: SNMessageElement gives the kind of element and SNMessageType gives
 * the kind of message.
 */
package com.seldarel.client.apicalls.parsers.getters;

import com.seldarel.client.apicalls.GarremexBaseParser;
import com.seldarel.client.apicalls.util.SocialNetworkAlias;

public class GetSocialNetworkAppMessageParser extends GarremexBaseParser {

	private static String METHOD_NAME = "getSocialNetworkMessage";

	public GetSocialNetworkAppMessageParser(SocialNetworkAlias alias, int languageId, SNMessageElement element,
			int elementId, SNMessageType messageType) {
		super(METHOD_NAME);
		// The alias's name field is stored, so a null alias throws NullPointerException at this
		// point.
		paramsMap.put(Param.SN_ALIAS.name, alias.name);
		paramsMap.put(Param.LANGUAGE_ID.name, String.valueOf(languageId));
		// The enum's number is stored, not its constant name; for example, ARTIST becomes "2"
		// under the key "etype".
		paramsMap.put(Param.ELEMENT_TYPE.name, String.valueOf(element.value));
		paramsMap.put(Param.ELEMENT_ID.name, String.valueOf(elementId));
		// SHARE, the only message type, becomes "1" under "messageTypeId".
		paramsMap.put(Param.MESSAGE_TYPE.name, String.valueOf(messageType.value));

	}

	public enum Param {
		SN_ALIAS("socialNetworkAlias"), LANGUAGE_ID("languageId"), ELEMENT_TYPE("etype"), ELEMENT_ID(
				"eid"), MESSAGE_TYPE("messageTypeId");

		private String name;

		private Param(String name) {
			this.name = name;
		}
	}

	public enum SNMessageElement implements Type {
		GENRE(1), ARTIST(2), ALBUM(3), TRACK(4);

		private int value;

		private SNMessageElement(int value) {
			this.value = value;
		}
	}

	public enum SNMessageType implements Type {
		SHARE(1);
		private int value;

		private SNMessageType(int value) {
			this.value = value;
		}
	}
}
