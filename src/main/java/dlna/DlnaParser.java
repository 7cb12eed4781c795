/*
 * Walks DIDL-Lite text with a namespace-aware pull parser, carrying the current item's class and
 * resource list from event to event. An item start tag opens a fresh list, and class and res tags
 * inside it fill it. The item end tag turns them into an audio, image or plain item by class
 * prefix and appends it to the result.
 */
package dlna;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the items of DIDL-Lite metadata: each item's upnp:class and its res elements.
 */
public final class DlnaParser {
    public static final class Result {
        public final List<DlnaItem> items = new ArrayList<>();
    }

    public Result parse(String didl) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces on, getName returns the local name, so upnp:class matches "class"
        // whatever its prefix.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(didl));
        Result result = new Result();
        String upnpClass = null;
        List<DlnaRes> resources = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("item")) {
                    // Starts as an empty string so that an item without a class tag still passes
                    // startsWith and becomes a plain DlnaItem.
                    upnpClass = "";
                    resources = new ArrayList<>();
                } else if (resources != null && name.equals("class")) {
                    upnpClass = parser.nextText().trim();
                } else if (resources != null && name.equals("res")) {
                    String protocolInfo = parser.getAttributeValue(null, "protocolInfo");
                    // nextText reads the element's text and moves to its end tag; without a
                    // protocolInfo attribute, the DlnaRes holds a null resource.
                    resources.add(new DlnaRes(protocolInfo, parser.nextText().trim()));
                }
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("item") && resources != null) {
                // For example, "object.item.audioItem.musicTrack" becomes a DlnaAudioItem, and
                // "object.container" becomes a plain DlnaItem.
                DlnaItem item = upnpClass.startsWith("object.item.audioItem") ? new DlnaAudioItem(upnpClass, resources)
                        : upnpClass.startsWith("object.item.imageItem") ? new DlnaImageItem(upnpClass, resources)
                        : new DlnaItem(upnpClass, resources);
                result.items.add(item);
                // Null marks being outside any item, so later class and res tags are skipped until
                // the next item starts.
                resources = null;
            }
        }
        return result;
    }
}
