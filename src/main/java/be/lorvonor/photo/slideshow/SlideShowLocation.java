package be.lorvonor.photo.slideshow;

import android.content.Context;

import be.lorvonor.common.file.UriScheme;

/**
 * Where does the slideshow get it's files from?
 */
public abstract class SlideShowLocation {
    private Context context;
    private boolean recursive = false;
    private boolean initialized = false;
    /**
     * Starts true; this class only ever clears it, through stop(). Subclasses poll it through
     * isRunning().
     */
    private boolean running = true;

    public SlideShowLocation(Context context, boolean recursive) {
        this.context = context;
        this.recursive = recursive;
    }

    public Context getContext() {
        return context;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Not set by this class; init implementations or callers are expected to mark completion.
     */
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    protected boolean isRunning() {
        return running;
    }

    public void stop() {
        this.running = false;
    }

    public abstract void init(SlideShow slideShow);

    public abstract UriScheme getType();

    public boolean isRemote() {return false;}

    /**
     * Returns the name of the top directory. "" if there isn't one.
     */
    public String getBaseFolder() {
        return "";
    }

    /**
     * Returns the name of the parent folder. "" if there isn't one.
     */
    public String getParentFolder() { return getBaseFolder(); }

    /**
     * File count reported by SlideShow.getNumberOfFiles while the show still has no items.
     */
    public int getTempNumber() { return 0; }

}
