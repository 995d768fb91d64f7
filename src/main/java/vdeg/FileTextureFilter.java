/*
 * Framebuffer filter that draws a texture loaded from the file at path in place of the texture it
 * is given. onPreDraw binds that stored texture and ignores the incoming id. destroy deletes the
 * stored texture before the base cleanup runs.
 */
package vdeg;

import android.content.Context;
import android.opengl.GLES20;

/**
 * 文件显示
 */
public class FileTextureFilter extends FramebufferFilter {
    private final String path;
    private int textureId;

    public FileTextureFilter(String path) {
        super(new BaseVertexShader(), new BaseFragmentShader(), true);
        this.path = path;
    }

    @Override
    public void destroy() {
        GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
        super.destroy();
    }

    @Override
    public boolean init(Context context) {
        boolean init = super.init(context);
        if (!init) {
            this.textureId = TextureUtil.loadTexture(this.path);
        }
        return init;
    }

    @Override
    public void onPostDraw(int textureId, long presentationTimeUs) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onPreDraw(int textureId, long presentationTimeUs) {
        TextureUtil.bindTexture(GLES20.GL_TEXTURE_2D, this.textureId, 0, this.textureLocation);
    }
}
