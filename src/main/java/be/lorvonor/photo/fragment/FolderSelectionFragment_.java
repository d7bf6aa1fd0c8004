package be.lorvonor.photo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import be.lorvonor.photo.web.R;

import com.mopub.mobileads.MoPubView;

import org.androidannotations.api.a.d;
import org.androidannotations.api.b.a_2;
import org.androidannotations.api.b.b_2;
import org.androidannotations.api.b.c_2;

/**
 * Inflates R.layout.folder_selection, binds its views to the base fields, and clears them when the
 * view is destroyed.
 */
public final class FolderSelectionFragment_
    extends FolderSelectionFragment
    implements a_2, b_2
{

    private View contentView_;
    private final c_2 onViewChangedNotifier_ = new c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run before super.onCreate. The object returned by this first call is passed
        // back by the last call.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    /**
     * Searches only the inflated content. Returns null before onCreateView and after
     * onDestroyView.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class wins. The layout is inflated only when the base class returns
        // none.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.folder_selection, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Every bound view is dropped with the view. Base-class code run after this must cope with
        // null fields.
        super.onDestroyView();
        contentView_ = null;
        list = null;
        mpv = null;
        recursiveCheckBox = null;
        selectFolder = null;
        backToSourceButton = null;
        location = null;
    }

    private void init_(Bundle savedInstanceState) {
        c_2.a((b_2) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.a(((a_2) this));
    }

    public static be.lorvonor.photo.fragment.FolderSelectionFragment_.FragmentBuilder_ builder() {
        return new be.lorvonor.photo.fragment.FolderSelectionFragment_.FragmentBuilder_();
    }

    /**
     * All fields are set before afterViewsInjected, which uses mpv and selectFolder without null
     * checks.
     */
    public void onViewChanged(a_2 hasViews) {
        list = ((ListView) hasViews.findViewById(R.id.fileList));
        mpv = ((MoPubView) hasViews.findViewById(R.id.adview));
        recursiveCheckBox = ((CheckBox) hasViews.findViewById(R.id.recursive));
        selectFolder = ((Button) hasViews.findViewById(R.id.buttonSelectFolder));
        backToSourceButton = ((Button) hasViews.findViewById(R.id.backToSource));
        location = ((TextView) hasViews.findViewById(R.id.location));
        afterViewsInjected();
    }

    @Override
    public void updateLocation() {
        // The base updateLocation runs inside the Runnable handed on here rather than directly.
        org.androidannotations.api.b_2.a("", new Runnable() {


            public void run() {
                FolderSelectionFragment_.super.updateLocation();
            }

        }, 0L);
    }

    public static class FragmentBuilder_
        extends d<be.lorvonor.photo.fragment.FolderSelectionFragment_.FragmentBuilder_, FolderSelectionFragment>
    {


        @Override
        public FolderSelectionFragment build() {
            // The arguments gathered by the builder are attached to the new fragment before it is
            // returned.
            FolderSelectionFragment_ fragment_ = new FolderSelectionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
