/*
 * Lists the sources media can come from. isNetwork counts every value except MEMORY, SD, USB1,
 * USB2, ROOT and RECENT, and worksWith3G admits only DROPBOX, FLICKR and FACEBOOK.
 */
package be.lorvonor.common.file;

/**
 * Define the different file "occurences" that are supported.
 * 
 */
public enum HandlerType {
	MEMORY, SD, USB1, USB2, ROOT, LAN, UPNP, FLICKR, RECENT, FTP, PLAYLIST, ACCOUNT, DROPBOX, FACEBOOK, INSTAGRAM;

    public boolean isNetwork() {
        return !(this == MEMORY || this == SD || this == USB1 || this == USB2 || this == ROOT || this == RECENT);
    }

    public boolean worksWith3G() {
        return this == DROPBOX || this == FLICKR || this == FACEBOOK;
    }
}
