/*
 * Draws the input texture through the invert fragment shader with flipped vertices, binding the
 * texture to unit 0 before the draw and unbinding it afterwards.
 */
package vdeg;

import android.opengl.GLES20;

public class InvertTextureFilter extends ClipRangeFilter {
    public InvertTextureFilter() {
        super(new BaseVertexShader(), new InvertFragmentShader(), true);
    }

    @Override
    public void onPreDraw(int textureId, long presentationTimeUs) {
        TextureUtil.bindTexture(GLES20.GL_TEXTURE_2D, textureId, 0, this.textureLocation);
    }

    @Override
    public void onPostDraw(int textureId, long presentationTimeUs) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
