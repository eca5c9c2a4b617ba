/*
 * Two result codes, SUCCESS and ERROR, in that declared order.
 */
package com.seldarel.adnetwork.util;

public enum ResponseCode {
	SUCCESS, ERROR;
}
