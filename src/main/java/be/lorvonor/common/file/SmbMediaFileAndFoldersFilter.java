/*
 * Applies the same acceptance rules as the local file filter to entries of an SMB share listed
 * through jcifs. The flags and extension tables come from MediaFileFilter, and the hidden-name and
 * device id checks match the local version. Keeping the two accept methods alike keeps local and
 * network listings consistent.
 */
package be.lorvonor.common.file;

import be.lorvonor.common.Log;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileFilter;

/**
 * Samba file filter that accepts media files and, optionally, folders.
 * 
 */
public class SmbMediaFileAndFoldersFilter extends MediaFileFilter implements SmbFileFilter {

	private final boolean includeFolders;
	/**
	 * Upper-cased once here so accept can compare it against the upper-cased entry name.
	 */
	private final String deviceId;

	/**
	 * The shorter constructors all end in this four-argument form, so every instance made through
	 * them logs its settings.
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
     * Same rules as MediaFileAndFoldersFilter.accept, applied to SMB entries. The calls on file may
     * throw SmbException.
     */
    public boolean accept(SmbFile file) throws SmbException {
		// The tests short-circuit left to right, so with includeFolders off a folder is rejected
		// after the single isFile call, before any name or extension work.
		return (file.isFile() || includeFolders) && !file.isHidden() && !file.getName().startsWith(".") && !file.getName().startsWith("@")
                && !file.getName().toUpperCase().startsWith(deviceId)
				&& (file.isDirectory() || verifyExtension(FileHelper.getExtension(file).toUpperCase()));
	}

    /**
     * These classify an entry by the extension of its name alone, as the File versions do.
     */
    public static boolean extensionIsPhoto(SmbFile file) {
        return extensionIsPhoto(FileHelper.getExtension(file));
    }

    public static boolean extensionIsVideo(SmbFile file) {
        return extensionIsVideo(FileHelper.getExtension(file));
    }

    public static boolean extensionIsMusic(SmbFile file) {
        return extensionIsMusic(FileHelper.getExtension(file));
    }

    public static boolean extensionIsHtmlList(SmbFile file) {
        return extensionIsHtmlList(FileHelper.getExtension(file));
    }
}
