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
import be.lorvonor.photo.web.R;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookAlbumsAdapter extends BaseAdapter implements HierarchicalAdapter, GraphRequest.Callback{

    private static final String TAG = "FacebookAlbumsAdapter";

    private PhotoFrameMenuActivity activity;
    /**
     * Filled only by onCompleted, which appends to the end of the list.
     */
    private List<FacebookAlbum> albums = new ArrayList<>();

    public FacebookAlbumsAdapter(PhotoFrameMenuActivity activity) {
        this.activity = activity;

        // The request, or a login if no token exists, starts during construction, so the list
        // stays empty until the response arrives.
        FaceBookHelper.getAlbums(activity, this);
    }

    @Override
    public void onCompleted(GraphResponse response) {
        try {
            Log.d(TAG, "Album request completed");
            Log.d(TAG, "Got back response " + response);
            JSONObject object = response.getJSONObject();
            if (object != null) {
                JSONArray data = object.getJSONArray("data");

                for (int i = 0; i < data.length(); i++) {
                    JSONObject albumObject = data.getJSONObject(i);
                    Log.d(TAG, "Got album " + albumObject);

                    String message = "No caption " + albumObject.getString("id");
                    if (albumObject.has("message")) {
                        message = albumObject.getString("message");
                    }

                    albums.add(new FacebookAlbum(albumObject.getString("id"), albumObject.getString("name"), message));
                }
                notifyDataSetChanged();
            } else {
                FaceBookHelper.debugResponse(response);
            }
        } catch (JSONException ex) {
            Log.e(TAG, "Error parsing", ex);
        }
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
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
        FacebookAlbum tmpAlbum = (FacebookAlbum) getItem(position);
        // An album named "Trip" with id "7" and no message shows "Trip - No caption 7".
        textView.setText(tmpAlbum.getName() + " - " + tmpAlbum.getCaption());
        ImageView imageView = (ImageView) view.findViewById(R.id.layoutIcon);
        imageView.setImageDrawable(activity.getResources().getDrawable(R.drawable.folder));

        return view;
    }

    @Override
    public void openItem(int position) {
        // The position must index an existing album.
        final FacebookAlbum album = albums.get(position);
        Log.d(TAG, "Open item " + position + " " + album.getName());
        // Constructing the new adapter already sends its photo request, so the response may arrive
        // before or after the swap; in either case its notifyDataSetChanged refreshes whichever
        // view it is attached to.
        final FacebookAlbumPhotosAdapter newAdapter = new FacebookAlbumPhotosAdapter(activity, album);

        // Show the photos of the opened album
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Set album photos adapter");

                // setAdapter runs on the UI thread, which lets openItem itself be called from
                // another thread.
                activity.setAdapter(newAdapter);
            }
        });

    }

    @Override
    public boolean isDirectory(int position) {
        // Every album row is treated as a directory that opens into its photo list.
        return true;
    }

    @Override
    public String getCurrentText() {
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
        // Root URI shared by the whole album list; getUriAtPosition returns the same value for
        // negative positions.
        return Uri.parse("facebook://album/");
    }

    @Override
    public Uri getUriAtPosition(int position) {
        if (position < 0) {
            return Uri.parse("facebook://album/");
        } else {
            return Uri.parse("facebook://album/" + albums.get(position).getId());
        }
    }

    @Override
    public boolean hasSelectedItems() {
        return false;
    }

    @Override
    public ArrayList<Uri> getSelectedUris() {
        return null;
    }

    @Override
    public boolean containsImages() {
        // Rows are albums rather than images.
        return false;
    }
}
