/*
 * Loads bitmaps from app assets, files or video frames, and reads text resources into strings,
 * returning null or partial results instead of throwing on most failures.
 */
package vdeg;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A collection of utility methods for loading a bitmap of various sources.
 */
public class ImageUtils {

    /**
     * Returns null if the asset cannot be opened or its bytes cannot be decoded as an image.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        AssetManager assetManager = context.getResources().getAssets();
        Bitmap bitmap = null;
        InputStream istr;
        try {
            istr = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Delegates to a VideoFrameGrabber, which builds the thumbnail at the given time in
     * microseconds.
     */
    public static Bitmap loadAssetThumbnail(Context context, String path, long usTime) {
        return new VideoFrameGrabber(context, path, usTime).getFrame();
    }
    
    public static Bitmap loadFileBitmap(String path) {
        return android.graphics.BitmapFactory.decodeFile(path);
    }

    /**
     * The retriever is released in the finally block on every path, including the early return of
     * a rotated bitmap.
     */
    public static Bitmap extractVideoFrame(String path, long usTime) throws IOException {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            metadataRetriever.setDataSource(path);
            bitmap = metadataRetriever.getFrameAtTime(usTime);

            // Integer.parseInt throws NumberFormatException, a subclass of
            // IllegalArgumentException, when the rotation tag is absent or not a number; the catch
            // below then applies, and the unrotated frame is returned.
            int rotateDegree = Integer.parseInt(
                    metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // Rotates by the negative of the stored angle, so a tag of 90 turns the frame by -90
            // degrees; angles of 0, 360 or more are left unrotated.
            if (bitmap != null && rotateDegree > 0 && rotateDegree < 360) {
                return BitmapRotator.rotate(bitmap, -rotateDegree);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            metadataRetriever.release();
        }
        return bitmap;
    }

    /**
     * Every line gets a trailing newline, and the last one is then dropped, so lines "a" and "b"
     * become "a\nb" and an empty resource gives an empty string.
     */
    public static String readRawResource(Context context, int resId) {

        StringBuilder body = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            InputStream inputStream = context.getResources().openRawResource(resId);

            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String nextLine;
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine).append('\n');
            }
            if (body.length() > 0) {
                return body.substring(0, body.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return body.toString();
    }

    /**
     * Reads an asset the same way readRawResource reads a raw resource, with the same newline
     * joining and the same handling of failures.
     */
    public static String readAssetText(Context context, String path) {
        AssetManager am = context.getResources().getAssets();
        StringBuilder body = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            InputStream is = am.open(path);
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            String nextLine;
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine).append('\n');
            }
            if (body.length() > 0) {
                return body.substring(0, body.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return body.toString();
    }


}
