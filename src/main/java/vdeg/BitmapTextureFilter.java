/*
 * Uploads a caller-supplied Bitmap into the input texture each time the framebuffer filter draws,
 * then unbinds the texture once drawing is done.
 */
package vdeg;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

//bitmap生成纹理
public class BitmapTextureFilter extends FramebufferFilter {
    private Bitmap bitmap;

    public BitmapTextureFilter() {
        super(new BaseVertexShader(), new BaseFragmentShader(), true);
    }

    public void setBitmap(Bitmap bitmap) {

        this.bitmap = bitmap;
    }

    @Override
    public void onPreDraw(int textureId, long presentationTimeUs) {
        TextureUtil.bindTexture(GLES20.GL_TEXTURE_2D, textureId, 0, this.textureLocation);
        Bitmap current = this.bitmap;
        // A null or recycled bitmap skips the upload, so the bound texture keeps whatever content
        // it already had.
        if (current != null && !current.isRecycled()) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.bitmap, 0);
        }
    }

    @Override
    public void onPostDraw(int textureId, long presentationTimeUs) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }


}
