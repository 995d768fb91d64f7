/*
 * Picture-in-picture stage that adds the overlay onto the frame with GL_ONE/GL_ONE blending. When
 * the base draw finds no media object active at the time, it returns the input unchanged.
 * Otherwise it latches the newest decoded frame, runs the media tracker and frame sizer, and
 * blends the result.
 */
package vdeg;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

public class MaskBlendFilter extends PipStage {
    public MaskBlendFilter(TextureStage.SurfaceTextureListener listener, SurfaceTexture.OnFrameAvailableListener frameListener) {
        super(listener, frameListener, GLES20.GL_ONE, GLES20.GL_ONE);
        addFilter(mediaTracker);
        addFilter(frameSizer);
        addFilter(pipTexture);
    }

    @Override
    public int draw(int input, long timeUs) {
        if (super.draw(input, timeUs) == -1) {
            return input;
        }
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
        }

        int srcTexture = mediaTracker.draw(textureIds[0], timeUs);
        int sizedTexture = frameSizer.draw(srcTexture, timeUs);
        return pipTexture.blend(input, sizedTexture);
    }
}
