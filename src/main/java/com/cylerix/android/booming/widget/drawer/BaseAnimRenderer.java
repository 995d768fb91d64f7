package com.cylerix.android.booming.widget.drawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.Nullable;

import com.cylerix.android.booming.widget.drawer.def_anim.AnimationElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the decoration drawers (lines, bars, frames) drawn around a text or logo. The owner
 * hands it the frame context; the subclass draws about the origin (the element's centre), with
 * pivotX/pivotY at half the element's size and, when animated, its own animator's keyframes.
 */
public abstract class BaseAnimRenderer {
    protected final int styleId;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Palette colours, in slot order (the drawers index them 1-based). */
    protected final List<Integer> colors = new ArrayList<>();
    protected float pivotX;
    protected float pivotY;
    /** The canvas column width the sizes are multiplied by. */
    protected float scale = 1f;
    @Nullable protected AnimationElement animator;
    /** The frame context as the owner gave it. */
    protected PreAnimInfo preAnimInfo = new PreAnimInfo();
    /** A copy of preAnimInfo a subclass may change (e.g. enlarge) for its own animator. */
    protected final PreAnimInfo snapshot = new PreAnimInfo();

    public BaseAnimRenderer(int styleId) {
        this.styleId = styleId;
    }

    public int getStyleId() {
        return styleId;
    }

    public void setAnimator(@Nullable AnimationElement animator) {
        this.animator = animator;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Parses the palette strings ("#RRGGBB"); the subclass picks its colour in onColorsUpdated.
     */
    public void setColors(@Nullable List<String> colorStrings) {
        colors.clear();
        if (colorStrings == null) {
            return;
        }
        for (String s : colorStrings) {
            colors.add(Color.parseColor(s));
        }
        if (!colors.isEmpty()) {
            onColorsUpdated();
        }
    }

    public void drawAnimated(Canvas canvas, PreAnimInfo info) {
        draw(true, canvas, info);
    }

    public void drawStatic(Canvas canvas, PreAnimInfo info) {
        draw(false, canvas, info);
    }

    private void draw(boolean animated, Canvas canvas, PreAnimInfo info) {
        if (colors.isEmpty()) {
            return;
        }
        preAnimInfo = info;
        snapshot.set(info);
        pivotX = info.getSefWidth() / 2f;
        pivotY = info.getSefHeight() / 2f;
        canvas.save();
        drawContent(animated, canvas);
        canvas.restore();
    }

    protected abstract void onColorsUpdated();

    protected abstract void drawContent(boolean animated, Canvas canvas);
}
