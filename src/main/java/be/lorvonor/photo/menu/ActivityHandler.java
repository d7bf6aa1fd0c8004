/*
 * Moves UI work for a PhotoFrameActivity onto the handler's looper thread. The public methods pack
 * a code, plus arg1 or obj, into a pooled Message and post it, and handleMessage maps each code
 * back to an activity call or a toast. All activity and Toast work therefore happens in
 * handleMessage. Messages that arrive while the activity is finishing are dropped.
 */
package be.lorvonor.photo.menu;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import be.lorvonor.common.Log;
import be.lorvonor.photo.PhotoFrameActivity;

public class ActivityHandler extends Handler
{
   /**
    * Each message code must stay distinct, because handleMessage tests every code in turn and a
    * shared value would run several actions.
    */
   protected static final int SHOW_DIALOG = 0;

   protected static final int BACK_TO_VIEW = 1;

   protected static final int ENABLE_SINGLE_PHOTO_VIEW = 2;

   protected static final int UPDATE_PROGRESS = 3;

   protected static final int END_PROGRESS = 4;

   protected static final int SHOW_ERROR = 5;

   protected static final int UPDATE_PROGRESS_TITLE = 6;

   protected static final int SHOW_TOAST = 7;

   PhotoFrameActivity activity;

   public ActivityHandler(PhotoFrameActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message msg)
   {
      // Skipping here keeps dialogs, toasts and view changes away from an activity that is
      // closing.
      if (!activity.isFinishing())
      {
         Log.d("ActivityHandler", "Received " + msg.what);
         if (msg.what == SHOW_DIALOG)
         {
            activity.showDialog(msg.arg1);
         }
         if (msg.what == BACK_TO_VIEW)
         {
            // Both view switches also close the progress display, so callers need not send
            // END_PROGRESS after them.
            activity.backToView();
            activity.endProgress();
         }
         if (msg.what == ENABLE_SINGLE_PHOTO_VIEW)
         {
            activity.toSinglePhoto();
            activity.endProgress();
         }
         if (msg.what == UPDATE_PROGRESS)
         {
            activity.updateProgress(msg.arg1);
         }
         if (msg.what == END_PROGRESS)
         {
            activity.endProgress();
         }
         if (msg.what == SHOW_ERROR)
         {
            // SHOW_ERROR and SHOW_TOAST differ only in toast length, short here and long for
            // SHOW_TOAST. obj must be a String or the cast throws.
            Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
         }
         if (msg.what == UPDATE_PROGRESS_TITLE)
         {
            activity.updateProgressTitle((String) msg.obj);
         }
         if (msg.what == SHOW_TOAST)
         {
            Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_LONG).show();
         }
      }
   }

   public void showDialog(int id)
   {
      // The dialog id travels in arg1, and arg2 is unused.
      sendMessage(Message.obtain(this, SHOW_DIALOG, id, 0));
   }

   public void backToView()
   {
      sendMessage(Message.obtain(this, BACK_TO_VIEW));
   }

   public void enableSinglePhotoView()
   {
      sendMessage(Message.obtain(this, ENABLE_SINGLE_PHOTO_VIEW));
   }

   public void updateProgress(int percentage)
   {
      Log.v("Progress", "Message " + percentage);
      sendMessage(Message.obtain(this, UPDATE_PROGRESS, percentage, 0));
   }

   public void endProgress()
   {
      sendMessage(Message.obtain(this, END_PROGRESS));
   }

   public void showError(String message)
   {
      sendMessage(Message.obtain(this, SHOW_ERROR, message));
   }

   public void updateProgressTitle(String title)
   {
      sendMessage(Message.obtain(this, UPDATE_PROGRESS_TITLE, title));
   }

   public void showToast(String message)
   {
      sendMessage(Message.obtain(this, SHOW_TOAST, message));
   }
}
