package w5;

import java.util.List;

import u5.DlnaItem;
import u5.DlnaRes;

public final class DlnaAudioItem extends DlnaItem {
    public DlnaAudioItem(String upnpClass, List<DlnaRes> resources) {
        super(upnpClass, resources);
    }
}
