/*
 * Runs the SMB helper calls against a Samba server that startSamba launches as a child process
 * once for the class, or against an existing share when the smb.share property is set. startSamba
 * writes the photo fixtures, a server config, a local user and then waits for smbd's port, leaving
 * the share URL in a static field that every test reads; stopSamba ends the server after the last
 * test. The tests cover reaching the folder with, without and with wrong credentials, turning host
 * names into URLs, filtering and naming share entries, decoding a bitmap from the share and
 * sorting entries.
 */
package be.lorvonor.common.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import be.lorvonor.common.bitmap.BitmapHelper;
import be.lorvonor.photo.TestSupport;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The SMB calls against a real Samba server on this machine's loopback, with a guest share of a
 * folder the test fills. The share's URL is the system property smb.share when set.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SambaTest {
    private static File home;
    /**
     * Stays null when an external share is used, so stopSamba then has nothing to stop.
     */
    private static Process samba;
    /**
     * Ends with a slash, so tests build entry URLs by appending names, as in share + "b.jpg".
     */
    private static String share;

    @BeforeClass
    public static void startSamba() throws Exception {
        home = Files.createTempDirectory("samba").toFile();
        File photos = new File(home, "photos");
        // b.jpg is older (1000000000000 ms) than a.png (2000000000000 ms), and Sub/c.jpg keeps its
        // current time, so time order is b, c, a as entriesSortByNameAndTime expects.
        TestSupport.image(photos, "b.jpg", 80, 60).setLastModified(1000000000000L);
        TestSupport.image(photos, "a.png", 40, 30).setLastModified(2000000000000L);
        TestSupport.image(new File(photos, "Sub"), "c.jpg", 40, 30);
        // An entry starting with a dot, one starting with "@" and a non-image, all empty, for the
        // filter test to drop.
        new File(photos, ".hidden.jpg").createNewFile();
        new File(photos, "@thumbs.jpg").createNewFile();
        new File(photos, "notes.txt").createNewFile();
        share = System.getProperty("smb.share");
        if (share == null) {
            int port;
            // Binding port 0 lets the system pick a free port; the socket is closed at once so
            // smbd can bind that port.
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            File conf = new File(home, "smb.conf");
            try (FileWriter out = new FileWriter(conf)) {
                // SMB1 (NT1) is allowed because the jcifs client used here speaks it; the server
                // listens on loopback only, and guest sessions use the root account so the guest
                // share can read and write the folder.
                out.write("[global]\nserver min protocol = NT1\nsmb ports = " + port + "\ninterfaces = lo\n"
                        + "bind interfaces only = yes\nmap to guest = Bad User\nguest account = root\n"
                        + "passdb backend = tdbsam:" + home + "/passdb.tdb\ndisable netbios = yes\nload printers = no\n"
                        + "log file = " + home + "/log\n");
                // Points each of Samba's state folders into the temporary folder, so the server
                // needs no system paths.
                for (String dir : new String[] {"lock directory", "state directory", "cache directory", "private dir", "pid directory"}) {
                    out.write(dir + " = " + home + "\n");
                }
                // The share is open to guests and writable.
                out.write("[photos]\npath = " + photos + "\nguest ok = yes\nread only = no\n");
            }
            // smbpasswd -a -s adds the user and reads the password twice from standard input;
            // closing the stream ends the input, and waiting makes the account exist before smbd
            // starts.
            Process user = new ProcessBuilder("smbpasswd", "-c", conf.getPath(), "-a", "-s", "root").start();
            user.getOutputStream().write("secret\nsecret\n".getBytes());
            user.getOutputStream().close();
            user.waitFor();
            // Running in the foreground keeps this Process the server itself; its output goes to
            // smbd.out, which the startup error message quotes.
            samba = new ProcessBuilder("smbd", "--foreground", "-s", conf.getPath())
                    .redirectErrorStream(true).redirectOutput(new File(home, "smbd.out")).start();
            String host = InetAddress.getLoopbackAddress().getHostAddress();
            // Polls every 100 ms until a TCP connection to the port succeeds, giving up after 20 s
            // with smbd's output as the failure.
            long end = System.currentTimeMillis() + 20000;
            while (true) {
                try (Socket probe = new Socket(host, port)) {
                    break;
                } catch (java.io.IOException notYet) {
                    if (System.currentTimeMillis() > end) {
                        throw new AssertionError("Samba did not start: " + new String(Files.readAllBytes(new File(home, "smbd.out").toPath())));
                    }
                    Thread.sleep(100);
                }
            }
            share = "smb://" + host + ":" + port + "/photos/";
        }
    }

    @AfterClass
    public static void stopSamba() {
        if (samba != null) {
            // The server's child processes are ended first, then the server itself.
            samba.descendants().forEach(ProcessHandle::destroy);
            samba.destroy();
        }
    }

    /**
     * list() returns names in the server's order; sorting makes the assertions stable.
     */
    private List<String> names(SmbFile folder) throws Exception {
        List<String> names = new ArrayList<>(Arrays.asList(folder.list()));
        Collections.sort(names);
        return names;
    }

    @Test
    public void aFolderIsReachedWithTheUserAnonymouslyOrAsGuest() throws Exception {
        // The right password gives a session whose principal is the named user.
        SmbFile asUser = SambaHelper.connectToFolder(new SmbFile(share), new NtlmPasswordAuthentication("", "root", "secret"));
        assertEquals("root", asUser.getPrincipal().getName());
        assertTrue(names(asUser).contains("b.jpg"));

        // With no authentication the folder is still expected to be listed.
        SmbFile anonymous = SambaHelper.connectToFolder(new SmbFile(share), null);
        assertTrue(names(anonymous).contains("b.jpg"));

        // A wrong password is expected not to fail but to fall back to a guest session.
        SmbFile refused = SambaHelper.connectToFolder(new SmbFile(share), new NtlmPasswordAuthentication("", "root", "wrong"));
        assertEquals("guest", refused.getPrincipal().getName());
        assertTrue(names(refused).contains("b.jpg"));
    }

    @Test
    public void hostNamesBecomeShareUrls() {
        assertEquals("smb://host/share/", SambaHelper.fixHostName("\\\\host\\share\\"));
        assertEquals("smb://host/share/", SambaHelper.fixHostName("//host/share/"));
        assertEquals("smb://host/", SambaHelper.fixHostName("host"));
        assertEquals("smb://host/share/", SambaHelper.fixHostName("smb://host/share/"));
    }

    @Test
    public void entriesAreFilteredNamedAndDecoded() throws Exception {
        SmbFile folder = SambaHelper.connectToFolder(new SmbFile(share), null);
        SmbMediaFileAndFoldersFilter filter = new SmbMediaFileAndFoldersFilter();
        List<String> kept = new ArrayList<>();
        for (String name : names(folder)) {
            if (filter.accept(new SmbFile(folder, name, 7))) {
                kept.add(name);
            }
        }
        // Sorted String order puts "Sub" first because upper-case letters sort before lower-case;
        // the folder and the two images are kept while the dot, "@" and text entries are dropped.
        assertEquals(Arrays.asList("Sub", "a.png", "b.jpg"), kept);
        // With false the filter is expected to reject folders.
        assertFalse(new SmbMediaFileAndFoldersFilter(false).accept(new SmbFile(folder, "Sub", 7)));

        SmbFile photo = new SmbFile(folder, "b.jpg", 7);
        assertEquals("JPG", FileHelper.getExtension(photo));
        assertEquals("b", FileHelper.getWithoutExtension(photo));
        // Replacing the extension keeps the entry's full share URL.
        assertEquals(share + "b.png", FileHelper.replaceExtension(photo, "png").getPath());

        // Built from the full URL with the user's credentials rather than from the anonymous
        // folder.
        SmbFile entry = new SmbFile(share + "b.jpg", new NtlmPasswordAuthentication("", "root", "secret"));
        // The 80×60 photo is expected at 40 wide when asked for 40×30; the overload that also
        // takes the application is expected to give 30 high.
        Bitmap decoded = BitmapHelper.decodeSampledBitmap(entry, 40, 30);
        assertEquals(40, decoded.getWidth());
        TestSupport.roomOnDisk();
        Bitmap copied = BitmapHelper.decodeSampledBitmap(RuntimeEnvironment.getApplication(), entry, 40, 30);
        assertEquals(30, copied.getHeight());
    }

    @Test
    public void entriesSortByNameAndTime() throws Exception {
        NtlmPasswordAuthentication user = new NtlmPasswordAuthentication("", "root", "secret");
        List<SmbFile> entries = new ArrayList<>(Arrays.asList(new SmbFile(share + "a.png", user),
                new SmbFile(share + "Sub/c.jpg", user), new SmbFile(share + "b.jpg", user)));
        // sortSmb works in place; the list is read back afterwards.
        SortingHelper.sortSmb(entries, SortingOrder.NAME);
        assertEquals(Arrays.asList("a.png", "b.jpg", "c.jpg"), Arrays.asList(entries.get(0).getName(), entries.get(1).getName(), entries.get(2).getName()));
        SortingHelper.sortSmb(entries, SortingOrder.TIME);
        // Time order b, c, a follows the modification times set in startSamba.
        assertEquals(Arrays.asList("b.jpg", "c.jpg", "a.png"), Arrays.asList(entries.get(0).getName(), entries.get(1).getName(), entries.get(2).getName()));
        // By folder, in a random order of folders, and by time within a folder.
        SortingHelper.sortSmb(entries, SortingOrder.PATH);
        // Sub may come before or after the top folder, so c.jpg is at index 0 or 2; the other two
        // indexes must hold the top folder's files in time order b, a.
        int c = entries.get(0).getName().equals("c.jpg") ? 0 : 2;
        assertEquals("c.jpg", entries.get(c).getName());
        assertEquals(Arrays.asList("b.jpg", "a.png"), Arrays.asList(entries.get(c == 0 ? 1 : 0).getName(), entries.get(c == 0 ? 2 : 1).getName()));
    }
}
