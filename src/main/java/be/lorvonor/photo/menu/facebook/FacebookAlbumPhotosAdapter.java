package be.lorvonor.photo.menu.facebook;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import be.lorvonor.common.Log;
import be.lorvonor.common.file.HandlerType;
import be.lorvonor.photo.menu.HierarchicalAdapter;
import be.lorvonor.photo.menu.PhotoFrameMenuActivity;
import be.lorvonor.photo.menu.facebook.data.FacebookAlbum;
import be.lorvonor.photo.menu.facebook.data.FacebookPhoto;
import be.lorvonor.photo.web.R;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAlbumPhotosAdapter extends BaseAdapter implements HierarchicalAdapter, GraphRequest.Callback{

    private static final String TAG = "FacebookAlbumPhotosAdapter";

    private FacebookAlbum album;

    private PhotoFrameMenuActivity activity;
    /**
     * Filled only by onCompleted, which appends; a second response would add its entries after the
     * existing ones.
     */
    private List<FacebookPhoto> photos = new ArrayList<>();

    public FacebookAlbumPhotosAdapter(PhotoFrameMenuActivity activity, FacebookAlbum album) {
        this.activity = activity;
        this.album = album;
        // The request, or a login if no token exists, starts during construction, so the adapter
        // is usable before any photo has arrived.
        FaceBookHelper.getAlbumPhotos(activity, this, album.getId());
    }

    @Override
    public void onCompleted(GraphResponse response) {
        Log.d(TAG, "Photo from album request completed");
        Log.d(TAG, "Got back response " + response);
        JSONObject object = response.getJSONObject();
        try {
            if (object != null) {
                JSONArray data = object.getJSONArray("data");

                for (int i = 0; i < data.length(); i++) {
                    JSONObject photoObject = data.getJSONObject(i);
                    String caption = "No caption " + photoObject.getString("id");
                    if (photoObject.has("caption")) {
                        caption = photoObject.getString("caption");
                    }
                    photos.add(new FacebookPhoto(photoObject.getString("id"),
                                                 caption,
                                                 photoObject.getString("picture"),
                                                 photoObject.getString("source")));
                }
                notifyDataSetChanged();
            } else {
                FaceBookHelper.debugResponse(response);
            }
        } catch (JSONException ex) {
            Log.e(TAG, "Error parsing", ex);
            // The photos read before the bad entry are still shown.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item, null);
        }

        TextView textView = (TextView) view.findViewById(R.id.layoutText);
        FacebookPhoto tmpPhoto = (FacebookPhoto) getItem(position);
        textView.setText(tmpPhoto.getCaption());
        ImageView imageView = (ImageView) view.findViewById(R.id.layoutIcon);
        // Every row gets the same bundled drawable; the photo's picture and source URLs are not
        // loaded here.
        imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.picture));

        return view;
    }

    @Override
    public void openItem(int position) {
    }

    @Override
    public boolean isDirectory(int position) {
        return false;
    }

    @Override
    public String getCurrentText() {
        // Returns the same header text as the album list.
        return "Facebook - Albums";
    }

    @Override
    public boolean hasParent() {
        return false;
    }

    @Override
    public HandlerType getType() {
        return HandlerType.FACEBOOK;
    }

    @Override
    public Uri getCurrentUri() {
        return Uri.parse("facebook://album/" + album.getId());
    }

    @Override
    public Uri getUriAtPosition(int position) {
        // A negative position yields the album's own URI. Any other position must be below
        // photos.size(), or get throws.
        if (position < 0) {
            return Uri.parse("facebook://album/" + album.getId());
        } else {
            return Uri.parse("facebook://album/" + album.getId() + "/" + photos.get(position).getId());
        }
    }

    @Override
    public boolean hasSelectedItems() {
        return false;
    }

    @Override
    public ArrayList<Uri> getSelectedUris() {
        // Returns null, matching hasSelectedItems always being false.
        return null;
    }

    @Override
    public boolean containsImages() {
        return true;
    }
}
