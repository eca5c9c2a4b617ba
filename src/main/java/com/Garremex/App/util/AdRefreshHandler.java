/*
 * A Handler subclass that adds nothing to the base Handler.
 */
package com.Garremex.App.util;

import android.os.Handler;

public class AdRefreshHandler extends Handler
{
}
