/*
 * Item whose upnp class starts with object.item.imageItem, as chosen by DlnaParser.
 */
package dlna;

import java.util.List;

public final class DlnaImageItem extends DlnaItem {
    public DlnaImageItem(String upnpClass, List<DlnaRes> resources) {
        super(upnpClass, resources);
    }
}
