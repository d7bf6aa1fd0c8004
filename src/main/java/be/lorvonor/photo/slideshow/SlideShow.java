/*
 * Keeps one level of a tree of items, whose children are content leaves or nested shows, and walks
 * that tree forward and backward one content item at a time. Two cursors drive the walk:
 * selectedFile is the child now shown and nextItemNb the child chosen by the latest peek.
 * peekNextItem moves nextItemNb and descends into subshows, and getNextItem then commits it
 * through updateIndex up the parent chain. addItems swaps in a new child list and carries both
 * cursors over to subshows with the same name. Sorting follows the options, and the RANDOM order
 * is reshuffled each time the walk wraps to the start.
 */
package be.lorvonor.photo.slideshow;

import android.content.Context;

import be.lorvonor.common.Log;
import be.lorvonor.common.file.SortingOrder;
import be.lorvonor.common.file.UriScheme;
import be.lorvonor.photo.options.SlideShowOptions;
import be.lorvonor.photo.slideshow.sort.SlideShowDateSorter;
import be.lorvonor.photo.slideshow.sort.SlideShowNameSorter;
import be.lorvonor.photo.slideshow.sort.SlideShowPathNameSorter;
import be.lorvonor.photo.slideshow.sort.SlideShowPathSorter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents one group of images:
 * a directory or a collection of pictures.
 */
public class SlideShow extends SlideShowItem {

    private static final String TAG = "SlideShow";
    private List<SlideShowItem> items = new ArrayList<>();
    private SlideShowItem firstItem;
    /**
     * Index of the child now shown; -1 before anything is shown, and items.size() right after
     * resetToEnd.
     */
    protected int selectedFile = -1;
    /**
     * Index chosen by the latest peek; -1 means the next forward step starts at child 0.
     */
    private int nextItemNb = -1;
    private Context context;
    private String name;
    private SlideShowLocation location;

    /**
     * Result of the latest prepareNextItem, handed back by getCachedNextItem.
     */
    protected SlideShowContent nextFile;
    /**
     * Set by addItems when the child count changes, and cleared only by a TIME_RESET sort.
     */
    private boolean slideshowRefreshed;

    public SlideShow(Context context, SlideShow parent, SlideShowLocation location, SlideShowOptions options, String name) {
        super(parent, options);
        this.context = context;
        this.location = location;
        this.name = name;

    }

    /**
     * Replaces the whole child list; the caller's list is kept as given, not copied.
     */
    public void addItems(List<SlideShowItem> items) {
        // Locks the show, not the list that is replaced below.
        synchronized (this) {

            // A change in size is the only thing that marks the show as refreshed; a list of the
            // same size with other items does not.
            if (this.items.size() != items.size()) {
                Log.d(TAG, "Size is different -> trigger refreshed " + this.items.size() + "-" + items.size());
                slideshowRefreshed = true;
            }

            // Each new subshow takes the cursors of the old child with the same name, so a refresh
            // keeps the playback position inside unchanged folders.
            if (this.items != null && !this.items.isEmpty()) {
                for (SlideShowItem newItem : items) {
                    if (newItem instanceof SlideShow) {
                        SlideShow s = (SlideShow) newItem;
                        SlideShow oldSlideShow = findOldSlideShow(s);
                        s.updateWithPreviousVersion(oldSlideShow);
                    }
                }
            }

            this.items = items;
        }
    }

    /**
     * Copies both cursors from the old show and drops any pending first item. It then matches this
     * show's children by name against the old show's children, going down the whole tree; a null
     * old show leaves the state as built.
     */
    private void updateWithPreviousVersion(SlideShow slideShow) {
        Log.d(TAG, "Trying to reuse the settings of " + (slideShow == null ? "None" : slideShow.name));
        if (slideShow != null) {
            Log.d(TAG, "Update settings from " + selectedFile + " - " + nextItemNb + " to " + slideShow.selectedFile + " - " + slideShow.nextItemNb);
            this.selectedFile = slideShow.selectedFile;
            this.nextItemNb = slideShow.nextItemNb;
            this.firstItem = null;

            for (SlideShowItem newItem : items) {
                if (newItem instanceof SlideShow) {
                    SlideShow s = (SlideShow) newItem;
                    SlideShow oldSlideShow = slideShow.findOldSlideShow(s);
                    s.updateWithPreviousVersion(oldSlideShow);
                }
            }
        }
    }

    /**
     * Returns the first child subshow whose name equals the given show's name, or null; content
     * children are never matched.
     */
    private SlideShow findOldSlideShow(SlideShow currentItem) {
        for (SlideShowItem item : items) {
            if (item instanceof SlideShow) {
                SlideShow slideShow = (SlideShow) item;
                if (slideShow.getName().equals(currentItem.getName())) {
                    return slideShow;
                }
            }
        }
        return null;
    }

    /**
     * Peeks and then commits, so selectedFile in this show and in every show between it and the
     * content ends up equal to its own nextItemNb.
     */
    public SlideShowContent getNextItem() {
        SlideShowContent content = peekNextItem();
        updateIndex(content);
        return content;
    }

    /**
     * This show must be an ancestor of the content's show, because the loop climbs parents until
     * it reaches this. Each intermediate show copies its nextItemNb into selectedFile; the shows
     * nearer the content may be updated more than once, which gives the same result.
     */
    public void updateIndex(SlideShowContent content) {
        selectedFile = nextItemNb;
        if (content != null) {
            SlideShow slideshow = content.getSlideShow();
            if (slideshow != null) {
                while (!slideshow.equals(this)) {
                    slideshow.updateIndex(content);
                    slideshow = slideshow.getSlideShow();
                }
            }
        }
    }

    /**
     * The peek is not free of side effects: it moves nextItemNb here and in the subshows it
     * enters, so two peeks in a row move forward two items, while selectedFile stays put until
     * updateIndex.
     */
    public SlideShowContent peekNextItem() {
        SlideShowContent content;
        if (items == null || items.isEmpty()) {
            content = null;
        } else {
            // Show the first requested item
            if (firstItem != null) {
                // Set the correct index based on the current content
                nextItemNb = findPositionOfFirstItem();
                // The cast below needs a content item at that position; when nothing matches,
                // position 0 is used.
                Log.d(TAG, "Select first file " + firstItem.getName() + " nb in list " + nextItemNb);
                firstItem = null;

                // Get the corresponding SlideShowContent item
                content = (SlideShowContent) getItem(nextItemNb);
            } else {
                Log.d(TAG, "Peek " + getName() + " current selected - next : " + selectedFile + " - " + nextItemNb);
                // getItem clamps the index, so at the start (-1) this reads child 0.
                SlideShowItem currentItem = getItem(selectedFile);
                if (currentItem != null && currentItem instanceof SlideShow) {
                    SlideShow subShow = (SlideShow) currentItem;
                    // On a fresh show whose first child is a subshow, the cursor is treated as
                    // already on child 0. getNextOrder then moves to child 1 once that subshow
                    // ends.
                    if (selectedFile == -1 && nextItemNb == -1) {
                        nextItemNb = 0;
                    }
                    // Continue in the current sub slideshow unless it is at its end
                    if (!subShow.isAtEnd()) {
                        Log.d(TAG, "Running slideShow " + subShow.getName() + "(next)");
                        return subShow.peekNextItem();
                    } else {
                        Log.d(TAG, "SlideShow " + subShow.getName() + " is at end");
                        // The finished subshow is rewound so it starts again from its first item
                        // the next time it is entered.
                        subShow.reset();
                    }
                }

                // Update and get the next item
                nextItemNb = getNextOrder();
                // Example with 3 children: nextItemNb -1 gives 0, 1 gives 2, and 2 wraps to 0.
                Log.d(TAG, "Next item in  " + (currentItem != null ? currentItem.getName() : "NULL") + " (next " + nextItemNb + ") -> return");
                SlideShowItem nextItem = getItem(nextItemNb);

                // No next item available
                if (nextItem == null) {
                    return null;
                }

                // Return the SlideShowContent item
                if (nextItem instanceof SlideShowContent) {
                    Log.d(TAG, "Just a content item " + nextItem.getName() + " (next) -> return");
                    return (SlideShowContent) nextItem;
                }

                // Or get the first item of a slideshow
                SlideShow nextSlideShow = (SlideShow) nextItem;
                // Empty subshows are skipped. The recursive call starts from the updated
                // nextItemNb and moves past them, and it stops only when this show itself counts
                // no files.
                if (nextSlideShow.hasFiles()) {
                    Log.d(TAG, "New slideshow " + nextSlideShow.getName() + "(next)");
                    nextSlideShow.reset();
                    return nextSlideShow.peekNextItem();
                } else if (hasFiles()) {
                    return peekNextItem();
                } else {
                    // Every subshow is empty, so no item follows.
                    return null;
                }
            }
        }
        return content;
    }

    /**
     * A child matches if it is the same item, or if both are content items whose getContent values
     * are equal. This lets an item from another list select the matching file here.
     */
    private int findPositionOfFirstItem() {
        int position = 0;
        for (SlideShowItem item : items) {
            if (item.equals(firstItem)
                    || (item instanceof SlideShowContent && firstItem instanceof SlideShowContent
                        && ((SlideShowContent)item).getContent().equals(((SlideShowContent)firstItem).getContent()))) {
                return position;
            }
            position++;
        }
        return 0;
    }

    /**
     * Moves selectedFile only, never nextItemNb. Inside a subshow it keeps going back until that
     * subshow is at its start.
     */
    public SlideShowContent getPreviousItem() {
        // Continue in a lower slideshow
        SlideShowItem selectedItem = getItem(selectedFile);
        if (selectedItem != null && selectedItem instanceof SlideShow) {
            SlideShow selectedSlideShow = (SlideShow) selectedItem;
            if (!selectedSlideShow.isAtStart()) {
                Log.d(TAG, "Continue in slideshow (prev)");
                return selectedSlideShow.getPreviousItem();
            }
        }

        // Move to a new Item
        selectedFile = getPreviousOrder();
        // Return the current item or go one item back
        SlideShowItem nextItem = getItem(selectedFile);

        // No previous item available
        if (nextItem == null) {
            return null;
        }

        if (nextItem instanceof SlideShowContent) {
            Log.d(TAG, "Just a content item (prev) -> return");
            return (SlideShowContent) nextItem;
        }
        SlideShow nextSlideShow = (SlideShow) nextItem;
        if (nextSlideShow.hasFiles()) {
            Log.d(TAG, "New slideshow (prev)");
            // Setting the cursors past the end makes the subshow's getPreviousOrder return its
            // last index.
            nextSlideShow.resetToEnd();
            return nextSlideShow.getPreviousItem();
        } else if (hasFiles()) {
            return getPreviousItem();
        } else {
            return null;
        }
    }

    /**
     * Only the forward cursor is rewound, so the next getNextOrder returns 0 while selectedFile
     * keeps its value.
     */
    public void reset() {
        nextItemNb = -1;
    }

    private void resetToEnd() {
        selectedFile = items.size();
        nextItemNb = items.size();
    }

    /**
     * True when the cursor is at or before child 0, and, if that child is a subshow, when that
     * subshow is also at its start.
     */
    private boolean isAtStart() {
        boolean result = selectedFile <= 0;
        if (result && getItem(selectedFile) instanceof SlideShow) {
            result = ((SlideShow)getItem(selectedFile)).isAtStart();
        }
        return result;
    }

    /**
     * True when the cursor is on or past the last child, and, if that child is a subshow, when it
     * is also at its end. With 3 children, nextItemNb 2 gives true unless child 2 is an unfinished
     * subshow. An empty list always gives true.
     */
    private boolean isAtEnd() {
        boolean result = (nextItemNb >= (items.size() -1));
        if (result && getItem(nextItemNb) instanceof SlideShow) {
            result = ((SlideShow) getItem(nextItemNb)).isAtEnd();
        }
        return result;
    }

    /**
     * Any index outside 0..size-2, including -1 and the last index, wraps to 0 and triggers a
     * reshuffle. This also writes 0 into nextItemNb, and the caller then overwrites it with the
     * returned order.
     */
    protected int getNextOrder() {
        int order = 0;
        if (nextItemNb < (items.size() - 1) && nextItemNb >= 0) {
            order = nextItemNb + 1;
            Log.d(TAG, "Return one more than " + nextItemNb);
        } else {
            reSort();
            nextItemNb = 0;
            Log.d(TAG, "Return 0");
        }
        return order;
    }

    /**
     * Wraps backward: from index 0 (or -1) it jumps to the last child, so with 3 children 0 goes
     * to 2 and 2 goes to 1.
     */
    private int getPreviousOrder() {
        int order;
        if (selectedFile <= 0) {
            selectedFile = items.size() - 1;
            order = items.size() - 1;
        } else {
            order = selectedFile - 1;
        }
        return order;
    }

    /**
     * Called on every wrap to the start, so a RANDOM show plays each round in a new order; the
     * other orderings are left untouched here.
     */
    protected void reSort() {
        if (getOptions().getOrdering() == SortingOrder.RANDOM) {
            Collections.shuffle(items);
        }
    }

    public boolean nextItemReady() {
        return true;
    }

    /**
     * Same side effects as peekNextItem; the result is also kept for getCachedNextItem.
     */
    public SlideShowContent prepareNextItem() {
        nextFile = peekNextItem();
        return nextFile;
    }

    public void sort() {
        sort(items);
    }

    /**
     * Sorts the given list in place, using this show's options. TIME_RESET also rewinds the
     * forward cursor, but only after addItems has seen a change in size.
     */
    public void sort(List<SlideShowItem> fileItems) {
        SortingOrder ordering = getOptions().getOrdering();
        Log.i(TAG, "Sort by " + ordering);
        switch (ordering) {
            case NAME:
                Collections.sort(fileItems, new SlideShowNameSorter());
                break;
            case PATH:
                Collections.sort(fileItems, new SlideShowPathSorter());
                break;
            case TIME:
                Collections.sort(fileItems, new SlideShowDateSorter());
                break;
            case TIME_RESET:
                Collections.sort(fileItems, new SlideShowDateSorter());
                if (slideshowRefreshed) {
                    Log.d(TAG, "Sorting resulted in reset");
                    reset();
                    slideshowRefreshed = false;
                }
                break;
            case PATH_NAME:
                Collections.sort(fileItems, new SlideShowPathNameSorter());
                break;
            case RANDOM:
                Collections.shuffle(fileItems);
                break;
        }
    }

    public void setFirstItem(SlideShowItem firstItem) {
        Log.i(TAG, "Setting first item " + firstItem.getName());
        this.firstItem = firstItem;
    }

    /**
     * Can be true for a show with no children when its location reports a nonzero temporary
     * number.
     */
    public boolean hasFiles() {
        return getNumberOfFiles() > 0;
    }

    /**
     * Returns the position of the current file in the flattened tree, counting from 1. It adds the
     * file counts of all children before selectedFile, then adds the selected child's own
     * position, or 1 for content. Example: [A, S with 4 files now at its 2nd, B] with selectedFile
     * 1 gives 1 + 2 = 3.
     */
    public int getCurrentNumberOfFile() {
        int fileCountIndex = 0;
        int i = 0;
        for (SlideShowItem item : items) {
            if (i >= selectedFile) {
                if (item instanceof SlideShow) {
                    fileCountIndex += ((SlideShow)item).getCurrentNumberOfFile();
                } else {
                    fileCountIndex++;
                }
                break;
            }
            if (item instanceof SlideShow) {
                fileCountIndex += ((SlideShow)item).getNumberOfFiles();
            } else {
                fileCountIndex++;
            }
            i++;
        }
        return fileCountIndex;
    }

    /**
     * Counts content leaves through all nested shows. When the count is zero, it reports the
     * location's temporary number instead of 0.
     */
    public int getNumberOfFiles() {
        int fileCount = 0;
        for (SlideShowItem item : items) {
            if (item instanceof SlideShow) {
                fileCount += ((SlideShow)item).getNumberOfFiles();
            } else {
                fileCount++;
            }
        }
        if (fileCount == 0) {
            return location.getTempNumber();
        }
        return fileCount;
    }

    /**
     * Clamps out-of-range positions instead of failing: with 3 children, -1 gives child 0 and 5
     * gives child 2. The result is null only for an empty list.
     */
    public SlideShowItem getItem(int pos) {
        SlideShowItem result = null;
        if (!items.isEmpty()) {
            if (pos >= 0 && pos < items.size()) {
                result = items.get(pos);
            } else if (pos < 0){
                result = getItem(0);
            } else if (pos >= items.size()) {
                result = getItem(items.size() -1);
            }
        }
        return result;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Follows selectedFile down through nested shows to the content item now shown, with clamping
     * as in getItem.
     */
    public SlideShowContent getCurrentContentItem() {
        SlideShowContent content;
        if (items.isEmpty()) {
            content = null;
        } else {
            SlideShowItem item = getItem(selectedFile);
            if (item instanceof SlideShow) {
                content = ((SlideShow)item).getCurrentContentItem();
            } else {
                content = (SlideShowContent)item;
            }
        }
        return content;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getFullPath() {
        // Every show reports the same constant path.
        return "TOP";
    }

    public void initialize() {
        location.init(this);
    }

    public SlideShowLocation getLocation() {
        return location;
    }

    /**
     * Reports every show as equal in time to any other item.
     */
    @Override
    public int compareTime(SlideShowItem ssItem) {
        return 0;
    }

    @Override
    public UriScheme getType() {return location.getType(); }

    /**
     * Logs the tree with one extra leading space per level of depth, together with both cursors.
     */
    @Override
    public void print(String s) {
        Log.v("SLIDESHOWSTRUCTURE", s + getName() + " " + selectedFile + " next "+nextItemNb);
        for (SlideShowItem item : items) {
            item.print(s + " ");
        }
    }

    @Override
    public String toString() {
        return getName() + " " + location.toString();
    }

    public SlideShowContent getCachedNextItem() {
        return nextFile;
    }
}
