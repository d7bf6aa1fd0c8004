/*
 * Reorders lists of local files, jcifs SMB entries and FTP file descriptions according to a
 * SortingOrder, with one static method per entry type and the same branch layout in each. Every
 * branch works in place on the list passed in, through Collections.shuffle or Collections.sort,
 * and then returns that same list, so the caller's list changes and must be modifiable. RANDOM
 * shuffles, NAME and PATH_NAME compare names case-insensitively, TIME and TIME_RESET compare
 * timestamps oldest first, and PATH groups entries by folder in a random folder order, each
 * folder's entries in time order. A null order makes the switch throw NullPointerException.
 */
package be.lorvonor.common.file;

import be.lorvonor.common.Log;
import be.lorvonor.common.file.ftp.FtpFileDescription;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This helper sorts lists of local files, smb entries and ftp file descriptions.
 *
 * @see SortingOrder
 */
public class SortingHelper {
    /**
     * Log tag for the debug, info and error messages written by all three sort methods.
     */
    protected final static String TAG = "SortingHelper";

    /**
     * Private constructor
     */
    private SortingHelper() {
    }

    /**
     * Sort local files
     *
     * @param files List<File> the collection of files to sort
     * @param sortingOrder SortingOrder SortingOrder enumeration value
     * @return List<File> sorted list
     */
    public static List<File> sort(List<File> files, SortingOrder sortingOrder) {
        // The list is reordered in place; Collections.sort needs a list whose set operation is
        // supported, so an unmodifiable list makes it throw UnsupportedOperationException.
        Log.d(SortingHelper.TAG, "Sort " + sortingOrder);

        switch (sortingOrder) {
            case RANDOM:
                // Shuffles with the default random source of Collections, so each call gives a new
                // order.
                Collections.shuffle(files);
                break;

            case NAME:
                Collections.sort(files, new Comparator<File>() {
                    public int compare(File arg0, File arg1) {
                        // Only the last name component is compared, upper-cased on both sides, so
                        // photo.JPG and PHOTO.jpg tie; Collections.sort is stable, so tied
                        // entries, such as equal names from different folders, keep their input
                        // order.
                        return arg0.getName().toUpperCase().compareTo(arg1.getName().toUpperCase());
                    }
                });
                break;

            // Only sort by time
            case TIME_RESET:
            // TIME_RESET falls through and sorts exactly like TIME, ascending by lastModified.
            // File.lastModified returns 0 for a file that does not exist, so such entries come
            // first.
            case TIME:
                Collections.sort(files, new Comparator<File>() {
                    public int compare(File arg0, File arg1) {
                        return Long.valueOf(arg0.lastModified()).compareTo(Long.valueOf(arg1.lastModified()));
                    }
                });
                break;

            // First sort on folder, and then on time in folder
            // We randomize the sort of folders
            case PATH:

                // Hash map that keeps track of the folder name and sort key
                final Map<String, Integer> orderOfFolder = new HashMap<String, Integer>();

                // The map is created per call, so every PATH sort draws a fresh random order of
                // folders, while within one sort each folder keeps the same key for all
                // comparisons.
                Collections.sort(files, new Comparator<File>() {
                    public int compare(File arg0, File arg1) {
                        // Keys are upper-cased absolute parent paths, so folders differing only in
                        // letter case share one key and one random position.
                        String folder0Key = arg0.getParentFile().getAbsolutePath().toUpperCase();
                        String folder1Key = arg1.getParentFile().getAbsolutePath().toUpperCase();

                        // Entries of the same folder are ordered by modification time, oldest
                        // first.
                        if (folder0Key.equals(folder1Key)) {
                            return Long.valueOf(arg0.lastModified()).compareTo(Long.valueOf(arg1.lastModified()));
                        } else {
                            // A folder gets its random key lazily, the first time it takes part in
                            // a comparison; later comparisons reuse the stored key, which keeps
                            // the ordering consistent during the sort.
                            if (orderOfFolder.get(folder0Key) == null) {
                                orderOfFolder.put(folder0Key, (int) (Math.random() * Integer.MAX_VALUE));
                            }
                            if (orderOfFolder.get(folder1Key) == null) {
                                orderOfFolder.put(folder1Key, (int) (Math.random() * Integer.MAX_VALUE));
                            }

                            // Both keys lie between 0 and Integer.MAX_VALUE - 1, so the difference
                            // cannot overflow. Example: folder A holds 900 and folder B holds 100;
                            // comparing a B file with an A file gives 100 - 900 = -800, so all of
                            // B's files precede A's.
                            return orderOfFolder.get(folder0Key) - orderOfFolder.get(folder1Key);
                        }
                    }
                });
                break;

            // Only sort by name
            case PATH_NAME:
                // PATH_NAME uses the same case-insensitive file name comparison as NAME; the
                // folder plays no part.
                Collections.sort(files, new Comparator<File>() {
                    public int compare(File arg0, File arg1) {
                        return arg0.getName().toUpperCase().compareTo(arg1.getName().toUpperCase());
                    }
                });
                break;

        }
        // The returned list is the same instance that was passed in.
        return files;
    }

    /**
     * Sort a list of smb entries
     *
     * @param entries List<SmbFile>
     * @param sortingOrder SortingOrder
     * @return List<SmbFile>
     */
    public static List<SmbFile> sortSmb(List<SmbFile> entries, SortingOrder sortingOrder) {
        // Mirrors sort for jcifs entries; it differs in how names, parents and timestamps are
        // read, in catching SmbException, and in extra logging.
        Log.d(SortingHelper.TAG, "SMB Sort " + sortingOrder);

        switch (sortingOrder) {
            case RANDOM:
                Log.d(SortingHelper.TAG, "Shuffle random");
                Collections.shuffle(entries);
                break;

            case NAME:
                Log.i(SortingHelper.TAG, "Sort by name.");
                Collections.sort(entries, new Comparator<SmbFile>() {
                    public int compare(SmbFile arg0, SmbFile arg1) {
                        return arg0.getName().toUpperCase().compareTo(arg1.getName().toUpperCase());
                    }
                });
                break;

            // Only sort by time
            case TIME_RESET:
            case TIME:
                Log.i(SortingHelper.TAG, "Sort by time.");
                Collections.sort(entries, new Comparator<SmbFile>() {
                    public int compare(SmbFile arg0, SmbFile arg1) {
                        // If a timestamp can't be read, the error is logged and both count as
                        // equal.
                        try {
                            return Long.valueOf(arg0.lastModified()).compareTo(Long.valueOf(arg1.lastModified()));
                        } catch (SmbException e) {
                            Log.e(SortingHelper.TAG, "Exception while sorting " + e.getMessage());
                            return 0;
                        }
                    }
                });
                break;

            // First sort on folder, and then on time in folder
            case PATH:

                // Hash map that keeps track of the folder name and sort key
                final Map<String, Integer> orderOfFolder = new HashMap<String, Integer>();

                Collections.sort(entries, new Comparator<SmbFile>() {
                    public int compare(SmbFile arg0, SmbFile arg1) {
                        // getParent returns the parent as a string, upper-cased here so that
                        // grouping by folder ignores letter case.
                        String folder0Key = arg0.getParent().toUpperCase();
                        String folder1Key = arg1.getParent().toUpperCase();

                        if (folder0Key.equals(folder1Key)) {
                            try {
                                return Long.valueOf(arg0.lastModified()).compareTo(Long.valueOf(arg1.lastModified()));
                            } catch (SmbException e) {
                                Log.e(SortingHelper.TAG, "Exception while sorting " + e.getMessage());
                                // When a timestamp in the same folder cannot be read, the first
                                // argument is placed before the second.
                                return -1;
                            }
                        } else {
                            if (orderOfFolder.get(folder0Key) == null) {
                                // Each newly drawn folder key is logged, so the random folder
                                // order of a run can be traced.
                                int value = (int) (Math.random() * Integer.MAX_VALUE);
                                Log.d(SortingHelper.TAG, folder0Key + " gets value " + value);
                                orderOfFolder.put(folder0Key, value);
                            }
                            if (orderOfFolder.get(folder1Key) == null) {
                                int value = (int) (Math.random() * Integer.MAX_VALUE);
                                Log.d(SortingHelper.TAG, folder1Key + " gets value " + value);
                                orderOfFolder.put(folder1Key, value);
                            }

                            return orderOfFolder.get(folder0Key) - orderOfFolder.get(folder1Key);
                        }
                    }
                });
                break;

            // Name-only comparison, identical to the NAME branch apart from the log line.
            case PATH_NAME:
                Collections.sort(entries, new Comparator<SmbFile>() {
                    public int compare(SmbFile arg0, SmbFile arg1) {
                        return arg0.getName().toUpperCase().compareTo(arg1.getName().toUpperCase());
                    }
                });
                break;

        }
        return entries;
    }
    /**
     * Sort a list of ftp file descriptions
     *
     * @param entries List<FtpFileDescription>
     * @param sortingOrder SortingOrder
     * @return List<FtpFileDescription>
     */
    public static List<FtpFileDescription> sortFtp(List<FtpFileDescription> entries, SortingOrder sortingOrder) {
        // Same branch layout as sortSmb for FtpFileDescription values, whose name, folder and date
        // come from plain accessors, so no branch catches exceptions.
        Log.d(SortingHelper.TAG, "FTP Sort " + sortingOrder);

        switch (sortingOrder) {
            case RANDOM:
                Log.d(SortingHelper.TAG, "Shuffle random");
                Collections.shuffle(entries);
                break;

            case NAME:
                Log.i(SortingHelper.TAG, "Sort by name.");
                Collections.sort(entries, new Comparator<FtpFileDescription>() {
                    public int compare(FtpFileDescription arg0, FtpFileDescription arg1) {
                        return arg0.getFileName().toUpperCase().compareTo(arg1.getFileName().toUpperCase());
                    }
                });
                break;

            // Only sort by time
            case TIME_RESET:
            case TIME:
                Log.i(SortingHelper.TAG, "Sort by time.");
                Collections.sort(entries, new Comparator<FtpFileDescription>() {
                    public int compare(FtpFileDescription arg0, FtpFileDescription arg1) {
                        // Ascending by the value getDate returns, using that value's own
                        // compareTo.
                        return arg0.getDate().compareTo(arg1.getDate());
                    }
                });
                break;

            // First sort on folder, and then on time in folder
            case PATH:

                // Hash map that keeps track of the folder name and sort key
                final Map<String, Integer> orderOfFolder = new HashMap<String, Integer>();

                Collections.sort(entries, new Comparator<FtpFileDescription>() {
                    public int compare(FtpFileDescription arg0, FtpFileDescription arg1) {
                        // The folder key comes from getFolder, upper-cased; entries of one folder
                        // are then ordered by date, and different folders by their lazily drawn
                        // random key as in sort.
                        String folder0Key = arg0.getFolder().toUpperCase();
                        String folder1Key = arg1.getFolder().toUpperCase();

                        if (folder0Key.equals(folder1Key)) {
                            return arg0.getDate().compareTo(arg1.getDate());
                        } else {
                            if (orderOfFolder.get(folder0Key) == null) {
                                orderOfFolder.put(folder0Key, (int) (Math.random() * Integer.MAX_VALUE));
                            }
                            if (orderOfFolder.get(folder1Key) == null) {
                                orderOfFolder.put(folder1Key, (int) (Math.random() * Integer.MAX_VALUE));
                            }

                            return orderOfFolder.get(folder0Key) - orderOfFolder.get(folder1Key);
                        }
                    }
                });
                break;

            case PATH_NAME:
                Collections.sort(entries, new Comparator<FtpFileDescription>() {
                    public int compare(FtpFileDescription arg0, FtpFileDescription arg1) {
                        return arg0.getFileName().toUpperCase().compareTo(arg1.getFileName().toUpperCase());
                    }
                });
                break;

        }
        return entries;
    }
}
