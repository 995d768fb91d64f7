/*
 * Framebuffer filter that samples a regular 2D texture: the input is bound to unit 0 before
 * drawing and unbound afterwards.
 */
package vdeg;

import android.opengl.GLES20;

public class Texture2DFilter extends FramebufferFilter {

    public Texture2DFilter() {
        super(new BaseVertexShader(), new BaseFragmentShader(), true);
    }

    @Override
    public void onPreDraw(int texture, long time) {
        TextureUtil.bindTexture(GLES20.GL_TEXTURE_2D, texture, 0, textureLocation);
    }

    @Override
    public void onPostDraw(int texture, long time) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
