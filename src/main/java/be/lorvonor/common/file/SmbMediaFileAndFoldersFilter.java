package be.lorvonor.common.file;

import be.lorvonor.common.Log;

import c.d.ax;
import c.d.ay;
import c.d.az;

/**
 * Samba file filter that accepts media files and, optionally, folders.
 * 
 */
public class SmbMediaFileAndFoldersFilter extends MediaFileFilter implements az {

	private final boolean includeFolders;
	/**
	 * Stored uppercased, so the prefix test in accept ignores case.
	 */
	private final String deviceId;

	/**
	 * deviceId must not be null, because it is uppercased here.
	 */
	public SmbMediaFileAndFoldersFilter(String deviceId, PhotoVideoType types, boolean showFolders, boolean music) {
        super(types, music);
        Log.d("SmbMediaFileAndFoldersFilter", "Created filter " + deviceId + " " + types + " " + showFolders);
        this.includeFolders = showFolders;
		// Just to be sure, make sure all the device ids are uppercase.
		this.deviceId = deviceId.toUpperCase();
	}

	public SmbMediaFileAndFoldersFilter(String deviceId, PhotoVideoType types, boolean showFolders) {
        this(deviceId, types, showFolders, false);
    }

	public SmbMediaFileAndFoldersFilter(String deviceId, boolean photos, boolean videos, boolean htmlLists, boolean playLists, boolean musicFiles, boolean showFolders) {
        super(photos, videos, htmlLists, playLists, musicFiles);
        this.includeFolders = showFolders;
        // Just to be sure, make sure all the device ids are uppercase.
        this.deviceId = deviceId.toUpperCase();
	}

	public SmbMediaFileAndFoldersFilter() {
        // "@" adds nothing, since names starting with "@" are always rejected.
        this("@", PhotoVideoType.PHOTO_VIDEO, true);
	}

	public SmbMediaFileAndFoldersFilter(boolean includeFolders) {
		this("@", PhotoVideoType.PHOTO_VIDEO, includeFolders);
	}

	public SmbMediaFileAndFoldersFilter(String deviceId) {
        this(deviceId, PhotoVideoType.PHOTO_VIDEO, true);
	}

    public SmbMediaFileAndFoldersFilter showHtmlLists() {
        enableHtmlLists();
        return this;
    }

    public SmbMediaFileAndFoldersFilter showPlayLists() {
        enablePlayLists();
        return this;
    }

    /**
     * Same rules as MediaFileAndFoldersFilter.accept, applied to ay entries. The calls on file may
     * throw ax.
     */
    public boolean accept(ay file) throws ax {
		return (file.t() || includeFolders) && !file.u() && !file.j().startsWith(".") && !file.j().startsWith("@")
                && !file.j().toUpperCase().startsWith(deviceId)
				&& (file.s() || verifyExtension(FileHelper.getExtension(file).toUpperCase()));
	}

    public static boolean extensionIsPhoto(ay file) {
        return extensionIsPhoto(FileHelper.getExtension(file));
    }

    public static boolean extensionIsVideo(ay file) {
        return extensionIsVideo(FileHelper.getExtension(file));
    }

    public static boolean extensionIsMusic(ay file) {
        return extensionIsMusic(FileHelper.getExtension(file));
    }

    public static boolean extensionIsHtmlList(ay file) {
        return extensionIsHtmlList(FileHelper.getExtension(file));
    }
}
