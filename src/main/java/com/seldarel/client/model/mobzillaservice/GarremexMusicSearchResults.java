/*
 * Parses a search-response XML document into lists of artist, album and track models, grouped
 * under string keys. Builder.buildFromXml finds the first results element. For each artists,
 * albums or tracks section present, it hands every matching item element to the GarremexArtist,
 * GarremexAlbum or GarremexTrack builder as a separate XML string made with createNewDocument and
 * nodeToString, then stores the list through setResult. Callers read the lists back by ResultType
 * or as the whole map. Only the builder fills the map, because setResult is private.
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

public class GarremexMusicSearchResults implements ModelSupport {

  private static final long  serialVersionUID                        =  8717490879830363147L;

  /**
   * Each constant carries the lowercase key its list is stored under, so ARTIST maps to the key
   * "artist"; getFullResults shows these key strings, not the constant names.
   */
  public static enum ResultType {
    ARTIST ("artist"),
    ALBUM ("album"),
    TRACK ("track");

    private String name;
    private ResultType(String name) {
      this.name = name;
    }
  }

  /**
   * Keyed by ResultType key strings; a key is present only if its section element existed in the
   * parsed XML.
   */
  private Map<String, List<ModelSupport>> musicSearchResults = new HashMap<String, List<ModelSupport>>();

  /**
   * Simply do not publicly allow instantiation of this class
   * Use the Builder below for creation
   */
  GarremexMusicSearchResults() {}

  /**
   * Replaces any earlier list for the same type, since the map holds one list per key.
   */
  private final void setResult(ResultType resultType, List<ModelSupport> results) {
    musicSearchResults.put(resultType.name, results);
  }

  /**
   * Returns null when the section was absent from the XML, and an empty list when the section
   * existed but held no item elements.
   */
  public List<ModelSupport> getResultsFromType(ResultType resultType) {
    return musicSearchResults.get(resultType.name);
  }

  /**
   * Returns the field itself, so changes the caller makes alter this object's results.
   */
  public Map<String, List<ModelSupport>> getFullResults() {
    return musicSearchResults;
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

    @Override
    public ModelSupport buildFromJson(String jsonString) throws Exception {
      throw new UnsupportedSourceException();
    }
    @Override
    public ModelSupport buildFromXml(String xmlString) throws Exception {
      Document rootDoc = getXmlDocumentFromString(xmlString);
      // getElementsByTagName searches all descendants in document order, so this takes the first
      // results element at any depth; if there is none, resultElem is null and the section lookups
      // below throw NullPointerException.
      Element resultElem = (Element) rootDoc.getDocumentElement().getElementsByTagName(TAG_RESULTS).item(0);

      GarremexMusicSearchResults musicSearchResults = new GarremexMusicSearchResults();

      Element artistsElem = (Element) resultElem.getElementsByTagName(TAG_ARTISTS).item(0);
      if(artistsElem != null) {
        // Matches every artist element below artistsElem, nested ones included, in document order;
        // if any item builder throws, the exception propagates and no results object is returned.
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

      // The three sections are looked up independently, so any subset of ARTIST, ALBUM and TRACK
      // may end up filled.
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

      return musicSearchResults;
    }

  }

}
