/*
 * Parses a search-response XML document into artist, album and track model lists in the same way
 * as GarremexMusicSearchResults, and also reads three plain-text values from a radioResults
 * element. Builder.buildFromXml first finds the first results and radioResults elements under the
 * root. It fills the model map through setResult, then fills the radio map through setRadioResult
 * from the tracks, stations and artists elements inside radioResults. The two maps use the same
 * ResultType key strings but different constants: ARTIST, ALBUM and TRACK for models, and
 * ARTIST_DAR, STATION_DAR and TRACK_DAR for radio text. Both getters return the live maps.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.BuilderSupport;
import com.seldarel.client.model.ModelSupport;
import com.seldarel.client.model.exception.UnsupportedSourceException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Like GarremexMusicSearchResults, plus a second map of radio results. Radio entries hold plain
 * text, not built models. An entry exists only when its element had non-empty text.
 */
public class GarremexNewMusicSearchResults implements ModelSupport {

  private static final long  serialVersionUID                        =  8717490879830363147L;

  /**
   * Each key string is the constructor argument, e.g. STATION_DAR stores under "stations_dar";
   * ARTIST_DAR and TRACK_DAR are read from the same tag names as ARTIST and TRACK but land in the
   * radio map.
   */
  public static enum ResultType {
    ARTIST ("artist"),
    ALBUM ("album"),
    TRACK ("track"),
    ARTIST_DAR ("artist_dar"),
    STATION_DAR ("stations_dar"),
    TRACK_DAR ("track_dar");

    private String name;
    private ResultType(String name) {
      this.name = name;
    }
  }

  private Map<String, List<ModelSupport>> musicSearchResults = new HashMap<String, List<ModelSupport>>();
  /**
   * Holds newline-stripped text keyed by the ARTIST_DAR, STATION_DAR or TRACK_DAR key strings;
   * looking up a model constant here returns null.
   */
  private Map<String, String> musicRadioSearchResults = new HashMap<String, String>();

  /**
   * Simply do not publicly allow instantiation of this class
   * Use the Builder below for creation
   */
  GarremexNewMusicSearchResults() {}

  private final void setRadioResult(ResultType resultType, String result) {
	musicRadioSearchResults.put(resultType.name, result);
  }
  
  /**
   * Returns null if the radio element was missing or empty, or if a model constant such as ARTIST
   * is passed.
   */
  public String getRadioResult(ResultType resultType){
		  return musicRadioSearchResults.get(resultType.name);
  }
  private final void setResult(ResultType resultType, List<ModelSupport> results) {
    musicSearchResults.put(resultType.name, results);
  }

  /**
   * Reads only the model map; setResult is called only with ARTIST, ALBUM and TRACK, so a _DAR
   * constant gives null here.
   */
  public List<ModelSupport> getResultsFromType(ResultType resultType) {
    return musicSearchResults.get(resultType.name);
  }

  public Map<String, List<ModelSupport>> getFullResults() {
    return musicSearchResults;
  }
  
  /**
   * Returns the field itself, so caller changes alter this object's radio results.
   */
  public Map<String, String> getFullRadioResults() {
	    return musicRadioSearchResults;
  }

  /* ************************************************* */
  /* ******************* BUILDER ********************* */
  /* ************************************************* */

  public static class Builder extends BuilderSupport {

    private static String TAG_RESULTS                                =  "results";
    private static String TAG_ARTISTS                                =  "artists";
    private static String TAG_ARTIST                                 =  "artist";
    private static String TAG_ALBUMS                                 =  "albums";
    private static String TAG_ALBUM                                  =  "album";
    private static String TAG_TRACKS                                 =  "tracks";
    private static String TAG_TRACK                                  =  "track";
    private static String TAG_RADIO_RESULTS                          =  "radioResults";
    private static String TAG_STATIONS                               =  "stations";
    

    @Override
    public ModelSupport buildFromJson(String jsonString) throws Exception {
      throw new UnsupportedSourceException();
    }
    @Override
    public ModelSupport buildFromXml(String xmlString) throws Exception {
      Document rootDoc = getXmlDocumentFromString(xmlString);
      Element resultElem = (Element) rootDoc.getDocumentElement().getElementsByTagName(TAG_RESULTS).item(0);
      // Both lookups search every descendant of the root; the document needs both a results and a
      // radioResults element, since each is dereferenced below without a null check.
      Element radioResultsElem = (Element) rootDoc.getDocumentElement().getElementsByTagName(TAG_RADIO_RESULTS).item(0);
      

      GarremexNewMusicSearchResults musicSearchResults = new GarremexNewMusicSearchResults();

      Element artistsElem = (Element) resultElem.getElementsByTagName(TAG_ARTISTS).item(0);
      if(artistsElem != null) {
        // Every artist element under artistsElem is matched, nested ones included; each is turned
        // into its own XML string for the GarremexArtist builder, and a failure in any one aborts
        // the whole build.
        NodeList nl = artistsElem.getElementsByTagName(TAG_ARTIST);
        BuilderSupport builder = new GarremexArtist.Builder();
        List<ModelSupport> models = new ArrayList<ModelSupport>();
        for (int i = 0, len = nl.getLength(); i < len; i++) {
          Document doc = createNewDocument(nl.item(i));
          models.add(builder.buildFromXml(nodeToString(doc, doc.getDocumentElement())));
        }
        musicSearchResults.setResult(ResultType.ARTIST, models);
      }

      Element albumsElem = (Element) resultElem.getElementsByTagName(TAG_ALBUMS).item(0);
      if(albumsElem != null) {
        NodeList nl = albumsElem.getElementsByTagName(TAG_ALBUM);
        BuilderSupport builder = new GarremexAlbum.Builder();
        List<ModelSupport> models = new ArrayList<ModelSupport>();
        for (int i = 0, len = nl.getLength(); i < len; i++) {
          Document doc = createNewDocument(nl.item(i));
          models.add(builder.buildFromXml(nodeToString(doc, doc.getDocumentElement())));
        }
        musicSearchResults.setResult(ResultType.ALBUM, models);
      }

      Element tracksElem = (Element) resultElem.getElementsByTagName(TAG_TRACKS).item(0);
      if(tracksElem != null) {
        NodeList nl = tracksElem.getElementsByTagName(TAG_TRACK);
        BuilderSupport builder = new GarremexTrack.Builder();
        List<ModelSupport> models = new ArrayList<ModelSupport>();
        for (int i = 0, len = nl.getLength(); i < len; i++) {
          Document doc = createNewDocument(nl.item(i));
          models.add(builder.buildFromXml(nodeToString(doc, doc.getDocumentElement())));
        }
        musicSearchResults.setResult(ResultType.TRACK, models);
      }
      
      // Searches only descendants of radioResults and takes the first tracks element;
      // getTextContent joins the text of all its descendants into one string.
      Element tracksDarElem = (Element) radioResultsElem.getElementsByTagName(TAG_TRACKS).item(0);
      if(tracksDarElem != null) {
    	  String  tracksDarElemString = tracksDarElem.getTextContent();
    	  // The emptiness check runs before newlines are removed, so text made only of newline
    	  // characters is stored as an empty string.
    	  if(tracksDarElemString!=null && !tracksDarElemString.equalsIgnoreCase("")){
    		  // Only line-feed characters are removed; carriage returns, tabs and spaces such as
    		  // indentation remain in the stored value.
    		  musicSearchResults.setRadioResult(ResultType.TRACK_DAR, tracksDarElemString.replace("\n",""));
    	  }
      }
      
      // The first stations element inside radioResults is stored under STATION_DAR, whose key is
      // "stations_dar".
      Element stationDarElem = (Element) radioResultsElem.getElementsByTagName(TAG_STATIONS).item(0);
      if(stationDarElem != null) {
    	  String  stationDarElemString = stationDarElem.getTextContent();
    	  if(stationDarElemString!=null && !stationDarElemString.equalsIgnoreCase("")){
    		  musicSearchResults.setRadioResult(ResultType.STATION_DAR, stationDarElemString.replace("\n",""));
    	  }
      }
      
      // Same text handling as tracks; the first artists element inside radioResults goes to
      // ARTIST_DAR, separate from the artist models read from results.
      Element artistDarElem = (Element) radioResultsElem.getElementsByTagName(TAG_ARTISTS).item(0);
      if(artistDarElem != null) {
    	  String  artistDarElemString = artistDarElem.getTextContent();
    	  if(artistDarElemString!=null && !artistDarElemString.equalsIgnoreCase("")){
    		  musicSearchResults.setRadioResult(ResultType.ARTIST_DAR, artistDarElemString.replace("\n",""));
    	  }
      }

      return musicSearchResults;
    }

  }

}
