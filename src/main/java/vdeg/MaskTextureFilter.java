/*
 * Framebuffer filter built from the mask vertex shader and the mask program. It binds the input
 * texture to the shader's texture location before drawing and unbinds GL_TEXTURE_2D afterwards.
 */
package vdeg;

import android.opengl.GLES20;

public class MaskTextureFilter extends FramebufferFilter {
    public MaskTextureFilter() {
        super(new MaskVertexShader(), new MaskProgram(), true);
    }

    @Override
    public void onPostDraw(int textureId, long timeUs) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onPreDraw(int textureId, long timeUs) {
        TextureUtil.bindTexture(GLES20.GL_TEXTURE_2D, textureId, 0, textureLocation);
    }
}
