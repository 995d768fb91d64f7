/*
 * Framebuffer filter for external OES textures: the input is bound to unit 0 and the sampler
 * uniform before drawing, then unbound from the external target afterwards.
 */
package vdeg;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class ExternalTextureFilter extends FramebufferFilter {

    public ExternalTextureFilter() {
        super(new BaseVertexShader(), new FragmentResource(), true);
    }

    @Override
    public void onPreDraw(int texture, long time) {
        TextureUtil.bindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture, 0, textureLocation);
    }

    @Override
    public void onPostDraw(int texture, long time) {
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }
}
