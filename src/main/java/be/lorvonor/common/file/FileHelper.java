/*
 * Static helpers for file names, stream copying, free-space checks, cache files and charset
 * detection. Extensions are taken from the last path segment and upper-cased, which matches the
 * upper-case extension constants the media filters compare against. copyFile and detectCharSet
 * both fill the single shared static buffer and hold its lock while doing so, so their read loops
 * never overlap across threads. Space checks all go through getRemainingSpace, where any failure
 * reads as zero free bytes, which makes copyFile refuse to copy. Folder copy and delete recurse
 * through listFiles and report to a ProgressUpdate, with DummyProgress as the silent default.
 */
package be.lorvonor.common.file;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import be.lorvonor.common.Log;

import jcifs.smb.SmbFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.mozilla.universalchardet.UniversalDetector;

public class FileHelper {
    private static final String TAG = "FileHelper";
    /**
     * The extension constants are upper case because getExtension upper-cases what it returns, so
     * equals against them works whatever the case on disk.
     */
    public static final String HTML_EXTENSION = "HTML";
    public static final String TEXT_EXTENSION = "TXT";
    public static final String PLAYLIST_EXTENSION = "PLST";
    public static final String HTML_LIST_EXTENSION = "WWW";
    public static final String COMMAND_EXTENSION = "IFR";
    /**
     * 1,048,576 bytes, used for the shared buffer and for both buffered streams in copyFile.
     */
    public static final int BUFFER_SIZE = 1024*1024;
    public static final long MIN_SPACE = 50 * 1024 * 1024; //50MB

    // Force utility class.
    private FileHelper() {
    }

    public static String getExtension(File file) {
        return getExtension(file.getName());
    }

    public static String getExtension(SmbFile file) {
        return getExtension(file.getName());
    }
    public static String getWithoutExtension(File file) {
        return getWithoutExtension(file.getName());
    }

    /**
     * Cuts at the last dot only when that dot is not the first character, so photo.tar.gz gives
     * photo.tar while .nomedia and README come back unchanged.
     */
    public static String getWithoutExtension(String name) {
        int index = name.lastIndexOf(".");
        if (index > 0) {
            return name.substring(0, index);
        }
        return name;
    }

    public static String getWithoutExtension(SmbFile file) {
        return getWithoutExtension(file.getName());
    }

    public static String getExtension(URL url) {
        return url == null ? "" : getExtension(url.getPath());
    }

    public static String getExtension(Uri url) {
        return url == null ? "" : getExtension(url.getPath());
    }

    /**
     * Only the part after the last slash is split on dots, so a dot in a folder name is ignored:
     * a.b/c.tar.gz gives GZ, c gives an empty string, and c. also gives an empty string because
     * split drops trailing empty parts. .nomedia gives NOMEDIA, unlike getWithoutExtension, which
     * treats it as having no extension.
     */
    public static String getExtension(String path) {
        String[] parts = path.substring(path.lastIndexOf('/') + 1).split("\\.");
        if (parts.length > 1) {
            return parts[parts.length - 1].toUpperCase();
        } else {
            return "";
        }
    }

    public static File copyFile(InputStream source, File target, long minSpace) throws IOException {
        return copyFile(source, target, new DummyProgress(), minSpace);
    }

    public static File copyFile(InputStream source, File target) throws IOException {
        return copyFile(source, target, new DummyProgress());
    }

    /**
     * One buffer is shared by every copy and by charset detection, which hold its lock while
     * filling it.
     */
    private static byte[] buffer = new byte[BUFFER_SIZE];

    public static File copyFile(InputStream source, File target, ProgressUpdate updateHandler) throws IOException {
        return copyFile(source, target, updateHandler, MIN_SPACE);
    }

    /**
     * Space is checked before the copy starts and again before each chunk is written. That result
     * only ends the loop at the next test, so the chunk in hand is still written, one more chunk
     * is read and dropped, and the partial target is then deleted. The target is returned in every
     * case: a copy refused up front leaves it untouched and only closes the source.
     */
    public static File copyFile(InputStream source, File target, ProgressUpdate updateHandler, long minSpace) throws IOException {
        boolean deviceFull = !FileHelper.enoughSpaceFree(target, minSpace);
        if (!deviceFull) {
            BufferedInputStream in = new BufferedInputStream(source, BUFFER_SIZE);
            Log.i(TAG, "Start copy to " + target.getAbsolutePath());
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target), BUFFER_SIZE);
            int total = 0;
            // Progress is reported in units of 1000 bytes.
            int available = source.available() / 1000;
            // Holding the buffer's lock keeps detectCharSet and other copies from overwriting the
            // bytes between a read and its write.
            synchronized (buffer) {
                int read;
                while ((read = in.read(buffer)) > 0 && !deviceFull) {
                    deviceFull = !FileHelper.enoughSpaceFree(target, minSpace);
                    out.write(buffer, 0, read);
                    // Each chunk adds its own size divided by 1000, rounded down. A source whose
                    // available() reports all 2,500,000 bytes gives available 2500; if the reads
                    // return 1,048,576, 1,048,576 and 402,848 bytes, the reported totals are 1048,
                    // 2096 and 2498.
                    total += read / 1000;
                    updateHandler.updateProgress(total, available);
                }
            }
            in.close();
            out.close();
            if (deviceFull) {
                target.delete();
            }
            Log.i(TAG, "End copy " + (deviceFull ? "with device full" : "with room left"));
        } else {
            source.close();
        }
        return target;
    }

    public static long getRemainingSpace(File file) {
        try {
            // StatFs needs a directory, so for a plain file its parent is used. Multiplying as
            // long avoids int overflow: 2,000,000 blocks of 4096 bytes is 8,192,000,000. Any
            // exception, such as a missing path, yields 0.
            StatFs stat = new StatFs(file.isDirectory() ? file.getAbsolutePath() : file.getParent() + "/");
            return (long) stat.getAvailableBlocks() * stat.getBlockSize();
        } catch (Exception ex) {
        }
        return 0;
    }

    public static boolean enoughSpaceFree(File target, long minSpace) {
        // The comparison is strict: with exactly minSpace bytes free the answer is false, and it
        // is also false when free space cannot be read.
        return getRemainingSpace(target) > minSpace;
    }

    private static int fileNumber = 0;

    /**
     * Rotates over four names: calls 0 to 3 give remote_image0.jpg to remote_image3.jpg, and the
     * fifth call reuses remote_image0.jpg. A returned path is therefore handed out again after
     * four further calls.
     */
    public static File openCachedFile(Context context) {
        return openCachedFile(context, "remote_image" + (fileNumber++) % 4 + ".jpg");
    }


    /**
     * The external cache is used when storage is mounted and the directory exists. The FROYO check
     * guards getExternalCacheDir, which earlier platforms do not have.
     */
    public static File openCachedFile(Context context, String fileName) {
        File cacheDir = context.getCacheDir();
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && context.getExternalCacheDir() != null && context.getExternalCacheDir().exists())
                    cacheDir = context.getExternalCacheDir();
            } catch (Exception ex) {
                Log.e(TAG, "No external cache " + ex.getMessage());
            }
        }
        File file = new File(cacheDir, fileName);
        // File.canWrite is false for a file that does not exist, so a name not already present in
        // the cache dir is placed in the app's internal files dir instead. Either way an existing
        // file is deleted, so the caller gets a path with nothing at it.
        if (file.canWrite()) {
            if (file.exists()) {
                file.delete();
            }
        } else {
            file = new File(context.getFilesDir(), fileName);
            if (file.exists()) {
                file.delete();
            }
        }
        return file;
    }

    /**
     * Open a local cached folder. The folder will be created if required.
     */
    public static File openCachedFolder(Context context, String folderId) {
        // The result of mkdir is not checked; the folder is returned whether or not it could be
        // made.
        File folder = openCachedFile(context, folderId);
        folder.mkdir();
        return folder;
    }

    public static String convertStreamToString(InputStream is, String charSet) {
        String s = "";
        try {
            // The \A delimiter matches only at the start of input, so next returns the whole
            // stream as one token. A null stream gives null. An empty stream throws
            // NoSuchElementException and leaves the result as the empty string.
            s = is == null ? null : new Scanner(is, charSet).useDelimiter("\\A").next();
        } catch (NoSuchElementException ex) {
            // is empty
        }
        return s;
    }

    public static String replaceExtension(String name, String extension) {
        // photo.jpg with png gives photo.png; a name with no extension simply gains one.
        return getWithoutExtension(name) + '.' + extension;
    }

    public static File replaceExtension(File file, String extension) {
        return new File(file.getParentFile(), getWithoutExtension(file) + '.' + extension);
    }


    public static SmbFile replaceExtension(SmbFile file, String extension) throws MalformedURLException, UnknownHostException {
        // The renamed entry is built inside the original's parent. Only the name is computed here;
        // nothing on the share changes.
        return new SmbFile(new SmbFile(file.getParent()), getWithoutExtension(file) + '.' + extension, 7);
    }

    /**
     * Failures are logged and swallowed, so this can be called from cleanup code without a further
     * try block. A null stream is ignored.
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ex) {
                Log.w(TAG, "IOException closing stream " + ex.getMessage());
            } catch (Exception ex) {
                Log.e(TAG, "Other exception closing stream " + ex.getMessage());
            }
        }
    }

    /**
     * Detect the character set of a file or input stream
     *
     * @return the character set, UTF-8 when none could be detected.
     */
    public static String detectCharSet(InputStream is) {
        // Reading stops at end of stream or once the detector is done. The stream is consumed
        // and not closed, so reading the content needs a fresh stream.
        String encoding = "UTF-8";
        try {
            UniversalDetector detector = new UniversalDetector(null);

            int nread;
            synchronized (buffer) {
                // The isDone test comes after the read, so once the detector has decided, one more
                // chunk is read but not handed to it.
                while ((nread = is.read(buffer)) > 0 && !detector.isDone()) {
                    detector.handleData(buffer, 0, nread);
                }
            }
            detector.dataEnd();

            encoding = detector.getDetectedCharset();

            detector.reset();

            // A null charset means nothing was detected. An IOException while reading also ends in
            // UTF-8, because encoding is assigned only after the loop.
            if (encoding != null) {
                Log.d(TAG, "Detected encoding = " + encoding);
                return encoding;
            } else {
                Log.d(TAG, "No encoding detected.");
                return "UTF-8";
            }
        } catch (IOException ex) {
            Log.e(TAG, "Detection encoding failed" + ex.getMessage());
        }
        return encoding;
    }

    /**
     * A path that does not exist is neither a directory nor deletable, so nothing happens.
     */
    public static void deleteFileOrFolder(String filePath) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            deleteFolder(file, new DummyProgress());
        } else {
            file.delete();
        }
    }

    /**
     * Deletes depth first: each subfolder is emptied before its own delete, and the folder itself
     * goes last. Progress is the index at the current level against that level's count, so nested
     * calls restart the count on the same handler. The file must be a readable directory, since
     * listFiles returns null otherwise.
     */
    public static void deleteFolder(File file, ProgressUpdate updateHandler){
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            updateHandler.updateProgress(i, files.length);
            File sub = files[i];
            if (sub.isDirectory()){
                deleteFolder(sub, updateHandler);
            }

            sub.delete();
        }
        file.delete();
    }

    /**
     * Uses the same progress scheme as deleteFolder, while each file copy also reports its own
     * byte progress to the same handler. A failed file is logged and skipped. Each file copy keeps
     * the MIN_SPACE reserve, so on a full device later files are left out and the walk goes on.
     */
    public static void copyFolder(File source, File target, ProgressUpdate updateHandler){
        target.mkdirs();
        File[] files = source.listFiles();
        for (int i = 0; i < files.length; i++) {
            File sub = files[i];
            updateHandler.updateProgress(i, files.length);
            if (sub.isDirectory()){
                copyFolder(sub, new File(target, sub.getName()), updateHandler);
            } else {
                try {
                    copyFile(new FileInputStream(sub), new File(target, sub.getName()), updateHandler);
                } catch (IOException ex) {
                    Log.e(TAG, "Copy failed", ex);
                }
            }
        }
    }

    /**
     * Reserves 50,000,000 bytes, slightly less than MIN_SPACE's 52,428,800. With 120,000,000 bytes
     * free this gives 70,000,000; with 30,000,000 free, or an unreadable path, it gives 0.
     */
    public static long calculateRemainingSpace(File file) {
        return Math.max(0, getRemainingSpace(file) - 50 * 1000 * 1000);
    }

    /**
     * Calculate the remaining free space, keeping a reserve of 50 MB.
     */
    public static long calculateRemainingSpace(StatFs freeSpace) {
        return Math.max(0, ((long)freeSpace.getAvailableBlocks() * (long)freeSpace.getBlockSize()) - 50 * 1000 * 1000);
    }
}
