// Stand-in for the obfuscated Dropbox client (the client of a signed-in user). There is no Dropbox
// service here: it answers from the local folder of its request settings. Paths are looked up
// without regard to case, as Dropbox does.
package com.dropbox.core.e;

import com.dropbox.core.e.b.aa;
import com.dropbox.core.e.b.w;
import com.dropbox.core.g;
import com.dropbox.core.i;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class a_2 {
    private static final Set<String> revokedTokens = new HashSet<>();

    private final File root;
    private final String token;

    public a_2(i config, String accessToken) {
        root = config.root;
        token = accessToken;
    }

    /** The sign-in routes. */
    public Auth a() {
        return new Auth();
    }

    /** The file routes. */
    public Files b() {
        return new Files();
    }

    public class Auth {
        /** Revokes the token: the client no longer works. */
        public void a() throws g {
            checkToken();
            revokedTokens.add(token);
        }
    }

    public class Files {
        /** Downloads the file. */
        public Downloader a(String path) throws g {
            return new Downloader(file(path, false));
        }

        /** The entry at the path. */
        public aa b(String path) throws g {
            return entry(file(path, true));
        }

        /** A link to the file. */
        public TempLink c(String path) throws g {
            return new TempLink(file(path, false));
        }

        /** The thumbnail of the photo. */
        public Downloader d(String path) throws g {
            return new Downloader(file(path, false));
        }

        /** Lists the folder; "" is the root. */
        public ListFolder e(String path) {
            return new ListFolder(path);
        }
    }

    public class ListFolder {
        private final String path;

        ListFolder(String path) {
            this.path = path;
        }

        public ListFolder a(Boolean includeMediaInfo) {
            return this;
        }

        public w a() throws g {
            File folder = path.isEmpty() ? checkToken() : file(path, true);
            if (!folder.isDirectory()) {
                throw new g("path/not_folder/");
            }
            File[] children = folder.listFiles();
            Arrays.sort(children);
            List<aa> entries = new ArrayList<>();
            for (File child : children) {
                entries.add(entry(child));
            }
            return new w(entries);
        }
    }

    public static class TempLink {
        private final File file;

        TempLink(File file) {
            this.file = file;
        }

        /** The link. */
        public String a() {
            try {
                return file.toURI().toURL().toString();
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public class Downloader {
        private final File file;

        Downloader(File file) {
            this.file = file;
        }

        public InputStream a() throws IOException {
            return new FileInputStream(file);
        }

        /** Writes the file into out and gives its entry. */
        public com.dropbox.core.e.b.g a(OutputStream out) throws g, IOException {
            java.nio.file.Files.copy(file.toPath(), out);
            return (com.dropbox.core.e.b.g) entry(file);
        }
    }

    private File checkToken() throws g {
        if (token == null || revokedTokens.contains(token)) {
            throw new g("invalid_access_token/");
        }
        return root;
    }

    /** The file at the path, found without regard to case. */
    private File file(String path, boolean folderAllowed) throws g {
        if (!path.startsWith("/")) {
            throw new IllegalArgumentException("String 'path' does not match pattern");
        }
        File file = checkToken();
        for (String segment : path.substring(1).split("/")) {
            File found = null;
            String[] names = file.list();
            for (int n = 0; names != null && n < names.length && found == null; n++) {
                if (names[n].equalsIgnoreCase(segment)) {
                    found = new File(file, names[n]);
                }
            }
            if (found == null) {
                throw new g("path/not_found/");
            }
            file = found;
        }
        if (!folderAllowed && file.isDirectory()) {
            throw new g("path/not_file/");
        }
        return file;
    }

    private aa entry(File file) {
        String display = file.getAbsolutePath().substring(root.getAbsolutePath().length());
        if (file.isDirectory()) {
            return new com.dropbox.core.e.b.i(file.getName(), display, display);
        }
        return new com.dropbox.core.e.b.g(file.getName(), display, new Date(file.lastModified()), file.length());
    }
}
