/*
 * Draws a bitmap logo whose longer side is computeSize, centred at the element's offset, and keeps
 * rect and hitArea in step with it. The shared state object carries the frame's time, size, centre
 * and container; the animator reads it for alpha, scale, translation and anchor, and the fill
 * effect draws with it. The logo is drawn into an offscreen layer so the effect's transfer mode
 * blends only with the logo's pixels.
 */
package com.cylerix.android.booming.widget.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.cylerix.android.booming.widget.drawer.keyframe.value.ScaleXY;

/**
 * A logo drawn from a bitmap. Animated frames take alpha, scale (about the anchor) and
 * translation from the animator at the given time; a mask effect is composited over the logo.
 */
public class LogoBitmapDrawer extends BaseLogoDrawer {
    @Nullable private Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint effectPaint = new Paint();
    private final Matrix matrix = new Matrix();
    private final RectF dst = new RectF();
    private final PreAnimInfo state = new PreAnimInfo();

    public void setBitmap(@Nullable Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    protected void drawLogo(Canvas canvas, boolean animated, long time) {
        // A missing or zero-sized bitmap leaves rect empty but still gives a square hit area,
        // twice the padding wide, around the offset, so the element can still be picked.
        Bitmap bmp = bitmap;
        if (bmp == null || bmp.getWidth() == 0 || bmp.getHeight() == 0) {
            rect.setEmpty();
            hitArea.set(getOffsetX() - getPadding(), getOffsetY() - getPadding(),
                    getOffsetX() + getPadding(), getOffsetY() + getPadding());
            return;
        }
        float size = computeSize();
        // This fits the longer side to size: a 200x100 bitmap with size 30 gives ratio 0.15, so w
        // is 30 and h is 15.
        float ratio = size / Math.max(bmp.getWidth(), bmp.getHeight());
        float w = bmp.getWidth() * ratio;
        float h = bmp.getHeight() * ratio;
        rect.set(getOffsetX() - w / 2f, getOffsetY() - h / 2f, getOffsetX() + w / 2f, getOffsetY() + h / 2f);
        hitArea.set(rect.left - getPadding(), rect.top - getPadding(),
                rect.right + getPadding(), rect.bottom + getPadding());

        // The sizes are cut down to int here, so a width of 30.6 reaches the animator as 30.
        state.setOffset(time);
        state.setCenterX((int) getOffsetX());
        state.setCenterY((int) getOffsetY());
        state.setSefWidth((int) w);
        state.setSefHeight((int) h);
        state.setContainerWidth((int) getBounds().width());
        state.setContainerHeight((int) getBounds().height());
        state.setBoundRatio(getColumnWidth());

        matrix.reset();
        // The paint is reused on every draw, so alpha goes back to opaque unless the animator sets
        // it below.
        paint.setAlpha(255);
        boolean useAnim = animated && animator != null;
        if (useAnim) {
            paint.setAlpha(animator.getAlpha(state));
            ScaleXY scale = animator.getScale(state);
            PointF translate = animator.getTranslate(state);
            PointF anchor = animator.getAnchor(state);
            state.setSefScaleX(scale.getScaleX());
            state.setSefScaleY(scale.getScaleY());
            // With pre-calls, the scale about the anchor applies first and the translation after.
            // The anchor is measured from the logo centre because the canvas has already moved to
            // the offset.
            matrix.preTranslate(translate.x, translate.y);
            matrix.preScale(scale.getScaleX(), scale.getScaleY(), anchor.x, anchor.y);
        }
        canvas.saveLayer(getBounds(), null);
        // This inner save keeps the animator's matrix off the fill effect, which gets only the
        // offset translation.
        canvas.save();
        canvas.translate(getOffsetX(), getOffsetY());
        canvas.concat(matrix);
        dst.set(-w / 2f, -h / 2f, w / 2f, h / 2f);
        canvas.drawBitmap(bmp, null, dst, paint);
        canvas.restore();
        if (fillEffect != null) {
            effectPaint.setXfermode(fillEffect.getXfermode());
            // Restoring this layer blends the effect onto the logo layer with the effect's
            // transfer mode.
            canvas.saveLayer(getBounds(), effectPaint);
            canvas.translate(getOffsetX(), getOffsetY());
            fillEffect.setScale(getColumnWidth());
            if (useAnim) {
                fillEffect.drawIn(canvas, state);
            } else {
                fillEffect.drawOut(canvas, state);
            }
            canvas.restore();
        }
        canvas.restore();
    }
}
