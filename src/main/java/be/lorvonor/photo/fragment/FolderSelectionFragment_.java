/*
 * Extends FolderSelectionFragment to inflate folder_selection, bind its view fields by id and run
 * updateLocation on the UI thread. onCreate registers this fragment on its own notifier, and
 * onViewCreated fires it. onViewChanged then looks up each view and calls afterViewsInjected, all
 * before the parent's onActivityCreated runs. onDestroyView clears the view references, and the
 * nested builder creates instances that carry an arguments bundle.
 */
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

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FolderSelectionFragment_
    extends FolderSelectionFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and the parent's onCreate, then restored,
        // so the registration reaches this fragment's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView has cleared
        // contentView_.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used if it returns one. Otherwise folder_selection is inflated
        // without being attached, because the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.folder_selection, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view tree be freed while the fragment object
        // itself lives on.
        contentView_ = null;
        list = null;
        mpv = null;
        recursiveCheckBox = null;
        selectFolder = null;
        backToSourceButton = null;
        location = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static be.lorvonor.photo.fragment.FolderSelectionFragment_.FragmentBuilder_ builder() {
        return new be.lorvonor.photo.fragment.FolderSelectionFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        list = ((ListView) hasViews.internalFindViewById(R.id.fileList));
        mpv = ((MoPubView) hasViews.internalFindViewById(R.id.adview));
        recursiveCheckBox = ((CheckBox) hasViews.internalFindViewById(R.id.recursive));
        selectFolder = ((Button) hasViews.internalFindViewById(R.id.buttonSelectFolder));
        backToSourceButton = ((Button) hasViews.internalFindViewById(R.id.backToSource));
        location = ((TextView) hasViews.internalFindViewById(R.id.location));
        afterViewsInjected();
    }

    @Override
    public void updateLocation() {
        // Queued with zero delay so the label update always runs on the UI thread; calls from
        // setAdapter and afterViewsInjected also reach this override.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FolderSelectionFragment_.super.updateLocation();
            }

        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<be.lorvonor.photo.fragment.FolderSelectionFragment_.FragmentBuilder_, FolderSelectionFragment>
    {


        @Override
        public FolderSelectionFragment build() {
            // Returning this subclass is what gives built instances their view binding.
            FolderSelectionFragment_ fragment_ = new FolderSelectionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
