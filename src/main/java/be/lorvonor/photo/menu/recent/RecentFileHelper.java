/*
 * Persists a history of up to ten folders or URLs in the private RECENT_FOLDERS preferences, plus
 * one latest URI and one latest local folder. Entry i is spread over three keys: RECENT+i holds
 * the URI, RECENT_TEXT+i the title and RECENT_RECURSIVE+i the recursive flag. Readers walk i
 * upward from 0 until the first blank URI, so entries must stay contiguous. addFolder pushes an
 * entry to the top by shifting the others down, delete closes a gap by shifting up, and
 * updateTitle rewrites one title in place. The context field must be set and loadPreferences
 * called before any other method, since they all use settings.
 */
package be.lorvonor.photo.menu.recent;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import be.lorvonor.common.android.HardwareHelper;
import be.lorvonor.common.file.UriHelper;
import be.lorvonor.common.file.UriScheme;
import be.lorvonor.common.recent.HistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared Preferences are used to store/retrieve
 * the list of folders/urls handled in previous runs.
 */
public class RecentFileHelper {

    private static final String TAG = "RecentFileHelper";
    
    private static final String RECENT_RECURSIVE = "RECENT_RECURSIVE";

    private static final String RECENT_TEXT = "RECENT_TEXT";

    private static final String RECENT = "RECENT";

    private static final String PREFS_NAME = "RECENT_FOLDERS";
 
    private SharedPreferences settings;
    
    /**
     * Package-visible so the factory subclass can fill it in; it opens the preferences and, in
     * getFirstRecent, is used to check connectivity.
     */
    Activity context;
    
    public void loadPreferences() {
        // Mode 0 is Context.MODE_PRIVATE.
        settings = context.getSharedPreferences(PREFS_NAME, 0);
    }
    
    /**
     * Return recent history, including recursive flag.
     * @return list of history + uri + boolean
     */
    public List<HistoryItem> getItems() {
        List<HistoryItem> items = new ArrayList<HistoryItem>();
        int index = 0;
        String uri = settings.getString(RECENT + index, "");
        Log.d(TAG, "Found folder " + uri);
        // A missing key yields the empty default, and a blank or whitespace-only URI also ends the
        // walk. With RECENT0 and RECENT1 set and RECENT2 absent, two items come back with indices
        // 0 and 1.
        while (uri != null && uri.trim().length() > 0) {
            String title = settings.getString(RECENT_TEXT + index, "");
            boolean recursive = settings.getBoolean(RECENT_RECURSIVE + index, false);
            items.add(new HistoryItem(index, title, uri, recursive));
            index++;
            uri = settings.getString(RECENT + index, "");
        }
        return items;
    }

    private List<String> getRecentFiles() {
        List<String> files = new ArrayList<String>();
        int index = 0;
        String uri = settings.getString(RECENT + index, "");
        Log.d(TAG, "Found folder " + uri);
        while (uri != null && uri.trim().length() > 0) {
            files.add(uri);
            index++;
            uri = settings.getString(RECENT + index, "");
        }
        return files;
    }

    /**
     * Walks the title keys like getRecentFiles, but stops at the first blank title rather than the
     * first blank URI.
     */
    private List<String> getRecentText() {
        List<String> files = new ArrayList<String>();
        int index = 0;
        String uri = settings.getString(RECENT_TEXT + index, "");
        Log.d(TAG, "Found folder " + uri);
        while (uri != null && uri.trim().length() > 0) {
            files.add(uri);
            index++;
            uri = settings.getString(RECENT_TEXT + index, "");
        }
        return files;
    }

    public List<Uri> getRecentUris() {
        List<Uri> files = new ArrayList<Uri>();
        for (String recent: getRecentFiles()) {
            files.add(UriHelper.convertToUri(recent));
        }
        return files;
    }

    public List<String> getRecent() {
        return getRecentText();
    }

    public void addFolder(Uri folder, String text, boolean recursive) {
        // The URI is stored in converted string form, which is also what duplicate detection
        // compares against.
        String converted = UriHelper.convertUri(folder);
        Log.d(TAG, "Add folder " + converted + " with text " + text + " and recursive " + recursive);

        SharedPreferences.Editor editor = settings.edit();
        List<String> recentFiles = getRecentFiles();
        for (String f: recentFiles) { Log.d(TAG, "Existing " + f); } ;
        
        int pos = 0;
        // pos becomes the number of entries to move down one slot. For an existing entry at index
        // 3, entries 0..2 move to 1..3, overwriting the old copy, and the count stays the same.
        // For a new entry with 4 present, pos is 4, entries 0..3 move to 1..4 and the list grows
        // to five.
        if (recentFiles.contains(converted)) {
            Log.d(TAG, "Folder " + converted + " already present in recent files");
            pos = recentFiles.indexOf(converted);
            // remove from existing list, it will be re-added at the top
            recentFiles.remove(pos);
        } else {
            // Caps the history at ten: dropping the last of ten makes pos 9, so entries 0..8 move
            // to 1..9 and the old entry 9 is overwritten.
            if (recentFiles.size() >= 10) {
                // Remove last element from list 
                recentFiles.remove(recentFiles.size() - 1);
            }
            pos = recentFiles.size();
        }

        List<HistoryItem> items = getItems();
        // Shift items in recent list one position down
        for (int i = pos; i > 0; i--) {
            int p = i - 1;
            Log.d(TAG, "i " + i + " p " + p + " size " + recentFiles.size());

            // Values are read from settings, not the editor, so each one is from before this edit
            // even after a lower slot was rewritten. The items value is only the default for a
            // missing key.
            editor.putString(RECENT + i, settings.getString(RECENT + p, items.get(p).getUri()));
            editor.putString(RECENT_TEXT + i, settings.getString(RECENT_TEXT + p,  items.get(p).getTitle()));
            editor.putBoolean(RECENT_RECURSIVE + i, settings.getBoolean(RECENT_RECURSIVE + p, items.get(p).isRecursive()));
        }

        Log.d(TAG, "Converted as " + converted);
        // The new entry always lands in slot 0, written in the same commit as the shift.
        editor.putString(RECENT + 0, converted); 
        editor.putString(RECENT_TEXT + 0, text);
        editor.putBoolean(RECENT_RECURSIVE + 0, recursive);
        editor.commit();
    }
    
    /**
     * Returns the first usable entry: a network scheme while on Wi-Fi or Ethernet, or a FILE URI
     * whose file exists. Returns null when none qualifies or the history is empty.
     */
    public HistoryItem getFirstRecent() {
        for (HistoryItem item: getItems()) {
            Uri uri = item.getConvertedUri();
            UriScheme scheme = UriHelper.getScheme(uri);
            if ((scheme.needsNetwork() && HardwareHelper.isConnectedWithWifiOrEthernet(context))
                    || scheme == UriScheme.FILE && UriHelper.toFile(uri).exists()) {
                return item;
            }
        }
        return null;
    }
    
    /**
     * Get latest saved Uri.
     * @return HistoryItem instance
     */
    public HistoryItem getLatestUri() {
        // Kept under its own key apart from the numbered history. It shares the unnumbered
        // RECENT_RECURSIVE key, which differs from the numbered RECENT_RECURSIVE+i keys.
        final String RECENT_URI = "RECENT_URI";
        String u = settings.getString(RECENT_URI, "");
        if (u != null && u.length() > 0) {
            Log.i(TAG, RECENT_URI + " get " + u);
            return new HistoryItem(0, "Latest saved", u, settings.getBoolean(RECENT_RECURSIVE, false));
        }
        return null;
    }
    
    /**
     * Add the latest Uri to history.
     * Ignored if the uri is null.
     * @param uri Uri to persist
     * @param recursive Uri is recursive or not
     */
    public void setLatestUri(final Uri uri, boolean recursive) {
        if (uri != null) {
            SharedPreferences.Editor editor = settings.edit();
            final String RECENT_URI = "RECENT_URI";
            Log.i(TAG, "Set recent " + uri);
            editor.putString(RECENT_URI, UriHelper.convertUri(uri)); 
            editor.putBoolean(RECENT_RECURSIVE, recursive);
            editor.commit();
        }
    }
    
    public void cleanLatestUri() {
        SharedPreferences.Editor editor = settings.edit();
        final String RECENT_URI = "RECENT_URI";
        Log.i(TAG, "Clean recent");
        editor.remove(RECENT_URI); 
        editor.remove(RECENT_RECURSIVE);
        editor.commit();
    }


    /**
     * Get latest folder from sdcard for picture to (pre)select
     * @return folder on sdcard
     */
    public String getLatestLocal() {
        final String RECENT_FOLDER = "RECENT_LOCAL";
		String photoDirectory = "/";
        // Below API 8 nothing is read and the result stays "/". Otherwise the stored folder is
        // returned, defaulting to the public Pictures directory; if that lookup throws, external
        // storage plus /Pictures is the default instead.
        try {
        	if (Build.VERSION.SDK_INT >= 8) {
        		// Android 2.2 and later
        		photoDirectory = settings.getString(RECENT_FOLDER, 
				    Environment.getExternalStoragePublicDirectory(
				    Environment.DIRECTORY_PICTURES).getAbsolutePath());
    		}
        } catch (Exception e) {
            photoDirectory = settings.getString(RECENT_FOLDER, Environment.getExternalStorageDirectory().getPath() + "/Pictures");
        }
        Log.i(TAG, "Recent folder get " + photoDirectory);
        return photoDirectory;
    }
    
    /**
     * Set the latest folder from the sdcard for picture to be injected.<br/>
     * Only set correct path, no smb or other network, which are handled by the history.
     * @param folder the folder
     */
    public void setLatestLocal(final String folder) {
        // Null values and paths starting with /mnt are ignored, leaving the previous value in
        // place.
        if (folder != null && ! folder.startsWith("/mnt")) {
            SharedPreferences.Editor editor = settings.edit();
            final String RECENT_FOLDER = "RECENT_LOCAL";
            Log.i(TAG, "Recent folder set " + folder);
            editor.putString(RECENT_FOLDER, folder); 
            editor.commit();
        }
    }


    /**
     * Delete entry from history
     * @param p Position of entry to delete
     */
    public void delete(int p) {
        // Entries after p move up one slot and the last slot's three keys are removed. With four
        // entries and p = 1, entry 2 goes to 1, entry 3 goes to 2, and slot 3 is cleared.
        SharedPreferences.Editor editor = settings.edit();
        List<HistoryItem> items = getItems();
        // Shift items in recent list one position up
        int size = items.size() - 1;
        for (int i = p; i < size ; i++) {
            int y = i + 1;
            Log.d(TAG, "i " + i + " p " + y + " size " + items.size());

            editor.putString(RECENT + i, settings.getString(RECENT + y, items.get(y).getUri()));
            editor.putString(RECENT_TEXT + i, settings.getString(RECENT_TEXT + y, items.get(y).getTitle()));
            editor.putBoolean(RECENT_RECURSIVE + i, settings.getBoolean(RECENT_RECURSIVE + y, items.get(y).isRecursive()));
        }
        editor.remove(RECENT + size);
        editor.remove(RECENT_TEXT + size);
        editor.remove(RECENT_RECURSIVE + size);
        editor.commit();
    }

    /**
     * Update title of the history item.
     * @param position position in history
     * @param text new title
     */
    public void updateTitle(int position, String text) {
        // Only the title key changes, and position is not checked; getItems returns a title only
        // where a URI exists at the same slot.
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(RECENT_TEXT + position, text);
        editor.commit();
    }
}
