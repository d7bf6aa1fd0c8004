package be.lorvonor.common.recent;

import android.net.Uri;

import be.lorvonor.common.file.UriHelper;

public class HistoryItem {
    private int position;
    private String title;
    private String uri;
    private boolean recursive;

    public HistoryItem(int position, String title, String uri, boolean recursive) {
        this.position = position;
        this.title = title;
        this.uri = uri;
        this.recursive = recursive;
    }

    public int getPosition() {
        return position;
    }

    // Adds or strips the "(R)" marker so the title matches the recursive flag
    public String getTitle() {
        String result;
        // Title must not be null, since trim is called on it.
        if (recursive && !title.trim().startsWith("(R)")) {
            result = "(R) " + title.trim();
        } else if (!recursive && title.trim().startsWith("(R)")) {
            // Drops the "(R)" marker and the space after it, so "(R) Photos" becomes "Photos".
            result = title.trim().substring(3).trim();
        } else {
            // Only this branch keeps the stored title untrimmed; the other two return trimmed
            // text.
            result = title;
        }
        return result;
    }

    public String getUri() {
        return uri;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public Uri getConvertedUri() { return UriHelper.convertToUri(uri);
    }

    @Override
    public String toString() {
        return getTitle() + " * " + getUri() + " * " + isRecursive();
    }
}
