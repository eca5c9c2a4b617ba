/*
 * A serializable holder for the player's current station, playlist, track, playback state and a
 * channel string. A new instance starts with null objects, state STOP and an empty channel.
 * getChannel and getCurrentChannel read two separate fields, a String and a GarremexPlaylist, and
 * setting one leaves the other unchanged.
 */
package com.Garremex.App.mediaplayer;

import com.Garremex.App.GarremexRadio.AppPlayer.model.DarStation;
import com.seldarel.client.model.mobzillaservice.GarremexPlaylist;
import com.seldarel.client.model.mobzillaservice.GarremexTrack;

import java.io.Serializable;

public class IRadioPlayerState implements Serializable  {

    /**
     * Serialization succeeds only if the referenced station, playlist and track objects are
     * serializable too.
     */
    private static final long serialVersionUID = 1871736919175965379L;
    
    public enum PlayerState {
        LOADING, PLAYING, PAUSE, STOP, CHANGING, STOP_FROM_NOTIF
    }

    private DarStation currentStation = null;
    private GarremexPlaylist currentChannel = null;
    private GarremexTrack currentTrack = null;
    private PlayerState state = PlayerState.STOP;
    private String channel = "";
    
    
    public String getChannel() {
        return channel;
    }

    
    public void setCurrentChannel(GarremexPlaylist currentChannel) {
        this.currentChannel = currentChannel;
    }
    
    public GarremexPlaylist getCurrentChannel() {
        return currentChannel;
    }

    
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public GarremexTrack getCurrentTrack() {
        return currentTrack;
    }


    public void setCurrentTrack(GarremexTrack currentTrack) {
        this.currentTrack = currentTrack;
    }


    public PlayerState getState() {
        return state;
    }


    public void setState(PlayerState state) {
        this.state = state;
    }

	public DarStation getCurrentStation() {
		return currentStation;
	}

	public void setCurrentStation(DarStation currentStation) {
		this.currentStation = currentStation;
	}
}
