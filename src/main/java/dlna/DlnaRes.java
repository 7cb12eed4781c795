package dlna;

/**
 * A res element; resource is null when it has no protocolInfo.
 */
public final class DlnaRes {
    public final Resource resource;

    public DlnaRes(String protocolInfo, String uri) {
        this.resource = protocolInfo == null ? null : new Resource(protocolInfo, uri);
    }

    public static final class Resource {
        public final String protocolInfo;
        public final String uri;

        public Resource(String protocolInfo, String uri) {
            this.protocolInfo = protocolInfo;
            this.uri = uri;
        }

        /** The MIME type, the third part of "protocol:network:type:info". */
        public String getProtocolInfo() {
            String[] parts = protocolInfo.split(":");
            return parts.length > 2 ? parts[2] : protocolInfo;
        }
    }
}
