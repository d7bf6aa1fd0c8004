package be.lorvonor.photo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import be.lorvonor.photo.web.R;

import com.mopub.mobileads.MoPubView;

import org.androidannotations.api.a.d;
import org.androidannotations.api.b.a_2;
import org.androidannotations.api.b.b_2;
import org.androidannotations.api.b.c_2;

/**
 * Inflates R.layout.source_selection, binds its buttons to the open methods of
 * SourceSelectionFragment, and clears them when the view is destroyed.
 */
public final class SourceSelectionFragment_
    extends SourceSelectionFragment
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
            contentView_ = inflater.inflate(R.layout.source_selection, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Every bound view is dropped with the view, so the base class sees null fields
        // afterwards.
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
        c_2.a((b_2) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.a(((a_2) this));
    }

    public static be.lorvonor.photo.fragment.SourceSelectionFragment_.FragmentBuilder_ builder() {
        return new be.lorvonor.photo.fragment.SourceSelectionFragment_.FragmentBuilder_();
    }

    /**
     * Each click listener is set only when its id is in the layout, so any of these buttons may be
     * left out. Flickr and options get their listeners in the base class instead.
     */
    public void onViewChanged(a_2 hasViews) {
        adView = ((MoPubView) hasViews.findViewById(R.id.tap_ad));
        local = ((Button) hasViews.findViewById(R.id.buttonLocal));
        externalLocal = ((Button) hasViews.findViewById(R.id.buttonExternalLocal));
        flickrButton = ((Button) hasViews.findViewById(R.id.buttonFlickr));
        dropBoxButton = ((Button) hasViews.findViewById(R.id.buttonDropBox));
        faceBookButton = ((Button) hasViews.findViewById(R.id.buttonFacebook));
        recent = ((Button) hasViews.findViewById(R.id.buttonRecent));
        options = ((ImageButton) hasViews.findViewById(R.id.buttonOptions));
        home = ((Button) hasViews.findViewById(R.id.buttonHome));
        {
            View view = hasViews.findViewById(R.id.buttonHome);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SourceSelectionFragment_.this.openHome();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.buttonLocal);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SourceSelectionFragment_.this.openLocal();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.buttonExternalLocal);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SourceSelectionFragment_.this.openExternalLocal();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.buttonDropBox);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SourceSelectionFragment_.this.openDropBox();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.buttonFacebook);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SourceSelectionFragment_.this.openFacebook();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.buttonRecent);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SourceSelectionFragment_.this.openRecent();
                    }

                });
            }
        }
        // Runs last, after every field is set, because afterViewsInjected reads adView and
        // flickrButton.
        afterViewsInjected();
    }

    public static class FragmentBuilder_
        extends d<be.lorvonor.photo.fragment.SourceSelectionFragment_.FragmentBuilder_, SourceSelectionFragment>
    {


        @Override
        public SourceSelectionFragment build() {
            SourceSelectionFragment_ fragment_ = new SourceSelectionFragment_();
            // The arguments gathered by the builder are attached to the new fragment before it is
            // returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
