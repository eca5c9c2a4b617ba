/*
 * Payment modes passed with user demographics when they are saved.
 */
package com.seldarel.adnetwork.util;

public enum PayMode {
	PREPAID, POSTPAID;
}
