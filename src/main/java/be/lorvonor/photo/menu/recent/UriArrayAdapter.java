/*
 * Shows the recent history as rows, each with a title, a scheme icon and buttons to play, open,
 * create a shortcut, edit the title or delete the entry. The adapter's items are the history URIs,
 * and uriText holds the HistoryItems read at construction from the same numbered preference keys,
 * so both lists share positions. Delete and title edits write through RecentFileHelper and then
 * patch both in-memory lists. The HierarchicalAdapter methods describe a flat list with no parent,
 * folders or selection.
 */
package be.lorvonor.photo.menu.recent;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import be.lorvonor.common.Log;
import be.lorvonor.common.file.HandlerType;
import be.lorvonor.common.file.UriHelper;
import be.lorvonor.common.recent.HistoryItem;
import be.lorvonor.photo.menu.HierarchicalAdapter;
import be.lorvonor.photo.menu.PhotoFrameMenuActivity;
import be.lorvonor.photo.web.R;

import java.util.ArrayList;
import java.util.List;

public class UriArrayAdapter
    extends ArrayAdapter<Uri>
    implements HierarchicalAdapter
{

    public static final String TAG = "RecentAdapter";
    private final PhotoFrameMenuActivity activity;
    private final RecentFileHelper recentFileHelper;
    /**
     * Parallel to the adapter items; a row whose position lies beyond it shows the converted URI
     * instead of a title.
     */
    private final List<HistoryItem> uriText;

    public UriArrayAdapter(PhotoFrameMenuActivity activity, RecentFileHelper recentFileHelper) {
        super(activity, R.layout.item, R.id.recentText);
        this.activity = activity;
        this.recentFileHelper = recentFileHelper;
        
        Log.d(TAG, "Showing recent uris " + recentFileHelper.getRecentUris().size());
        for (Uri v: recentFileHelper.getRecentUris()) {
            add(v);
        }
        uriText = recentFileHelper.getItems();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        // A recycled view is reused only when it has the text, icon and edit views; any other view
        // is replaced by a fresh recent_item layout.
        if ((itemView == null) || (itemView.findViewById(R.id.recentText) == null) 
                || (itemView.findViewById(R.id.recentIcon) == null)
                || (itemView.findViewById(R.id.recent_edit) == null)) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            itemView = inflater.inflate(R.layout.recent_item, null);
        }

        TextView text = (TextView)itemView.findViewById(R.id.recentText);
        Uri uri = getItem(position);
        String t;
        if (position < uriText.size()) {
            Log.d(TAG, "View for " + uri.getPath() + " text " + uriText.get(position));
            // A recursive entry gets " (R)" appended to its title, so "Holiday" shows as "Holiday
            // (R)".
            t = uriText.get(position).getTitle() + (uriText.get(position).isRecursive() ? " (R)" : "");
            text.setText(t);
        } else { // Fallback to the converted uri
            t = UriHelper.convertUri(uri);
            Log.d(TAG, "View for " + uri.getPath() + " converted to " + t);
            text.setText(t);
        }

        ImageView icon = (ImageView)itemView.findViewById(R.id.recentIcon);
        // FILE URIs get a folder icon, SMB and UPNP a disk icon, and every other scheme a picture
        // icon.
        switch (UriHelper.getScheme(uri)) {
            case FILE:
                icon.setImageResource(R.drawable.folder);
                break;
            case SMB:
            case UPNP:
                icon.setImageResource(R.drawable.hard_disk);
                break;
            default:
                icon.setImageResource(R.drawable.picture);
                break;
        }

        // Listeners are rebuilt on each bind so that a recycled row carries the position it now
        // shows.
        icon.setOnClickListener(new PlaySlideShow(position));
        text.setOnClickListener(new PlaySlideShow(position));

        View.OnClickListener copyClickListener = new CreateShortCut(position);
        ImageButton btn = (ImageButton)itemView.findViewById(R.id.recent_shortcut);
        btn.setOnClickListener(copyClickListener);

        View.OnClickListener openClickListener = new OpenFolder(position);
        btn = (ImageButton)itemView.findViewById(R.id.recent_open);
        btn.setOnClickListener(openClickListener);

        View.OnClickListener editClickListener = new EditHistory(position);
        btn = (ImageButton)itemView.findViewById(R.id.recent_edit);
        btn.setOnClickListener(editClickListener);
        
        View.OnClickListener deleteClickListener = new DeleteHistory(position);
        btn = (ImageButton)itemView.findViewById(R.id.recent_delete);
        btn.setOnClickListener(deleteClickListener);

        return itemView;
    }

    private final class DeleteHistory implements View.OnClickListener {

        private int position;
        
        public DeleteHistory(final int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "Pressed delete for " + position);
            // An out-of-range position only triggers a redraw. Otherwise the stored entry is
            // deleted first, then the matching URI is removed from the adapter items and the item
            // from uriText, keeping the two lists aligned.
            if (position < uriText.size()) {
                recentFileHelper.delete(position);
                HistoryItem item = uriText.get(position);
                remove(UriHelper.convertToUri(item.getUri()));
                uriText.remove(position);
            }
            notifyDataSetChanged();
        }
    }

    private final class CreateShortCut implements View.OnClickListener {

        private int position;
        
        public CreateShortCut(final int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "Pressed play");
            // getUriAtPosition and isRecursiveAtPosition fall back to null and false for an
            // invalid position.
            activity.createShortcutFor(getUriAtPosition(position), isRecursiveAtPosition(position));
        }
    }

    private final class EditHistory implements View.OnClickListener {

        private int position;
        
        public EditHistory(final int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // getRecent returns the stored titles, so the dialog receives the title at this
            // position.
            String uri = recentFileHelper.getRecent().get(position);
            Log.d(TAG, "Pressed edit for " + uri);
            activity.openHistoryTitleDialog(position, uri);
        }
    }

    private final class OpenFolder implements View.OnClickListener {

        private int position;
        
        public OpenFolder(final int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "Pressed open folder on uri " + getUriAtPosition(position));
            // The URI is read fresh from preferences rather than from the adapter's items.
            activity.setAdapter(activity.getAdapterHelper().chooseResumeAdapter(recentFileHelper.getRecentUris().get(position)));
        }
    }

    private final class PlaySlideShow implements View.OnClickListener {

        private int position;
        
        public PlaySlideShow(final int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Log.d(TAG, "Pressed play");
            // Only the position is passed on; the activity resolves which entry to play.
            activity.showPhotoFrameActivity(position);
        }
    }

    @Override
    public void openItem(int position) {
        throw new UnsupportedOperationException("No folders ...");
    }

    @Override
    public boolean isDirectory(int position) {
        return false;
    }

    @Override
    public String getCurrentText() {
        return null;
    }

    @Override
    public Uri getCurrentUri() {
        return null;
    }

    @Override
    public boolean hasParent() {
        return false;
    }

    @Override
    public Uri getUriAtPosition(int position) {
        // getItem throws for a position outside the list; that is logged and null is returned.
        try {
            return getItem(position);
        } catch (Exception e) {
            Log.e("Uri", "Could not retrieve uri " + position + " " + e.getMessage());
        }
        return null;
    }

    public boolean isRecursiveAtPosition(int position) {
        try {
            // Reads the flag from preferences on each call rather than from uriText; any failure,
            // such as a position past the end, gives false.
            return recentFileHelper.getItems().get(position).isRecursive();
        } catch (Exception e) {
            Log.e("Uri", "Could not retrieve recursive " + position + " " + e.getMessage());
        }
        return false;
    }

    @Override
    public HandlerType getType() {
        return HandlerType.RECENT;
    }

    public void updateText(int position, String text) {
        // Persists the title first, then replaces the cached item with a copy that keeps its URI
        // and recursive flag, and redraws the list.
        recentFileHelper.updateTitle(position, text);
        HistoryItem item = uriText.get(position);
        uriText.set(position, new HistoryItem(position, text, item.getUri(), item.isRecursive()));
        notifyDataSetChanged();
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
		return false;
	}
}
