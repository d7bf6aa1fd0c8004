// Stand-in for the obfuscated Flickr client. There is no Flickr service here: it answers from the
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
package com.b.a;

import com.b.a.h.d;
import com.b.a.h.e;
import com.b.a.h.i;

import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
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

public class a_2 {
    private static final Map<String, String> requestSecrets = new HashMap<>();
    private static final int DEFAULT_PER_PAGE = 100;

    private final File root;

    public a_2(String apiKey, String sharedSecret) {
        root = new File(System.getProperty("flickr.root", "flickr"));
    }

    public OAuth a() {
        return new OAuth();
    }

    public Collections b() {
        return new Collections();
    }

    public Favorites c() {
        return new Favorites();
    }

    public Photos d() {
        return new Photos();
    }

    public Photosets e() {
        return new Photosets();
    }

    public Galleries f() {
        return new Galleries();
    }

    public class OAuth {
        /** A request token, to be authorised by the user. */
        public com.b.a.f.d a(String callbackUrl) throws IOException, b_2 {
            com.b.a.f.d token = new com.b.a.f.d();
            token.a(UUID.randomUUID().toString());
            token.b(UUID.randomUUID().toString());
            requestSecrets.put(token.a(), token.b());
            return token;
        }

        /** The page where the user authorises the request token. */
        public URL a(com.b.a.a.a_2 permission, com.b.a.f.d requestToken) throws MalformedURLException {
            return new URL(new File(root, "authorize").toURI().toURL() + "?oauth_token=" + requestToken.a());
        }

        /** Trades an authorised request token for the user's access token. */
        public com.b.a.f.a_2 a(String requestToken, String requestSecret, String verifier) throws IOException, b_2 {
            if (requestSecret == null || !requestSecret.equals(requestSecrets.remove(requestToken))
                    || verifier == null || verifier.isEmpty()) {
                throw new b_2("98: Invalid auth token");
            }
            Properties properties = new Properties();
            File file = new File(root, "user.properties");
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    properties.load(in);
                }
            }
            com.b.a.g.a_2 user = new com.b.a.g.a_2();
            user.a(properties.getProperty("id", "1"));
            user.b(properties.getProperty("username", "local"));
            com.b.a.f.d token = new com.b.a.f.d();
            token.a(UUID.randomUUID().toString());
            token.b(UUID.randomUUID().toString());
            com.b.a.f.a_2 oauth = new com.b.a.f.a_2();
            oauth.a(token);
            oauth.a(user);
            return oauth;
        }
    }

    public class Collections {
        /** The collection of that id, or all top-level collections for null. */
        public List<com.b.a.b.a_2> a(String collectionId, String userId) throws IOException, JSONException, b_2 {
            List<com.b.a.b.a_2> list = new ArrayList<>();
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

    public class Favorites {
        public e a(String userId, Date minFave, Date maxFave, int perPage, int page, Set<String> extras)
                throws IOException, b_2, JSONException {
            return page(images(dir("favorites")), perPage, page);
        }
    }

    public class Photos {
        /** The sizes of the photo. */
        public Collection<i> a(String photoId) throws IOException, b_2, JSONException {
            File file = find(photoId);
            List<i> sizes = new ArrayList<>();
            String[] folders = {".medium", ".large"};
            for (int n = 0; n < folders.length; n++) {
                File size = new File(new File(file.getParentFile(), folders[n]), file.getName());
                if (size.isFile()) {
                    sizes.add(new i(3 + n, width(size), url(size)));
                }
            }
            sizes.add(new i(5, width(file), url(file)));
            return sizes;
        }

        public d b(String photoId) throws IOException, b_2, JSONException {
            return photo(find(photoId));
        }
    }

    public class Photosets {
        public com.b.a.i.a_2 a(String photosetId) throws b_2, IOException, JSONException {
            return set(find(photosetId), 0, 1);
        }

        /** The sets of the user: those of sets/, then those that the collections group. */
        public PhotosetList b(String userId) throws IOException, b_2, JSONException {
            List<com.b.a.i.a_2> sets = new ArrayList<>();
            for (File folder : folders(dir("sets"))) {
                sets.add(set(folder, 0, 1));
            }
            collectionSets(dir("collections"), sets);
            return new PhotosetList(sets);
        }

        public com.b.a.i.a_2 b(String photosetId, int perPage, int page) throws IOException, b_2, JSONException {
            return set(find(photosetId), perPage, page);
        }
    }

    public static class PhotosetList {
        private final List<com.b.a.i.a_2> sets;

        PhotosetList(List<com.b.a.i.a_2> sets) {
            this.sets = sets;
        }

        public Collection<com.b.a.i.a_2> a() {
            return sets;
        }
    }

    public class Galleries {
        public List<com.b.a.d.b_2> a(String userId, int perPage, int page) throws IOException, b_2, JSONException {
            List<com.b.a.d.b_2> list = new ArrayList<>();
            for (File folder : folders(dir("galleries"))) {
                list.add(gallery(folder));
            }
            return list;
        }

        public com.b.a.d.b_2 a(String galleryId) throws IOException, JSONException, b_2 {
            return gallery(find(galleryId));
        }

        public e a(String galleryId, Set<String> extras, int perPage, int page) throws IOException, b_2, JSONException {
            return page(images(find(galleryId)), perPage, page);
        }
    }

    /** The folder under the root, once the caller is known to be signed in. */
    private File dir(String name) throws b_2 {
        com.b.a.f.a_2 oauth = f_2.a().b();
        if (oauth == null || oauth.a() == null || oauth.a().a() == null) {
            throw new b_2("98: Invalid auth token");
        }
        return new File(root, name);
    }

    private String id(File file) {
        String path = file.getAbsolutePath().substring(root.getAbsolutePath().length());
        return Long.toString(path.hashCode() & 0xFFFFFFFFL);
    }

    private File find(String id) throws b_2 {
        File found = find(id, dir(""));
        if (found == null) {
            throw new b_2("1: " + id + " not found");
        }
        return found;
    }

    private File find(String id, File folder) {
        File[] files = folder.listFiles();
        for (int n = 0; files != null && n < files.length; n++) {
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

    private d photo(File file) throws MalformedURLException {
        String name = file.getName();
        return new d(id(file), name.substring(0, name.lastIndexOf('.')), new Date(file.lastModified()), url(file));
    }

    private e page(List<File> files, int perPage, int page) throws MalformedURLException {
        // 0 asks for the service's defaults: the first page of 100.
        int per = perPage <= 0 ? DEFAULT_PER_PAGE : perPage;
        int first = (Math.max(page, 1) - 1) * per;
        int pages = Math.max(1, (files.size() + per - 1) / per);
        List<d> photos = new ArrayList<>();
        for (int n = first; n < Math.min(files.size(), first + per); n++) {
            photos.add(photo(files.get(n)));
        }
        return new e(photos, pages);
    }

    private static Date newest(List<File> files) {
        long newest = 0;
        for (File file : files) {
            newest = Math.max(newest, file.lastModified());
        }
        return new Date(newest);
    }

    private com.b.a.i.a_2 set(File folder, int perPage, int page) throws MalformedURLException {
        List<File> files = images(folder);
        return new com.b.a.i.a_2(id(folder), files.size(), folder.getName(), page(files, perPage, page), newest(files));
    }

    /** The sets under the collection folder, in its child collections too. */
    private void collectionSets(File folder, List<com.b.a.i.a_2> sets) throws MalformedURLException {
        for (File child : folders(folder)) {
            if (images(child).isEmpty()) {
                collectionSets(child, sets);
            } else {
                sets.add(set(child, 0, 1));
            }
        }
    }

    private com.b.a.d.b_2 gallery(File folder) {
        List<File> files = images(folder);
        return new com.b.a.d.b_2(id(folder), files.size(), folder.getName(), newest(files));
    }

    private com.b.a.b.a_2 collection(File folder) throws MalformedURLException {
        List<com.b.a.i.a_2> sets = new ArrayList<>();
        List<com.b.a.b.a_2> children = new ArrayList<>();
        for (File child : folders(folder)) {
            if (images(child).isEmpty()) {
                children.add(collection(child));
            } else {
                sets.add(set(child, 0, 1));
            }
        }
        return new com.b.a.b.a_2(id(folder), folder.getName(), sets, children);
    }
}
