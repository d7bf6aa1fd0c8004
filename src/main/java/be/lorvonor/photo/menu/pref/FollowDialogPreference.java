package be.lorvonor.photo.menu.pref;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import be.lorvonor.photo.menu.OptionsActivity;

/**
 * Dialog preference that, on confirmation, opens the page its default value names. It stores
 * nothing. setActivity must be called before a confirmed close.
 */
public class FollowDialogPreference extends DialogPreference {

    private OptionsActivity activity;

    private String address;

    public FollowDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPersistent(false);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        address = a.getString(index);
        return address;
    }

    @Override
    protected void onDialogClosed(boolean result) {
        if (result) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
        }
        super.onDialogClosed(result);
    }

    public void setActivity(OptionsActivity activity) {
        this.activity = activity;
    }
}
