/*
 * Lists the uri kinds getScheme recognises, each with a fixed needsNetwork flag that is false only
 * for FILE and OTHER.
 */
package be.lorvonor.common.file;

public enum UriScheme {
    FILE(false),
    SMB(true),
    OTHER(false),
    UPNP(true),
    FLICKR(true),
    HTTP(true),
    FTP(true),
    DROPBOX(true),
    FACEBOOK(true),
    INSTAGRAM(true);

    private boolean needsNetwork;

    private UriScheme(boolean needNetwork) {
        this.needsNetwork = needNetwork;
    }

    public boolean needsNetwork() {
        return needsNetwork;
    }
}
