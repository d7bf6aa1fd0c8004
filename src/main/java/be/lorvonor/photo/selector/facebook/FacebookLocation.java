/*
 * Loads Facebook photos into a slide show through asynchronous Graph API callbacks. init reads an
 * album id and an optional photo id from the URI path. With an album id, it requests that album's
 * photos directly. Without one, it requests the user's albums: AlbumCallBack collects their ids,
 * then starts one batch photo request that expects one response per album. PhotoCallBack turns
 * each photo into a FacebookItem and marks the hinted photo as the first item. Once its expected
 * response count is used up, it adds all items to the slide show and marks the location
 * initialized.
 */
package be.lorvonor.photo.selector.facebook;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import be.lorvonor.common.Log;
import be.lorvonor.common.file.UriScheme;
import be.lorvonor.photo.menu.facebook.FaceBookHelper;
import be.lorvonor.photo.menu.facebook.data.FacebookAlbum;
import be.lorvonor.photo.menu.facebook.data.FacebookPhoto;
import be.lorvonor.photo.selector.item.FacebookItem;
import be.lorvonor.photo.slideshow.SlideShow;
import be.lorvonor.photo.slideshow.SlideShowItem;
import be.lorvonor.photo.slideshow.SlideShowLocation;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLocation extends SlideShowLocation {
    private static final String TAG = "FacebookLocation";

    /**
     * The path carries the album id and an optional photo id.
     */
    private Uri uri;

    public FacebookLocation(Context context, Uri uri, boolean recursive) {
        super(context, recursive);
        this.uri = uri;
    }


    /**
     * isInitialized is not checked here, so each call sends new Graph requests.
     */
    @Override
    public void init(SlideShow slideShow) {
        Log.d(TAG, "Init facebook folder " + uri);

        // Example: "/123/456" gives ["", "123", "456"], so the album is "123" and the hint is
        // "456". "/123" gives an album but no hint. "/" gives no parts, so albumId stays "/".
        String[] split = uri.getPath().split("/");
        Log.d(TAG, "Split : " + Arrays.toString(split));
        String albumId = uri.getPath();
        String photoIdHint = null;
        if (split.length > 1) {
            albumId = split[1];
            if (split.length > 2) {
                photoIdHint = split[2];
                Log.d(TAG, "Find photo with id " + albumId);
            }
        }

        // A trimmed id of one character or less counts as no album. For example, "/" stays "/"
        // (length 1) and an empty path gives "" (length 0); both list all albums.
        if (albumId == null || albumId.trim().length() <= 1) {
            Log.d(TAG, "Retrieve all albums of user " + albumId);
            // The photo hint is dropped on this branch, so no start item is chosen. A count of 1
            // means the first album response starts the batch.
            FaceBookHelper.getAlbums((Activity) getContext(), new AlbumCallBack(slideShow, null, 1));
        } else {
            Log.d(TAG, "Retrieve album with id " + albumId);
            // A single response is expected from the album photo request.
            FaceBookHelper.getAlbumPhotos((Activity) getContext(), new PhotoCallBack(slideShow, photoIdHint, 1), albumId);
        }

    }


    @Override
    public UriScheme getType() {
        return UriScheme.FACEBOOK;
    }

    private final class AlbumCallBack implements GraphRequest.Callback {

        /**
         * Album ids gathered across responses. Only the id of each parsed album is kept.
         */
        private List<String> albums = new ArrayList<String>();

        private SlideShow slideShow;
        private String photoId;
        /**
         * Counts down once per fully parsed, non-null response.
         */
        private int nbCalls;

        public AlbumCallBack(final SlideShow slideShow, final String photoIdHint, int callbacksNeeded) {
            this.slideShow = slideShow;
            photoId = photoIdHint;
            nbCalls = callbacksNeeded;

        }

        @Override
        public void onCompleted(GraphResponse graphResponse) {
            Log.d(TAG, "Got album response");

            Log.d(TAG, "Got back response " + graphResponse);
            JSONObject response = graphResponse.getJSONObject();

            try {
                if (response != null) {
                    JSONArray data = response.getJSONArray("data");

                    for (int idx = 0; idx < data.length(); idx++) {
                        JSONObject jsonAlbum = data.getJSONObject(idx);
                        Log.d(TAG, "Got album " + jsonAlbum);

                        // The caption falls back to "No caption " plus the id. It is used only to
                        // build the FacebookAlbum object.
                        String caption = "No caption " + jsonAlbum.getString("id");
                        if (jsonAlbum.has("message")) {
                            caption = jsonAlbum.getString("message");
                        }

                        FacebookAlbum album = new FacebookAlbum(jsonAlbum.getString("id"), jsonAlbum.getString("name"), caption);

                        Log.d(TAG, "Got album " + album.getName());

                        synchronized (albums) {
                            albums.add(album.getId());
                        }
                    }
                    // Reached only when the JSON is non-null and parsed without error. A null
                    // response or a JSONException leaves the count unchanged, so with a count of 1
                    // the batch is not started.
                    nbCalls--;

                    Log.d(TAG, "Remaining calls " + nbCalls);
                    if (nbCalls <= 0) {
                        // Sizes the photo callback from the collected ids. For example, 3 albums
                        // give a count of 3, so the items are added only after the third response.
                        FaceBookHelper.getAlbumPhotosInBatch((Activity) getContext(), AccessToken.getCurrentAccessToken() , new PhotoCallBack(slideShow, photoId, albums.size()), albums);
                    }

                } else {
                    FaceBookHelper.debugResponse(graphResponse);
                }


            } catch (JSONException e) {
                Log.e(TAG, "Error parsing", e);
            }

        }
    }

    private final class PhotoCallBack implements GraphRequest.Callback {

        /**
         * Items buffered across every response and added to the slide show in one call.
         */
        List<SlideShowItem> items = new ArrayList<SlideShowItem>();

        private SlideShow slideShow;
        private String photoId;
        private int nbCalls;

        public PhotoCallBack(final SlideShow slideShow, final String photoIdHint, int callbacksNeeded) {
            this.slideShow = slideShow;
            photoId = photoIdHint;
            nbCalls = callbacksNeeded;

        }

        @Override
        public void onCompleted(GraphResponse graphResponse) {
            Log.d(TAG, "Photo from album request completed");

            Log.d(TAG, "Got back response " + graphResponse);
            JSONObject response = graphResponse.getJSONObject();

            try {
                if (response != null) {
                    JSONArray data = response.getJSONArray("data");

                    for (int idx = 0; idx < data.length(); idx++) {
                        JSONObject jsonPhoto = data.getJSONObject(idx);


                        String caption = "No caption " + jsonPhoto.getString("id");
                        if (jsonPhoto.has("caption")) {
                            caption = jsonPhoto.getString("caption");
                        }

                        // "id", "picture" and "source" are required. If any is missing, a
                        // JSONException ends parsing of this response and skips the count
                        // decrement.
                        FacebookPhoto photo = new FacebookPhoto(jsonPhoto.getString("id"), caption, jsonPhoto.getString("picture"), jsonPhoto.getString("source"));
                        Log.d(TAG, "Got photo " + photo.getCaption());

                        FacebookItem slideShowItem = new FacebookItem(slideShow, photo);
                        // With no hint, photoId is null and equals never matches, so no first item
                        // is set.
                        if (photo.getId().equals(photoId)) {
                            slideShow.setFirstItem(slideShowItem);
                        }
                        synchronized (items) {
                            items.add(slideShowItem);
                        }


                    }
                    // Items reach the slide show only when the last expected response has been
                    // parsed. Until then, the slide show receives nothing from this location.
                    nbCalls--;
                    if (nbCalls <= 0) {
                        slideShow.addItems(items);
                        setInitialized(true);
                    }
                } else {
                    FaceBookHelper.debugResponse(graphResponse);
                }


            } catch (JSONException e) {
                Log.e(TAG, "Error parsing", e);
            }

        }
    }
}
