/*
 * Framebuffer filter that runs its shader only inside a time range or on one clip, and otherwise
 * returns the input texture unchanged.
 */
package vdeg;

public class ClipRangeFilter extends FramebufferFilter {

    /**
     * A negative start turns range checks off, so every frame is drawn.
     */
    private long rangeStart = -1;

    private long rangeEnd = -1;

    private int clipCount = 0;

    private int clipIndex = 0;

    public ClipRangeFilter(ShaderSource vertexSource, ShaderSource fragmentSource) {
        super(vertexSource, fragmentSource);
    }

    public ClipRangeFilter(ShaderSource vertexSource, ShaderSource fragmentSource, boolean isClamp) {
        super(vertexSource, fragmentSource, isClamp);
    }

    @Override
    public final int draw(int texture, long time) {
        if(rangeStart >= 0){
            // A positive clip count replaces the time window: the shader runs only when the
            // current clip index equals the count.
            if(clipCount > 0){
                return clipCount == clipIndex ? super.draw(texture, time) : texture;
            }
            // The end is exclusive: with range 0..500, time 500 returns the input untouched.
            return rangeStart <= time && time < rangeEnd ? super.draw(texture, time) : texture;
        }
        return super.draw(texture, time);
    }

    public ClipRangeFilter setRange(long start, long end) {
        rangeStart = start;
        rangeEnd = end;
        return this;
    }

    public void setCurrentClip(int clipIndex) {
        this.clipIndex = clipIndex;
    }

    public ClipRangeFilter setClipCount(int clipCount) {
        this.clipCount = clipCount;
        return this;
    }
}
