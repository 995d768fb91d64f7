/*
 * Renders the input texture through a base vertex shader and a mask fragment shader, binding it to
 * unit 0 before drawing and unbinding it afterwards.
 */
package vdeg;

import android.opengl.GLES20;

public class CopyFilter extends FramebufferFilter {

    public CopyFilter() {
        super(new BaseVertexShader(), new MaskSimpleShader(), true);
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
