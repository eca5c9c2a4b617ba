/*
 * Builds a playlist from XML. The first playlist element supplies the id, display name and
 * album-art URL, and each track element beneath it becomes a GarremexTrack appended in document
 * order. The playlist is a TrackListSupport, so add and iteration come from that base class, and
 * toString walks the entries. The builder never sets the channel; callers attach one with
 * setGarremexChannel after building, and until then it is null.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.TrackListSupport;
import com.seldarel.client.model.TrackSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GarremexPlaylist extends TrackListSupport {

  private static final long serialVersionUID = 1L;

  private String albumArtUrl;
  
  private GarremexChannel garremexChannel;

  /**
   * Simply do not pubicly allow instantiation of this class
   * Use the inner static Builder class below for creation
   */
  private GarremexPlaylist() {}

  public String getAlbumArtUrl() {
    return albumArtUrl;
  }
  private void setAlbumArtUrl(String albumArtUrl) {
    this.albumArtUrl = albumArtUrl;
  }
  
  @Override
  public String toString() {
    // Produces a header line, then one line per entry, e.g. "[ID: 7] Playlist: Mix" followed by
    // each track's own toString on its own line.
    String str = "[ID: " + getId() + "] Playlist: " + getName() + "\n";
    for (ModelSupport model : this) {
      str += model.toString() + "\n";
    }
    return str;
  }
  
  public void setGarremexChannel(GarremexChannel c){
  	garremexChannel = c;
  }
  
  public GarremexChannel getGarremexChannel(){
  	return garremexChannel;
  }


  /* ************************************************* */
  /* ******************* BUILDER ********************* */
  /* ************************************************* */

  public static class Builder extends TrackListSupport.Builder {

    public static String TAG_PLAYLIST = "playlist";
    public static String TAG_TRACK = "track";
    public static String ATTR_ID = "playid";
    public static String ATTR_LNAME = "lname";
    public static String ATTR_PLAYNAME = "playname";
    public static String ATTR_ALBUM_ART = "img";

    @Override
    public ModelSupport buildFromXml(String xmlString) throws Exception {
      Document rootDoc = getXmlDocumentFromString(xmlString);
      Element playlistElem = (Element) rootDoc.getDocumentElement().getElementsByTagName(TAG_PLAYLIST).item(0);

      GarremexPlaylist playlist = new GarremexPlaylist();
      // getAttribute returns an empty string for a missing attribute, so an absent or non-numeric
      // playid throws NumberFormatException and no playlist is built.
      playlist.setId(Integer.parseInt(playlistElem.getAttribute(ATTR_ID)));
      // hasAttribute is needed because getAttribute cannot tell a missing lname from an empty one;
      // lname wins whenever it is present, even if empty.
      if(playlistElem.hasAttribute(ATTR_LNAME)) {
        playlist.setName(playlistElem.getAttribute(ATTR_LNAME));
      } else {
        playlist.setName(playlistElem.getAttribute(ATTR_PLAYNAME));
      }
      // An absent img attribute yields an empty string, not null.
      playlist.setAlbumArtUrl(playlistElem.getAttribute(ATTR_ALBUM_ART));

      NodeList nl = playlistElem.getElementsByTagName(TAG_TRACK);
      GarremexTrack.Builder builder = new GarremexTrack.Builder();
      for (int i = 0, len = nl.getLength(); i < len; i++) {
        Document doc = createNewDocument(nl.item(i));
        // The cast requires the track builder to return a TrackSupport; if any single track fails
        // to build, the whole playlist build fails.
        playlist.add((TrackSupport) builder.buildFromXml(nodeToString(doc, doc.getDocumentElement())));
      }

      return playlist;
    }

  }

}
