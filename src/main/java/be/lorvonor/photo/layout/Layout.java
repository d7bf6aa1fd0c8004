package be.lorvonor.photo.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.text.format.DateFormat;

import be.lorvonor.common.Log;
import be.lorvonor.common.bitmap.BitmapHelper;
import be.lorvonor.common.file.FileHelper;
import be.lorvonor.photo.PhotoFrameActivity;
import be.lorvonor.photo.menu.OptionsActivity;
import be.lorvonor.photo.menu.dropbox.DropBoxSettings;
import be.lorvonor.photo.selector.item.DropBoxItem;
import be.lorvonor.photo.util.ExifInfo;

import com.dropbox.core.DbxException;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Abstract Layout to subclass. Basic layout implementation for layouts based on Regions
 * This is the parent for all different layouts which can be selected.
 * <p/>
 * Interface to the rest of the framework.
 */
public abstract class Layout {
    private final Context context;

    private static final String TAG = "Layout";

    /**
     * Default Constructor
     *
     * @param context Android Context
     */
    public Layout(Context context) {
        this.context = context;

    }


    /**
     * Scales an image to the specified maximum size, but maintains its aspect or not depending on the aspect ratio
     *
     * @param file         File to load
     * @param max_width    Maximum width
     * @param max_height   Maximum height
     * @return Newly created Bitmap which depends on the specified AspectRatio (original, stretch or zoom)
     */
    protected Bitmap scaleImage(File file, float max_width, float max_height) {
        Bitmap result = null;

        // A non-positive bound yields null before any file is read.
        if (max_width <= 0 || max_height <= 0) return null;

        try {

            result = BitmapHelper.loadFile(file);

            // Zero-sized decodes are treated as failures and go through the cleanup below.
            if (result != null && result.getWidth() > 0 && result.getHeight() > 0 && max_width > 0 && max_height > 0) {
                return createMatrixToCorrectImage(file, max_width, max_height, result);
            }
        } catch (Exception e) {
            logException(e);
        } catch (OutOfMemoryError ome) {
            // The bitmap loaded, but correcting it ran out of memory: show the uncorrected photo
            // rather than nothing.
            if (result == null) {
                logException(ome);
            } else {
                return result;
            }
        }

        // Every failure path ends here: recycle whatever was decoded and return null.
        cleanupBitmap(result);
        return null;
    }

    /**
     * log Exception in Flurry
     * @param e Exception to log
     */
    private void logException(Throwable e) {
        FlurryAgent.onError("BitmapLoading", e.getMessage(), e);
        Map<String, String> reason = new HashMap<>();
        reason.put("reason", e.getClass().getName() + e.getMessage());
        // Frames 0 to 5 are reported. A shorter trace throws ArrayIndexOutOfBoundsException, which
        // is caught, so the frames already added are kept.
        try {
            reason.put("stack0", e.getStackTrace()[0].getClassName() + "." + e.getStackTrace()[0].getMethodName() + "(" + e.getStackTrace()[0].getLineNumber() + ")");
            reason.put("stack1", e.getStackTrace()[1].getClassName() + "." + e.getStackTrace()[1].getMethodName() + "(" + e.getStackTrace()[1].getLineNumber());
            reason.put("stack2", e.getStackTrace()[2].getClassName() + "." + e.getStackTrace()[2].getMethodName() + "(" + e.getStackTrace()[2].getLineNumber());
            reason.put("stack3", e.getStackTrace()[3].getClassName() + "." + e.getStackTrace()[3].getMethodName() + "(" + e.getStackTrace()[3].getLineNumber());
            reason.put("stack4", e.getStackTrace()[4].getClassName() + "." + e.getStackTrace()[4].getMethodName() + "(" + e.getStackTrace()[4].getLineNumber());
            reason.put("stack5", e.getStackTrace()[5].getClassName() + e.getStackTrace()[5].getLineNumber());
        } catch (Throwable t) { // NOSONAR
            // Shorter stack traces are ignored
        }

        FlurryAgent.logEvent("ErrorLoadingBitmap", reason);
        Log.e(this.getClass().getName(), e.getClass().getName() + e.getMessage());
    }


    /**
     * Scales an image to the specified maximum size, but maintains its aspect or not depending on the aspect ratio
     *
     * @param max_width  Maximum width
     * @param max_height Maximum height
     * @param result     New bitmap
     * @return Newly created Bitmap which depends on the specified AspectRatio (original, stretch or zoom)
     */
    public Bitmap convertBitMap(float max_width, float max_height, Bitmap result) {
        if (result != null) {
            switch (PhotoFrameActivity.currentRatio) {
                // STRETCH ignores aspect ratio and fills the box exactly.
                case STRETCH:
                    result = Bitmap.createScaledBitmap(result, (int) max_width, (int) max_height, true);
                    break;
                case ZOOM:
                    // ZOOM scales to cover the box and then crops the centre. For example, with a
                    // scaled size of 533x400 in a 400x400 box, the crop starts at x = (533-400)/2
                    // = 66. Both scaled sides must be at least the box size, or createBitmap
                    // throws IllegalArgumentException.
                    float scaleFactor = BitmapHelper.calculateScaleFactorZoom(max_width, max_height, result);

                    int new_width = (int) (result.getWidth() * scaleFactor);
                    int new_height = (int) (result.getHeight() * scaleFactor);

                    Bitmap scaled = Bitmap.createScaledBitmap(result, new_width, new_height, true);

                    result = Bitmap.createBitmap(scaled, (int) (new_width - max_width) / 2, (int) (new_height - max_height) / 2, (int) max_width, (int) max_height);
                    break;
                case DEFAULT:
                    scaleFactor = BitmapHelper.calculateScaleFactor(max_width, max_height, result);

                    result = Bitmap.createScaledBitmap(result, (int) (result.getWidth() * scaleFactor), (int) (result.getHeight() * scaleFactor), true);
                    break;
                // An unrecognised ratio yields null. The input bitmap is never recycled here and
                // stays the caller's.
                default:
                    result = null;
                    break;
            }
        }
        return result;
    }

    /**
     * Cleanup of a bitmap
     *
     * @param result Bitmap to cleanup, can be empty also
     */
    private void cleanupBitmap(Bitmap result) {
        // Also used on error paths, so any exception during cleanup is swallowed. System.gc() is
        // only a hint to reclaim the bitmap memory.
        try {
            if (result != null) {
                result.recycle();
            }
            System.gc();
        } catch (Exception e) { // NOSONAR
            // Ignore exception
        }
    }

    /**
     * Scales an URL image to the specified maximum size
     *
     * @param url          URL to load
     * @param max_width    Maximum width
     * @param max_height   Maximum height
     * @return Newly created Bitmap
     */
    protected Bitmap scaleImage(URL url, float max_width, float max_height) {
        if (max_width <= 0 || max_height <= 0) return null;

        Bitmap result = null;
        Log.i("Layout", "Scaling URL " + url.toString());
        try {

            InputStream is = url.openConnection().getInputStream();
            // JPEGs are copied to a cached file first, because EXIF orientation, title and date
            // are only read from a file path.
            if (FileHelper.getExtension(url).toUpperCase(Locale.ENGLISH).equals("JPG") || FileHelper.getExtension(url).toUpperCase(Locale.ENGLISH).equals("JPEG")) {
                return scaleImage(FileHelper.copyFile(is, FileHelper.openCachedFile(context)), max_width, max_height);
            } else {
                result = BitmapHelper.loadStream(url.openConnection().getInputStream(), is);
                is.close();
                if (result != null) {
                    // Other formats are decoded straight from the stream, keep their aspect ratio
                    // and get no EXIF correction. The unscaled decode is recycled once the scaled
                    // copy exists, unless it is that copy.
                    float scaleFactor = BitmapHelper.calculateScaleFactor(max_width, max_height, result);
                    Bitmap scaled = result;

                    result = Bitmap.createScaledBitmap(result, (int) (result.getWidth() * scaleFactor), (int) (result.getHeight() * scaleFactor), true);
                    // At the same size createScaledBitmap hands back the decode itself.
                    if (scaled != result) {
                        scaled.recycle();
                    }
                    return result;
                }
                return null;
            }
        } catch (IOException ie) {
            Log.e(this.getClass().getName(), "IOException " + ie.getMessage());
        } catch (OutOfMemoryError ome) {
            Log.e(this.getClass().getName(), "OutOfMemoryError " + ome.getMessage());
        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Unknown exception " + e.getMessage());
        }
        cleanupBitmap(result);
        return null;
    }

    /**
     * Creates a matrix to correct the image, orientation correction and aspect correction
     *
     * @param file      File object to determine orientation (EXIF data)
     * @param max_width    Maximum width
     * @param max_height   Maximum height
     * @param result       Old Bitmap
     * @return New bitmap with the corrected size
     */
    protected Bitmap createMatrixToCorrectImage(File file, float max_width, float max_height, Bitmap result) {
        int rotation = 0;
        float flipX = 1.0f, flipY = 1.0f;
        ExifInterface exif;
        // Cleared up front so a photo without EXIF data never shows the previous photo's title or
        // date.
        ExifInfo.clear();

        if (FileHelper.getExtension(file).toUpperCase(Locale.ENGLISH).equals("JPG") || FileHelper.getExtension(file).toUpperCase(Locale.ENGLISH).equals("JPEG")) {
            try {
                exif = new ExifInterface(file.getAbsolutePath());
                Log.d("EXIF", "Check exif");
                if (null != exif && exif.getAttribute(ExifInterface.TAG_ORIENTATION) != null) {
                    // Only flips and 90, 180 and 270 degree rotations are applied. Transposed and
                    // transverse orientations reach the default branch and are just logged.
                    Integer orientation = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
                    Log.d("EXIF", "EXIF rotation : " + orientation);
                    if (null != orientation) {
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_UNDEFINED:
                                // Nothing to do
                                break;
                            case ExifInterface.ORIENTATION_NORMAL:
                                // Nothing to do
                                break;
                            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                                flipX = -1.0f;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotation = 180;
                                break;
                            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                                flipY = -1.0f;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotation = 90;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotation = 270;
                                break;
                            default:
                                Log.e(this.getClass().getName(), "Unsupported exif orientation " + orientation);
                                break;
                        }

                    }
                }

                if (null != exif) {
                    String title = exif.getAttribute("XPTitle");
                    ExifInfo.setTitle(title);
                }

                if (null != exif && exif.getAttribute(ExifInterface.TAG_DATETIME) != null) {
                    String date = exif.getAttribute(ExifInterface.TAG_DATETIME);
                    try {
                        // EXIF stores the date as "yyyy:MM:dd kk:mm:ss". If parsing fails, the raw
                        // EXIF string is stored unchanged.
                        Date d = new SimpleDateFormat("yyyy:MM:dd kk:mm:ss", Locale.getDefault()).parse(date);
                        date = DateFormat.format(OptionsActivity.getDateFormat(context), d).toString();
                    } catch (Exception pe) {
                        Log.e("EXIF", "Exception formatting " + pe.getMessage());
                    }
                    Log.i("EXIF", date);
                    ExifInfo.setDate(date);
                }
             } catch (IOException ie) {
                Log.e(this.getClass().getName(), "EXIF information could not be read " + ie.getMessage());
            }
        }

        // Rotation, flips and the current aspect-ratio mode are all applied in one conversion.
        return BitmapHelper.convertBitMap(max_width, max_height, result, rotation, flipX, flipY,
                PhotoFrameActivity.currentRatio);
    }

    // ------------------------------------------------------------------------
    // Getters and setters
    // ------------------------------------------------------------------------
    public Context getContext() {
        return context;
    }

    public abstract int toInt();

    public abstract void init(int v_width, int v_height);

    public abstract void draw(Canvas canvas);

    public abstract void addNextPhoto(DropBoxItem item, int originalFile);

    public abstract void addNextPhoto(File photo, int originalFile);

    public abstract void addNextPhoto(URL currentUrl, int originalFile);

    public abstract int touchedPhoto(float x, float y);

    public abstract void rotateCurrentPicture(int rotationDegree);

    public abstract boolean isWarmedUp();

    public abstract void removeImages();

    protected Bitmap scaleImage(DropBoxItem item, float scale_width, float scale_height) {
        try {
            // As with URLs, JPEGs go through a local cached copy so their EXIF data can be read.
            // Other files are fetched directly.
            if (FileHelper.getExtension(item.getFullPath()).toUpperCase(Locale.ENGLISH).equals("JPG") ||
                    FileHelper.getExtension(item.getFullPath()).toUpperCase(Locale.ENGLISH).equals("JPEG")) {

                return scaleImage(DropBoxSettings.copyFile(item.getFullPath(), FileHelper.openCachedFile(context)), scale_width, scale_height);
            } else {
                return scaleImage(DropBoxSettings.getFile(item.getFullPath()), scale_width, scale_height);
            }
        } catch (MalformedURLException mue) {
            Log.e(TAG, "MalformedURLException", mue);
        } catch (DbxException de) {
            Log.e(TAG, "DropboxException", de);
        }

        return null;
    }
}
