/*
 * Lets the user pick a font file from a single-choice dialog and stores its path in shared
 * preferences under this preference's key. When the dialog is built, onPrepareDialogBuilder fills
 * two parallel lists of paths and names. FontAdapter renders those lists and onClick reads them,
 * so both depend on the dialog having been prepared. Tapping a row saves its path at once and
 * closes the dialog.
 */
package be.lorvonor.common.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FontPreference extends DialogPreference implements
DialogInterface.OnClickListener {

    /**
     * Parallel lists: index i in m_fontPaths is the file for the name at index i in m_fontNames.
     */
    private List<String> m_fontPaths;
    private List<String> m_fontNames;


    public FontPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        HashMap<String, String> fonts = FontManager.enumerateFonts();
        int selected = 0;

        // An empty default matches no path, so the first row starts checked.
        String value = getSharedPreferences().getString(getKey(), "");
        m_fontPaths = new ArrayList<String>();
        m_fontNames = new ArrayList<String>();
        int i = 0;
        // Keys are used as font file paths and values as display names, and rows follow the map's
        // iteration order.
        for (String path : fonts.keySet()) {
            String name = fonts.get(path);
            if (name.equalsIgnoreCase("Droid Sans Mono") ||
                       name.equalsIgnoreCase("NanumGothic") ||
                       name.equalsIgnoreCase("MotoyaLMaru W3 mono") ||
                       name.equalsIgnoreCase("AndroidClock-Large Regular") ||
                       name.equalsIgnoreCase("Padauk Book Bold") ||
                       name.equalsIgnoreCase("AndroidClock Regular") ||
                       name.equalsIgnoreCase("Padauk Book") ||
                       name.equalsIgnoreCase("Clockopia") ||
                       name.equalsIgnoreCase("Droid Naskh Shift Alt")) {
                continue;
            }
            // i counts only the fonts that are kept, so selected indexes the filtered lists. For
            // example, if the second font is skipped, the third map entry becomes row 1.
            if (path.equals(value)) {
                selected = i;
            }
            m_fontPaths.add(path);
            m_fontNames.add(name);
            i++;
        }
        
        FontAdapter fontAdapter = new FontAdapter();
        builder.setSingleChoiceItems(fontAdapter, selected, this);
        // With the positive button removed, choosing a row is the only way to save a value.
        builder.setPositiveButton(null, null);
    }

    public void onClick(DialogInterface dialog, int which) {
        // Dialog buttons report negative values, so only real row indexes reach the save.
        if (which >= 0 && which < m_fontPaths.size()) {
            String value = m_fontPaths.get(which);
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            editor.putString(getKey(), value);
            editor.commit();
            dialog.dismiss();
        }
    }

    public class FontAdapter extends BaseAdapter {

        public int getCount() {
            return m_fontNames.size();
        }

        public Object getItem(int position) {
            return m_fontNames.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(android.R.layout.select_dialog_singlechoice, parent,
                        false);
            }

            if (row != null) {
                CheckedTextView textView = (CheckedTextView) row
                        .findViewById(android.R.id.text1);

                // Each row is shown in its own font, loaded from the file every time the row is
                // bound.
                Typeface typeface = Typeface.createFromFile(m_fontPaths
                        .get(position));
                textView.setTypeface(typeface);

                String name = m_fontNames.get(position);
                textView.setText(name);
            }

            return row;
        }

    }

}
