package com.cylerix.android.booming.widget.drawer;

/**
 * The frame context an element is drawn with: the time into its animation (offset, ms), its own
 * size and scale, its centre on the canvas, the container size and the canvas column width
 * (boundRatio) that ABSOLUTE keyframe values are measured in.
 */
public class PreAnimInfo {
    private long offset;
    private int sefWidth;
    private int sefHeight;
    private float sefScaleX = 1f;
    private float sefScaleY = 1f;
    private int centerX;
    private int centerY;
    private int containerWidth;
    private int containerHeight;
    private float boundRatio = 1f;

    /**
     * Copies every value of other into this one.
     */
    public void set(PreAnimInfo other) {
        offset = other.offset;
        sefWidth = other.sefWidth;
        sefHeight = other.sefHeight;
        sefScaleX = other.sefScaleX;
        sefScaleY = other.sefScaleY;
        centerX = other.centerX;
        centerY = other.centerY;
        containerWidth = other.containerWidth;
        containerHeight = other.containerHeight;
        boundRatio = other.boundRatio;
    }

    public long getOffset() { return offset; }

    public void setOffset(long offset) { this.offset = offset; }

    public int getSefWidth() { return sefWidth; }

    public void setSefWidth(int sefWidth) { this.sefWidth = sefWidth; }

    public int getSefHeight() { return sefHeight; }

    public void setSefHeight(int sefHeight) { this.sefHeight = sefHeight; }

    public float getSefScaleX() { return sefScaleX; }

    public void setSefScaleX(float sefScaleX) { this.sefScaleX = sefScaleX; }

    public float getSefScaleY() { return sefScaleY; }

    public void setSefScaleY(float sefScaleY) { this.sefScaleY = sefScaleY; }

    public int getCenterX() { return centerX; }

    public void setCenterX(int centerX) { this.centerX = centerX; }

    public int getCenterY() { return centerY; }

    public void setCenterY(int centerY) { this.centerY = centerY; }

    public int getContainerWidth() { return containerWidth; }

    public void setContainerWidth(int containerWidth) { this.containerWidth = containerWidth; }

    public int getContainerHeight() { return containerHeight; }

    public void setContainerHeight(int containerHeight) { this.containerHeight = containerHeight; }

    public float getBoundRatio() { return boundRatio; }

    public void setBoundRatio(float boundRatio) { this.boundRatio = boundRatio; }
}
