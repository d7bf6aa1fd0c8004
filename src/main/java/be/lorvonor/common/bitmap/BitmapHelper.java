/*
 * Loads images from local files, SMB shares, paired input streams and URLs as bitmaps sized for a
 * display, then rotates and scales them. The display size sits in two static fields that init
 * updates, and the methods that take no explicit limits size against them. Decoding runs in two
 * passes. The first pass reads only the header and picks an inSampleSize through
 * calculateInSampleSize. The second pass decodes the pixels, doubling inSampleSize after each
 * OutOfMemoryError until it passes MAX_SAMPLE_SIZE. convertBitMap then applies a rotation plus one
 * of the three AspectRatioType scaling modes in one matrix.
 */
package be.lorvonor.common.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Debug;

import be.lorvonor.common.Log;
import be.lorvonor.common.file.FileHelper;

import jcifs.smb.SmbFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapHelper {
    /**
     * These 800x600 defaults stay in effect until init is called with positive values.
     */
    private static int deviceWidth = 800;
    private static int deviceHeight = 600;

    private static final String TAG = "BitmapHelper";

    private BitmapHelper() {}

    /**
     * A zero or negative argument keeps that dimension as it was, so init(0, 1080) changes only
     * the height.
     */
    public static void init(int width, int height) {
        if (width > 0) {
            deviceWidth = width;
        }
        if (height > 0) {
            deviceHeight = height;
        }
    }

    /**
     * This bounds the retry loops, which double the size after each OutOfMemoryError. Starting
     * from 1, a decode is tried at 1, 2, 4, 8, 16, 32 and 64, and the loop stops once the size
     * reaches 128.
     */
    private static final int MAX_SAMPLE_SIZE = 64;
    public static BitmapFactory.Options determineOptions(final InputStream input) {
        return determineOptions(input, deviceWidth, deviceHeight);
    }

    /**
     * The longer screen side is used for both limits, so the sample size still holds after a
     * quarter turn swaps the axes. An 800x600 screen gives an 800x800 limit.
     */
    public static BitmapFactory.Options determineOptionsBeforeRotate(final InputStream input) {
        int maxDim = (deviceWidth < deviceHeight ? deviceHeight : deviceWidth);

        return determineOptions(input, maxDim, maxDim);
    }

    /**
     * This pass consumes the stream to read only the header. On success the stream is closed here,
     * so the pixels must be decoded from a fresh stream or from the file path. It returns null
     * when the header gave no usable dimensions.
     */
    public static BitmapFactory.Options determineOptions(final InputStream input, final int maxWidth, final int maxHeight) {
        // Set Options for better quality
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, opts);

        Log.i(TAG, opts.outWidth + "/" + opts.outHeight + " vs " + maxWidth + "/" + maxHeight);

        // Negative out dimensions mean the decoder could not read the image header.
        if (opts.outWidth < 0 || opts.outHeight < 0) {
            opts = null;
        } else {
            int sampleSize = calculateInSampleSize(opts, maxWidth, maxHeight);

            // This clamp keeps inSampleSize at least 1.
            if (sampleSize >= 2) {
                Log.i(TAG, "Use sample size = " + sampleSize);
                opts.inSampleSize = sampleSize;
            } else {
                Log.i(TAG, "Use sample size = 1");
                opts.inSampleSize = 1;
            }
            // The options switch from bounds-only mode to a real decode. ARGB_8888 matches the 4
            // bytes per pixel that checkBitmapFitsInMemory assumes. Setting inScaled to false
            // stops density scaling from undoing the sampling.
            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inScaled = false;
            opts.inDither = false;
            opts.inPurgeable = true;
            FileHelper.closeStream(input);
        }

        return opts;
    }

    /**
     * This fits the image inside the box by taking the smaller factor. A 1600x1200 bitmap in an
     * 800x800 box gets min(0.5, 0.667) = 0.5, which gives 800x600.
     */
    public static float calculateScaleFactor(final float width, final float height, final Bitmap bitmap) {
       return Math.min(calculateScaleFactorStretchWidth(width, bitmap), calculateScaleFactorStretchHeight(height, bitmap));
    }



    /**
     * It returns 1 for a null bitmap or zero width, which avoids dividing by zero.
     */
    public static float calculateScaleFactorStretchWidth(final float width, final Bitmap bitmap) {
        float factor = 1;
        if (bitmap != null && bitmap.getWidth() > 0) {
            factor = width / bitmap.getWidth();
            Log.d("BitmapHelperScale", "Factor width " + factor);
        }
        return factor;
    }

    public static float calculateScaleFactorStretchHeight(final float height, final Bitmap bitmap) {
        float factor = 1;
        if (bitmap != null && bitmap.getHeight() > 0) {
            factor = height / bitmap.getHeight();
            Log.d("BitmapHelperScale", "Factor height " + factor);
        }
        return factor;
    }

    /**
     * This works like the Bitmap overloads, but it takes the size from a Rect, so no bitmap has to
     * be decoded.
     */
    public static float calculateScaleFactor(final float width, final float height, final Rect size) {
        return Math.min(calculateScaleFactorStretchWidth(width, size), calculateScaleFactorStretchHeight(height, size));
    }

    public static float calculateScaleFactorStretchWidth(final float width, final Rect size) {
        float factor = 1;
        if (size != null && size.width() > 0) {
            factor = width / size.width();
            Log.d("BitmapHelperScale", "Factor width " + factor);
        }
        return factor;
    }

    public static float calculateScaleFactorStretchHeight(final float height, final Rect size) {
        float factor = 1;
        if (size != null && size.height() > 0) {
            factor = height / size.height();
            Log.d("BitmapHelperScale", "Factor height " + factor);
        }
        return factor;
    }

    /**
     * This fills the box by taking the larger factor. A 1600x1200 bitmap in an 800x800 box gets
     * 0.667, which gives about 1067x800, so the width overflows.
     */
    public static float calculateScaleFactorZoom(final float width, final float height, final Bitmap bitmap) {
        return Math.max(calculateScaleFactorStretchWidth(width, bitmap), calculateScaleFactorStretchHeight(height, bitmap));
    }


    /** Load an image. Ensures it won't run into an OutOfMemory.
     *
     * @param source File which needs to be opened.
     * @param capWidth The width the output will have. The image might be larger.
     * @param capHeight The height the output will have. The image might be larger.
     * @return The decoded bitmap, or null if decoding failed.
     * @throws FileNotFoundException
     */
    public static Bitmap decodeSampledBitmap(final File source, final int capWidth, final int capHeight) throws FileNotFoundException {
        Bitmap bitmap = null;
        Log.d(TAG, "Start  decode of file " + source.getAbsolutePath());
        // determineOptions closes this stream on success, and decodeFile then reopens the file by
        // its path.
        BitmapFactory.Options options = determineOptions(new FileInputStream(source), capWidth, capHeight);
        if (options != null) {
            // Each pass either returns a bitmap, stops on a null decode, or retries at double the
            // sample size after running out of memory.
            while (bitmap == null && options.inSampleSize <= MAX_SAMPLE_SIZE) {
                try {
                    bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
                    if (bitmap != null) {
                        bitmap.setHasAlpha(true);
                    } else {
                        Log.w(TAG, "Decode failed of inputstream.");
                        // Ends the loop.
                        options.inSampleSize = 100000;
                    }
                } catch (OutOfMemoryError error) {
                    // For example, a decode that fails at 4 retries at 8, which quarters the pixel
                    // count.
                    options.inSampleSize *= 2;
                    Log.i(TAG, "Out of memory try using: " + options.inSampleSize);
                }
            }
            Log.d(TAG, "End  decode of file " + source.getName());
        }
        return bitmap;
    }

    /** Load an image. Ensures it won't run into an OutOfMemory.
     *
     * @param source Entry which needs to be opened.
     * @param capWidth The width the output will have. The image might be larger.
     * @param capHeight The height the output will have. The image might be larger.
     * @return The decoded bitmap, or null if decoding failed.
     * @throws IOException
     */
    public static Bitmap decodeSampledBitmap(final Context context, final SmbFile source, final int capWidth, final int capHeight) throws IOException {
        // The remote content is copied whole into a local cache file and decoded from there, so
        // the file-based sizing and retry logic apply to it.
        File file = FileHelper.openCachedFile(context, "single");
        FileHelper.copyFile(source.getInputStream(), file, 0);

        return decodeSampledBitmap(file, capWidth, capHeight);
    }

    /**
     * Decode an entry from an SmbFile to a bitmap.
     * @param datapart The entry to decode.
     * @return A new bitmap, or null if decoding failed.
     */
    @Deprecated
    public static Bitmap decodeSampledBitmap(SmbFile datapart, int mWidth, int mHeight) throws IOException {
        Log.d(TAG, "Start decode of file " + datapart.getPath());
        Bitmap bitmap = null;

        // Every getInputStream call opens a separate read from the share. One read serves the
        // bounds pass, and each decode attempt opens its own.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeStream(datapart.getInputStream(), null, opts);
        // calculateInSampleSize never returns less than 1, so no clamp is needed here.
        opts.inSampleSize = calculateInSampleSize(opts, mWidth, mHeight);

        Log.d(TAG, "Checked dimensions and using " + opts.inSampleSize);

        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;

        while (bitmap == null && opts.inSampleSize <= MAX_SAMPLE_SIZE) {
            try {
                bitmap = BitmapFactory.decodeStream(datapart.getInputStream(), null, opts);
                if (bitmap == null) {
                    Log.w(TAG, "Decode failed of inputstream.");
                    // A null decode is not caused by memory, so the loop stops at once instead of
                    // trying a larger sample size.
                    break;
                }
            } catch (OutOfMemoryError error) {
                opts.inSampleSize *= 2;
                Log.i("out of mem", "try using: " + opts.inSampleSize);
            }
        }
        Log.d(TAG, "End  decode of file " + datapart.getName());
        return bitmap;
    }

    /**
     * Only the ratio for the shorter side is used. For a 4000x3000 image with limits 800/600, the
     * ratio is round(3000/600) = 5. A ratio of 1 or less returns 1 if the full ARGB_8888 bitmap
     * fits in memory, and 2 otherwise. If any value is zero, the result is 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int height = options.outHeight;
        int width = options.outWidth;

        int sampleSize = 1;
        if (maxHeight != 0 && maxWidth != 0 && height != 0 && width != 0) {
            // Only an image larger than a limit on some side is sampled by ratio. Otherwise
            // sampleSize stays 1, and the memory check below decides.
            if (height > maxHeight || width > maxWidth) {
                // For a landscape image the height ratio is used, and otherwise the width ratio.
                // This keeps the shorter side at or above its limit.
                if (width > height) {
                    sampleSize =  Math.round((float) height / maxHeight);
                } else {
                    sampleSize = Math.round((float) width / maxWidth);
                }
            }
            // Because sampleSize is an int, this test means a size of 0 or 1. For example, 900x700
            // against 800/600 rounds 700/600 to 1 and falls into this check.
            if (sampleSize <= 1.2) {
                // The 4 bytes per pixel match the ARGB_8888 config set in determineOptions.
                if (checkBitmapFitsInMemory(width, height, 4)) {
                    return 1;
                }
                sampleSize = 2;
            }
            Log.i(TAG, "inSampleSize2 : " + sampleSize);
        }
        return sampleSize;
    }

    public static boolean checkBitmapFitsInMemory(long width, long height, int bytesPerPixel) {
        // The reserve is at least 4 MiB, or a tenth of the heap limit if that is larger. A 256 MiB
        // limit reserves about 25.6 MiB.
        long extraMemory = Math.max(4*1024*1024, (long)(Runtime.getRuntime().maxMemory() * .1));

        long mem = Debug.getNativeHeapAllocatedSize();
        BitmapHelper.logRemainingMemory();
        // The allocated native heap, the new bitmap's bytes and the reserve must together stay
        // below the runtime's max memory. A 4000x3000 ARGB image alone needs 48,000,000 bytes.
        return mem + width * height * bytesPerPixel + extraMemory < Runtime.getRuntime().maxMemory();
    }

    /**
     * It logs only when Log.LOG_ENABLED is set. The memory info values are in kilobytes and are
     * divided by 1024 to show megabytes.
     */
    public static void logRemainingMemory() {
        if (Log.LOG_ENABLED) {
            Log.d("BitmapHelperMaxMem ", "Runtime : " + Runtime.getRuntime().maxMemory());
            android.os.Debug.MemoryInfo memoryInfo = new android.os.Debug.MemoryInfo();
            android.os.Debug.getMemoryInfo(memoryInfo);
            Log.d("BitmapHelperMaxMem", String.format("Memory: Pss=%.2f MB, Private=%.2f MB, Shared=%.2f MB",
                memoryInfo.getTotalPss() / 1024.0,
                memoryInfo.getTotalPrivateDirty() / 1024.0,
                memoryInfo.getTotalSharedDirty() / 1024.0));
        }
    }

    /**
     * The file is sized by determineOptionsBeforeRotate, so the result still fits after a later
     * quarter turn. It returns null if the header is unreadable or the decode returns null.
     */
    public static Bitmap loadFile(final File file) throws FileNotFoundException {
        Bitmap bitmap = null;
        Log.d(TAG, "Start decode of file " + file.getAbsolutePath());
        BitmapFactory.Options opts = determineOptionsBeforeRotate(new FileInputStream(file));
        if (opts != null) {
            while (bitmap == null && opts.inSampleSize <= MAX_SAMPLE_SIZE) {
                try {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                    if (bitmap == null) {
                        Log.w(TAG, "Decode failed of file.");
                        break;
                    }
                } catch (OutOfMemoryError error) {
                    opts.inSampleSize *= 2;
                    Log.i("out of mem", "try using: " + opts.inSampleSize);
                }
            }
            Log.d(TAG, "End  decode of file " + file.getName());
        }
        return bitmap;
    }

    /**
     * Both streams must hold the same image data. orgStream is spent on reading the bounds and is
     * closed, while newStream supplies the pixels.
     */
    public static Bitmap loadStream(final InputStream orgStream, final InputStream newStream) {
        Bitmap bitmap = null;
        if (orgStream != null && newStream != null) {

            Log.d(TAG, "Start decode of stream.");
            BitmapFactory.Options opts = determineOptionsBeforeRotate(orgStream);
            if (opts != null) {
                // Wrapping newStream in PatchInputStream makes skip calls advance by the full
                // requested count, or up to the end of the stream.
                PatchInputStream patchInputStream = new PatchInputStream(newStream);
                while (bitmap == null && opts.inSampleSize <= MAX_SAMPLE_SIZE) {
                    try {
                        bitmap = BitmapFactory.decodeStream(patchInputStream, null, opts);
                        if (bitmap == null) {
                            Log.w(TAG, "Decode failed of inputstream.");
                            break;
                        }
                    } catch (OutOfMemoryError error) {
                        opts.inSampleSize *= 2;
                        Log.i("out of mem", "try using: " + opts.inSampleSize);
                    }
                }
                Log.d(TAG, "End decode of stream.");
            }
        }
        return bitmap;
    }

    /**
     * orientation is in degrees. At a quarter turn (invert) the target width and height are
     * swapped before the factors are computed, because they then run along the other image axis.
     */
    public static Bitmap convertBitMap(final float width, final float height, Bitmap image, final int orientation, final float extrascaleWidth, final float extraScaleHeight, AspectRatioType aspectRatioType) {
        boolean invert = (orientation == 90 || orientation == -90 || orientation == 270);
        Matrix m = new Matrix();
        // Rotating about the centre keeps the image centred before scaling is appended.
        m.setRotate(orientation, image.getWidth()/2, image.getHeight()/2);

        float factorWidth = 1;
        float factorHeight = 1;

        switch (aspectRatioType) {
            // Here factorWidth holds the fill factor and factorHeight the fit factor, until one of
            // them is copied to the other below.
            case ZOOM:
                if (invert) {
                    factorWidth = BitmapHelper.calculateScaleFactorZoom(height, width, image);
                    factorHeight = BitmapHelper.calculateScaleFactor(height, width, image);
                } else {
                    factorWidth = BitmapHelper.calculateScaleFactorZoom(width, height, image);
                    factorHeight = BitmapHelper.calculateScaleFactor(width, height, image);
                }
                // If filling would enlarge the image 20% or more past fitting, the mode falls back
                // to DEFAULT and uses the fit factor. With 1600x1200 into 800x800, 0.667 >= 0.6,
                // so it becomes DEFAULT at 0.5. With 1000x800 into 800x600, 0.8 < 0.9, so it zooms
                // at 0.8.
                if (factorWidth >= factorHeight * 1.2) {
                    aspectRatioType = AspectRatioType.DEFAULT;
                    factorWidth = factorHeight;
                } else {
                    factorHeight = factorWidth;
                }
                break;
            case DEFAULT:
                if (invert) {
                    factorWidth = factorHeight = BitmapHelper.calculateScaleFactor(height, width, image);
                } else {
                    factorWidth = factorHeight = BitmapHelper.calculateScaleFactor(width, height, image);
                }
                break;
            // The axes are scaled independently, so the image fills the box exactly but may be
            // distorted.
            case STRETCH:
                if (invert) {
                    factorWidth = BitmapHelper.calculateScaleFactorStretchWidth(height, image);
                    factorHeight = BitmapHelper.calculateScaleFactorStretchHeight(width, image);
                } else {
                    factorWidth = BitmapHelper.calculateScaleFactorStretchWidth(width, image);
                    factorHeight = BitmapHelper.calculateScaleFactorStretchHeight(height, image);
                }
                break;
        }
        Log.d("BitmapHelperAspect", aspectRatioType + " " + factorWidth + " " + factorHeight + " invert " + invert);

        RectF src = new RectF(0, 0, image.getWidth(), image.getHeight());
        RectF dst = new RectF();
        m.mapRect(dst, src);
        Log.d("BitmapHelperMapped1", "Rect " + dst.left + "*" + dst.right + "*" + dst.top + "*" + dst.bottom);
        // When nothing changes, the input bitmap itself is returned, and no new bitmap is created.
        if (factorWidth == 1 && factorHeight == 1 && !invert && extrascaleWidth == 1 && extraScaleHeight == 1) {
            Log.d(TAG, "Bitmap is already perfect");
        } else {
            // postScale runs after the rotation, so the factors act on the rotated axes, and the
            // extra scales multiply the mode factors.
            m.postScale(extrascaleWidth * factorWidth, extraScaleHeight * factorHeight);

            // Zooming crops the overflow evenly from both sides. The overflow is measured in
            // scaled pixels and divided by the factor to get source pixels, and the extra scales
            // are not counted in it.
            if (aspectRatioType == AspectRatioType.ZOOM) {
                float actualWidth = factorWidth * image.getWidth();
                float actualHeight = factorHeight * image.getHeight();
                if (invert) {
                    actualWidth = factorWidth * image.getHeight();
                    actualHeight = factorHeight * image.getWidth();
                }
                // For example, 1000x800 into 800x600 at 0.8 scales to 800x640. deltaHeight is then
                // (640-600)/0.8 = 50, so 25 source rows are cut from the top and the bottom.
                int deltaWidth = (int) ((actualWidth - width) / factorWidth);
                int deltaHeight = (int) ((actualHeight - height) / factorHeight);

                // A negative delta means the scaled image is smaller than the target on that axis,
                // so nothing is cropped there.
                if (deltaWidth < 0) {
                    deltaWidth = 0;
                }
                if (deltaHeight < 0) {
                    deltaHeight = 0;
                }

                // At a quarter turn the screen's width runs along the image's height.
                if (invert) {
                    int delta = deltaWidth;
                    deltaWidth = deltaHeight;
                    deltaHeight = delta;
                }
                Log.d("BitmapHelperZOOM", "W " + width + " " + image.getWidth() + " " + actualWidth + " " + deltaWidth);
                Log.d("BitmapHelperZOOM", "H " + height + " " + image.getHeight() + " " + actualHeight + " " + deltaHeight);
                // The crop rectangle is in source coordinates, and the matrix then rotates and
                // scales it. The true flag asks for filtered, smoother scaling.
                image = Bitmap.createBitmap(image, deltaWidth / 2, deltaHeight / 2, image.getWidth() - deltaWidth, image.getHeight() - deltaHeight, m, true);
            } else {
                // The mapped rectangle is recomputed here after scaling only so it can be logged.
                src = new RectF(0, 0, image.getWidth(), image.getHeight());
                dst = new RectF();
                m.mapRect(dst, src);
                Log.d("BitmapHelperMapped2", "Rect " + dst.left + "*" + dst.right + "*" + dst.top + "*" + dst.bottom);
                Log.d("BitmapHelperConvert", "No zoom " + image.getWidth() + "x" + image.getHeight());
                image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
            }
        }
        return image;
    }

    /**
     * It downloads and decodes the image at full size, without the sampling or retry logic, and
     * any IOException leaves the result null.
     */
    public static Drawable drawableFromUrl(String url) {
        Bitmap bitmap;
        Drawable image = null;

        try {
            HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            image = new BitmapDrawable(bitmap);
        } catch (IOException ioe) {
        }

        return image;
    }


}
