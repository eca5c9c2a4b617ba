/*
 * Marks parse results as serializable and shares the result and success key names.
 */
package com.seldarel.dar.model;

import java.io.Serializable;

public interface DarModel extends Serializable {

	public static final String TAG_RESULTS = "result";
	public static final String SUCCESS_TAG = "success";
	
}
