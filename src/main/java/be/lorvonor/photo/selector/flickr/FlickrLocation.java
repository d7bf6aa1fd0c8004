/*
 * Provides a slide-show location that loads photos from Flickr photosets, galleries, collections
 * or favorites and turns them into slide-show items. init splits the location URI into a container
 * id and an optional starting photo, then calls loadAll, which dispatches to loadContainer.
 * loadContainer pages through the Flickr API, recurses into collections, and filters by the date
 * mask through loadPhotosWithDateCheck and getDate when the mask is enabled. The loaders share a
 * static progress counter reported to the activity's handler, and they return empty lists once the
 * activity is finishing or the selector stops running. Static helpers resolve a photo's image URL
 * from the quality preference and build its caption text.
 */
package be.lorvonor.photo.selector.flickr;

import android.content.Context;
import android.net.Uri;

import be.lorvonor.common.Log;
import be.lorvonor.common.android.MessageHelper;
import be.lorvonor.common.file.UriScheme;
import be.lorvonor.common.prefs.DateMask;
import be.lorvonor.photo.PhotoFrameActivity;
import be.lorvonor.photo.menu.OptionsActivity;
import be.lorvonor.photo.menu.flickr.FlickrContainerType;
import be.lorvonor.photo.menu.flickr.FlickrSettings;
import be.lorvonor.photo.options.FlickrQuality;
import be.lorvonor.photo.selector.item.FlickrItem;
import be.lorvonor.photo.selector.location.CustomSlideShowLocation;
import be.lorvonor.photo.slideshow.SlideShow;
import be.lorvonor.photo.slideshow.SlideShowItem;

import com.googlecode.flickrjandroid.FlickrException;
import com.googlecode.flickrjandroid.collections.Collection;
import com.googlecode.flickrjandroid.galleries.Gallery;
import com.googlecode.flickrjandroid.photos.Photo;
import com.googlecode.flickrjandroid.photos.PhotoList;
import com.googlecode.flickrjandroid.photos.Size;
import com.googlecode.flickrjandroid.photosets.Photoset;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class FlickrLocation extends CustomSlideShowLocation {

    private static final String TAG = "FlickrLocation";
    /**
     * Page size asked of every paged Flickr call, also used to derive page counts from a
     * container's photo total.
     */
    private static final int PHOTOS_PER_PAGE = 500;
    private final Uri uri;
    /**
     * Empty until init stores the loadAll result, so it never holds null.
     */
    private List<Photo> files = Collections.emptyList();
    /**
     * Static, so it is shared by every instance and loader call; loadAll resets it to 1, and each
     * added photo reports its current value before incrementing.
     */
    private static int nbFilesLoaded = 0;

    /**
     * The recursive flag, read back through isRecursive(), decides whether collections and
     * whole-account listings are loaded at all.
     */
    public FlickrLocation(PhotoFrameActivity activity, Uri uri, boolean recursive) {
        super(activity, recursive);
        this.uri = uri;
    }

    /**
     * Picks a size from one getSizes call according to the quality preference; for example, with
     * LOW and a photo offering only large and original sizes, MEDIUM is missing, control falls
     * into the MEDIUM case and the large size's source is returned.
     */
    public static URL getPhotoUrl(Context context, Photo photo) {
        try {
            Size nSize = null;
            final java.util.Collection<Size> sizes = FlickrSettings.getFlickrInterface(context).getPhotosInterface().getSizes(photo.getId());
            final FlickrQuality quality = OptionsActivity.getFlickrQuality(context);
            // Used only by the widest-size scan in the HIGH case.
            int maxWidth = 0;
            // Try the size code of the chosen quality, falling back to the larger ones
            switch (quality) {
                case LOW:
                    nSize = findSize(sizes, Size.MEDIUM);
                    if (nSize != null) {
                        break;
                    }
                case MEDIUM:
                    nSize = findSize(sizes, Size.LARGE);
                    if (nSize != null) {
                        break;
                    }
                case HIGH:
                    nSize = findSize(sizes, Size.ORIGINAL);
                    if (nSize == null) {
                        // Take the widest available size
                        for (Size size : sizes) {
                            // Strictly greater keeps the first of equal widths; if every width is 0
                            // or less, nSize stays null and the fallbacks below apply.
                            if (size.getWidth() > maxWidth) {
                                nSize = size;
                                maxWidth = size.getWidth();
                            }
                        }
                    }
                    break;
            }
            if (nSize != null) {
                return new URL(nSize.getSource());
            }
            // The switch found nothing, so the photo object's own large URL is tried, then its
            // medium URL, and last the URL of the first listed size.
            Log.w(TAG, "No photo of right quality found for " + photo.getId());
            if (photo.getLargeUrl() != null) {
                return new URL(photo.getLargeUrl());
            } else if (photo.getMediumUrl() != null) {
                return new URL(photo.getMediumUrl());
            } else {
                return new URL(sizes.iterator().next().getUrl());
            }
        } catch (IOException e) {
            // A malformed URL lands here too, because MalformedURLException is an IOException, and
            // then the per-field fallbacks below still run.
            MessageHelper.showToastOnException(context, e);
        } catch (FlickrException e) {
            // Ignored; the fallback URLs below are tried instead
        } catch (JSONException e) {
            MessageHelper.showToastOnException(context, e);
        }
        // Reached only through one of the catches above, since every path through the try returns.
        Log.w(TAG, "No photo of right quality found for " + photo.getId());
        // Each fallback has its own try, so a malformed value in one (MalformedURLException is an
        // IOException) still lets the next be tried; the order is large, medium, then small, and
        // null if none is set.
        try {
            if (photo.getLargeUrl() != null) {
                return new URL(photo.getLargeUrl());
            }
        } catch (IOException e) {
            MessageHelper.showToastOnException(context, e);
        }
        try {
            if (photo.getMediumUrl() != null) {
                return new URL(photo.getMediumUrl());
            }
        } catch (IOException e) {
            MessageHelper.showToastOnException(context, e);
        }
        try {
            if (photo.getSmallUrl() != null) {
                return new URL(photo.getSmallUrl());
            }
        } catch (IOException e) {
            MessageHelper.showToastOnException(context, e);
        }
        return null;
    }

    /**
     * Returns the first entry whose label equals type, or null when none does.
     */
    private static Size findSize(java.util.Collection<Size> sizes, int type) {
        for (Size size : sizes) {
            // Labels are int codes compared by value against the Size constants passed in.
            if (size.getLabel() == type) return size;
        }
        return null;
    }

    /**
     * Fetches the photo by id; a title "Beach" with description "Sunset" gives "Beach -- Sunset",
     * and an empty description gives just "Beach".
     */
    public static String getInfoForId(Context context, String id) {
        try {
            Photo photo = FlickrSettings.getFlickrInterface(context).getPhotosInterface().getPhoto(id);
            // The " -- " suffix is added only when the description is non-null and non-empty; any caught
            // failure makes this method return null.
            return photo.getTitle() + ((photo.getDescription() != null && photo.getDescription().length() > 0) ? " -- " + photo.getDescription() : "");
        } catch (IOException e) {
            MessageHelper.showToastOnException(context, e);
        } catch (FlickrException e) {
            MessageHelper.showToastOnException(context, e);
        } catch (JSONException e) {
            MessageHelper.showToastOnException(context, e);
        }
        return null;
    }

    @Override
    public void init(SlideShow slideShow) {
        // Loading happens only while the location is uninitialized and the flag is set afterwards,
        // so a second call adds no duplicate items.
        if (!isInitialized()) {
            String id = null;
            // The container type comes from the URI itself, while its path supplies the container
            // id and start photo.
            final FlickrContainerType type = FlickrContainerType.fromUri(uri);
            Log.d("Flickr", "Check path of " + uri);
            String path = null;
            // A null or blank path leaves path null, so loadAll gets no id and loads favorites or
            // the whole account.
            if (uri.getPath() != null && !uri.getPath().trim().equals("")) {
                Log.d("Flickr", "Path = " + uri.getPath());
                // Drops the leading slash: "/abc/123" and "/abc//123" give path "abc" and id "123";
                // segments after the second are ignored.
                path = uri.getPath().substring(1);
                Log.d("Flickr", "Set = " + path);
                if (path.contains("/")) {
                    // Splitting on one or more slashes makes repeated slashes act as one
                    // separator.
                    final String[] split = path.split("/+");
                    path = split[0];
                    id = split[1];
                    Log.d("Flickr", "id = " + id);
                }
            }
            // The first path segment is passed as the container id; the second segment, held in
            // id, only selects which loaded photo starts the show.
            files = loadAll(getContext(), type, path, isRecursive());
            Log.d(TAG, "Init flickr location");
            // An empty load while the slideshow already has files keeps the existing items and
            // still marks the location initialized.
            if (files.isEmpty() && slideShow.getNumberOfFiles() > 0) {
                Log.w(TAG, "Somehow a refresh failed -> ignore");
                setInitialized(true);
            } else {
                List<SlideShowItem> newItems = new ArrayList<>();
                for (Photo photo : files) {
                    final FlickrItem item = new FlickrItem(slideShow, photo);
                    // With id null no photo matches, so setFirstItem is never called.
                    if (photo.getId().equals(id)) {
                        slideShow.setFirstItem(item);
                    }
                    newItems.add(item);
                }
                // All new items go to the slideshow in one batch after the loop.
                slideShow.addItems(newItems);
                setInitialized(true);
            }
        }
    }

    /**
     * Returns the photos for one container, or for every container of a type when id is empty and
     * recursive is set; the caught failures return whatever was gathered before the error.
     */
    public static List<Photo> loadAll(PhotoFrameActivity activity,
                                       FlickrContainerType type, String id, boolean recursive) {
        Log.d(TAG, "Load all " + type + " " + id);
        // Restarts the shared progress count for this load.
        nbFilesLoaded = 1;
        final ArrayList<Photo> result = new ArrayList<>();
        try {
            // With an id, photosets and galleries always load, collections only when recursive,
            // and any other type returns the empty result.
            if (id != null && !id.equals("")) {
                if (type == FlickrContainerType.PHOTOSET) {
                    return loadContainer(activity, type, id, recursive);
                } else if (type == FlickrContainerType.COLLECTION && recursive) {
                    return loadContainer(activity, type, id, recursive);
                } else if (type == FlickrContainerType.GALLERY) {
                    return loadContainer(activity, type, id, recursive);
                }
            } else {
                // Favorites need no id and load whether or not recursive is set.
                if (type == FlickrContainerType.FAVORITES) {
                    return loadContainer(activity, type, id, recursive);
                }
                Log.d(TAG, "Recursive");
                if (!recursive) {
                    return Collections.emptyList();
                }
                if (type == FlickrContainerType.PHOTOSET) {
                    Log.d(TAG, "Load all photosets");
                    // Iterates a copy of the account's photoset list and checks before each
                    // photoset whether loading should stop, returning nothing in that case.
                    for (Photoset photoset : new ArrayList<>(FlickrSettings.getFlickrInterface(activity).getPhotosetsInterface().getList(null).getPhotosets())) {
                        if (activity.isFinishing() || !activity.getSelector().isRunning()) {
                            return Collections.emptyList();
                        }
                        result.addAll(loadContainer(activity, type, photoset.getId(), recursive));
                    }
                } if (type == FlickrContainerType.COLLECTION) {
                    // Collections and galleries have no stop check in this loop, but each
                    // loadContainer call checks on entry and returns an empty list once stopped.
                    final List<Collection> collections = FlickrSettings.getFlickrInterface(activity).getCollectionsInterface().getTree(null, null);
                    Log.d(TAG, "Load all collections " + collections.size());
                    for (Collection collection : collections) {
                        result.addAll(loadContainer(activity, type, collection.getId(), recursive));
                    }
                } if (type == FlickrContainerType.GALLERY) {
                    final List<Gallery> galleries = FlickrSettings.getFlickrInterface(activity).getGalleriesInterface().getList(null, 0, 0);
                    Log.d(TAG, "Load all galleries " + galleries.size());
                    for (Gallery gallery : galleries) {
                        result.addAll(loadContainer(activity, type, gallery.getGalleryId(), recursive));
                    }
                }
            }
        } catch (IOException e) {
            // Any photos already added to result survive a failure partway through the loops and
            // are returned below.
            MessageHelper.showToastOnException(activity, e);
        } catch (FlickrException e) {
            MessageHelper.showToastOnException(activity, e);
        } catch (JSONException e) {
            MessageHelper.showToastOnException(activity, e);
        }
        return result;
    }

    /**
     * Loads one container's photos, recursing for collections; exceptions propagate to loadAll,
     * and an empty id for any type other than favorites yields an empty list.
     */
    private static List<Photo> loadContainer(PhotoFrameActivity activity, FlickrContainerType type,
                                              String id, boolean recursive) throws FlickrException, IOException, JSONException {
        Log.d(TAG, "Load " + type + " with id " + id);
        List<Photo> result;
        final ArrayList<Photo> list = new ArrayList<>();
        // Stops before any network call when the activity is finishing or the selector has
        // stopped, which also ends recursion early.
        if (!activity.isFinishing() && activity.getSelector().isRunning()) {
            if (type == FlickrContainerType.FAVORITES || (id != null && !id.equals(""))) {
                // When the date mask is on, only photos dated strictly after the mask date are
                // kept.
                if (OptionsActivity.getDateMask(activity) != DateMask.DISABLED) {
                    final Date dateMaskDate = OptionsActivity.getDateMaskDate(activity).getTime();
                    Log.d(TAG, "Add photos of id " + id + " with minimal date " + dateMaskDate);
                    if (type == FlickrContainerType.PHOTOSET) {
                        final Photoset photoset = FlickrSettings.getFlickrInterface(activity).getPhotosetsInterface().getInfo(id);
                        // A photoset last updated before the mask date is skipped whole without
                        // fetching its photos.
                        if (photoset.getDateUpdate().before(dateMaskDate)) {
                            result = list;
                        } else {
                            // Integer division plus one, so 1200 photos give 1200 / 500 + 1 = 3
                            // pages holding 500, 500 and 200.
                            final int pages = photoset.getPhotoCount() / PHOTOS_PER_PAGE + 1;
                            Log.d(TAG, "Number of pages " + pages);
                            for (int nPage = 1; nPage <= pages; nPage++) {
                                loadPhotosWithDateCheck(activity, list, dateMaskDate, FlickrSettings.getFlickrInterface(activity).getPhotosetsInterface().getPhotos(id, PHOTOS_PER_PAGE, nPage).getPhotoList());
                            }
                        }
                    } if (type == FlickrContainerType.GALLERY) {
                        final Gallery gallery = FlickrSettings.getFlickrInterface(activity).getGalleriesInterface().getInfo(id);
                        if (gallery.getDateUpdate().before(dateMaskDate)) {
                            result = list;
                        } else {
                            final int pages = gallery.getPhotoCount() / PHOTOS_PER_PAGE + 1;
                            Log.d(TAG, "Number of pages " + pages);
                            for (int nPage = 1; nPage <= pages; nPage++) {
                                loadPhotosWithDateCheck(activity, list, dateMaskDate, FlickrSettings.getFlickrInterface(activity).getGalleriesInterface().getPhotos(id, null, PHOTOS_PER_PAGE, nPage));
                            }
                        }
                    } if (type == FlickrContainerType.FAVORITES) {
                        // The loop bound comes from the page total of the first response; each
                        // pass filters the page in hand and then fetches the next one.
                        PhotoList photos = FlickrSettings.getFlickrInterface(activity).getFavoritesInterface().getList(null, null, null, PHOTOS_PER_PAGE, 1, null);
                        Log.d(TAG, "Number of pages " + photos.getPages());
                        for (int nPage = 1; nPage <= photos.getPages(); nPage++) {
                            loadPhotosWithDateCheck(activity, list, dateMaskDate, photos);
                            photos = FlickrSettings.getFlickrInterface(activity).getFavoritesInterface().getList(null, null, null, PHOTOS_PER_PAGE, nPage + 1, null);
                        }
                    } if (type == FlickrContainerType.COLLECTION && recursive) {
                        // The tree for one id is expected as a single root; its child collections
                        // load recursively first, then its photosets, and any other result size
                        // adds nothing.
                        final List<Collection> collections = FlickrSettings.getFlickrInterface(activity).getCollectionsInterface().getTree(id, null);
                        if (collections.size() == 1) {
                            final Collection parent = collections.get(0);
                            for (Collection collection : parent.getCollections()) {
                                list.addAll(loadContainer(activity, FlickrContainerType.COLLECTION, collection.getId(), recursive));
                            }
                            for (Photoset photoset : parent.getPhotoSets()) {
                                list.addAll(loadContainer(activity, FlickrContainerType.PHOTOSET, photoset.getId(), recursive));
                            }
                        }
                    }
                    result = list;
                } else {
                    // Without a date mask, every photo of every page is added.
                    if (type == FlickrContainerType.PHOTOSET) {
                        final Photoset photoset = FlickrSettings.getFlickrInterface(activity).getPhotosetsInterface().getInfo(id);
                        final int pages = photoset.getPhotoCount() / PHOTOS_PER_PAGE + 1;
                        Log.d(TAG, "Number of pages " + pages);
                        for (int nPage = 1; nPage <= pages; nPage++) {
                            loadPhotos(activity, list, FlickrSettings.getFlickrInterface(activity).getPhotosetsInterface().getPhotos(id, PHOTOS_PER_PAGE, nPage).getPhotoList());
                        }
                    } if (type == FlickrContainerType.GALLERY) {
                        // Unlike photosets, galleries take their page count from the first
                        // response's page total rather than from a photo count.
                        PhotoList photos = FlickrSettings.getFlickrInterface(activity).getGalleriesInterface().getPhotos(id, null, PHOTOS_PER_PAGE, 1);
                        Log.d(TAG, "Number of pages " + photos.getPages());
                        for (int nPage = 1; nPage <= photos.getPages(); nPage++) {
                            loadPhotos(activity, list, photos);
                            photos =  FlickrSettings.getFlickrInterface(activity).getGalleriesInterface().getPhotos(id, null, PHOTOS_PER_PAGE, nPage + 1);
                        }
                    } if (type == FlickrContainerType.FAVORITES) {
                        PhotoList photos = FlickrSettings.getFlickrInterface(activity).getFavoritesInterface().getList(null, null, null, PHOTOS_PER_PAGE, 1, null);
                        Log.d(TAG, "Number of pages " + photos.getPages());
                        for (int nPage = 1; nPage <= photos.getPages(); nPage++) {
                            loadPhotos(activity, list, photos);
                            photos = FlickrSettings.getFlickrInterface(activity).getFavoritesInterface().getList(null, null, null, PHOTOS_PER_PAGE, nPage + 1, null);
                        }
                    } if (type == FlickrContainerType.COLLECTION && recursive) {
                        final List<Collection> collections = FlickrSettings.getFlickrInterface(activity).getCollectionsInterface().getTree(id, null);
                        if (collections.size() == 1) {
                            for (Collection collection : collections.get(0).getCollections()) {
                                list.addAll(loadContainer(activity, FlickrContainerType.COLLECTION, collection.getId(), recursive));
                            }
                            for (Photoset photoset : collections.get(0).getPhotoSets()) {
                                list.addAll(loadContainer(activity, FlickrContainerType.PHOTOSET, photoset.getId(), recursive));
                            }
                        }
                    }
                    result = list;
                }
            } else {
                // No id and not favorites, so nothing is loaded.
                result = list;
            }
        } else {
            return Collections.emptyList();
        }
        return result;
    }

    /**
     * Appends every photo of one page in order, advancing the progress count once per photo; a
     * null page adds nothing.
     */
    private static void loadPhotos(PhotoFrameActivity activity, ArrayList<Photo> list, PhotoList photos) {
        if (photos != null) {
            Log.d(TAG, "PhotoList " + photos.getPerPage() + " are all loaded.");
            for (int i = 0; i < photos.size(); i++) {
                Photo photo = photos.get(i);
                // Post-increment, so after a reset the first photo reports 1 and the second
                // reports 2.
                activity.getGlobalHandler().updateProgress(nbFilesLoaded++);
                list.add(photo);
            }
        }
    }

    /**
     * Same as loadPhotos but keeps only photos whose date is after the mask date, which costs one
     * extra getPhoto request per photo.
     */
    private static void loadPhotosWithDateCheck(PhotoFrameActivity activity, ArrayList<Photo> list,
                                                     Date dateMaskDate, PhotoList photos) throws FlickrException, IOException, JSONException {
        if (photos != null) {
            Log.d(TAG, "PhotoList " + photos.getPerPage() + " have to be date checked");
            for (int i = 0; i < photos.getPerPage(); i++) {
                Photo photo = photos.get(i);
                final Date date = getDate(activity, photo);
                // Strictly after, so a photo dated exactly at the mask date is dropped.
                if (date.after(dateMaskDate)) {
                    activity.getGlobalHandler().updateProgress(nbFilesLoaded++);
                    list.add(photo);
                }
            }
            Log.d(TAG, "PhotoList " + photos.getPerPage() + " total loaded " + list.size());
        }
    }

    /**
     * Fetches the photo again by id and returns the first non-null of the dates taken, posted and
     * added; when all are null it returns the current time, which passes any mask date in the
     * past.
     */
    public static Date getDate(Context context, Photo photo) throws FlickrException, IOException, JSONException {
        final Photo fullPhoto = FlickrSettings.getFlickrInterface(context).getPhotosInterface().getPhoto(photo.getId());
        Log.i(TAG, fullPhoto.getTitle() + "Dates " + fullPhoto.getDateTaken() + " " + fullPhoto.getDatePosted() + " " + fullPhoto.getDateAdded());
        if (fullPhoto.getDateTaken() != null) return fullPhoto.getDateTaken();
        else if (fullPhoto.getDatePosted() != null) return fullPhoto.getDatePosted();
        else if (fullPhoto.getDateAdded() != null) return fullPhoto.getDateAdded();
        else return new Date();
    }

    @Override
    public boolean isRemote() {
        // Always reported as remote, since its photos come from the network.
        return true;
    }

    @Override
    public UriScheme getType() {
        return UriScheme.FLICKR;
    }
}
