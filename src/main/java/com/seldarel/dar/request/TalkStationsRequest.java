package com.seldarel.dar.request;

/**
 * 
 * Returns all Clear Channel IDs within the DAR Universe. 
 * Each ProgramID serves as a primary key and 
 * should be used in all in-depth calls about the ProgramID. 
 * 
 */
public class TalkStationsRequest extends BaseRequest {
	private final static String METHOD = "uberguide";
	
	
	/**
	 * Adds no parameters of its own; only the token and callback are added at fetch time.
	 */
	public TalkStationsRequest(){
		super(METHOD);
	}
}
