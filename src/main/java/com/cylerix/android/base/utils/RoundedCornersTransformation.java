/*
 * Crops a Glide Bitmap to the aspect ratio of the requested output size and draws it with rounded
 * corners, filling selected corners back to square. The crop is centered in the source, and the
 * radius is scaled from output pixels to crop pixels so the corners look the same size once Glide
 * scales the result to the view. The output bitmap is taken from Glide's BitmapPool when it can
 * be, and is returned wrapped so it can go back to the pool.
 */
package com.cylerix.android.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class RoundedCornersTransformation implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;
    /**
     * The radius is in output pixels; transform rescales it to the crop's own pixel size.
     */
    private float radius;

    /**
     * A true flag leaves its corner rounded; a false flag makes transform paint that corner
     * square.
     */
    private boolean squareTopLeft;
    private boolean squareTopRight;
    private boolean squareBottomLeft;
    private boolean squareBottomRight;

    public RoundedCornersTransformation(Context context, float radius) {
        bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    public void setSquareCorners(boolean squareTopLeft, boolean squareTopRight,
            boolean squareBottomLeft, boolean squareBottomRight) {
        this.squareTopLeft = squareTopLeft;
        this.squareTopRight = squareTopRight;
        this.squareBottomLeft = squareBottomLeft;
        this.squareBottomRight = squareBottomRight;
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width;
        int height;
        // A wide output keeps the source width and cuts the height to match: source 400 by 300
        // with output 200 by 100 gives a 400 by 200 crop.
        if (outWidth > outHeight) {
            float scale = (float) outHeight / (float) outWidth;
            width = source.getWidth();
            height = (int) (source.getWidth() * scale);
            // If matching the full width would need more height than the source has, the full
            // height is kept and the width is cut instead.
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = (int) (source.getHeight() * ((float) outWidth / (float) outHeight));
            }
        } else if (outWidth < outHeight) {
            float scale = ((float) outWidth / (float) outHeight);
            // A tall output keeps the source height: source 300 by 400 with output 100 by 200
            // gives a 200 by 400 crop.
            width = (int) (source.getHeight() * scale);
            height = source.getHeight();
            if (width > source.getWidth()) {
                width = source.getWidth();
                height = (int) (source.getWidth() * ((float) outHeight / (float) outWidth));
            }
        } else {
            // A square output takes the largest centered square, so a 400 by 300 source gives 300
            // by 300.
            width = Math.min(source.getWidth(), source.getHeight());
            height = width;
        }

        // Crop pixels per output pixel: for the 400 by 200 crop of a 100-high output, scale is 2,
        // so a 10 px radius becomes 20 px on the crop.
        float scale = (float) height / (float) outHeight;
        float radius = this.radius * scale;

        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);

        // Half the cut-off width and height centers the crop: for the 400 by 200 crop of a 400 by
        // 300 source, x is 0 and y is 50.
        int x = (source.getWidth() - width) / 2;
        int y = (source.getHeight() - height) / 2;
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            // Moving the shader by minus the offset makes the canvas origin sample the source at
            // (x, y).
            matrix.setTranslate(-x, -y);

            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // Painting a radius-sized square with the same shader over a corner covers its rounding,
        // so that corner ends up square.
        if (!squareTopLeft) {
            canvas.drawRect(0.0f, 0.0f, radius, radius, paint);
        }
        if (!squareTopRight) {
            canvas.drawRect(canvas.getWidth() - radius, 0.0f, canvas.getWidth(), radius, paint);
        }
        if (!squareBottomLeft) {
            canvas.drawRect(0.0f, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
        }
        if (!squareBottomRight) {
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius,
                    canvas.getWidth(),
                    canvas.getHeight(), paint);
        }

        // obtain wraps the bitmap with the pool, so Glide can put it back in the pool when the
        // resource is released.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
