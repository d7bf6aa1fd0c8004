/*
 * Edits a number as text but stores it as an int preference, converting in both directions.
 */
package be.lorvonor.common.prefs;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

public class IntEditTextPreference extends EditTextPreference {

    public IntEditTextPreference(Context context) {
        super(context);
    }

    public IntEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // The default argument is ignored. When no int is stored, getPersistedInt returns -1, so
        // the field shows "-1".
        return String.valueOf(getPersistedInt(-1));
    }

    @Override
    protected boolean persistString(String value) {
        boolean result = false;
        try {
            // "42" is stored as the int 42. Text that is not a number, such as "abc" or an empty
            // field, throws here, so nothing is stored and false is returned.
            int intValue = Integer.valueOf(value);
            result = persistInt(intValue);
        } catch (Exception e) {
            // not a number: nothing is persisted
        }

        return result;
    }

}
