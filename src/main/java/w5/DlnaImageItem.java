package w5;

import java.util.List;

import u5.DlnaItem;
import u5.DlnaRes;

public final class DlnaImageItem extends DlnaItem {
    public DlnaImageItem(String upnpClass, List<DlnaRes> resources) {
        super(upnpClass, resources);
    }
}
