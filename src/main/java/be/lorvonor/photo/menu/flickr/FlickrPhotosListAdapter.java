/*
 * Lists the photos of one Flickr container (a photoset, a gallery or the favorites URI) with a
 * ".." back entry at position 0. The constructor fetches the photos from Flickr through
 * FlickrSettings.getFlickrInterface. If a call fails, a toast is shown and the list is left empty.
 * Row positions are shifted by one, so row n shows photo n-1. Checkboxes collect photos in
 * selectedItems, and getSelectedUris turns each one into the container URI plus the photo id.
 * Opening the back entry replaces the activity's adapter with the parent level.
 */
package be.lorvonor.photo.menu.flickr;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import be.lorvonor.common.Log;
import be.lorvonor.common.android.MessageHelper;
import be.lorvonor.common.file.HandlerType;
import be.lorvonor.photo.menu.HierarchicalAdapter;
import be.lorvonor.photo.menu.PhotoFrameMenuActivity;
import be.lorvonor.photo.web.R;

import com.googlecode.flickrjandroid.Flickr;
import com.googlecode.flickrjandroid.FlickrException;
import com.googlecode.flickrjandroid.galleries.Gallery;
import com.googlecode.flickrjandroid.photos.Photo;
import com.googlecode.flickrjandroid.photos.PhotoList;
import com.googlecode.flickrjandroid.photosets.Photoset;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class FlickrPhotosListAdapter extends BaseAdapter implements HierarchicalAdapter {
    protected static final String TAG = "FlickrPhotosListAdapter";
    private final PhotoFrameMenuActivity activity;
    /**
     * A Photoset, Gallery or favorites Uri. It is null when loadPhotoSet fails. It drives the URIs
     * and the title.
     */
    private final Object currentItem;
    private List<Photo> list;
    /**
     * Photos the user has checked. openItem clears it.
     */
    private List<Photo> selectedItems = new ArrayList<Photo>();

    /**
     * Network calls run in this constructor, so it must be built off the UI thread. Photosets are
     * read as page 1 with up to 500 photos. Favorites and galleries pass 0 for per-page and page.
     * Any other item type, including null, leaves photoList null and the list empty.
     */
    public FlickrPhotosListAdapter(PhotoFrameMenuActivity activity, Object item) {
        this.activity = activity;
        this.currentItem = item;
        try {
            PhotoList photoList = null;
            if (item instanceof Photoset) {
                Flickr flickr = FlickrSettings.getFlickrInterface(activity);
                photoList = flickr.getPhotosetsInterface().getPhotos(((Photoset) item).getId(), 500, 1).getPhotoList();
            }

            if (item instanceof Uri && FlickrContainerType.fromUri((Uri) item) == FlickrContainerType.FAVORITES) {
                photoList = FlickrSettings.getFlickrInterface(activity).getFavoritesInterface().getList(null, null, null, 0, 0, null);
            }

            if (item instanceof Gallery) {
                photoList = FlickrSettings.getFlickrInterface(activity).getGalleriesInterface().getPhotos(((Gallery) item).getGalleryId(), null, 0, 0);
            }

            this.list = new ArrayList<Photo>();
            if (photoList != null) {
                Log.d("Flickr", "PhotoList " + photoList.getPerPage());
                // The loop count comes from getPerPage, not from the list's size, and entries are
                // copied from index 0.
                for (int i = 0; i < photoList.getPerPage(); ++i)
                    list.add(photoList.get(i));
            }
        } catch (IOException e) {
            MessageHelper.showToastOnException(activity, e);
        } catch (JSONException e) {
            MessageHelper.showToastOnException(activity, e);
        } catch (FlickrException e) {
            MessageHelper.showToastOnException(activity, e);
        }

        // The list is still null here when a call threw before the assignment above.
        if (this.list == null)
            this.list = Collections.emptyList();
    }

    /**
     * The string is a photoset id, resolved through getInfo. If that fails, null is passed on,
     * matches no type check, and the list stays empty.
     */
    public FlickrPhotosListAdapter(PhotoFrameMenuActivity activity, String item) {
        this(activity, loadPhotoSet(activity, item));
    }

    private static Photoset loadPhotoSet(PhotoFrameMenuActivity activity, String item) {
        Photoset photoset = null;
        try {
            photoset = FlickrSettings.getFlickrInterface(activity).getPhotosetsInterface().getInfo(item);
        } catch (FlickrException e) {
            MessageHelper.showToastOnException(activity, e);
        } catch (IOException e) {
            MessageHelper.showToastOnException(activity, e);
        } catch (JSONException e) {
            MessageHelper.showToastOnException(activity, e);
        }
        return photoset;
    }

    public int getCount() {
        // Photos plus the back link
        return list.size() + 1;
    }

    /**
     * Positions are shifted by one for the back link, which has no photo, and a negative position
     * maps to the first photo.
     */
    public Object getItem(int position) {
        if (position < 0)
            return list.get(0);
        if (position == 0)
            return null;

        return list.get(position - 1);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    /**
     * convertView is reused when given, so every field of the row is set on each call. Row 0 gets
     * "..", a folder icon and no photo; other rows get the photo title, or "Untitled" when it is
     * empty, and a picture icon.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item, null);
        }

        if (position == 0) {
            TextView tt = (TextView) convertView.findViewById(R.id.layoutText);
            tt.setText("..");
            ImageView img = (ImageView) convertView.findViewById(R.id.layoutIcon);
            img.setImageDrawable(activity.getResources().getDrawable(R.drawable.folder));
        } else {
            TextView tt = (TextView) convertView.findViewById(R.id.layoutText);
            String title = list.get(position - 1).getTitle();
            if (title == null || title.length() == 0)
                title = "Untitled";
            tt.setText(title);

            ImageView img = (ImageView) convertView.findViewById(R.id.layoutIcon);
            img.setImageDrawable(activity.getResources().getDrawable(R.drawable.picture));
        }

        CheckBox cb = (CheckBox) convertView.findViewById(R.id.layoutCheckbox);
        addListener(cb, position);
        return convertView;
    }

    private void addListener(CheckBox cb, final int position) {
        // The recycled box's old listener is removed first; otherwise the setChecked below would
        // add or remove a photo from a previous position.
        cb.setOnCheckedChangeListener(null);
        // hasParent always returns true, so only photo rows (position 1 and up) are checked from
        // selectedItems and given a listener. Row 0's box gets neither.
        if (!hasParent() || position != 0) {
            cb.setChecked(selectedItems.contains(list.get(position - 1)));
            if (!hasParent() || position > 0) {
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            Log.d(TAG, "Checked " + position);
                            // Adding and removing lock selectedItems. Position is the row's, so
                            // position 3 adds or removes list.get(2).
                            synchronized (selectedItems) {
                                Photo path = list.get(position - 1);
                                if (isChecked)
                                    selectedItems.add(path);
                                else
                                    selectedItems.remove(path);
                            }
                        } catch (Exception e) {
                            // Any failure is logged and the checkbox change is not undone.
                            Log.e(TAG, "Exception adding to selected list", e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Opening any row clears the selection, but only the back entry navigates. For a Uri container
     * (favorites) it goes to the Flickr menu; for any other container it goes to a containers
     * adapter for that container's URI. The adapter switch is posted to the UI thread.
     */
    public void openItem(int position) {
        selectedItems.clear();
        if (position == 0) {
            final HierarchicalAdapter a = currentItem instanceof Uri ? new FlickrMenuAdapter(activity) : new FlickrContainersAdapter(activity, FlickrSettings
                    .makeUri(currentItem));
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.setAdapter(a);
                }
            });
        }
    }

    public boolean isDirectory(int position) {
        // Only the back entry counts as a directory.
        return position == 0;
    }

    public String getCurrentText() {
        // For a Uri container, getText returns "Favorites".
        return "Flickr - " + FlickrSettings.getText(currentItem);
    }

    public boolean hasParent() {
        return true;
    }

    public HandlerType getType() {
        return HandlerType.FLICKR;
    }

    public Uri getCurrentUri() {
        return FlickrSettings.makeUri(currentItem);
    }

    /**
     * A negative position or the back link means the current container itself. Otherwise the
     * photo's id is appended as a path segment below the container URI.
     */
    public Uri getUriAtPosition(int position) {
        Uri selectedUri = null;
        if (position > 0) {
            Object path = getItem(position);
            selectedUri = Uri.withAppendedPath(FlickrSettings.makeUri(currentItem), "/" + ((Photo) path).getId());
        } else {
            selectedUri = FlickrSettings.makeUri(currentItem);
        }
        return selectedUri;
    }

    public boolean hasSelectedItems() {
        return !selectedItems.isEmpty();
    }

    /**
     * Builds the same URI form as getUriAtPosition for each selected photo, in the order they were
     * checked.
     */
    public ArrayList<Uri> getSelectedUris() {
        ArrayList<Uri> imgUris = new ArrayList<Uri>();
        for (Photo p : selectedItems) {
            imgUris.add(Uri.withAppendedPath(FlickrSettings.makeUri(currentItem), "/" + p.getId()));
        }
        return imgUris;
    }

    public boolean containsImages() {
        // True once at least one photo was loaded.
        return !list.isEmpty();
    }

}
