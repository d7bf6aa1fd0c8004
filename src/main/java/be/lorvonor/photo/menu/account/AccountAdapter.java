/*
 * Shows the accounts stored in a private SharedPreferences file as list rows, followed by a fixed
 * "Add account" row whose identifier is "<NEW>". Each account is a title and an identifier kept
 * under keys built from accountIdentifier, a key part and a zero-based index with no gaps, so
 * loading stops at the first blank title. Row buttons send edits to the activity's title dialog
 * and deletes to delete, which shifts later stored entries down one slot before the row leaves the
 * adapter. The HierarchicalAdapter methods describe a flat list with no parent, folders, URIs or
 * selection.
 */
package be.lorvonor.photo.menu.account;

import android.content.Context;
import android.content.SharedPreferences;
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
import be.lorvonor.photo.menu.HierarchicalAdapter;
import be.lorvonor.photo.menu.PhotoFrameMenuActivity;
import be.lorvonor.photo.web.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AccountAdapter extends ArrayAdapter<AccountItem> implements HierarchicalAdapter {

	private final static String TAG = "AccountAdapter";

	/** Key parts of the stored account entries */
	private static final String TITLE = "_TITLE_";
	private static final String ACCOUNTID = "_ACCOUNTID_";

	/** Holds the stored account entries. */
	private SharedPreferences settings;

	/**
	 * Names the SharedPreferences file and also prefixes every stored key, e.g. accountIdentifier
	 * + "_TITLE_" + 0 for the first title.
	 */
	private String accountIdentifier;
	
	/**
	 * reference to the activity we started from
	 */
	private final PhotoFrameMenuActivity activity;

	
	public AccountAdapter(PhotoFrameMenuActivity activity, String accountIdentifier) {
		super(activity, R.layout.item, R.id.recentText);
		this.settings = activity.getSharedPreferences(accountIdentifier, Context.MODE_PRIVATE);
		this.accountIdentifier = accountIdentifier;
		this.activity = activity;

		// Stored accounts are added first so the add row always stays last, which DeleteHistory
		// relies on.
		for (AccountItem accountItem : getItems()) {
			add(accountItem);
		}

		// for adding new account
		add(new AccountItem("Add account", "<NEW>"));
	}
	
	
	/**
	 * Reads titles at index 0, 1, 2 and on until one is missing or blank, pairing each with the
	 * identifier stored at the same index; with titles at 0 and 1 only, two items come back, and
	 * an entry placed after a blank slot is never reached.
	 */
	public List<AccountItem> getItems() {
		List<AccountItem> items = new ArrayList<AccountItem>();
		// the first entry is stored at index 0
		int index = 0;
		String path = settings.getString(accountIdentifier + TITLE + index, "");
		Log.d(getClass().getName(), "Found item " + path);
		while (path != null && path.trim().length() > 0) {
			String text = settings.getString(accountIdentifier + ACCOUNTID + index, "");
			items.add(new AccountItem(path, text));
			index++;
			path = settings.getString(accountIdentifier + TITLE + index, "");
		}

		return items;
	}

	/**
	 * Removes the stored entry at pos by copying each later entry one index down and dropping the
	 * last index; with three entries and pos 0, entries 1 and 2 move to 0 and 1 and index 2 is
	 * removed. Only the preferences change; the caller removes the row itself.
	 */
	public void delete(int pos) {
		SharedPreferences.Editor editor = settings.edit();

		List<AccountItem> items = getItems();
		for (int i = pos; i < items.size() - 1; i++) {
			int p = i + 1;
			Log.d(TAG, "i " + i + " p " + p + " size " + items.size());
			// Falls back to the value getItems just read when the key is absent.
			editor.putString(accountIdentifier + TITLE + i, settings.getString(accountIdentifier + TITLE + p, items.get(p).getTitle()));
			editor.putString(accountIdentifier + ACCOUNTID + i, settings.getString(accountIdentifier + ACCOUNTID + p, items.get(p).getAccountIdentifier()));
		}
		editor.remove(accountIdentifier + TITLE + (items.size() - 1));
		editor.remove(accountIdentifier + ACCOUNTID + (items.size() - 1));

		// commit applies the changes before returning, so a following getItems sees the shifted
		// entries.
		editor.commit();
	}

	/**
	 * Writes only the stored title; updateText also changes the in-memory item and refreshes the
	 * list.
	 */
	public void updateTitle(int position, String title) {
		SharedPreferences.Editor editor = settings.edit();

		editor.putString(accountIdentifier + TITLE + position, title);
		editor.commit();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused only if it holds the text, icon and edit views; otherwise a
		// fresh R.layout.recent_item row is inflated.
		if (row == null || row.findViewById(R.id.recentText) == null || row.findViewById(R.id.recentIcon) == null
				|| row.findViewById(R.id.recent_edit) == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.recent_item, null);
		}

		TextView tv = (TextView) row.findViewById(R.id.recentText);
		AccountItem item = getItem(position);
		Log.d(TAG, "View for " + item.getAccountIdentifier() + " text " + item.getTitle());
		tv.setText(item.getTitle());

		ImageView iv = (ImageView) row.findViewById(R.id.recentIcon);
		iv.setImageResource(R.drawable.picture);
		// Listeners are rebuilt on every bind so they carry this row's current position, not the
		// one the recycled view had before.
		iv.setOnClickListener(new OpenFolder(position));
		tv.setOnClickListener(new OpenFolder(position));

		ImageButton ib = (ImageButton) row.findViewById(R.id.recent_edit);
		ib.setOnClickListener(new EditHistory(position));

		ImageButton imDel = (ImageButton) row.findViewById(R.id.recent_delete);
		imDel.setOnClickListener(new DeleteHistory(position));

		return row;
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
		return null;
	}

	@Override
	public HandlerType getType() {
		return HandlerType.ACCOUNT;
	}

	/**
	 * Persists first, then changes the in-memory item and redraws, so the shown title and the
	 * stored one agree.
	 */
	public void updateText(int selectedItem, String text) {
		updateTitle(selectedItem, text);
		getItem(selectedItem).setTitle(text);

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

	private final class OpenFolder implements View.OnClickListener {
		private int position;

		public OpenFolder(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Log.d(TAG, "Pressed open folder on item " + getItem(position).getTitle());
		}
	}

	private final class EditHistory implements View.OnClickListener {

		private int position;

		public EditHistory(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			String title = getItem(position).getTitle();
			Log.d(TAG, "Pressed edit for " + title);
			activity.openHistoryTitleDialog(position, title);
		}
	}

	private final class DeleteHistory implements View.OnClickListener {

		private int position;

		public DeleteHistory(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Log.d(TAG, "Pressed delete for " + position);
			// The last row adds an account and has no stored entry to delete.
			if (position >= getCount() - 1) {
				return;
			}

			// Stored entries are shifted before the row goes away; getItem still returns the same
			// row here because the adapter list is untouched until remove.
			delete(position);

			AccountItem item = getItem(position);
			remove(item);
			notifyDataSetChanged();

		}
	}
}
