/*
 * Lets an implementer show a fragment for a menu id and hide the drawer.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.util;

import android.support.v4.app.Fragment;

public interface DrawerEventHandler {

	void setContent(int drawerIdMenu, Fragment fragment);

	void hideDrawer();

}
