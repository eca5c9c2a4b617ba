/*
 * Holds one playable entry that can come from a DAR station, a Garremex artist or a Garremex
 * channel, and takes its display title from that source at construction. Callers check
 * isDarStation and isGarremexChannel to pick which getter to use, and read getTitle for display.
 */
package com.Garremex.App.VO;

import android.util.Log;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.seldarel.client.model.mobzillaservice.GarremexArtist;
import com.seldarel.client.model.mobzillaservice.GarremexChannel;

/**
 * Wraps exactly one source, chosen by the constructor used. That field is set and the other two
 * stay null, so isGarremexChannel and isDarStation are both false for an artist-backed instance.
 */
public class iRadioFMStation {

	DarStation darStation = null;
	GarremexChannel iRadioChannel = null;
	GarremexArtist artistSupport = null;

	private String title = "";

	public iRadioFMStation(DarStation station)
	{
		this.darStation = station;
		setTitle(darStation.title);
	}

	public iRadioFMStation(GarremexArtist artistSupport)
	{
		this.artistSupport = artistSupport;
		// An empty songaux falls back to the artist name; songaux must not be null, since
		// equalsIgnoreCase is called on it.
		if (artistSupport.songaux.equalsIgnoreCase("")){
			setTitle(artistSupport.getName());}
		else{
			setTitle(artistSupport.songaux);
		}

		Log.i("OS_TEST","GARREMEX ARTIST "+artistSupport.getName());
	}

	public iRadioFMStation(GarremexChannel channel)
	{
		this.iRadioChannel = channel;
		setTitle(iRadioChannel.getName());
	}

	public DarStation getDarStation()
	{
		return darStation;
	}

	public GarremexChannel getiRadioChannel() {
		return iRadioChannel;
	}

	public GarremexArtist getArtistSupport() {
		return artistSupport;
	}

	/**
	 * Returns a boxed Boolean but never null, since both branches return a literal.
	 */
	public Boolean isGarremexChannel()
	{
		if(iRadioChannel==null)
			return false;
		else
			return true;
	}

	public Boolean isDarStation()
	{
		if(darStation==null)
			return false;
		else
			return true;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "iRadioFMStation [title=" + title + "]";
	}

}
