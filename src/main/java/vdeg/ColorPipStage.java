/*
 * Draws a picture-in-picture layer through a fixed chain: the frame from its own SurfaceTexture
 * passes the media tracker, the color filter and the frame sizer, and is then blended over the
 * main input texture. GL_ONE and GL_ONE_MINUS_SRC_ALPHA are handed to PipStage.
 */
package vdeg;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

public class ColorPipStage extends PipStage {

    private final ColorFilter colorFilter;

    public ColorPipStage(TextureStage.SurfaceTextureListener createSurfaceTextureListener,
                                  SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener) {
        super(createSurfaceTextureListener, onFrameAvailableListener, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Filters are registered in the same order that draw chains them.
        addFilter(mediaTracker);
        colorFilter = new ColorFilter();
        addFilter(colorFilter);
        addFilter(frameSizer);
        addFilter(pipTexture);
    }

    @Override
    public int draw(int inputTextureId, long frameTime) {
        // A -1 from PipStage.draw means this stage skips the frame, so the main texture passes
        // through unchanged.
        if (super.draw(inputTextureId, frameTime) == -1) {
            return inputTextureId;
        }
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
        }
        int frameTexture1 = mediaTracker.draw(textureIds[0], frameTime);
        int frameTexture2 = colorFilter.draw(frameTexture1, frameTime);
        int frameTexture3 = frameSizer.draw(frameTexture2, frameTime);
        return pipTexture.blend(inputTextureId, frameTexture3);
    }
}
