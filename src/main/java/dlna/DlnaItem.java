/*
 * One parsed item: its upnp class string wrapped in UpnpClass, and the caller's resource list
 * stored as the same list object.
 */
package dlna;

import java.util.List;

public class DlnaItem {
    public final UpnpClass upnpClass;
    public final List<DlnaRes> resources;

    public DlnaItem(String upnpClass, List<DlnaRes> resources) {
        this.upnpClass = new UpnpClass(upnpClass);
        this.resources = resources;
    }

    public static final class UpnpClass {
        public final String value;

        public UpnpClass(String value) {
            this.value = value;
        }
    }
}
