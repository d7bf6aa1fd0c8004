// Stand-in for the Dropbox client (the client of a signed-in user). There is no Dropbox
// service here: it answers from the local folder of its request settings. Paths are looked up
// without regard to case, as Dropbox does.
package com.dropbox.core.v2;

import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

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

public class DbxClientV2 {
    private static final Set<String> revokedTokens = new HashSet<>();

    private final File root;
    private final String token;

    public DbxClientV2(DbxRequestConfig config, String accessToken) {
        root = config.root;
        token = accessToken;
    }

    /** The sign-in routes. */
    public DbxUserAuthRequests auth() {
        return new DbxUserAuthRequests();
    }

    /** The file routes. */
    public DbxUserFilesRequests files() {
        return new DbxUserFilesRequests();
    }

    public class DbxUserAuthRequests {
        /** Revokes the token: the client no longer works. */
        public void tokenRevoke() throws DbxException {
            checkToken();
            revokedTokens.add(token);
        }
    }

    public class DbxUserFilesRequests {
        public DbxDownloader download(String path) throws DbxException {
            return new DbxDownloader(file(path, false));
        }

        public Metadata getMetadata(String path) throws DbxException {
            return entry(file(path, true));
        }

        public GetTemporaryLinkResult getTemporaryLink(String path) throws DbxException {
            return new GetTemporaryLinkResult(file(path, false));
        }

        /** The thumbnail of the photo. */
        public DbxDownloader getThumbnail(String path) throws DbxException {
            return new DbxDownloader(file(path, false));
        }

        /** Lists the folder; "" is the root. */
        public ListFolderBuilder listFolderBuilder(String path) {
            return new ListFolderBuilder(path);
        }
    }

    public class ListFolderBuilder {
        private final String path;

        ListFolderBuilder(String path) {
            this.path = path;
        }

        public ListFolderBuilder withIncludeMediaInfo(Boolean includeMediaInfo) {
            return this;
        }

        /**
         * Returns every entry in one result, sorted by file name. The Dropbox service may split a
         * listing into pages that are fetched with a cursor.
         */
        public ListFolderResult start() throws DbxException {
            File folder = path.isEmpty() ? checkToken() : file(path, true);
            if (!folder.isDirectory()) {
                throw new DbxException("path/not_folder/");
            }
            File[] children = folder.listFiles();
            Arrays.sort(children);
            List<Metadata> entries = new ArrayList<>();
            for (File child : children) {
                entries.add(entry(child));
            }
            return new ListFolderResult(entries);
        }
    }

    public static class GetTemporaryLinkResult {
        private final File file;

        GetTemporaryLinkResult(File file) {
            this.file = file;
        }

        public String getLink() {
            try {
                // Gives a file: URL of the local file, where Dropbox returns an https link that
                // expires.
                return file.toURI().toURL().toString();
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public class DbxDownloader {
        private final File file;

        DbxDownloader(File file) {
            this.file = file;
        }

        public InputStream getInputStream() throws IOException {
            return new FileInputStream(file);
        }

        /** Writes the file into out and gives its entry. */
        public FileMetadata download(OutputStream out) throws DbxException, IOException {
            java.nio.file.Files.copy(file.toPath(), out);
            return (FileMetadata) entry(file);
        }
    }

    private File checkToken() throws DbxException {
        if (token == null || revokedTokens.contains(token)) {
            throw new DbxException("invalid_access_token/");
        }
        return root;
    }

    /** The file at the path, found without regard to case. */
    private File file(String path, boolean folderAllowed) throws DbxException {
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
                throw new DbxException("path/not_found/");
            }
            file = found;
        }
        if (!folderAllowed && file.isDirectory()) {
            throw new DbxException("path/not_file/");
        }
        return file;
    }

    private Metadata entry(File file) {
        String display = file.getAbsolutePath().substring(root.getAbsolutePath().length());
        if (file.isDirectory()) {
            return new FolderMetadata(file.getName(), display, display);
        }
        return new FileMetadata(file.getName(), display, new Date(file.lastModified()), file.length());
    }
}
