/*
 * A DarStation subtype with no fields of its own, constructible only from within this package.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

public class DarTalkJSONStation extends DarStation {

	private static final long serialVersionUID = -6481690773849455767L;

	DarTalkJSONStation() {

	}

}
