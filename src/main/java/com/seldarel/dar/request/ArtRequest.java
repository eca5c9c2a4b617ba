package com.seldarel.dar.request;

import org.apache.http.message.BasicNameValuePair;

/**
 * Returns an album image that closely matches the parameters passed in the request.
 * If no resolution is specified, the image can be of any resolution.
 * 
 * At minimum, either only an artist can be specified, or both an artist and song title same be specified.
 * 
 * <br><br><b>Request tuple</b><br>
 * <ul>
 * <li><i>artist</i> - (required) - the name of the artist</li>
 * <li><i>title</i> - the title of the song</li>
 * </ul>
 * 
 */
public class ArtRequest extends BaseRequest{

	/**
	 * Joined with the server base URL and ".php?" to form the endpoint, e.g. "songart" becomes
	 * "<base>songart.php?".
	 */
	private final static String METHOD = "songart";
	private final static String PARAM_ARTIST_QUERY = "artist";
	private final static String PARAM_TITLE_QUERY = "title";
	private final static String PARAM_RESOLUTION = "res";
	
	public static enum Resolution {
		LOW("low"),
		MED("med"),
		HIGH("hi");
		
		//dar uses the same keywords for the resolution param
		public String ResolutionName;
		
		private Resolution(String resolutionName){
			this.ResolutionName = resolutionName;
		}
	}

	/**
	 * Sends only the artist. No title or resolution is added, so the image may be of any
	 * resolution.
	 */
	public ArtRequest(String songArtistsParam){
		super(METHOD);
		addParam(new BasicNameValuePair(PARAM_ARTIST_QUERY, songArtistsParam));
	}
	
	/**
	 * Adds artist, title and "res" in that order. imgResolution must not be null, since its name
	 * is read here.
	 */
	public ArtRequest(String title, String songArtistsParam, Resolution imgResolution){
		super(METHOD);
		addParam(new BasicNameValuePair(PARAM_ARTIST_QUERY, songArtistsParam));
		addParam(new BasicNameValuePair(PARAM_TITLE_QUERY, title));
		addParam(new BasicNameValuePair(PARAM_RESOLUTION, imgResolution.ResolutionName));
	}
}
