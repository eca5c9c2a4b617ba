/*
 * Common type for every parsed result and list, made Serializable so each one can be serialized.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.model;

import java.io.Serializable;

public interface DarModel extends Serializable {

}
