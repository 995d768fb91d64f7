/*
 * Blends the input frame with a second image, loaded from a file path or from assets, using a
 * shader weighted by an intensity uniform. The image texture and the uniform locations are created
 * during init. Each draw binds the input to texture unit 0 and the image to unit 1, then sets the
 * intensity.
 */
package vdeg;

import android.content.Context;
import android.opengl.GLES20;

public class IntensityTextureFilter extends ClipRangeFilter {

    public int intensityLocation;
    private float intensity = 1;

    private final String imagePath;     // 文件名 或者 assets路径名
    private final boolean fromAsset;
    private int textureId;
    public int imageLocation;

    public IntensityTextureFilter(String imagePath) {
        this(imagePath, false);
    }

    public IntensityTextureFilter(String imagePath, boolean fromAsset) {
        super(new BaseVertexShader(), new LutFragmentShader(), true);
        this.fromAsset = fromAsset;
        this.imagePath = imagePath;
    }

    /**
     * Returns this for chaining; the value is passed to the shader unclamped.
     */
    public IntensityTextureFilter setIntensity(float intensity) {
        this.intensity = intensity;
        return this;
    }

    @Override
    public void destroy() {
        // The image texture is deleted before the parent releases its own resources.
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        super.destroy();
    }

    @Override
    public boolean init(Context context) {
        boolean reset = super.init(context);

        // The image is loaded only on the branch where super.init returns false, together with the
        // uniform lookups.
        if (!reset) {
            textureId = fromAsset ? TextureUtil.loadTextureFromAsset(context, imagePath) : TextureUtil.loadTexture(imagePath);
            imageLocation = GLES20.glGetUniformLocation(program, "uInputImageTexture");
            intensityLocation = GLES20.glGetUniformLocation(program, "uIntensity");
        }

        return reset;
    }

    @Override
    public void onPostDraw(int textureId, long timestampUs) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onPreDraw(int textureId, long timestampUs) {
        TextureUtil.bindTexture(GLES20.GL_TEXTURE_2D, textureId, 0, textureLocation);

        TextureUtil.bindTexture(GLES20.GL_TEXTURE_2D, this.textureId, 1, imageLocation);

        GLES20.glUniform1f(intensityLocation, intensity);
    }
}
