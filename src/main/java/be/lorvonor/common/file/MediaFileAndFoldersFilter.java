/*
 * Narrows local directory listings to visible media files, plus folders when asked. Which
 * extensions pass is set by the MediaFileFilter flags, while this class adds checks for hidden
 * names, leading dots or @, and a device id prefix.
 */
package be.lorvonor.common.file;

import java.io.File;
import java.io.FileFilter;

/**
 * File filter that accepts media files and, optionally, folders.
 * 
 */
public class MediaFileAndFoldersFilter extends MediaFileFilter implements FileFilter {

	private final boolean includeFolders;

	/**
	 * Stored upper case and compared with the upper-cased name, so any entry whose name starts
	 * with it is rejected whatever its case.
	 */
	private final String deviceId;

	public MediaFileAndFoldersFilter(String deviceId, PhotoVideoType types, boolean showFolders) {
		this(deviceId, types, showFolders, false);
	}

    public MediaFileAndFoldersFilter(String deviceId, PhotoVideoType types, boolean showFolders, boolean showMusicFiles) {
        super(types, showMusicFiles);
        this.includeFolders = showFolders;
        // Just to be sure, make sure all the device ids are uppercase.
        this.deviceId = deviceId.toUpperCase();
    }

    public MediaFileAndFoldersFilter(String deviceId, boolean photos, boolean videos, boolean htmlLists, boolean playLists, boolean musicFiles, boolean showFolders) {
        super(photos, videos, htmlLists, playLists, musicFiles);
        this.includeFolders = showFolders;
        // Just to be sure, make sure all the device ids are uppercase.
        this.deviceId = deviceId.toUpperCase();
	}

    /**
     * The default id is @, which accept already rejects as a name prefix, so it adds no extra
     * rule.
     */
    public MediaFileAndFoldersFilter() {
        this("@", PhotoVideoType.PHOTO_VIDEO, true);
	}

	public MediaFileAndFoldersFilter(boolean includeFolders) {
		this("@", PhotoVideoType.PHOTO_VIDEO, includeFolders);
	}

	public MediaFileAndFoldersFilter(String deviceId) {
        this(deviceId, PhotoVideoType.PHOTO_VIDEO, true);
	}

    /**
     * Returns this so enabling calls can be chained after the constructor.
     */
    public MediaFileAndFoldersFilter showHtmlLists() {
        enableHtmlLists();
        return this;
    }

    public MediaFileAndFoldersFilter showPlayLists() {
        enablePlayLists();
        return this;
    }

    public boolean accept(File file) {
		return (file.isFile() || includeFolders) && !file.isHidden() && !file.getName().startsWith(".") && !file.getName().startsWith("@")
				&& !file.getName().toUpperCase().startsWith(deviceId)
				&& (file.isDirectory() || verifyExtension(FileHelper.getExtension(file).toUpperCase()));
	}

    public static boolean extensionIsPhoto(File file) {
        return extensionIsPhoto(FileHelper.getExtension(file));
    }

    public static boolean extensionIsVideo(File file) {
        return extensionIsVideo(FileHelper.getExtension(file));
    }

    public static boolean extensionIsMusic(File file) {
        return extensionIsMusic(FileHelper.getExtension(file));
    }

    public static boolean extensionIsHtmlList(File file) {
        return extensionIsHtmlList(FileHelper.getExtension(file));
    }

    public static boolean extensionIsHtml(File file) {
        return FileHelper.getExtension(file).toUpperCase().equals(FileHelper.HTML_EXTENSION);
    }

    public MediaFileAndFoldersFilter showCommandFiles() {
        enableCommandFiles();
        return this;
    }

}
