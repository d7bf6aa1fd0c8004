/*
 * Runs adapter refreshes and short toasts on the handler's looper thread. Code 0 calls
 * notifyDataSetChanged on the wrapped adapter, and code 1 shows a toast whose text is read from
 * the message's data bundle under the key "message". Other codes are ignored.
 */
package be.lorvonor.photo.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;
import android.widget.Toast;

import be.lorvonor.common.Log;
import be.lorvonor.common.android.MessageHelper;

public final class AdapterHandler extends Handler
{
   private final BaseAdapter adapter;
   private final Context context;

   public AdapterHandler(Context context, BaseAdapter adapter)
   {
      this.context = context;
      this.adapter = adapter;
   }

   @Override
   public void handleMessage(Message msg)
   {
      if (msg.what == 0)
      {
         Log.i(getClass().getName(), "Refresh list.");
         adapter.notifyDataSetChanged();
      }
      if (msg.what == 1)
      {
         Toast.makeText(context, msg.getData().getString("message"), Toast.LENGTH_SHORT).show();
      }
   }

   public void showToast(String message)
   {
      // Posting lets work on other threads request a toast without touching the UI directly.
      sendMessage(MessageHelper.getMessage(this, 1, message));
   }
}
