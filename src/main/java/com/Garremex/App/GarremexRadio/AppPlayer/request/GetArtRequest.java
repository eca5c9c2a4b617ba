/*
 * Builds a songart request for the DAR server. It carries the artist and, in the longer form, the
 * title and a resolution code. The artist field is kept so that fetch can skip the network call
 * when no artist is known. Resolution maps each level to the text the server expects, for example
 * HIGH to "hi".
 */
package com.Garremex.App.GarremexRadio.AppPlayer.request;

import com.Garremex.App.GarremexRadio.AppPlayer.NameValuePair;

public class GetArtRequest extends BaseRequest {
	private static final String METHOD = "songart";
	
	//Params
	private static final String PARAM_ARTIST_QUERY = "artist";
	private static final String PARAM_TITLE_QUERY = "title";
	private static final String PARAM_RESOLUTION = "res";
	
	private String artist;

	
	public enum Resolution {
		LOW("low"),
		MED("med"),
		HIGH("hi");
		
		public String ResolutionName;
		
		Resolution(String name) {
			this.ResolutionName = name;
		}
	}


	public GetArtRequest(String artist) {
		super(METHOD);
		this.artist = artist;

		if (artist != null && !artist.equals(""))
			addParam(new NameValuePair(PARAM_ARTIST_QUERY, artist));
	}

	public GetArtRequest(String title, String artist, Resolution resolution) {
		super(METHOD);
		this.artist = artist;
		
		// Title and resolution are added only together with a non-empty artist. If the artist is
		// empty, the request carries no query parameters.
		if (artist != null && !artist.equals("")) {
			addParam(new NameValuePair(PARAM_ARTIST_QUERY, artist));
			addParam(new NameValuePair(PARAM_TITLE_QUERY, title));
			addParam(new NameValuePair(PARAM_RESOLUTION, resolution.ResolutionName));
		}
	}

	/**
	 * Skips the request and returns an empty string
	 * when no artist is set
	 */
	@Override
	public String fetch() throws Exception {
		// The same null-or-empty test as the constructors keeps fetch in step with whether any
		// artist parameter was added.
		if (artist != null && !artist.equals("")) {
			return super.fetch();			
		} else {
			return "";
		}
	}
	
}
