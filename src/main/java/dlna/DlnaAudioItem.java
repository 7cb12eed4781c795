/*
 * Item whose upnp class starts with object.item.audioItem, as chosen by DlnaParser.
 */
package dlna;

import java.util.List;

public final class DlnaAudioItem extends DlnaItem {
    public DlnaAudioItem(String upnpClass, List<DlnaRes> resources) {
        super(upnpClass, resources);
    }
}
