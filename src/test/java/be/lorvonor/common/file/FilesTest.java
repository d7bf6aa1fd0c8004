/*
 * Checks the sorting helper's orders over local files and FTP descriptions, the file-name
 * extension helpers, recursive folder copy and delete with progress callbacks, and charset
 * detection feeding stream decoding. Fixtures are built by file() inside a TemporaryFolder that
 * JUnit makes and removes for each test, and names() turns sorted results into "folder/name"
 * strings so one assertion can check both the order and the folder grouping.
 */
package be.lorvonor.common.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import be.lorvonor.common.file.ftp.FtpFileDescription;
import be.lorvonor.common.file.ftp.FtpServer;
import be.lorvonor.photo.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates an empty file under the temporary root, making its parent folders first, then sets
     * its modification time in milliseconds so that time orders are fixed by the test rather than
     * by the clock.
     */
    private File file(String path, long modified) throws Exception {
        File file = new File(tmp.getRoot(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    /**
     * Renders each file as its parent folder's name and its own name, for example "x/b.jpg", so a
     * result shows which folder each file came from.
     */
    private List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getParentFile().getName() + "/" + file.getName());
        }
        return names;
    }

    @Test
    public void filesSortInEachOrder() throws Exception {
        // The times make time order c (1000000), A (2000000), b (3000000), d (4000000) differ from
        // name order A, b, c, d, and the files of each folder are interleaved in both orders.
        File b = file("x/b.jpg", 3000000L);
        File a = file("y/A.jpg", 2000000L);
        File c = file("x/c.jpg", 1000000L);
        File d = file("y/d.jpg", 4000000L);
        List<File> files = new ArrayList<>(Arrays.asList(b, a, c, d));
        // The same list is passed to every call, so each expectation must hold whatever order an
        // earlier call left in it.
        assertEquals(Arrays.asList("y/A.jpg", "x/b.jpg", "x/c.jpg", "y/d.jpg"), names(SortingHelper.sort(files, SortingOrder.NAME)));
        assertEquals(Arrays.asList("y/A.jpg", "x/b.jpg", "x/c.jpg", "y/d.jpg"), names(SortingHelper.sort(files, SortingOrder.PATH_NAME)));
        // Time order is oldest first, and the reset variant is expected to give the same order.
        assertEquals(Arrays.asList("x/c.jpg", "y/A.jpg", "x/b.jpg", "y/d.jpg"), names(SortingHelper.sort(files, SortingOrder.TIME)));
        assertEquals(Arrays.asList("x/c.jpg", "y/A.jpg", "x/b.jpg", "y/d.jpg"), names(SortingHelper.sort(files, SortingOrder.TIME_RESET)));
        // Path order keeps each folder's files together, oldest first within a folder (c before b
        // in x, A before d in y), but either folder may come first, so both groupings pass; the
        // list's text is the failure message.
        List<String> byPath = names(SortingHelper.sort(files, SortingOrder.PATH));
        assertTrue(byPath.toString(), byPath.equals(Arrays.asList("x/c.jpg", "x/b.jpg", "y/A.jpg", "y/d.jpg"))
                || byPath.equals(Arrays.asList("y/A.jpg", "y/d.jpg", "x/c.jpg", "x/b.jpg")));
        // A random order can only be checked for keeping all four files.
        assertEquals(4, SortingHelper.sort(files, SortingOrder.RANDOM).size());

        // The FTP dates are 2, 3 and 1 ms, so time order c, b, A is the reverse of name order A,
        // b, c.
        FtpServer server = new FtpServer("host", "user", "pass");
        List<FtpFileDescription> ftp = new ArrayList<>(Arrays.asList(
                new FtpFileDescription(server, "/x", "b.jpg", new Date(2), 1, false),
                new FtpFileDescription(server, "/x", "A.jpg", new Date(3), 1, false),
                new FtpFileDescription(server, "/x", "c.jpg", new Date(1), 1, false)));
        // The return value is ignored and the list is read afterwards, so sortFtp is expected to
        // sort the list in place.
        SortingHelper.sortFtp(ftp, SortingOrder.NAME);
        assertEquals(Arrays.asList("A.jpg", "b.jpg", "c.jpg"), Arrays.asList(ftp.get(0).getFileName(), ftp.get(1).getFileName(), ftp.get(2).getFileName()));
        SortingHelper.sortFtp(ftp, SortingOrder.TIME);
        assertEquals(Arrays.asList("c.jpg", "b.jpg", "A.jpg"), Arrays.asList(ftp.get(0).getFileName(), ftp.get(1).getFileName(), ftp.get(2).getFileName()));
    }

    @Test
    public void namesAndExtensions() {
        // The extension comes back in upper case without its dot, and as an empty string when the
        // name has none.
        assertEquals("JPG", FileHelper.getExtension(new File("/a/photo.jpg")));
        assertEquals("", FileHelper.getExtension(new File("/a/photo")));
        // Only the last extension is removed or replaced, so ".tar" stays; a name without an
        // extension gets the new one appended after a dot.
        assertEquals("archive.tar", FileHelper.getWithoutExtension("archive.tar.gz"));
        assertEquals("archive.tar.zip", FileHelper.replaceExtension("archive.tar.gz", "zip"));
        assertEquals("clip.mp4", FileHelper.replaceExtension("clip", "mp4"));
        // The File overload keeps the folder and the inner dot of "my.photo".
        assertEquals(new File("/a/my.photo.png"), FileHelper.replaceExtension(new File("/a/my.photo.jpg"), "png"));
    }

    /**
     * Counts calls to either progress callback and ignores their values, so a test can require
     * that progress was reported at all.
     */
    private static class Progress implements ProgressUpdate {
        int calls;

        public void updateProgress(int total) {
            calls++;
        }

        public void updateProgress(int total, int totalWork) {
            calls++;
        }
    }

    @Test
    public void foldersAreCopiedAndDeletedWithProgress() throws Exception {
        TestSupport.roomOnDisk();
        File source = tmp.newFolder("source");
        // One file at the top and one in a subfolder, so the copy and the delete must both
        // recurse.
        try (FileWriter out = new FileWriter(new File(source, "a.txt"))) {
            out.write("hello");
        }
        new File(source, "sub").mkdir();
        try (FileWriter out = new FileWriter(new File(source, "sub/b.txt"))) {
            out.write("world");
        }
        // Robolectric's ShadowStatFs reports 100000 free blocks for the target folder and its
        // subfolder, so any free-space check made while copying sees room at both paths.
        org.robolectric.shadows.ShadowStatFs.registerStats(new File(tmp.getRoot(), "target"), 100000, 100000, 100000);
        org.robolectric.shadows.ShadowStatFs.registerStats(new File(tmp.getRoot(), "target/sub"), 100000, 100000, 100000);
        File target = new File(tmp.getRoot(), "target");
        Progress progress = new Progress();
        // The target folder does not exist yet, so copyFolder has to create it and its subfolder
        // before sub/b.txt can be read back.
        FileHelper.copyFolder(source, target, progress);
        assertEquals("world", new String(java.nio.file.Files.readAllBytes(new File(target, "sub/b.txt").toPath())));
        // A lower bound rather than an exact count, so the number of updates sent per entry may
        // change without breaking the test.
        assertTrue(progress.calls >= 3);

        Progress deleting = new Progress();
        FileHelper.deleteFolder(target, deleting);
        assertFalse(target.exists());
        assertTrue(deleting.calls >= 3);
        FileHelper.deleteFileOrFolder(source.getPath());
        assertFalse(source.exists());

        File cached = FileHelper.openCachedFolder(RuntimeEnvironment.getApplication(), "thumbs");
        assertTrue(cached.isDirectory());
    }

    @Test
    public void textIsReadInTheCharsetFound() {
        // The accented letters encode to different bytes in UTF-8 and Windows-1252, so only a
        // correctly detected charset decodes them back to the same string.
        String text = "Ça été très, très agréable à Saint-Étienne: déjà vu, où ça? Ça coûte cher! Émile et Hélène à l'été.";
        for (String charset : new String[] {"UTF-8", "WINDOWS-1252"}) {
            byte[] bytes = text.getBytes(Charset.forName(charset));
            // Detection reads its own stream, so the conversion gets a fresh stream over the same
            // bytes.
            String found = FileHelper.detectCharSet(new ByteArrayInputStream(bytes));
            assertEquals(text, FileHelper.convertStreamToString(new ByteArrayInputStream(bytes), found));
        }
        // Empty input gives an empty string.
        assertEquals("", FileHelper.convertStreamToString(new ByteArrayInputStream(new byte[0]), "UTF-8"));
    }
}
