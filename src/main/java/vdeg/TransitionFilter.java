/*
 * Runs a transition shader into the inherited offscreen framebuffer, passing the input texture as
 * inputImageTexture along with a progress uniform. With a time range set, draw renders only for
 * timestamps in [startTime, endTime) and otherwise returns the input id untouched; with no range
 * it always renders. init adds the two extra uniform lookups only when the program has just been
 * built.
 */
package vdeg;

import android.content.Context;
import android.opengl.GLES20;

public class TransitionFilter extends FramebufferFilter {
    private int inputImageTextureLocation;
    private int progressLocation;
    private float progress = 0.0F;
    private long startTime = -1L;
    private long endTime = -1L;

    public TransitionFilter(ShaderSource vs, ShaderSource fs) {
        super(vs, fs);
    }

    public TransitionFilter(ShaderSource vs, ShaderSource fs, boolean flipped) {
        super(vs, fs, flipped);
    }

    public TransitionFilter setTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        return this;
    }

    @Override
    public final int draw(int textureId, long presentationTimeUs) {
        if (this.startTime >= 0L) {
            // Outside the range no GL work happens, and the caller keeps using the input texture.
            return this.startTime <= presentationTimeUs && presentationTimeUs < this.endTime ? super.draw(textureId, presentationTimeUs) : textureId;
        } else {
            return super.draw(textureId, presentationTimeUs);
        }
    }

    @Override
    public boolean init(Context context) {
        boolean created = super.init(context);
        // False from the superclass means the program was just linked, so these locations are
        // fetched once.
        if (!created) {
            this.inputImageTextureLocation = GLES20.glGetUniformLocation(this.program, "inputImageTexture");
            this.progressLocation = GLES20.glGetUniformLocation(this.program, "progress");
        }

        return created;
    }

    @Override
    public void onPreDraw(int textureId, long presentationTimeUs) {
        super.onPreDraw(textureId, presentationTimeUs);
        TextureUtil.bindTexture(GLES20.GL_TEXTURE_2D, textureId, 0, this.inputImageTextureLocation);
        if (this.startTime >= 0L && this.startTime <= presentationTimeUs && presentationTimeUs < this.endTime) {
            // For a range from 1,000,000 to 1,500,000 µs, a time of 1,250,000 gives 0.5. Outside
            // the range, progress keeps its last value.
            this.progress = (float) (presentationTimeUs - this.startTime) / (float) (this.endTime - this.startTime);
        }

        // With no range set, progress stays at its initial 0.
        GLES20.glUniform1f(this.progressLocation, this.progress);
    }

    @Override
    public void onPostDraw(int textureId, long presentationTimeUs) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
