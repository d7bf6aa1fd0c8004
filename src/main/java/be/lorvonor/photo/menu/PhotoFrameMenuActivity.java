package be.lorvonor.photo.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import be.lorvonor.common.Log;
import be.lorvonor.common.recent.HistoryItem;
import be.lorvonor.photo.PhotoFrameActivity_;
import be.lorvonor.photo.fragment.FolderSelectionFragment;
import be.lorvonor.photo.menu.account.AccountAdapter;
import be.lorvonor.photo.menu.dropbox.DropBoxSettings;
import be.lorvonor.photo.menu.facebook.FaceBookHelper;
import be.lorvonor.photo.menu.file.FileListAdapter;
import be.lorvonor.photo.menu.flickr.FlickrSettings;
import be.lorvonor.photo.menu.recent.RecentFileHelper;
import be.lorvonor.photo.menu.recent.UriArrayAdapter;
import be.lorvonor.photo.util.IntentStarter;
import be.lorvonor.photo.web.R;

import java.net.URL;

/**
 * The launcher: the source buttons, then the folder list of the chosen source, from where a
 * slideshow starts. Both fragments take turns in one container.
 */
public class PhotoFrameMenuActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = "PhotoFrameMenu";
	public static final int DIALOG_LOADING = 3;
	public static final int DIALOG_FLICKR_LOGIN = 55;

	AdapterHelper adapterHelper;
	RecentFileHelper recentFileHelper;
	private FolderSelectionFragment folderFragment;
	private URL oAuthUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		showFragment(IntentStarter.createNewSourceSelection());
		// Coming back from a show never continues it; IntentStarter.startFolderSelection marks
		// that case.
		if (!getIntent().getBooleanExtra("FROM_SLIDE", false) && OptionsActivity.getAutoContinueEnabled(this)) {
			HistoryItem latest = recentFileHelper.getLatestUri();
			if (latest != null) {
				IntentStarter.startSlideShow(this, latest.getConvertedUri(), latest.isRecursive());
			}
		}
		handleCallback(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleCallback(intent);
	}

	/**
	 * The Flickr login comes back as an intent with the callback URL.
	 */
	private void handleCallback(Intent intent) {
		if (intent.getData() != null) {
			FlickrSettings.checkIfUrlIsFlickr(this, intent.getDataString());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from the Dropbox login: its token is stored and the Dropbox root is listed.
		DropBoxSettings.checkDropBoxCredentials(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (FaceBookHelper.callbackManager != null) {
			FaceBookHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void showFragment(Fragment fragment) {
		getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
	}

	/**
	 * Shows the adapter in the folder list, which takes the place of the source buttons. Null is
	 * ignored.
	 */
	public void setAdapter(HierarchicalAdapter adapter) {
		if (adapter == null) {
			return;
		}
		if (folderFragment == null) {
			folderFragment = IntentStarter.createNewFolderSelection();
			folderFragment.setAdapter(adapter);
			showFragment(folderFragment);
		} else {
			folderFragment.setAdapter(adapter);
		}
	}

	public HierarchicalAdapter getAdapter() {
		return folderFragment == null ? null : folderFragment.getAdapter();
	}

	public AdapterHelper getAdapterHelper() {
		return adapterHelper;
	}

	public RecentFileHelper getRecentFileHelper() {
		return recentFileHelper;
	}

	public void backToSource() {
		folderFragment = null;
		showFragment(IntentStarter.createNewSourceSelection());
	}

	/**
	 * Remembers the local folder shown, so Local opens there next time.
	 */
	public void checkIfLocalFolderCanBeSaved() {
		if (getAdapter() instanceof FileListAdapter) {
			recentFileHelper.setLatestLocal(((FileListAdapter) getAdapter()).getCurrentFolder());
		}
	}

	public void setOAuthUrl(URL url) {
		oAuthUrl = url;
	}

	/**
	 * Select folder: the checked rows, or else the folder shown, become a slideshow.
	 */
	@Override
	public void onClick(View v) {
		HierarchicalAdapter adapter = getAdapter();
		boolean recursive = folderFragment.isRecursionSelected();
		if (adapter.hasSelectedItems()) {
			checkIfLocalFolderCanBeSaved();
			IntentStarter.startSlideShow(this, adapter.getSelectedUris(), recursive);
		} else {
			startSlideShow(adapter.getCurrentUri(), adapter.getCurrentText(), recursive);
		}
	}

	/**
	 * A folder row opens that folder; a photo row starts the show at that photo. The adapters
	 * read the disk or the network on the calling thread.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HierarchicalAdapter adapter = getAdapter();
		if (adapter.isDirectory(position)) {
			adapter.openItem(position);
			folderFragment.updateLocation();
		} else if (adapter.containsImages()) {
			startSlideShow(adapter.getUriAtPosition(position), adapter.getCurrentText(), folderFragment.isRecursionSelected());
		}
	}

	/**
	 * Plays the history entry at position. The play moves it to the top of the history, so the
	 * list shows the history anew.
	 */
	public void showPhotoFrameActivity(int position) {
		HistoryItem item = recentFileHelper.getItems().get(position);
		startSlideShow(item.getConvertedUri(), item.getTitle(), item.isRecursive());
		setAdapter(new UriArrayAdapter(this, recentFileHelper));
	}

	/**
	 * Records the show in the history and as the one to continue, then starts it.
	 */
	private void startSlideShow(Uri uri, String title, boolean recursive) {
		checkIfLocalFolderCanBeSaved();
		recentFileHelper.addFolder(uri, title, recursive);
		recentFileHelper.setLatestUri(uri, recursive);
		IntentStarter.startSlideShow(this, uri, recursive);
	}

	public void openHistoryTitleDialog(final int position, String currentTitle) {
		final EditText text = new EditText(this);
		text.setText(currentTitle);
		new AlertDialog.Builder(this).setView(text).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HierarchicalAdapter adapter = getAdapter();
				// A blank title is not stored: the row keeps the title it had.
				if (text.getText().toString().trim().length() == 0) {
					return;
				}
				if (adapter instanceof UriArrayAdapter) {
					((UriArrayAdapter) adapter).updateText(position, text.getText().toString());
				} else if (adapter instanceof AccountAdapter) {
					((AccountAdapter) adapter).updateText(position, text.getText().toString());
				}
			}
		}).show();
	}

	/**
	 * Asks the launcher for a shortcut that starts the show.
	 */
	public void createShortcutFor(Uri uri, boolean recursive) {
		if (uri == null) {
			return;
		}
		Intent intent = PhotoFrameActivity_.intent(this).get();
		intent.setAction(Intent.ACTION_SEND);
		intent.setData(uri);
		intent.putExtra(getString(R.string.EXTRA_RECURSIVE), recursive);
		String label = uri.getLastPathSegment() == null ? uri.toString() : uri.getLastPathSegment();
		ShortcutInfo shortcut = new ShortcutInfo.Builder(this, uri.toString()).setShortLabel(label)
				.setIcon(Icon.createWithResource(this, R.drawable.ic_launcher)).setIntent(intent).build();
		Log.i(TAG, "Shortcut for " + uri);
		getSystemService(ShortcutManager.class).requestPinShortcut(shortcut, null);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_LOADING) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.flickr_loading));
			return dialog;
		} else if (id == DIALOG_FLICKR_LOGIN) {
			return new AlertDialog.Builder(this).setMessage("Sign in to Flickr in the browser.")
					.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Null when the login could not be started; a toast has told so.
							if (oAuthUrl != null) {
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(oAuthUrl.toString())));
							}
						}
					}).create();
		}
		return super.onCreateDialog(id);
	}
}
