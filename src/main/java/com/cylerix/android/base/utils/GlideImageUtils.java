/*
 * Wraps Glide to load images into ImageView targets, with a random color resource from
 * PlaceholderUtils as the placeholder while each request is loading. Some loaders request a Bitmap
 * with a fixed override size and center crop. Others round the corners, either with
 * RoundedBitmapDrawable on the decoded bitmap or with RoundedCornersTransformation, whose radius
 * is given in dp and converted to pixels through DensityUtils. Most loaders catch and print any
 * exception, so a failed setup leaves the view unchanged instead of crashing.
 */
package com.cylerix.android.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.cylerix.android.base.AppContext;
import com.cylerix.android.base.coustom.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;

/**
 * 图片加载操作
 */
public class GlideImageUtils {
    public static void loadImage(ImageView view, Object url) {
        // A null view or url makes the call do nothing, so callers can pass unchecked values.
        if (view == null || url == null) {
            return;
        }
        // The view's own id is used as the tag key, so the url string stays on the view under that
        // key after the request starts.
        view.setTag(view.getId(), url.toString());

        // DiskCacheStrategy.ALL caches both the source data and the decoded result, so a repeat
        // load of the same url can skip the network.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(PlaceholderUtils.randomHeadBgColor())
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(view.getContext()).load(url).apply(requestOptions).into(view);
    }

    public static void loadThumbnail(ImageView view, Object url){
        if (view == null || url == null) {
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(PlaceholderUtils.randomHeadBgColor())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        RequestBuilder<Bitmap> builder = Glide.with(view.getContext()).asBitmap();
        builder.load(url);
        // The image is decoded as a Bitmap, resized to 200 by 200 pixels and center-cropped to
        // fill that square.
        builder.override(200, 200).centerCrop().apply(requestOptions).into(view);
    }

    public static void loadRoundedImage(@NonNull final ImageView view, @NonNull Object url, final float radius) {
        // The @NonNull parameters are not checked here, unlike loadImage, so a null view fails at
        // view.getContext().
        RequestBuilder<Bitmap> builder = Glide.with(view.getContext()).asBitmap();
        builder.load(url);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(PlaceholderUtils.randomHeadBgColor());
        // thumbnail(0.5f) shows a half-size version first; both that and the full 180 by 180
        // result pass through setResource, so each frame gets rounded.
        builder.override(180, 180).centerCrop().thumbnail(0.5f).apply(requestOptions).into(new BitmapImageViewTarget(view) {
            @Override
            protected void setResource(Bitmap bitmap) {
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(view.getContext().getResources(), bitmap);
                // The radius is used as pixels, with no dp conversion, unlike the loaders that use
                // RoundedCornersTransformation.
                roundedBitmapDrawable.setCornerRadius(radius);
                view.setImageDrawable(roundedBitmapDrawable);
            }
        });
    }

    public static void loadRoundedCorners(Context context, ImageView view, Object url, int corners) {
        // All four flags are true, and in RoundedCornersTransformation a true flag leaves that
        // corner rounded, so every corner is rounded.
        loadWithCorners(context, view, url, true, true, true, true, corners);
    }

    public static void loadWithCorners(Context context, ImageView view, Object url, boolean TopLeft, boolean TopRight, boolean BottomLeft, boolean BottmoRight, int corners){
        try {
            // The dp value becomes pixels before it reaches the transformation; for example, on a
            // device where DensityUtils maps 1 dp to 2 px, corners = 8 gives a radius of 16 px.
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(context, DensityUtils.dpToPx(context, corners));
            // A true flag keeps that corner rounded; a false flag makes the transformation paint
            // it square.
            transformation.setSquareCorners(TopLeft, TopRight, BottomLeft, BottmoRight);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(PlaceholderUtils.randomHeadBgColor());
            requestOptions.transform(transformation);
            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
            builder.load(url);
            builder.apply(requestOptions).into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void loadFile(Context context, File file, ImageView view) {
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(PlaceholderUtils.randomHeadBgColor());
            try {
                requestOptions.centerCrop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
            builder.load(file);
            builder.apply(requestOptions).into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadUrl(String url, ImageView view) {
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(PlaceholderUtils.randomHeadBgColor());

            // The application context is used, so the request follows the application's lifecycle
            // rather than an activity's.
            RequestBuilder<Bitmap> builder = Glide.with(AppContext.getInstance().getApplication()).asBitmap();
            builder.load(url);
            builder.apply(requestOptions).into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadResource(Context context, int id, ImageView view) {
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
            try {
                requestOptions.centerCrop();
            } catch (Exception e) {
                e.printStackTrace();
            }

            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
            builder.load(id);

            builder.apply(requestOptions).into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载圆角图片
     *
     * @param context            context
     * @param imageView          ImageView 控件
     * @param url                url
     * @param isTopLeft          左上角是否设置圆角
     * @param isTopRight         右上角是否设置圆角
     * @param isBottomLeft       左下角是否设置圆角
     * @param isBottomRight      右下角是否设置圆角
     * @param cornersRadius      圆角的度数
     * @param isShowPlaceholder1 是否显示占位图
     */
    public static void loadUrlWithCorners(Context context, ImageView imageView, String url,
                                          boolean isTopLeft, boolean isTopRight, boolean isBottomLeft, boolean isBottomRight,
                                          int cornersRadius, boolean isShowPlaceholder1) {
        try {
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(context, DensityUtils.dpToPx(context, cornersRadius));
            transformation.setSquareCorners(isTopLeft, isTopRight, isBottomLeft, isBottomRight);
            RequestOptions requestOptions = new RequestOptions();

            // When the flag is false, no placeholder is set, so the view keeps whatever it showed
            // until the image arrives.
            if (isShowPlaceholder1) {//设置占位图
                requestOptions.placeholder(PlaceholderUtils.randomHeadBgColor());
            }

            requestOptions.transform(transformation);
            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
            builder.load(url);
            builder.apply(requestOptions).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载圆角图片
     *
     * @param imageView      ImageView 控件
     * @param url            url
     * @param cornersRadius  圆角的度数
     */
    public static void loadRoundedUrl(ImageView imageView, String url, int cornersRadius) {
        // The application context from AppContext stands in for a caller's context, and all four
        // corners stay rounded with the placeholder on.
        loadUrlWithCorners(AppContext.getInstance().getApplication(), imageView, url,
                true, true, true, true,
                cornersRadius, true);
    }
}
