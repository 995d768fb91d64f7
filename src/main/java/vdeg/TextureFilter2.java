package vdeg;

import android.opengl.GLES20;

public class TextureFilter2 extends FramebufferFilter {
    public TextureFilter2() {
        super(new MaskVertexShader(), new MaskProgram(), true);
    }

    @Override
    public void onPostDraw(int textureId, long timeUs) {
        // Unbinds the same target bound in onPreDraw, so no later stage inherits this texture.
        GLES20.glBindTexture(3553, 0);
    }

    @Override
    public void onPreDraw(int textureId, long timeUs) {
        TextureUtil.bindTexture(3553, textureId, 0, textureLocation);
    }
}
