/*
 * Draws a picture-in-picture layer: each new frame runs through a media tracker, a copy filter and
 * a frame sizer, and is then blended over the texture passed in. The base draw decides whether
 * anything new is ready, and the surface texture is updated only after that.
 */
package vdeg;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

public class CopyPipStage extends PipStage {

  private final CopyFilter copyFilter;

  public CopyPipStage(TextureStage.SurfaceTextureListener textureListener,
      SurfaceTexture.OnFrameAvailableListener textureAvailListener) {
    super(textureListener, textureAvailListener, GLES20.GL_ONE,
        GLES20.GL_ONE_MINUS_SRC_ALPHA);
    addFilter(mediaTracker);
    copyFilter = new CopyFilter();
    addFilter(copyFilter);
    addFilter(frameSizer);
    addFilter(pipTexture);
  }

  @Override public int draw(int inputTexId, long timestampUs) {
    int outputTexId = super.draw(inputTexId, timestampUs);
    if (outputTexId == -1) {
      // Nothing new to draw; pass the input texture through.
      return inputTexId;
    }
    // Latches the newest frame before the chain reads it; skipped while no surface texture exists.
    if (surfaceTexture != null) {
      surfaceTexture.updateTexImage();
    }
    // The steps run in the same order the filters were added in the constructor.
    int texId = mediaTracker.draw(textureIds[0], timestampUs);
    texId = copyFilter.draw(texId, timestampUs);
    texId = frameSizer.draw(texId, timestampUs);
    texId = pipTexture.blend(inputTexId, texId);
    return texId;
  }
}
