/*
 * Picks, builds and caches the list adapters for each storage location of PhotoFrameMenuActivity,
 * and restores the right adapter when resuming from a saved Uri. getListAdapterFor is the core:
 * click listeners and chooseResumeAdapter both go through it. It keeps one adapter per HandlerType
 * in a map, so returning to a location reuses that adapter. The activity field must be set before
 * any call, which AdapterHelper_ does when given a PhotoFrameMenuActivity.
 */
package be.lorvonor.photo.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import be.lorvonor.common.Log;
import be.lorvonor.common.android.AsyncTaskStarter;
import be.lorvonor.common.android.HardwareHelper;
import be.lorvonor.common.file.HandlerType;
import be.lorvonor.common.file.UriHelper;
import be.lorvonor.photo.menu.dropbox.DropBoxAdapter;
import be.lorvonor.photo.menu.file.FileListAdapter;
import be.lorvonor.photo.menu.flickr.FlickrMenuAdapter;
import be.lorvonor.photo.menu.flickr.FlickrOnClickListener;
import be.lorvonor.photo.menu.recent.UriArrayAdapter;
import be.lorvonor.photo.web.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AdapterHelper
{
   private static final String TAG = "AdapterHelper";
   PhotoFrameMenuActivity activity;

   /**
    * Holds one adapter per location; entries are replaced but never removed, and getListAdapterFor
    * writes RECENT and FTP entries without ever reading them back.
    */
   Map<HandlerType, HierarchicalAdapter> adapters = new HashMap<HandlerType, HierarchicalAdapter>();

   /**
    * Set only by getListener for FLICKR and null until then; chooseResumeAdapter passes it on as
    * it stands.
    */
   private FlickrOnClickListener flickrOnClickListener;

   public HierarchicalAdapter getListAdapterFor(HandlerType location)
   {
      HierarchicalAdapter adapter = null;
      if (activity.getAdapter() != null)
      {
         // Storing the on-screen adapter under its own type first means a later request for that
         // type returns the state the user navigated to.
         adapters.put(activity.getAdapter().getType(), activity.getAdapter());
      }

      // Recent and FTP lists are rebuilt on every request instead of being taken from the cache.
      if ((location == HandlerType.RECENT) || (location == HandlerType.FTP))
      {
         adapter = null;
      }
      else
      {
         adapter = adapters.get(location);
         Log.d(TAG, "Previous adapter found for " + location + " " + adapter);
      }
      if (adapter == null)
      {
         // For a network location with neither Wi-Fi nor Ethernet and mobile data not allowed in
         // the options, only the settings dialog opens and null is returned with nothing cached,
         // so callers must accept a null adapter.
         if (location.isNetwork() && !HardwareHelper.isConnectedWithWifiOrEthernet(activity)
               && !OptionsActivity.getBoolean(activity, "ALLOW_MOBILE", false))
         {
            HardwareHelper.openWifiSettingsDialog(activity);
         }
         else
         {
            // The UPnP notice is informational only; the adapter is still built below.
            if ((location == HandlerType.UPNP) && HardwareHelper.isConnectedWithOnlyEthernet(activity))
            {
               new AlertDialog.Builder(activity).setMessage(R.string.upnp_unsupported_eth).setCancelable(true)
                     .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                     {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                           dialog.dismiss();
                        }
                     }).show();
            }
            switch (location)
            {
               case SD:
               case USB1:
               case USB2:
               case ROOT:
                  adapter = new FileListAdapter(activity, getLocalFile(location));
                  break;
               case DROPBOX:
                  adapter = new DropBoxAdapter(activity, true);
                  break;
               case FLICKR:
                  adapter = new FlickrMenuAdapter(activity);
                  break;
               // Every other type, including RECENT, FTP and UPNP, gets a UriArrayAdapter over the
               // recent-file list.
               default:
                  adapter = new UriArrayAdapter(activity, activity.getRecentFileHelper());
            }
            adapters.put(location, adapter);
         }
      }
      return adapter;
   }

   public View.OnClickListener getListener(HandlerType location)
   {
      if (location == HandlerType.FLICKR)
      {
         flickrOnClickListener = new FlickrOnClickListener(activity);
         return flickrOnClickListener;
      }
      return new TypedOnClickListener(location);
   }

   public File getLocalFile(HandlerType location)
   {
      // The location argument is ignored, so every local type opens the latest local path recorded
      // by the recent-file helper.
      return new File(activity.getRecentFileHelper().getLatestLocal());
   }

   public HandlerType getTypeOfFileParent(File file)
   {
      // Returns ROOT for every file, so resumed local paths always use the ROOT file adapter.
      return HandlerType.ROOT;
   }

   public HierarchicalAdapter chooseResumeAdapter(final Uri uri)
   {
      HierarchicalAdapter adapter = null;
      Log.i("Resume", "With uri " + uri);

      switch (UriHelper.getScheme(uri))
      {
         case FILE:
            Log.i("Resume", "local");
            final File file = new File(uri.getPath());
            // A missing or unreadable file falls back to the recent list.
            if (file != null && file.exists() && file.canRead())
            {
               HandlerType locationOfParent = activity.getAdapterHelper().getTypeOfFileParent(file);
               // A freshly built ROOT adapter is a FileListAdapter, as the cast below requires.
               adapter = activity.getAdapterHelper().getListAdapterFor(locationOfParent);

               if (file != null && file.canRead())
               {
                  ((FileListAdapter) adapter).showFolder(file);
               }
            }
            else
            {
               adapter = setRecentAsAdapter();
            }
            break;
         case DROPBOX:
            // Dropbox setup runs in the background, so this case returns null and the adapter
            // reaches the activity later through onPostExecute.
            AsyncTaskStarter.start(new AsyncTask<Void, Void, DropBoxAdapter>()
            {
               @Override
               protected DropBoxAdapter doInBackground(Void... params)
               {
                  DropBoxAdapter newAdapter = new DropBoxAdapter(activity, false);
                  newAdapter.selectPath(uri.getPath());
                  return newAdapter;
               }

               @Override
               protected void onPostExecute(DropBoxAdapter newAdapter)
               {
                  if (newAdapter != null)
                  {
                     activity.setAdapter(newAdapter);
                  }
               }
            }, new Void[0]);
            break;
         case FLICKR:
            Log.i("Resume", "flickr");
            // Flickr selection is delegated, and this method returns null for it.
            FlickrOnClickListener.selectAdapter(flickrOnClickListener, activity, uri);
            break;
         default:
            adapter = setRecentAsAdapter();
            break;
      }
      return adapter;
   }

   private HierarchicalAdapter setRecentAsAdapter()
   {
      return getListAdapterFor(HandlerType.RECENT);
   }

   public static boolean isBaseFolder(File folder)
   {
      // Paths are compared as exact strings, so a subfolder such as /sdcard/DCIM is not a base
      // folder.
      return folder.getAbsolutePath().equals(SDCARD) || folder.getAbsolutePath().equals(OLD_SDCARD)
            || folder.getAbsolutePath().equals(USB1) || folder.getAbsolutePath().equals(USB2);
   }

   public static final String SDCARD = "/sdcard";

   public static final String OLD_SDCARD = "/mnt/sdcard";

   public static final String USB1 = "/mnt/sda1";

   public static final String USB2 = "/mnt/sdb1";

   /**
    * Handles clicks for one location: it fetches the adapter, points a file adapter at the latest
    * local folder, then installs it. The adapter is null when the network check refused.
    */
   private final class TypedOnClickListener implements View.OnClickListener
   {
      private final HandlerType type;

      public TypedOnClickListener(HandlerType type)
      {
         this.type = type;
      }

      @Override
      public void onClick(View v)
      {
         Log.i("test", "Open " + type);
         HierarchicalAdapter adapter = getListAdapterFor(type);
         if (adapter instanceof FileListAdapter)
         {
            ((FileListAdapter) adapter).showFolder(getLocalFile(type));
         }
         activity.setAdapter(adapter);
      }
   }

}
