/*
 * Draws the input texture unchanged with the base shaders, binding it to unit 0 before drawing and
 * unbinding the 2D texture afterwards.
 */
package vdeg;

import android.opengl.GLES20;

/**
 * 透传，不做任何处理
 */

public class PassThroughFilter extends BaseFilter {

    public PassThroughFilter() {
        super(new BaseVertexShader(), new BaseFragmentShader());
    }

    @Override
    public void onPostDraw(int textureId, long timestampUs) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onPreDraw(int textureId, long timestampUs) {
        TextureUtil.bindTexture(GLES20.GL_TEXTURE_2D, textureId, 0, textureLocation);

    }
}
