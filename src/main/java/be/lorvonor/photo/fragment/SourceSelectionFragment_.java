/*
 * Extends SourceSelectionFragment to inflate source_selection, bind its ad view and buttons by id,
 * and wire the source buttons to the parent's open methods. onCreate registers this fragment on
 * its own notifier, and onViewCreated fires it. onViewChanged then binds the fields, attaches the
 * click listeners and finally calls afterViewsInjected. onDestroyView lets the parent tear down
 * the ad before clearing every view reference, and the nested builder creates instances that carry
 * an arguments bundle.
 */
package be.lorvonor.photo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import be.lorvonor.photo.web.R;

import com.mopub.mobileads.MoPubView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SourceSelectionFragment_
    extends SourceSelectionFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lasts only through registration and the parent's onCreate; restoring the
        // previous notifier keeps later registrations off this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so any lookup in those periods returns
        // null and the bound field stays null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // source_selection is inflated only when the parent supplies no view, and it is not
        // attached because the fragment manager adds it itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.source_selection, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent destroys the ad through adView, so clearing the fields before this call would
        // leave that field null and skip the ad teardown.
        super.onDestroyView();
        contentView_ = null;
        adView = null;
        local = null;
        externalLocal = null;
        flickrButton = null;
        dropBoxButton = null;
        faceBookButton = null;
        recent = null;
        options = null;
        home = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a builder whose build() creates this subclass; a plain SourceSelectionFragment would
     * never have its views bound or its buttons wired.
     */
    public static be.lorvonor.photo.fragment.SourceSelectionFragment_.FragmentBuilder_ builder() {
        return new be.lorvonor.photo.fragment.SourceSelectionFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        adView = ((MoPubView) hasViews.internalFindViewById(R.id.tap_ad));
        local = ((Button) hasViews.internalFindViewById(R.id.buttonLocal));
        externalLocal = ((Button) hasViews.internalFindViewById(R.id.buttonExternalLocal));
        flickrButton = ((Button) hasViews.internalFindViewById(R.id.buttonFlickr));
        dropBoxButton = ((Button) hasViews.internalFindViewById(R.id.buttonDropBox));
        faceBookButton = ((Button) hasViews.internalFindViewById(R.id.buttonFacebook));
        recent = ((Button) hasViews.internalFindViewById(R.id.buttonRecent));
        options = ((ImageButton) hasViews.internalFindViewById(R.id.buttonOptions));
        home = ((Button) hasViews.internalFindViewById(R.id.buttonHome));
        {
            // Each block looks its id up again and attaches a listener only if that view exists,
            // so a layout without that button simply leaves it unwired. Flickr and options are not
            // wired here because the parent wires them.
            View view = hasViews.internalFindViewById(R.id.buttonHome);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SourceSelectionFragment_.this.openHome();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.buttonLocal);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SourceSelectionFragment_.this.openLocal();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.buttonExternalLocal);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SourceSelectionFragment_.this.openExternalLocal();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.buttonDropBox);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SourceSelectionFragment_.this.openDropBox();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.buttonFacebook);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SourceSelectionFragment_.this.openFacebook();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.buttonRecent);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SourceSelectionFragment_.this.openRecent();
                    }

                });
            }
        }
        // Runs last so the parent's setup sees every field bound and every click listener
        // attached.
        afterViewsInjected();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<be.lorvonor.photo.fragment.SourceSelectionFragment_.FragmentBuilder_, SourceSelectionFragment>
    {


        @Override
        public SourceSelectionFragment build() {
            // The arguments are set on the new instance before it is returned, because a fragment
            // accepts them only before it is added.
            SourceSelectionFragment_ fragment_ = new SourceSelectionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
