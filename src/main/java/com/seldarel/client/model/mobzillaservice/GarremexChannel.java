/*
 * Models one radio channel and parses it from XML: the nested Builder takes the first channel
 * element below the document root and copies its id, name, info, url and album_url attributes into
 * a new instance through the inherited and local setters. GarremexChannelsGroup.Builder calls this
 * builder once per serialized channel element, so the fields hold whatever text those attributes
 * carried.
 */
package com.seldarel.client.model.mobzillaservice;

import com.seldarel.client.model.ChannelSupport;
import com.seldarel.client.model.ModelSupport;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents a radio channel for Garremex service.
 */
public class GarremexChannel extends ChannelSupport {


    private static final long serialVersionUID = 9041617315842145971L;


    /**
     * These text fields are filled only from XML attributes; an absent attribute leaves an empty
     * string here, not null, because DOM getAttribute returns an empty value for a missing name.
     */
    private String info;
    private String url;
    private String albumUrl;
    private String channelUrl;


    public static class Builder extends ChannelSupport.Builder {

        
        
        private static String TAG_CHANNEL    = "channel";
        private static String ATTR_ID        = "id";
        private static String ATTR_NAME      = "name";
        private static String ATTR_INFO      = "info";
        private static String ATTR_URL       = "url";
        private static String ATTR_ALBUM_URL = "album_url";
        private static String ATTR_CHANNEL_URL = "url";

        
        
        @Override
        public ModelSupport buildFromXml(String xmlSource) throws Exception {

            Document doc = getXmlDocumentFromString(xmlSource);
            Element root = doc.getDocumentElement();
            NodeList channelNodes = root.getElementsByTagName(TAG_CHANNEL);
            // item(0) is null when no channel element exists, so the next getAttribute call throws
            // a NullPointerException instead of yielding an empty channel.
            Element channelNode = (Element) channelNodes.item(0);

            GarremexChannel ch = new GarremexChannel();
            // The id must be a decimal integer; an absent id attribute gives an empty string, and
            // Integer.parseInt then throws NumberFormatException, aborting the build.
            ch.setId(Integer.parseInt(channelNode.getAttribute(ATTR_ID)));
            ch.setName(channelNode.getAttribute(ATTR_NAME));
            ch.setInfo(channelNode.getAttribute(ATTR_INFO));
            ch.setUrl(channelNode.getAttribute(ATTR_URL));
            ch.setAlbumUrl(channelNode.getAttribute(ATTR_ALBUM_URL));
            ch.setChannelUrl(channelNode.getAttribute(ATTR_CHANNEL_URL));

            return ch;
        };

    }
    
    
    @Override
    public String toString() {
        return "GarremexChannel{" +
                "info='" + info + '\'' +
                ", url='" + url + '\'' +
                ", albumUrl='" + albumUrl + '\'' +
                ", channelUrl='" + channelUrl + '\'' +
                '}';
    }


    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAlbumUrl() {
        return albumUrl;
    }

    public void setAlbumUrl(String albumUrl) {
        this.albumUrl = albumUrl;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    /**
     * Private, so only the nested Builder in the same top-level class can set this value.
     */
    private void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }
}
