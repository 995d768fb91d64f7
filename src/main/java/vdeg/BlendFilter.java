/*
 * Composites two textures into the inherited offscreen framebuffer with GL blending, using the
 * source and destination factors given to the constructor. blend clears the target to transparent
 * black, draws the first texture and then the second, and returns the framebuffer's texture.
 * onOutputSizeChanged must have created the framebuffer before blend is called.
 */
package vdeg;

import android.opengl.GLES20;

public class BlendFilter extends FramebufferFilter {
    private final int blendSrcFactor;
    private final int blendDstFactor;

    public BlendFilter(int srcFactor, int dstFactor) {
        super(new BaseVertexShader(), new BaseFragmentShader(), true);
        this.blendSrcFactor = srcFactor;
        this.blendDstFactor = dstFactor;
    }

    @Override
    public void onPreDraw(int textureId, long presentationTimeUs) {
        TextureUtil.bindTexture(GLES20.GL_TEXTURE_2D, textureId, 0, this.textureLocation);
    }

    @Override
    public void onPostDraw(int textureId, long presentationTimeUs) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public int blend(int inputTextureId, int textureId2) {
        FramebufferUtil.bindFramebuffer(this.framebufferIds[0]);
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(this.blendSrcFactor, this.blendDstFactor);
        // Order matters: the first draw fills the cleared target, and the second is then blended
        // onto it as the source.
        this.drawFrame(inputTextureId, 0L);
        this.drawFrame(textureId2, 0L);
        GLES20.glDisable(GLES20.GL_BLEND);
        FramebufferUtil.unbindFramebuffer();
        return this.textureIds[0];
    }
}
