/*
 * Renders export frames as a chain of stages that hand texture ids forward. The scene source draws
 * the current clip from a SurfaceTexture that decoded frames are written into. Then come the main
 * stages (the mask scene stage and the layers before the first transition), the transition
 * composite stage, the layers after the first transition, and a pass-through output stage. Every
 * stage shares one SceneTimeline. The constructor binds each stage to it, then initializes and
 * sizes each one in draw order. For each frame, awaitFrame blocks until a frame arrives and
 * latches it with updateTexImage; after that, drawFrame(timeUs) runs the chain.
 */
package vdeg;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Size;
import android.view.Surface;

import com.syvitia.video.engine.model.BlendMode;
import com.syvitia.video.engine.model.EffectInfo;
import com.syvitia.video.engine.model.Layer;
import com.syvitia.video.engine.model.LottieInfo;
import com.syvitia.video.engine.model.MediaObject;
import com.syvitia.video.engine.model.PipInfo;
import com.syvitia.video.engine.model.Scene;
import com.syvitia.video.engine.model.TransitionInfo;

import java.util.ArrayList;
import java.util.List;

public class ExportRenderer {
    private static final String TAG = "o000OOo";
    /**
     * Shared timeline passed to every stage. The composite stage's resolver switches it into
     * time-based mode while it re-runs the main stages.
     */
    private final SceneTimeline renderState = new SceneTimeline();
    private SurfaceTexture surfaceTexture;
    /**
     * Guards frameAvailable. The frame listener sets the flag and awaitFrame clears it, so at most
     * one frame is pending at a time.
     */
    private final Object frameLock = new Object();
    private boolean frameAvailable;
    /**
     * Wraps the scene source's SurfaceTexture. It stays null until the ready callback below runs,
     * which is why getSurface returns null before then.
     */
    private Surface surface;
    private int width, height;
    private SceneRenderer sceneSource;
    /**
     * Drawn before compositeStage, in insertion order. transitionStages are drawn after it.
     */
    private final ArrayList<TimedStage> mainStages = new ArrayList<>();
    private final ArrayList<TimedStage> transitionStages = new ArrayList<>();
    /**
     * Textures and Surfaces of the picture-in-picture stages, filled by their ready callbacks
     * during init. getSurfaces exposes the Surfaces, and release frees both lists.
     */
    private final ArrayList<SurfaceTexture> surfaceTextures = new ArrayList<>();
    private final ArrayList<Surface> surfaces = new ArrayList<>();
    private TransitionTimeline compositeStage;
    private OutputStage finalStage;

    public ExportRenderer(Context context, Size size, List<Scene> clips, List<Layer> layers) {
        width = size.getWidth();
        height = size.getHeight();

        sceneSource = new SceneRenderer(new TextureStage.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureReady(SurfaceTexture st) {
                surfaceTexture = st;
                surface = new Surface(st);
            }
        }, new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture st) {
                // A second signal before awaitFrame consumes the first throws, so a frame is never
                // silently overwritten.
                synchronized (frameLock) {
                    if (frameAvailable) {
                        throw new RuntimeException("frameAvailable already set, frame could be dropped");
                    }
                    frameAvailable = true;
                    frameLock.notifyAll();
                }
            }
        });

        // Added before any layer stage, so the per-scene transform and LUT filters always run
        // first among the main stages.
        mainStages.add(new MaskSceneStage());
        // Re-runs every main stage except picture-in-picture stages on the given time, threading
        // previousIndex through them. The timeline is in time-based mode only for the duration of
        // this call and is reset to false before returning.
        compositeStage = new TransitionTimeline(new TransitionTimeline.SceneResolver() {
            @Override
            public int resolveSceneIndex(int previousIndex, long timeUs) {
                int frameIndex = previousIndex;
                renderState.setTimeBased(true);
                for (TimedStage stage : mainStages) {
                    if (stage instanceof PipStage) {
                        continue;
                    }
                    frameIndex = stage.draw(frameIndex, timeUs);
                }
                renderState.setTimeBased(false);
                return frameIndex;
            }
        });
        finalStage = new OutputStage();

        if (layers != null) {
            // Layers after the first transition are drawn after the composite stage
            boolean isMainStage = true;
            for (Layer layer : layers) {
                if (layer instanceof LottieInfo) {
                    addLottieStage((LottieInfo) layer, isMainStage);
                } else if (layer instanceof PipInfo) {
                    addPipStage((PipInfo) layer, isMainStage);
                } else if (layer instanceof EffectInfo) {
                    addEffectStage((EffectInfo) layer, isMainStage);
                } else if (layer instanceof TransitionInfo) {
                    // The flag never goes back to true. For layers [Effect, Transition, Lottie,
                    // Transition, Pip], Effect lands in mainStages and Lottie and Pip in
                    // transitionStages. The TransitionInfo entries add no stage themselves.
                    isMainStage = false;
                }
            }
        }

        if (sceneSource != null) {
            // The scene list is set before any onTimelineChanged call, because listeners such as
            // MaskSceneStage read getScenes from this timeline when they rebuild.
            renderState.setScenes(clips);
            sceneSource.setRenderContext(renderState);
            sceneSource.onTimelineChanged();
            for (TimedStage stage : mainStages) {
                stage.setRenderContext(renderState);
                if (stage instanceof SceneTimeline.TimelineListener) {
                    ((SceneTimeline.TimelineListener) stage).onTimelineChanged();
                }
            }
            if (compositeStage != null) {
                compositeStage.setRenderContext(renderState);
                compositeStage.onTimelineChanged();
                compositeStage.setMuted(false);
            }
            for (TimedStage stage : transitionStages) {
                stage.setRenderContext(renderState);
                if (stage instanceof SceneTimeline.TimelineListener) {
                    ((SceneTimeline.TimelineListener) stage).onTimelineChanged();
                }
            }
            // The output stage only gets the context; it is not checked for TimelineListener.
            finalStage.setRenderContext(renderState);
        }

        // Like the init calls below, this needs a current GL context on the calling thread.
        // Transparent black is used as the clear color.
        GLES20.glClearColor(0.f, 0.f, 0.f, 0.f);

        if (sceneSource != null) {
            // Initializing the scene source is what triggers its SurfaceTexture ready callback, so
            // surface is set from here on.
            sceneSource.init(context);
            sceneSource.onOutputSizeChanged(width, height);
        }
        for (TimedStage stage1 : mainStages) {
            stage1.init(context);
            stage1.onOutputSizeChanged(width, height);
        }
        if (compositeStage != null) {
            compositeStage.init(context);
            compositeStage.onOutputSizeChanged(width, height);
        }
        for (TimedStage stage1 : transitionStages) {
            stage1.init(context);
            stage1.onOutputSizeChanged(width, height);
        }
        if (finalStage != null) {
            finalStage.init(context);
            finalStage.onOutputSizeChanged(width, height);
        }
    }

    /**
     * Starts from -1 and lets the scene source produce the first texture id. Each later stage
     * takes the previous id and returns the one to pass on. A stage that has nothing to draw at
     * timeUs can return its input unchanged, as MaskBlendFilter does.
     */
    public void drawFrame(long timeUs) {
        int frameIndex = -1;
        if (sceneSource != null) {
            frameIndex = sceneSource.draw(frameIndex, timeUs);

            for (TimedStage stage : mainStages) {
                frameIndex = stage.draw(frameIndex, timeUs);
            }

            if (compositeStage != null) {
                frameIndex = compositeStage.draw(frameIndex, timeUs);
            }

            for (TimedStage stage : transitionStages) {
                frameIndex = stage.draw(frameIndex, timeUs);
            }

            if (finalStage != null) {
                // The output stage's return value is not used.
                finalStage.draw(frameIndex, timeUs);
            }
        }
    }

    /**
     * Waits at most 10 seconds. If the flag is still unset after any single wait returns, it
     * throws instead of waiting again. An interrupt is rethrown as a RuntimeException.
     */
    public void awaitFrame() {
        synchronized (frameLock) {
            while (!frameAvailable) {
                try {
                    frameLock.wait(10000L);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }

                if (!frameAvailable) {
                    throw new RuntimeException("Surface frame wait timed out");
                }
            }

            // Clearing the flag before unlocking lets the listener signal the next frame without
            // tripping its duplicate check.
            frameAvailable = false;
        }

        // Called outside the lock. It latches the newest image into the scene source's texture,
        // and it must run on the thread that owns that texture's GL context.
        surfaceTexture.updateTexImage();
    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * Returns the live list, which grows as picture-in-picture stages create their textures during
     * construction.
     */
    public ArrayList<Surface> getSurfaces() {
        return surfaces;
    }

    /**
     * The scene Surface and SurfaceTexture are released before the stages are destroyed. The lists
     * are then cleared, so the stage and surface loops do nothing on a later call.
     */
    public void release() {
        surface.release();
        surfaceTexture.release();
        if (sceneSource != null) {
            sceneSource.destroy();
            sceneSource = null;
        }
        surface = null;
        surfaceTexture = null;
        if (compositeStage != null) {
            compositeStage.destroy();
            compositeStage = null;
        }
        if (finalStage != null) {
            finalStage.destroy();
            finalStage = null;
        }
        for (Surface surface : surfaces) {
            surface.release();
        }
        for (SurfaceTexture st : surfaceTextures) {
            st.release();
        }
        for (TimedStage stage : mainStages) {
            stage.destroy();
        }
        mainStages.clear();
        for (TimedStage stage : transitionStages) {
            stage.destroy();
        }
        transitionStages.clear();
        surfaces.clear();
        surfaceTextures.clear();
    }

    /**
     * The effect is limited to the layer's start and end times, passed to EffectFilter.
     */
    private void addEffectStage(EffectInfo info, boolean isMainStage) {
        EffectFilter stage = new EffectFilter(info.getEffectType(), info.getStartTime(), info.getEndTime());
        if (isMainStage) {
            mainStages.add(stage);
        } else {
            transitionStages.add(stage);
        }
    }

    private void addLottieStage(LottieInfo info, boolean isMainStage) {
        LottieStage stage = new LottieStage(info.getOnLottieListener());
        if (isMainStage) {
            mainStages.add(stage);
        } else {
            transitionStages.add(stage);
        }
    }

    /**
     * The first media object's blend mode picks the stage class for the whole list, so the list
     * must not be empty. MASK maps to ColorPipStage, SCREEN to MaskBlendFilter and MASK_SIMPLE to
     * CopyPipStage. NONE and any other mode add no stage.
     */
    private void addPipStage(PipInfo info, boolean isMainStage) {
        MediaObject object = info.getMediaObjectList().get(0);
        if (object.getBlendMode() == BlendMode.NONE) {
            return;
        }

        ArrayList<MediaObject> mediaObjects = TimelineUtils.copyPipMediaObjects(info);
        // Records each texture and its Surface when the stage creates them during init. Until then
        // getSurfaces has no entry for this stage.
        TextureStage.SurfaceTextureListener listener = new TextureStage.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureReady(SurfaceTexture st) {
                surfaceTextures.add(st);
                surfaces.add(new Surface(st));
            }
        };

        PipStage stage;
        if (object.getBlendMode() == BlendMode.MASK) {
            // No frame listener is attached, so picture-in-picture frames never signal frameLock
            // or affect awaitFrame.
            stage = new ColorPipStage(listener, null);
        } else if (object.getBlendMode() == BlendMode.SCREEN) {
            stage = new MaskBlendFilter(listener, null);
        } else if (object.getBlendMode() == BlendMode.MASK_SIMPLE) {
            stage = new CopyPipStage(listener, null);
        } else {
            return;
        }

        // Sets the media list and builds its time ranges before init and before the first draw,
        // which both rely on them.
        stage.setMediaObjects(mediaObjects);
        if (isMainStage) {
            mainStages.add(stage);
        } else {
            transitionStages.add(stage);
        }
    }
}
