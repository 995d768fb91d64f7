/*
 * Base for stages that receive frames through a SurfaceTexture. During init it creates one GL
 * texture, wraps it in a SurfaceTexture, passes that to the ready listener, and attaches the
 * optional frame listener. destroy deletes the texture but leaves the SurfaceTexture to whoever
 * received it, as ExportRenderer does.
 */
package vdeg;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

public abstract class TextureStage extends FilterGroup {
    private final SurfaceTextureListener textureListener;
    private final SurfaceTexture.OnFrameAvailableListener frameListener;
    public int[] textureIds;
    public SurfaceTexture surfaceTexture;

    public TextureStage(SurfaceTextureListener listener) {
        this(listener, null);
    }

    public TextureStage(SurfaceTextureListener listener, SurfaceTexture.OnFrameAvailableListener frameListener) {
        textureListener = listener;
        this.frameListener = frameListener;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (textureIds == null) {
            return;
        }
        GLES20.glDeleteTextures(1, textureIds, 0);
    }

    @Override
    public boolean init(Context context) {
        boolean initialized = super.init(context);
        // Creation happens only on this branch, when the group's init returns false. The texture
        // and SurfaceTexture are each created at most once per stage.
        if (!initialized) {
            if (textureIds == null) {
                textureIds = TextureUtil.createTextures(1);
            }
            if (surfaceTexture == null) {
                surfaceTexture = new SurfaceTexture(textureIds[0]);
                if (textureListener != null) {
                    // The listener runs before the frame listener is attached, so any frame
                    // produced by that point is not reported to frameListener.
                    textureListener.onSurfaceTextureReady(surfaceTexture);
                }
                if (frameListener != null) {
                    surfaceTexture.setOnFrameAvailableListener(frameListener);
                }
            }
        }
        return initialized;
    }

    public interface SurfaceTextureListener {
        void onSurfaceTextureReady(SurfaceTexture surfaceTexture);
    }
}
