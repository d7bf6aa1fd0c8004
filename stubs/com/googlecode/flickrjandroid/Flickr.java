// Stand-in for the Flickr client. There is no Flickr service here: it answers from the
// local folder that the system property flickr.root names:
//   sets/<title>/         a photoset; its photos are the image files in it
//   collections/<title>/  a collection; its folders that hold image files are its sets, the
//                         others its child collections. The user's sets are those of sets/
//                         and those of all collections
//   galleries/<title>/    a gallery
//   favorites/            the favourites
//   user.properties       id and username of the user who signs in
// Ids are numbers made from the path under the root, so they stay the same from run to run. The
// sizes of a photo are the file itself (original) and, where they exist, the files of the same
// name in the folders .medium and .large beside it.
package com.googlecode.flickrjandroid;

import com.googlecode.flickrjandroid.auth.Permission;
import com.googlecode.flickrjandroid.collections.Collection;
import com.googlecode.flickrjandroid.galleries.Gallery;
import com.googlecode.flickrjandroid.oauth.OAuth;
import com.googlecode.flickrjandroid.oauth.OAuthToken;
import com.googlecode.flickrjandroid.people.User;
import com.googlecode.flickrjandroid.photos.Photo;
import com.googlecode.flickrjandroid.photos.PhotoList;
import com.googlecode.flickrjandroid.photos.Size;
import com.googlecode.flickrjandroid.photosets.Photoset;

import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Reads the root's files instead of calling Flickr and ignores the API key and secret; every
 * lookup outside OAuthInterface needs a RequestContext sign-in, checked in dir.
 */
public class Flickr {
    private static final Map<String, String> requestSecrets = new HashMap<>();
    private static final int DEFAULT_PER_PAGE = 100;

    private final File root;

    public Flickr(String apiKey, String sharedSecret) {
        root = new File(System.getProperty("flickr.root", "flickr"));
    }

    public OAuthInterface getOAuthInterface() {
        return new OAuthInterface();
    }

    public CollectionsInterface getCollectionsInterface() {
        return new CollectionsInterface();
    }

    public FavoritesInterface getFavoritesInterface() {
        return new FavoritesInterface();
    }

    public PhotosInterface getPhotosInterface() {
        return new PhotosInterface();
    }

    public PhotosetsInterface getPhotosetsInterface() {
        return new PhotosetsInterface();
    }

    public GalleriesInterface getGalleriesInterface() {
        return new GalleriesInterface();
    }

    public class OAuthInterface {
        /** A request token, to be authorised by the user. */
        public OAuthToken getRequestToken(String callbackUrl) throws IOException, FlickrException {
            OAuthToken token = new OAuthToken();
            // Random tokens replace the service's; requestSecrets keeps the secret for
            // getAccessToken, within this process only.
            token.setOauthToken(UUID.randomUUID().toString());
            token.setOauthTokenSecret(UUID.randomUUID().toString());
            requestSecrets.put(token.getOauthToken(), token.getOauthTokenSecret());
            return token;
        }

        /** The page where the user authorises the request token. */
        public URL buildAuthenticationUrl(Permission permission, OAuthToken requestToken) throws MalformedURLException {
            // A local file URL that ignores the permission, where the real client builds Flickr's
            // authorize page.
            return new URL(new File(root, "authorize").toURI().toURL() + "?oauth_token=" + requestToken.getOauthToken());
        }

        /** Trades an authorised request token for the user's access token. */
        public OAuth getAccessToken(String requestToken, String requestSecret, String verifier) throws IOException, FlickrException {
            // remove makes each request token good for one exchange; any non-empty verifier
            // passes.
            if (requestSecret == null || !requestSecret.equals(requestSecrets.remove(requestToken))
                    || verifier == null || verifier.isEmpty()) {
                throw new FlickrException("98: Invalid auth token");
            }
            Properties properties = new Properties();
            File file = new File(root, "user.properties");
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    properties.load(in);
                }
            }
            User user = new User();
            user.setId(properties.getProperty("id", "1"));
            user.setUsername(properties.getProperty("username", "local"));
            OAuthToken token = new OAuthToken();
            token.setOauthToken(UUID.randomUUID().toString());
            token.setOauthTokenSecret(UUID.randomUUID().toString());
            OAuth oauth = new OAuth();
            oauth.setToken(token);
            oauth.setUser(user);
            return oauth;
        }
    }

    public class CollectionsInterface {
        /** The collection of that id, or all top-level collections for null. */
        public List<Collection> getTree(String collectionId, String userId) throws IOException, JSONException, FlickrException {
            List<Collection> list = new ArrayList<>();
            // userId is ignored, and a collectionId may match any file or folder under the root.
            if (collectionId == null) {
                for (File folder : folders(dir("collections"))) {
                    list.add(collection(folder));
                }
            } else {
                list.add(collection(find(collectionId)));
            }
            return list;
        }
    }

    public class FavoritesInterface {
        public PhotoList getList(String userId, Date minFave, Date maxFave, int perPage, int page, Set<String> extras)
                throws IOException, FlickrException, JSONException {
            // userId, the fave dates and extras are ignored; only the paging counts.
            return page(images(dir("favorites")), perPage, page);
        }
    }

    public class PhotosInterface {
        public java.util.Collection<Size> getSizes(String photoId) throws IOException, FlickrException, JSONException {
            File file = find(photoId);
            List<Size> sizes = new ArrayList<>();
            String[] folders = {".medium", ".large"};
            // Only medium and large files that exist are listed, then always the original; widths
            // come from the files.
            for (int n = 0; n < folders.length; n++) {
                File size = new File(new File(file.getParentFile(), folders[n]), file.getName());
                if (size.isFile()) {
                    sizes.add(new Size(Size.MEDIUM + n, width(size), url(size)));
                }
            }
            sizes.add(new Size(Size.ORIGINAL, width(file), url(file)));
            return sizes;
        }

        public Photo getPhoto(String photoId) throws IOException, FlickrException, JSONException {
            return photo(find(photoId));
        }
    }

    public class PhotosetsInterface {
        public Photoset getInfo(String photosetId) throws FlickrException, IOException, JSONException {
            return set(find(photosetId), 0, 1);
        }

        /** The sets of the user: those of sets/, then those that the collections group. */
        public Photosets getList(String userId) throws IOException, FlickrException, JSONException {
            List<Photoset> sets = new ArrayList<>();
            for (File folder : folders(dir("sets"))) {
                sets.add(set(folder, 0, 1));
            }
            collectionSets(dir("collections"), sets);
            return new Photosets(sets);
        }

        public Photoset getPhotos(String photosetId, int perPage, int page) throws IOException, FlickrException, JSONException {
            return set(find(photosetId), perPage, page);
        }
    }

    public static class Photosets {
        private final List<Photoset> sets;

        Photosets(List<Photoset> sets) {
            this.sets = sets;
        }

        public java.util.Collection<Photoset> getPhotosets() {
            return sets;
        }
    }

    public class GalleriesInterface {
        /**
         * perPage and page are ignored: every gallery comes back at once.
         */
        public List<Gallery> getList(String userId, int perPage, int page) throws IOException, FlickrException, JSONException {
            List<Gallery> list = new ArrayList<>();
            for (File folder : folders(dir("galleries"))) {
                list.add(gallery(folder));
            }
            return list;
        }

        public Gallery getInfo(String galleryId) throws IOException, JSONException, FlickrException {
            return gallery(find(galleryId));
        }

        public PhotoList getPhotos(String galleryId, Set<String> extras, int perPage, int page) throws IOException, FlickrException, JSONException {
            return page(images(find(galleryId)), perPage, page);
        }
    }

    /** The folder under the root, once the caller is known to be signed in. */
    private File dir(String name) throws FlickrException {
        OAuth oauth = RequestContext.getRequestContext().getOAuth();
        if (oauth == null || oauth.getToken() == null || oauth.getToken().getOauthToken() == null) {
            throw new FlickrException("98: Invalid auth token");
        }
        return new File(root, name);
    }

    private String id(File file) {
        String path = file.getAbsolutePath().substring(root.getAbsolutePath().length());
        return Long.toString(path.hashCode() & 0xFFFFFFFFL);
    }

    private File find(String id) throws FlickrException {
        File found = find(id, dir(""));
        if (found == null) {
            throw new FlickrException("1: " + id + " not found");
        }
        return found;
    }

    private File find(String id, File folder) {
        File[] files = folder.listFiles();
        for (int n = 0; files != null && n < files.length; n++) {
            // Depth-first, first match wins; on Unix dot-named entries such as .medium and .large
            // count as hidden and are skipped.
            if (!files[n].isHidden()) {
                File found = id.equals(id(files[n])) ? files[n] : find(id, files[n]);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<File> list(File folder, boolean folders) {
        List<File> list = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (!file.isHidden() && (folders ? file.isDirectory() : isImage(file))) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    private static List<File> folders(File folder) {
        return list(folder, true);
    }

    private static List<File> images(File folder) {
        return list(folder, false);
    }

    private static boolean isImage(File file) {
        return file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)");
    }

    private static String url(File file) throws MalformedURLException {
        // file: URLs, not the http addresses Flickr gives.
        return file.toURI().toURL().toString();
    }

    private static int width(File file) {
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (readers.hasNext()) {
                ImageReader reader = readers.next();
                reader.setInput(in);
                return reader.getWidth(0);
            }
        } catch (IOException e) {
            // unreadable: no width
        }
        return 0;
    }

    private Photo photo(File file) throws MalformedURLException {
        String name = file.getName();
        return new Photo(id(file), name.substring(0, name.lastIndexOf('.')), new Date(file.lastModified()), url(file));
    }

    private PhotoList page(List<File> files, int perPage, int page) throws MalformedURLException {
        // 0 asks for the service's defaults: the first page of 100.
        int per = perPage <= 0 ? DEFAULT_PER_PAGE : perPage;
        // For 250 files and perPage 0: per 100, pages 3, page 3 starts at 200 and holds 50; page 0
        // counts as 1, and pages past the last are empty.
        int first = (Math.max(page, 1) - 1) * per;
        int pages = Math.max(1, (files.size() + per - 1) / per);
        List<Photo> photos = new ArrayList<>();
        for (int n = first; n < Math.min(files.size(), first + per); n++) {
            photos.add(photo(files.get(n)));
        }
        return new PhotoList(photos, pages);
    }

    private static Date newest(List<File> files) {
        // No files give the epoch.
        long newest = 0;
        for (File file : files) {
            newest = Math.max(newest, file.lastModified());
        }
        return new Date(newest);
    }

    private Photoset set(File folder, int perPage, int page) throws MalformedURLException {
        List<File> files = images(folder);
        return new Photoset(id(folder), files.size(), folder.getName(), page(files, perPage, page), newest(files));
    }

    /** The sets under the collection folder, in its child collections too. */
    private void collectionSets(File folder, List<Photoset> sets) throws MalformedURLException {
        for (File child : folders(folder)) {
            // A child folder without images counts as a collection, even when empty.
            if (images(child).isEmpty()) {
                collectionSets(child, sets);
            } else {
                sets.add(set(child, 0, 1));
            }
        }
    }

    private Gallery gallery(File folder) {
        List<File> files = images(folder);
        return new Gallery(id(folder), files.size(), folder.getName(), newest(files));
    }

    private Collection collection(File folder) throws MalformedURLException {
        List<Photoset> sets = new ArrayList<>();
        List<Collection> children = new ArrayList<>();
        for (File child : folders(folder)) {
            if (images(child).isEmpty()) {
                children.add(collection(child));
            } else {
                sets.add(set(child, 0, 1));
            }
        }
        return new Collection(id(folder), folder.getName(), sets, children);
    }
}
