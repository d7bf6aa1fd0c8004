/*
 * Converts between Android Uri objects, their string forms and File or SMB path strings, and
 * builds short display labels for a uri. getScheme maps the scheme text onto UriScheme and drives
 * the switches in convertUri and makeUserFriendlyTextForUri. convertToUri parses such strings
 * back, with the NO_URI placeholder produced for a missing uri in one direction and turned into
 * null in the other. Local paths get readable labels from makeFriendlyNameForLocalPath, which
 * recognises several mount point prefixes; every method is static and no state is shared.
 */
package be.lorvonor.common.file;

import android.net.Uri;
import android.os.Environment;

import be.lorvonor.common.Log;

import java.io.File;

/**
 * Uri helper class, converts uris to strings, user friendly texts and files.
 */
public class UriHelper {

    /**
     * Separator between user and password in standard uri user info; makeUserFriendlyTextForUri
     * tries it first.
     */
    public final static String NORMAL_USER_PASS_SEPERATOR = ":";

    /**
     * Alternative separator, tried when splitting on the colon does not give exactly two parts.
     */
    public final static String USER_PASS_SEPERATOR = "___";

    private static final String TAG = "UriHelper";

    /**
     * Placeholder text. convertUri returns it for a missing uri, and convertToUri maps it back to
     * null.
     */
    private static final String NO_URI = "No uri";

    /**
     * Private constructor
     */
    private UriHelper() {

    }

    /**
     * Get uri scheme from uri.
     *
     * @param uri Uri
     * @return UriScheme
     */
    public static UriScheme getScheme(Uri uri) {
        String scheme;

        // A null uri, or one without a scheme such as a bare path, maps to OTHER.
        if (uri == null) {
            return UriScheme.OTHER;
        }

        if ((scheme = uri.getScheme()) == null) {
            return UriScheme.OTHER;
        }

        // Matching is case-insensitive and both http and https give HTTP. Example: HTTPS yields
        // HTTP, while rtsp matches nothing and yields OTHER.
        return scheme.toLowerCase().equals("file") ? UriScheme.FILE : scheme.toLowerCase().equals("smb") ? UriScheme.SMB : scheme.toLowerCase().equals("upnp") ? UriScheme.UPNP : scheme.toLowerCase().equals("flickr") ? UriScheme.FLICKR : scheme.toLowerCase().equals("instagram") ? UriScheme.INSTAGRAM : scheme.toLowerCase().equals("facebook") ? UriScheme.FACEBOOK : scheme.toLowerCase().equals("dropbox") ? UriScheme.DROPBOX : scheme.toLowerCase().equals("http") ? UriScheme.HTTP : scheme.toLowerCase().equals("https") ? UriScheme.HTTP : scheme.toLowerCase().equals("ftp") ? UriScheme.FTP : UriScheme.OTHER;
    }

    /**
     * Take uri and convert it to string
     *
     * @param uri Uri
     * @return String
     */
    public static String convertUri(Uri uri) {
        String path;
        String uriString;

        // Without a scheme the NO_URI placeholder is returned; convertToUri turns that text back
        // into null.
        if (uri == null || uri.getScheme() == null) {
            return NO_URI;
        }
        // Encode the # char from the uri
        path = uri.getPath().replace("#", "%23");
        // getPath gives the decoded path, so a literal # is re-encoded as %23 above; otherwise
        // parsing the built string again would treat everything after it as a fragment.
        Log.d(TAG, "Convert uri " + getScheme(uri) + " " + path);

        switch (getScheme(uri)) {
            case FILE:
                uriString = "file://" + path;
                break;
            case SMB:
                String host = uri.getHost();
                String userInfo = uri.getUserInfo();

                if (userInfo != null && userInfo.length() > 0) {
                    uriString = "smb://" + userInfo + "@" + host + path;
                } else {
                    uriString = "smb://" + host + path;
                }
                break;
            case FTP:
                // The port is added only when the uri has one, since getPort returns -1 otherwise;
                // user info is added whenever it is non-null.
                uriString = "ftp://" + (uri.getUserInfo() != null ? uri.getUserInfo() + "@" : "") + uri.getHost() + (uri.getPort() >= 0 ? ":" + uri.getPort() : "") + path;
                break;
            case UPNP:
                uriString = "upnp://" + uri.getHost() + path;
                break;
            default:
                // Other schemes, http and https included, are rebuilt from scheme, host, path and
                // query; user info, port and fragment are not carried over.
                uriString = uri.getScheme() + "://" + uri.getHost() + path + (uri.getQuery() != null ? "?" + uri.getQuery() : "");
                break;
        }
        return uriString;
    }

    /**
     * Return a user friendly text description of the uri
     *
     * @param uri Uri
     * @return String
     */
    public static String makeUserFriendlyTextForUri(Uri uri) {
        String resource;
        String path;
        String extensionFile;
        String userText, host;

        // A null uri, or one whose text equals the NO_URI placeholder, gets an empty label.
        if (uri == null || NO_URI.equals(uri.toString())) {
            return "";
        }
        switch (getScheme(uri)) {
            case FILE:
                resource = UriHelper.makeFriendlyNameForLocalPath(uri.getPath());
                break;
            case UPNP:
                resource = "UPNP - " + uri.getHost() + " - " + uri.getPath();
                break;
            case HTTP:
                resource = uri.toString();
                break;
            case FTP:
                path = uri.getUserInfo();
                userText = path == null ? "" : path;
                // Example: user info alice:x splits on the colon into two parts and shows alice;
                // alice___x gives one part there, is split again on ___ and also shows alice. If a
                // split leaves no parts, indexing throws and userText keeps the whole user info.
                if (path != null) try {
                    String components[] = path.split(NORMAL_USER_PASS_SEPERATOR);
                    if (components.length != 2) {
                        components = path.split(USER_PASS_SEPERATOR);
                    }
                    userText = components[0];
                } catch (Exception e) {
                    Log.e("Ftp", "Exception while searching user " + path);
                }
                host = uri.getHost();
                path = uri.getPath();
                // A path with a dot is taken as a file and cut to its folder unless its extension
                // is the playlist or html one. Example: /photos/a.jpg, provided jpg is neither,
                // becomes /photos without a trailing slash.
                if (path.contains(".") && !FileHelper.getExtension(path).equals(FileHelper.PLAYLIST_EXTENSION) && !FileHelper.getExtension(path).equals(FileHelper.HTML_EXTENSION)) {
                    path = path.substring(0, path.lastIndexOf('/'));
                }
                resource = "FTP - " + userText + " - " + host + " " + path;
                break;
            case DROPBOX:
                resource = "Dropbox - " + uri.getPath();
                break;
            case SMB:
                path = uri.getPath();
                extensionFile = FileHelper.getExtension(path);
                // Unlike the FTP case, any path not ending in / counts as a file and is cut after
                // its last slash, keeping it. Example: /share/pics/a.jpg becomes /share/pics/.
                if (!path.endsWith("/") && !extensionFile.equals(FileHelper.PLAYLIST_EXTENSION) && !extensionFile.equals(FileHelper.HTML_EXTENSION)) {
                    path = path.substring(0, path.lastIndexOf('/') + 1);
                }
                resource = "LAN - " + uri.getHost() + " " + path;
                break;
            case FLICKR:
                path = uri.getPath();
                if (path == null) {
                    resource = "Flickr - " + uri.getHost();
                } else {
                    // Only the first path segment is shown: /album/123 finds the second slash at
                    // index 6 and keeps /album, while /album has no second slash and is kept
                    // whole.
                    int index = path.indexOf('/', 1);
                    if (index > 0) {
                        resource = "Flickr - " + uri.getHost() + " " + path.substring(0, index);
                    } else {
                        resource = "Flickr - " + uri.getHost() + " " + path;
                    }
                }
                break;
            case INSTAGRAM:
                path = uri.getPath();
                if (path == null) {
                    resource = "Instagram - " + uri.getHost();
                } else {
                    if (path.indexOf('/', 1) > 0) {
                        resource = "Instagram - " + uri.getHost() + " " + path.substring(0, path.indexOf('/', 1));
                    } else {
                        resource = "Instagram - " + uri.getHost() + " " + path;
                    }
                }
                break;
            case OTHER:
            default:
                // FACEBOOK has no case of its own and ends here as well.
                resource = uri.getScheme() + " " + uri.getHost() + " " + uri.getPath();
                break;
        }
        return resource;
    }

    /**
     * Change the path to a file to make is user friendly.
     *
     * @param path String
     * @return converted path
     */
    protected static String makeFriendlyNameForLocalPath(String path) {
        String result;
        String resultPath;
        String resultName;
        String[] splitted;

        // Trigger detection of external storage
        if (path.startsWith("/mnt")) {
            // Example: /mnt/sda1/photos/a.jpg splits into empty, mnt, sda1, photos and a.jpg; the
            // third part SDA1 is renamed USB1, the prefix /mnt/sda1 is cut off and the label is
            // USB1 - /photos/a.jpg. An unknown mount such as /mnt/foo/x keeps its upper-cased
            // name: FOO - /x.
            splitted = path.split("/");
            if (splitted.length > 2) {
                result = splitted[2].toUpperCase();
                resultPath = "/mnt/" + splitted[2];
                if (result.equals("SDA1") || result.equals("USB_STORAGE") || result.equals("USBHOST3"))
                    result = "USB1";
                if (result.equals("SDA2") || result.equals("SDB1") || result.equals("USBHOST4"))
                    result = "USB2";
                if (result.equals("SDCARD") || result.equals("EXTERNAL_SD") || (result.equals("EXTSD"))) {
                    result = "SD";
                    // For /mnt/sdcard/external_sdcard/x the extra folder also joins the stripped
                    // prefix, giving SD - /x.
                    if (splitted.length > 3 && splitted[3].toUpperCase().equals("EXTERNAL_SDCARD")) {
                        resultPath = resultPath + "/" + splitted[3];
                    }
                }
                resultName = path.substring(resultPath.length());
                return result + " - " + resultName;
            }
        }

        if (path.startsWith("/storage/external_storage/")) {
            // Example: /storage/external_storage/sdb1/music becomes sdb1/music here and then USB2
            // - /music; a name without a known prefix gives Extern - followed by the rest.
            path = path.substring("/storage/external_storage/".length());
            System.out.println(path);

            if (path.startsWith("sda1")) {
                result = "USB1 - " + path.substring("sda1".length());

            } else if (path.startsWith("sdb1")) {
                result = "USB2 - " + path.substring("sdb1".length());
            } else if (path.startsWith("sdcard1")) {
                result = "SD - " + path.substring("sdcard1".length());
            } else {
                result = "Extern - " + path;
            }
            return result;
        }

        // The prefix is built from the platform's external storage directory, so it differs
        // between devices.
        String memory = Environment.getExternalStorageDirectory()+"/memory";

        if (path.startsWith(memory)) {
            result = "MEMORY - " + path.substring(memory.length());
            return result;
        }

        // This check must stay before the plain /sdcard one, which would otherwise match first and
        // label the path SD.
        if (path.startsWith("/sdcard/iframe_mem")) {
            result = "MEMORY - " + path.substring("/sdcard/iframe_mem".length());
            return result;
        }

        if (path.startsWith("/sdcard")) {
            result = "SD - " + path.substring("/sdcard".length());
            return result;
        }

        return path;
    }

    /**
     * Convert a string representation of a uri to a Uri object.
     * Checks if string starts with any known scheme - FILE is known - it will
     * add the file scheme if no scheme is found.
     *
     * @param uri String
     * @return Uri
     */
    public static Uri convertToUri(String uri) {

        // Empty text and the NO_URI placeholder give null, mirroring convertUri.
        if (uri == null || uri.equals("") || uri.equals(NO_URI)) {
            return null;
        }

        if (uri.startsWith("smb://") || uri.startsWith("file://")||uri.startsWith("dropbox://")||uri.startsWith("upnp://")||uri.startsWith("flickr://")||uri.startsWith("http://")||uri.startsWith("https://")||uri.startsWith("ftp://")
            ||uri.startsWith("facebook://")||uri.startsWith("rtsp://")||uri.startsWith("stream://")||uri.startsWith("instagram://")) {

            return Uri.parse(uri);
        } else {
            return Uri.parse("file://" + uri.replace("#", "%23"));

        }
    }

    /**
     * Get file name from a path.
     *
     * @param path String
     * @return String
     */
    public static String getFileName(String path) {
        String split[] = path.split("/");
        String result;

        if (split.length == 0) {
            result = "Unknown";
        } else {
            result = split[split.length - 1];
            if (result.contains("?")) {
                result = result.split("\\?")[0];
            }
        }
        return result;
    }

    /**
     * Generate a java file object for the given uri file part
     *
     * @param uri Uri
     * @return File
     */
    public static File toFile(Uri uri) {
        return new File(uri.getPath());
    }

    /**
     * Converting everyting to a string - the smbpath
     *
     * @param uri Uri
     * @param possibleHost String possible host, only logged
     * @return String smbpath
     */
    public static String toSmbFile(Uri uri, String possibleHost) {
        String file = uri.getPath();

        Log.d("URI", "Create smbfile for " + uri + " possible host " + possibleHost);

        // User info goes before the host when present; the uri path follows after a slash.
        if (uri.getUserInfo() != null) {
            return "smb://" + uri.getUserInfo() + "@" + uri.getHost() + "/" + file;
        }
        return "smb://" + uri.getHost() + "/" + file;
    }

    /**
     * Converting everyting to a string - the smbpath
     *
     * @param uri Uri
     * @param possibleHost String possible host, only logged
     * @return String smbpath
     */
    public static String toSmbFile(Uri uri, String possibleHost, String domain, String user, String password) {
        String file = uri.getPath();

        Log.d("URI", "Create smbfile for " + uri + " possible host " + possibleHost);

        String userpass = "smb://";
        // Credentials are embedded as domain;user:password@ only when the user name is non-blank;
        // otherwise the string holds just host and path.
        if (user != null && user.trim().length() > 0) {
            userpass += domain + ";" + user + ":" + password + "@";
        }
        return userpass  + uri.getHost() + "/" + file;
    }


}
