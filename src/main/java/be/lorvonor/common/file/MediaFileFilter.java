/*
 * Holds the per-instance flags for which media kinds are accepted, plus the static extension
 * tables that both media file filters check against. Subclasses set the flags through a
 * constructor and can turn on more with the package-private enable methods; nothing turns a flag
 * off. Every lookup upper-cases the extension before comparing, so callers may pass any case.
 */
package be.lorvonor.common.file;

import java.util.Arrays;

/**
 * Base for the media file filters: decides which extensions are accepted.
 * 
 */
public abstract class MediaFileFilter {

    /**
     * Entries must be upper case, since every lookup upper-cases its input before searching.
     */
    private static final String[] ACCEPTED_PHOTO_TYPES = new String[] { "JPG", "JPEG", "PNG", "GIF", "BMP", "TIFF", "WEBP", "TIF" };
    private static final String[] ACCEPTED_VIDEO_TYPES = new String[] { "MP4", "MOV", "MPG", "MPEG", "MPEG-2", "MPEG-4", "DAT", "MPE", "AVI", "MKV", "TS", "VOB", "3GP", "3G2", "3GPP", "WEBM", "FLV", "FLC", "MTS", "WMV", "M2TS", "M3TS", "M4TS", "M5TS", "M2V", "M4V", "ISD"};
    private static final String[] ACCEPTED_MUSIC_TYPES = new String[] { "MP3", "AAC" };

	private boolean showPhotos = false;
	private boolean showVideo = false;
    private boolean showMusicFiles = false;
    private boolean showHtmlLists = false;
    private boolean showPlayLists = false;
    private boolean showCommandFiles = false;

	static {
		// binarySearch only works on sorted arrays; sorting once here lets the entries above be
		// listed in any order.
		Arrays.sort(ACCEPTED_PHOTO_TYPES);
		Arrays.sort(ACCEPTED_VIDEO_TYPES);
		Arrays.sort(ACCEPTED_MUSIC_TYPES);
	}

	/**
	 * Only photo, video and HTML lists follow the type. Play lists and command files stay off
	 * here, even though allowsPlayList is true for every type, and music comes from the separate
	 * argument.
	 */
	public MediaFileFilter(PhotoVideoType types, boolean showMusicFiles) {
		if (types.allowsPhoto()) {
            showPhotos = true;
		}
		if (types.allowsVideo()) {
            showVideo = true;
		}
        if (types.allowsHtml()) {
            showHtmlLists = true;
        }
        this.showMusicFiles = showMusicFiles;
	}

    public MediaFileFilter(boolean photos, boolean videos, boolean htmlLists, boolean playLists, boolean musicFiles) {
        showPhotos = photos;
        showVideo = videos;
        showHtmlLists = htmlLists;
        showPlayLists = playLists;
        showMusicFiles = musicFiles;
    }

    void enablePhoto() {
        showPhotos = true;
    }

    void enableVideo() {
        showVideo = true;
    }

    void enableHtmlLists() {
        showHtmlLists = true;
    }

    void enablePlayLists() {
        showPlayLists = true;
    }

    void enableCommandFiles() {
        showCommandFiles = true;
    }

	public static boolean extensionIsPhoto(String extension) {
		// Use a binary search as the list is sorted.
		return Arrays.binarySearch(ACCEPTED_PHOTO_TYPES, extension.toUpperCase()) >= 0;
	}

	public static boolean extensionIsVideo(String extension) {
		// Use a binary search as the list is sorted.
		return Arrays.binarySearch(ACCEPTED_VIDEO_TYPES, extension.toUpperCase()) >= 0;
	}

    public static boolean extensionIsMusic(String extension) {
        // Use a binary search as the list is sorted.
        return Arrays.binarySearch(ACCEPTED_MUSIC_TYPES, extension.toUpperCase()) >= 0;
    }

    public static boolean extensionIsHtmlList(String extension) {
        return extension.toUpperCase().equals(FileHelper.HTML_LIST_EXTENSION);
    }

    public static boolean extensionIsHtml(String extension) {
        return extension.toUpperCase().equals(FileHelper.HTML_EXTENSION);
    }

    public static boolean extensionIsPlayList(String extension) {
        return extension.toUpperCase().equals(FileHelper.PLAYLIST_EXTENSION);
    }

    public static boolean extensionIsCommandFile(String extension) {
        return extension.toUpperCase().equals(FileHelper.COMMAND_EXTENSION);
    }

    public static boolean extensionIsTextFile(String extension) {
        return extension.toUpperCase().equals(FileHelper.TEXT_EXTENSION);
    }

    /**
     * The command extension passes whatever the flags say. showCommandFiles adds TXT on top of it,
     * and showHtmlLists admits both WWW and HTML. With only photos on, jpg and IFR pass, while txt
     * and mp3 fail.
     */
    public boolean verifyExtension(String extension) {
        return FileHelper.COMMAND_EXTENSION.equalsIgnoreCase(extension) ||
                (showPhotos && extensionIsPhoto(extension)) ||
                (showVideo && extensionIsVideo(extension)) ||
                (showMusicFiles && extensionIsMusic(extension)) ||
                (showHtmlLists && (extensionIsHtmlList(extension) || extensionIsHtml(extension))) ||
                (showPlayLists && extensionIsPlayList(extension)) ||
                (showCommandFiles && (extensionIsCommandFile(extension) || extensionIsTextFile(extension)));
	}

	/**
	 * Verify a file against a photo/video types enumeration. This is simply a
	 * verification and not a filter.
	 */
	public static boolean verifyExtension(PhotoVideoType allowed, boolean music, String extension) {
		// Unlike the instance check, this ignores command and text files, accepts WWW but not
		// HTML, and lets play lists through for every type. With PHOTO and music false, PLST and
		// jpg pass but mp4 fails.
		return extensionIsPhoto(extension) && allowed.allowsPhoto() 
            || extensionIsVideo(extension) && allowed.allowsVideo()
            || music && extensionIsMusic(extension)
            || allowed.allowsHtml() && extensionIsHtmlList(extension)
            || allowed.allowsPlayList() && extensionIsPlayList(extension);
	}

}
