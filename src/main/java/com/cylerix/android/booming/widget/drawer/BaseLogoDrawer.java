package com.cylerix.android.booming.widget.drawer;

import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylerix.android.booming.template.model.scene.attr.LogoAttr;
import com.cylerix.android.booming.widget.drawer.def_anim.AnimationElement;
import com.cylerix.android.booming.widget.drawer.render.BaseDrawer;

import java.util.List;

/**
 * A logo on the edit layer: its attribute, its animation (with the mask effect the animation
 * brings) and the palette. The subclass draws the content centred at offsetX/offsetY, its longest
 * side given by the 1..100 scale the same way a text's size is.
 */
public abstract class BaseLogoDrawer extends EditElement {
    @Nullable protected LogoAttr logoAttr;
    @Nullable protected AnimationElement animator;
    @Nullable protected BaseDrawer fillEffect;
    @Nullable protected List<String> colors;
    protected final RectF rect = new RectF();
    protected final RectF hitArea = new RectF();

    @Nullable
    public LogoAttr getLogoAttr() {
        return logoAttr;
    }

    public void setLogoAttr(@Nullable LogoAttr logoAttr) {
        this.logoAttr = logoAttr;
    }

    public void setAnimator(@Nullable AnimationElement animator) {
        this.animator = animator;
        invalidateDrawable();
    }

    public void setFillEffect(@Nullable BaseDrawer fillEffect) {
        this.fillEffect = fillEffect;
        invalidateDrawable();
    }

    public void setColors(@Nullable List<String> colors) {
        this.colors = colors;
        invalidateDrawable();
    }

    @Nullable
    @Override
    public AnimationElement getAnimation() {
        return animator;
    }

    /** The longest side in pixels: scale 1..100 mapped onto 15..750, times the column width. */
    protected float computeSize() {
        return ((getScale() - 1) / 99.0f * 735 + 15) * getColumnWidth();
    }

    @NonNull
    @Override
    public RectF getRect() {
        return rect;
    }

    @NonNull
    @Override
    public RectF getHitArea() {
        return hitArea;
    }

    @Override
    public void moveBy(float dx, float dy) {
        setOffsetX(getOffsetX() + dx);
        setOffsetY(getOffsetY() + dy);
        rect.offset(dx, dy);
        hitArea.offset(dx, dy);
    }

    @Override
    public void drawContent(@NonNull Canvas canvas) {
        drawLogo(canvas, false, 0);
        applyLogoAttr();
    }

    /** After each draw the place and size go back into the attribute, as a text's do. */
    private void applyLogoAttr() {
        if (logoAttr == null || getBounds().isEmpty()) {
            return;
        }
        int aspect = getCurrentAspectMode();
        logoAttr.center.setByAspects(aspect, new float[]{getOffsetX() / getBounds().width(), getOffsetY() / getBounds().height()});
        logoAttr.size.setByAspects(aspect, getScale());
    }

    @Override
    public void drawAnimated(@NonNull Canvas canvas, long time) {
        drawLogo(canvas, true, time);
    }

    protected abstract void drawLogo(Canvas canvas, boolean animated, long time);
}
