/*
 * Renders a filter's quad into an offscreen framebuffer backed by a texture of the output size, so
 * the result can be passed on as a texture id. onOutputSizeChanged creates or recreates the
 * framebuffer and texture pair. draw binds and clears that target, renders into it and returns its
 * texture, and destroy deletes the pair before the program. drawFrame draws into whatever
 * framebuffer is bound, so subclasses can issue several draws into one cleared target.
 */
package vdeg;

import android.opengl.GLES20;

public abstract class FramebufferFilter extends BaseFilter {
    public int[] textureIds;
    public int[] framebufferIds;

    public FramebufferFilter(ShaderSource vs, ShaderSource fs) {
        super(vs, fs);
    }

    public FramebufferFilter(ShaderSource vs, ShaderSource fs, boolean flipped) {
        super(vs, fs, flipped);
    }

    /**
     * Unlike draw, this neither binds nor clears the framebuffer, and it returns the input id.
     */
    public int drawFrame(int textureId, long presentationTimeUs) {
        return super.draw(textureId, presentationTimeUs);
    }

    @Override
    public int draw(int textureId, long presentationTimeUs) {
        FramebufferUtil.bindFramebuffer(framebufferIds[0]);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        super.draw(textureId, presentationTimeUs);
        FramebufferUtil.unbindFramebuffer();
        // Callers get the attached texture, not the input, as the result of this pass.
        return textureIds[0];
    }

    @Override
    public void destroy() {
        this.releaseFramebuffer();
        super.destroy();
    }

    private void releaseFramebuffer() {
        if (this.framebufferIds != null) {
            FramebufferUtil.deleteFramebuffers(this.framebufferIds, this.textureIds);
            this.framebufferIds = null;
            this.textureIds = null;
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Worked out before the superclass stores the new size; afterwards the comparison would
        // always match. For example 1280x720 followed by 1280x720 reuses the pair, while a change
        // to 720x1280 rebuilds it.
        boolean framebufferReused = this.framebufferIds != null && this.outputWidth == width && this.outputHeight == height;
        super.onOutputSizeChanged(width, height);
        if (!framebufferReused) {
            if (this.framebufferIds != null) {
                this.releaseFramebuffer();
            }

            this.framebufferIds = FramebufferUtil.createFramebuffers();
            this.textureIds = FramebufferUtil.createTextures();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
            // Allocates empty RGBA storage at the new size so the texture can serve as the color
            // attachment.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            FramebufferUtil.bindFramebuffer(this.framebufferIds[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureIds[0], 0);
            FramebufferUtil.unbindFramebuffer();
            // Both bindings are reset so later GL calls do not write into this framebuffer or
            // texture by accident.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

    }
}
