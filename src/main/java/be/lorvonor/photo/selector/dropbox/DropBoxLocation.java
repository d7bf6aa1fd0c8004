package be.lorvonor.photo.selector.dropbox;

import be.lorvonor.common.Log;
import be.lorvonor.common.file.FileHelper;
import be.lorvonor.common.file.MediaFileAndFoldersFilter;
import be.lorvonor.common.file.UriScheme;
import be.lorvonor.photo.PhotoFrameActivity;
import be.lorvonor.photo.menu.dropbox.DropBoxSettings;
import be.lorvonor.photo.selector.item.DropBoxItem;
import be.lorvonor.photo.selector.location.CustomSlideShowLocation;
import be.lorvonor.photo.slideshow.SlideShow;
import be.lorvonor.photo.slideshow.SlideShowItem;

import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.Metadata;

import java.util.ArrayList;
import java.util.List;

public class DropBoxLocation extends CustomSlideShowLocation {

    private static final String TAG = "DropBoxLocation";

    private String path;

    public DropBoxLocation(PhotoFrameActivity photoFrameActivity, String path, boolean recursive) {
        super(photoFrameActivity, recursive);
        this.path = path;

    }

    @Override
    public String getBaseFolder() {
        return path;
    }

    @Override
    public UriScheme getType() {
        return UriScheme.DROPBOX;
    }


    @Override
    public void init(SlideShow slideShow) {
        // Runs only once. If anything above setInitialized throws, the flag stays false and the
        // next init starts over.
        if (!isInitialized()) {
            Log.d(TAG, "Init dropbox folder " + path);

            //check if the request was a fully qualified file name or just a folder
            DropBoxSettings.makeConnection(getContext());
            Metadata entry = DropBoxSettings.getEntry(getContext(), path);
            // A null entry is treated like a folder entry, so path is kept. Any other entry moves
            // path to the parent of its lower-case path, and the listing starts there.
            if (entry == null || entry instanceof FolderMetadata) {
                Log.d(TAG, "Dir found -> automatic");
            } else {
                Log.d(TAG, "File found -> manual");
                this.path = DropBoxSettings.getParent(entry.getPathLower());
            }

            List<SlideShowItem> items = addPath(slideShow, new ArrayList<SlideShowItem>(), path);

            slideShow.addItems(items);
            // The first item whose full path equals the entry's path becomes the start item. A null entry
            // sets no start item.
            for (SlideShowItem item : items) {
                if (item instanceof DropBoxItem && entry != null) {
                    if (((DropBoxItem) item).getFullPath().equals(entry.getPathDisplay())) {
                        slideShow.setFirstItem(item);
                        break;
                    }
                }
            }
            Log.d(TAG, "Init dropbox done");
            setInitialized(true);
        }

    }

    private List<SlideShowItem> addPath(SlideShow slideShow, List<SlideShowItem> items, String dir) {

        List<Metadata> entries = DropBoxSettings.getFolder(getContext(), dir);
        for (Metadata entry : entries) {
            Log.d(TAG, "Check file " + entry.getName());

            // Recursion only happens when isRecursive() is true. Otherwise folder entries go through
            // the photo extension check like any other entry.
            if (entry instanceof FolderMetadata && isRecursive()) {
                addPath(slideShow, items, entry.getPathDisplay());
            } else {
                if (MediaFileAndFoldersFilter.extensionIsPhoto(FileHelper.getExtension(entry.getName()))) {
                    Log.d(TAG, "Add photo " + entry.getName());
                    items.add(new DropBoxItem(slideShow, entry));
                }
            }
        }
        return items;
    }
}
