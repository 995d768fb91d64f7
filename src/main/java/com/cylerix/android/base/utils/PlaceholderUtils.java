/*
 * Picks placeholder resources: a random head-background color resource, a random placeholder
 * mipmap, or a mipmap chosen by a given number with a random fallback. Each random pick creates a
 * new Random, and the methods return resource ids, not color or pixel values, so callers pass them
 * to APIs that take a resource id, as Glide's placeholder does.
 */
package com.cylerix.android.base.utils;

import com.cylerix.android.base.R;

import java.util.Random;

/**
 * 占位图的随机显示
 */

public class PlaceholderUtils {

    /**
     * Glide loaders in GlideImageUtils call this once per request, so repeated loads into the same
     * view may show different placeholder colors.
     */
    public static int randomHeadBgColor(){
        Random random = new Random();
        int headBgColor;
        // Each value returned by random.nextInt(5) is equally likely, so the matching cases share
        // the picks evenly.
        switch (random.nextInt(5)){
            case 0:
                headBgColor = R.color.head_bg_color_n1;
                break;
            case 1:
                headBgColor = R.color.head_bg_color_n2;
                break;
            case 2:
                headBgColor = R.color.head_bg_color_n3;
                break;
            case 3:
                headBgColor = R.color.head_bg_color_n4;
                break;
            case 4:
                headBgColor = R.color.head_bg_color_n5;
                break;
            case 5:
                headBgColor = R.color.head_bg_color_n6;
                break;
            default:
                headBgColor = R.color.head_bg_color_n1;
                break;
        }
        return headBgColor;
    }

    public static int  randomPlaceholder(){
        Random random = new Random();
        int placeholder;
        switch (random.nextInt(5)){
            case 0:
                placeholder = R.mipmap.placeholder_1;
                break;
            case 1:
                placeholder = R.mipmap.placeholder_2;
                break;
            case 2:
                placeholder = R.mipmap.placeholder_3;
                break;
            case 3:
                placeholder = R.mipmap.placeholder_4;
                break;
            case 4:
                placeholder = R.mipmap.placeholder_5;
                break;
            case 5:
                placeholder = R.mipmap.placeholder_6;
                break;
            default:
                placeholder = R.mipmap.placeholder_1;
                break;
        }
        return placeholder;
    }

    /**
     * Maps a number to a fixed placeholder, so the same p always gets the same image within its
     * range.
     */
    public static int getPlaceholder(int p) {
        Random random = new Random();
        int placeholder = R.mipmap.placeholder_1;
        // p from 1 to 5 selects placeholder_2 through placeholder_6, so p = 3 gives placeholder_4,
        // while 0, 6 and 7 all give placeholder_1.
        switch (p) {
            case 1:
                placeholder = R.mipmap.placeholder_2;
                break;
            case 2:
                placeholder = R.mipmap.placeholder_3;
                break;
            case 3:
                placeholder = R.mipmap.placeholder_4;
                break;
            case 4:
                placeholder = R.mipmap.placeholder_5;
                break;
            case 5:
                placeholder = R.mipmap.placeholder_6;
                break;
            case 0:
            case 6:
            case 7:
                placeholder = R.mipmap.placeholder_1;
                break;
            default:
                // Any other p, such as -1 or 8, gets a random placeholder, and with it the same
                // value may give a different image on each call.
                placeholder = randomPlaceholder();
                break;

        }
        return placeholder;
    }

}
