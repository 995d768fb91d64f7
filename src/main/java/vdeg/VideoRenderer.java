/*
 * Renders composited video on a GLSurfaceView by running a fixed chain of stages each frame: a
 * main scene stage, front overlays, a transition stage, back overlays and an output stage. Each
 * stage's draw result feeds the next stage's draw call. Public methods queue their work onto the
 * GL thread with queueEvent, and most of them do nothing until bindPlayer's queued event has
 * created mainStage. A player frame listener records, per decoded-frame timestamp, the player time
 * and frame index in two ring buffers. onDrawFrame looks up the latched frame's timestamp in those
 * buffers to update the shared SceneTimeline, then draws at the position returned by the
 * FrameSource.
 */
package vdeg;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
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
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = VideoRenderer.class.getSimpleName();
    private final GLSurfaceView glView;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private int viewWidth, viewHeight;
    /**
     * Draw position, refreshed from frameProvider at the start of every onDrawFrame and clamped to
     * the timeline's total duration before the stages use it.
     */
    private long positionUs = 0;
    /**
     * Set by the SurfaceTexture frame callback and consumed with compareAndSet on the GL thread,
     * so each signalled frame causes one updateTexImage.
     */
    private AtomicBoolean frameAvailable;
    private final FrameSource frameProvider;
    /**
     * Both buffers are keyed by the frame timestamp given to onFrame and filled only for
     * non-seeking frames; onDrawFrame reads them with SurfaceTexture.getTimestamp().
     */
    private TimedRingBuffer<Long> ptsToTime;
    private TimedRingBuffer<Integer> ptsToIndex;
    /**
     * seekPending, seekTimestamp and seekFrame are written together by the seeking branch of the
     * player callback and read in onDrawFrame after seekPending is cleared.
     */
    private AtomicBoolean seekPending;
    private long seekTimestamp = 0;
    private int seekFrame = 0;
    private long currentTimeSec;
    /**
     * Holds the latest frame index reported by the player; while it is 0, onDrawFrame clears the
     * screen and draws no stage.
     */
    private int totalFrames = 0;
    /**
     * Shared render context handed to every stage, and the object that scene and layer updates
     * modify.
     */
    private final SceneTimeline clock = new SceneTimeline();
    private SceneRenderer mainStage;
    private TransitionTimeline secondaryStage;
    private OutputStage tailStage;
    /**
     * Front overlays draw before secondaryStage and back overlays after it, each in insertion
     * order.
     */
    private final ArrayList<TimedStage> frontOverlays = new ArrayList<>();
    private final ArrayList<TimedStage> backOverlays = new ArrayList<>();
    /**
     * Surfaces and textures made for media overlays are kept here only so release() can free them.
     */
    private final ArrayList<SurfaceTexture> textures = new ArrayList<SurfaceTexture>();
    private final ArrayList<Surface> surfaces = new ArrayList<Surface>();
    private List<Layer> layers;

    /**
     * Called once per onDrawFrame; its return value becomes positionUs.
     */
    public interface FrameSource {
        long onDrawFrame();
    }

    /**
     * resetState creates the atomics and ring buffers, so the player callback can use them as soon
     * as bindPlayer installs it.
     */
    public VideoRenderer(GLSurfaceView view, FrameSource frameSource) {
        glView = view;
        frameProvider = frameSource;
        resetState();
    }

    /**
     * Installs a frame listener only when the player has none, so a player keeps its first
     * listener. The queued part builds the stage chain once; it returns early while mainStage
     * exists, so the stages are rebuilt only after releaseStages.
     */
    private void bindPlayer(Player2 player) {
        if (player.getPlayerFrameDataListener() == null) {
            player.setPlayerFrameDataListener(new FrameDataListener() {
                @Override
                public void onFrame(long playerTimeStamp, long timeStampUs, boolean seeking, int index) {
                    // For example onFrame(5000, 33366, false, 2) maps timestamp 33366 to player
                    // time 5000 and index 2 for the later lookup in onDrawFrame.
                    if (!seeking) {
                        ptsToTime.put(timeStampUs, playerTimeStamp);
                        ptsToIndex.put(timeStampUs, index);
                        Object[] os = {playerTimeStamp / 1000, index};
                    } else {
                        // Seek values bypass the ring buffers; onDrawFrame applies them only on a
                        // pass where no new frame is latched.
                        seekPending.set(true);
                        seekTimestamp = playerTimeStamp;
                        seekFrame = index;
                        Object[] os = {seekTimestamp / 1000, seekFrame};
                    }
                }
            });
        }
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mainStage != null) {
                    return;
                }
                mainStage = new SceneRenderer(new TextureStage.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureReady(SurfaceTexture surfaceTexture) {
                        VideoRenderer.this.surfaceTexture = surfaceTexture;
                        // The Surface is created on the view's UI thread after a 100 ms delay, so
                        // hasSurface() stays false and the player gets no output until then.
                        glView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                surface = new Surface(surfaceTexture);
                                if (player != null) {
                                    player.setSurface(surface);
                                }
                            }
                        }, 100);
                    }
                }, new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                        // Raises the flag before requesting a render so the next onDrawFrame
                        // latches this frame with updateTexImage.
                        frameAvailable.set(true);
                        glView.requestRender();
                    }
                });
                // The mask stage is always the first front overlay; overlays added later follow
                // it.
                frontOverlays.add(new MaskSceneStage());
                // The resolver draws every front overlay except PipStage instances with the clock
                // switched to time-based mode, then switches it back. It threads the index through
                // them the same way onDrawFrame does.
                secondaryStage = new TransitionTimeline(new TransitionTimeline.SceneResolver() {
                    @Override
                    public int resolveSceneIndex(int currentIndex, long progress) {
                        // Draws the front overlays (except pip stages) in time-based mode
                        clock.setTimeBased(true);
                        for (TimedStage transition : frontOverlays) {
                            if (transition instanceof PipStage)  {
                                continue;
                            }
                            currentIndex = transition.draw(currentIndex, progress);
                        }
                        clock.setTimeBased(false);
                        return currentIndex;
                    }
                });
                tailStage = new OutputStage();
                glView.requestRender();
            }
        });
    }

    /**
     * Applies the scene's scale to the clock and redraws; ignored until the stages exist.
     */
    public void postScene(Scene scene) {
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mainStage != null) {
                    clock.updateScale(scene);
                    glView.requestRender();
                }
            }
        });
    }

    /**
     * Only rebinds Lottie listeners; stages are neither added nor removed. newLayers must match
     * the layers given to postLayers in count and in type at every position, or the event returns
     * without changes.
     */
    public void updateLayers(List<Layer> newLayers) {
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mainStage != null) {
                    // An empty list skips this check and the loop, so only the listener loops run.
                    if (newLayers.size() > 0 && (layers == null || newLayers.size() != layers.size())) {
                        return;
                    }
                    ArrayList<LottieInfo> lottieInfosBack = new ArrayList<>();
                    ArrayList<LottieInfo> lottieInfosFront = new ArrayList<>();
                    // Lottie layers before the first TransitionInfo go to the front list and later
                    // ones to the back list; for [Lottie A, Transition, Lottie B], A goes front
                    // and B back.
                    boolean front = true;
                    for (int index = 0; index < newLayers.size(); ++index) {
                        Layer layer = newLayers.get(index);
                        Layer origin = layers.get(index);
                        if (layer instanceof LottieInfo) {
                            if (!(origin instanceof LottieInfo)) {
                                return;
                            }
                            LottieInfo lottieInfo = (LottieInfo) layer;
                            if (front) {
                                lottieInfosFront.add(lottieInfo);
                            } else {
                                lottieInfosBack.add(lottieInfo);
                            }
                        } else if (layer instanceof PipInfo) {
                            if (!(origin instanceof PipInfo)) {
                                return;
                            }
                        } else if (layer instanceof EffectInfo) {
                            if (!(origin instanceof EffectInfo)) {
                                return;
                            }
                        } else if (layer instanceof TransitionInfo) {
                            if (!(origin instanceof TransitionInfo)) {
                                return;
                            }
                            // layers after a transition belong to the back overlays
                            front = false;
                        }
                    }

                    // The k-th LottieStage in frontOverlays takes the listener of the k-th front
                    // Lottie layer. get(index) throws IndexOutOfBoundsException if the overlays
                    // hold more LottieStages than the matching layers.
                    int index = 0;
                    for (TimedStage timeStage : frontOverlays) {
                        if (timeStage instanceof LottieStage) {
                            LottieStage lottieStage = (LottieStage) timeStage;
                            lottieStage.setLottieListener(lottieInfosFront.get(index).getOnLottieListener());
                            ++index;
                        }
                    }

                    index = 0;
                    for (TimedStage timeStage : backOverlays) {
                        if (timeStage instanceof LottieStage) {
                            LottieStage lottieStage = (LottieStage) timeStage;
                            lottieStage.setLottieListener(lottieInfosBack.get(index).getOnLottieListener());
                            ++index;
                        }
                    }

                    glView.requestRender();
                }
            }
        });
    }

    /**
     * Queued on the GL thread; addBackOverlay drops the stage if mainStage is still null when the
     * event runs.
     */
    public void postBackOverlay(TimedStage timeStage) {
        glView.queueEvent(() -> addBackOverlay(timeStage));
    }

    /**
     * Builds a pip stage whose decoder output surface is created later. Only MASK, SCREEN and
     * MASK_SIMPLE are handled; any other blend mode adds nothing.
     */
    public void addMediaOverlay(Player2 player, BlendMode blendMode, ArrayList<MediaObject> medias, boolean front) {
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mainStage == null) {
                    return;
                }
                TextureStage.SurfaceTextureListener listener = new TextureStage.SurfaceTextureListener() {
                    @Override
                    public void onSurfaceTextureReady(SurfaceTexture surfaceTexture) {
                        glView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The texture and its Surface are tracked so release() frees them;
                                // as with the main surface, the player receives it after a 100 ms
                                // delay on the UI thread.
                                textures.add(surfaceTexture);
                                Surface tail = new Surface(surfaceTexture);
                                surfaces.add(tail);
                                if (player != null) {
                                    player.setSurface(tail);
                                }
                            }
                        }, 100);
                    }
                };
                // Only requests a render; unlike the main surface callback, it doesn't set
                // frameAvailable.
                SurfaceTexture.OnFrameAvailableListener frameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                        glView.requestRender();
                    }
                };
                PipStage pipStage;
                if (blendMode == BlendMode.MASK) {
                    pipStage = new ColorPipStage(listener, frameAvailableListener);
                } else if (blendMode == BlendMode.SCREEN) {
                    pipStage = new MaskBlendFilter(listener, frameAvailableListener);
                } else if (blendMode == BlendMode.MASK_SIMPLE) {
                    pipStage = new CopyPipStage(listener, frameAvailableListener);
                } else {
                    return;
                }
                pipStage.setMediaObjects(medias);
                (front ? frontOverlays : backOverlays).add(pipStage);
                glView.requestRender();
            }
        });
    }

    /**
     * bindPlayer queues stage creation before this event, so on the ordered GL queue mainStage
     * already exists when the scenes are applied. Every stage then receives the clock, and each
     * one that listens to the timeline is notified.
     */
    public void setScenes(Player2 player, List<Scene> scenes) {
        bindPlayer(player);
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mainStage != null) {
                    clock.setScenes(scenes);
                    mainStage.setRenderContext(clock);
                    mainStage.onTimelineChanged();
                    for (TimedStage front : frontOverlays) {
                        front.setRenderContext(clock);
                        if (front instanceof SceneTimeline.TimelineListener) {
                            ((SceneTimeline.TimelineListener) front).onTimelineChanged();
                        }
                    }
                    if (secondaryStage != null) {
                        secondaryStage.setRenderContext(clock);
                        secondaryStage.onTimelineChanged();
                    }
                    for (TimedStage back : backOverlays) {
                        back.setRenderContext(clock);
                        if (back instanceof SceneTimeline.TimelineListener) {
                            ((SceneTimeline.TimelineListener) back).onTimelineChanged();
                        }
                    }
                    tailStage.setRenderContext(clock);
                    glView.requestRender();
                }
            }
        });
    }

    /**
     * Applies the scene's translation to the clock and redraws; ignored until the stages exist.
     */
    public void updateScene(Scene scene) {
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mainStage != null) {
                    clock.updateTranslation(scene);
                    glView.requestRender();
                }
            }
        });
    }

    /**
     * Replaces the scenes only when the count matches and each media object is similar to the one
     * at the same position. Unlike setScenes, it doesn't reassign render contexts and doesn't
     * notify secondaryStage.
     */
    public void updateScenes(List<Scene> scenes) {
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mainStage != null) {
                    List<Scene> oldScenes = clock.getScenes();
                    // An empty list passes this check, skips the loop and is then set on the
                    // clock.
                    if (scenes.size() > 0 && scenes.size() != oldScenes.size()) {
                        return;
                    }
                    for (int index = 0; index < scenes.size(); ++index) {
                        MediaObject mediaObject = scenes.get(index).getMediaObject();
                        MediaObject oldObject = oldScenes.get(index).getMediaObject();
                        if (!mediaObject.isSimilar(oldObject)) {
                            Object[] os = {mediaObject, oldObject};
                            return;
                        }
                    }

                    clock.setScenes(scenes);
                    mainStage.onTimelineChanged();
                    for (TimedStage front : frontOverlays) {
                        if (front instanceof SceneTimeline.TimelineListener) {
                            ((SceneTimeline.TimelineListener) front).onTimelineChanged();
                        }
                    }
                    for (TimedStage back : backOverlays) {
                        if (back instanceof SceneTimeline.TimelineListener) {
                            ((SceneTimeline.TimelineListener) back).onTimelineChanged();
                        }
                    }
                    glView.requestRender();
                }
            }
        });
    }

    public void postFrontOverlay(TimedStage timeStage) {
        glView.queueEvent(() -> addFrontOverlay(timeStage));
    }

    /**
     * Reports only the main surface, which appears about 100 ms after the main stage supplies its
     * SurfaceTexture.
     */
    public boolean hasSurface() {
        return surface != null;
    }

    /**
     * Queued so that the assignment reaches the GL thread in order with any later updateLayers,
     * which compares against this list.
     */
    public void postLayers(List<Layer> layers) {
        glView.queueEvent(new Runnable() {
            @Override
            public void run() {
                VideoRenderer.this.layers = layers;
            }
        });
    }

    /**
     * Runs on the GL thread after any events queued before it.
     */
    public void postReleaseStages() {
        glView.queueEvent(() -> releaseStages());
    }
    private void addBackOverlay(TimedStage timeStage) {
        if (mainStage == null) {
            return;
        }
        backOverlays.add(timeStage);
    }

    private void addFrontOverlay(TimedStage timeStage) {
        if (mainStage == null) {
            return;
        }
        frontOverlays.add(timeStage);
    }

    /**
     * Destroys the stages in draw order and nulls them, so a later bindPlayer rebuilds the chain,
     * then frees the surfaces through release().
     */
    private void releaseStages() {
        if (mainStage != null) {
            mainStage.destroy();
            mainStage = null;
        }
        for (TimedStage front : frontOverlays) {
            front.destroy();
        }
        frontOverlays.clear();
        if (secondaryStage != null) {
            secondaryStage.destroy();
            secondaryStage = null;
        }
        for (TimedStage back : backOverlays) {
            back.destroy();
        }
        backOverlays.clear();
        if (tailStage != null) {
            tailStage.destroy();
            tailStage = null;
        }
        release();
    }
    /**
     * Fresh atomics and buffers discard any pending frame, seek and timestamp mappings;
     * totalFrames returning to 0 keeps onDrawFrame from drawing until a new index arrives.
     */
    private void resetState() {
        positionUs = 0;
        frameAvailable = new AtomicBoolean();
        ptsToTime = new TimedRingBuffer<Long>();
        ptsToIndex = new TimedRingBuffer<Integer>();
        seekPending = new AtomicBoolean();
        seekTimestamp = 0;
        seekFrame = 0;
        currentTimeSec= 0;
        totalFrames = 0;
    }

    /**
     * Frees the main and overlay surfaces and resets the frame state; the stages stay in place
     * unless releaseStages runs.
     */
    public void release() {
        resetState();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        for (SurfaceTexture texture : textures) {
            texture.release();
        }
        textures.clear();
        for (Surface decor : surfaces) {
            decor.release();
        }
        surfaces.clear();
    }

    /**
     * Clears the frame, reads the position and sets up any stage whose init returns false. It then
     * updates the clock from the newest latched frame or a pending seek, and draws the chain.
     */
    @Override
    public void onDrawFrame(GL10 gl10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (frameProvider != null) {
            positionUs = frameProvider.onDrawFrame();
        }
        if (mainStage == null) {
            return;
        }
        // When init returns false, the stage is given the current view size and the clock; the
        // same rule applies to every stage below.
        if (!mainStage.init(glView.getContext())) {
            mainStage.onOutputSizeChanged(viewWidth, viewHeight);
            mainStage.setRenderContext(clock);
        }
        for (TimedStage front : frontOverlays) {
            if (!front.init(glView.getContext())) {
                front.onOutputSizeChanged(viewWidth, viewHeight);
                front.setRenderContext(clock);
            }
        }
        if (secondaryStage != null && !secondaryStage.init(glView.getContext())) {
            secondaryStage.onOutputSizeChanged(viewWidth, viewHeight);
            secondaryStage.setRenderContext(clock);
        }
        for (TimedStage back : backOverlays) {
            if (!back.init(glView.getContext())) {
                back.onOutputSizeChanged(viewWidth, viewHeight);
                back.setRenderContext(clock);
            }
        }
        if (tailStage != null && !tailStage.init(glView.getContext())) {
            tailStage.onOutputSizeChanged(viewWidth, viewHeight);
            tailStage.setRenderContext(clock);
        }
        // Map the decoded frame's timestamp back to the player time and scene index
        if (surfaceTexture != null && frameAvailable.compareAndSet(true, false)) {
            // Latches the newest decoded image; its timestamp is the key used to look up the
            // player time and index recorded by the frame listener.
            surfaceTexture.updateTexImage();
            long timestampUs = surfaceTexture.getTimestamp();
            Long timeStampMs = ptsToTime.get(timestampUs);
            Integer index = ptsToIndex.get(timestampUs);
            // A mapping is used only with a positive index, so a frame at index 0 or one without a
            // recorded entry leaves the clock values unchanged.
            if (timeStampMs != null && index != null && index > 0)  {
                // Integer division by 1000; for example a player time of 5400 gives 5.
                currentTimeSec = timeStampMs / 1000;
                totalFrames = index;
                Object[] os = {currentTimeSec, timeStampMs, index};
            }
        } else if (seekPending.compareAndSet(true, false)) {
            currentTimeSec = seekTimestamp / 1000;
            totalFrames = seekFrame;
            Object[] os = {currentTimeSec, seekTimestamp, seekFrame};
        }
        // The clock receives the index and time on every pass, even when they are unchanged.
        clock.setCurrentIndex(totalFrames);
        clock.setSeekTime(currentTimeSec);
        if (totalFrames == 0) {
            return;
        }
        long position = positionUs;
        long duration = clock.getTotalDuration();
        // For example a position of 12,000,000 with a total duration of 10,000,000 draws at
        // 10,000,000.
        if (position > duration) {
            position = duration;
        }
        Object[] os = {position};
        if (mainStage != null) {
            // The main stage starts the chain with -1; each draw's return value is the input of
            // the next stage, and the output stage's result is discarded.
            int tmp = mainStage.draw(-1, position);
            for (TimedStage front : frontOverlays) {
                tmp = front.draw(tmp, position);
            }
            if (secondaryStage != null) {
                tmp = secondaryStage.draw(tmp, position);
            }
            for (TimedStage back : backOverlays) {
                tmp = back.draw(tmp, position);
            }
            if (tailStage != null) {
                tailStage.draw(tmp, position);
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        if (mainStage != null) {
            mainStage.onOutputSizeChanged(width, height);
        }
        for (TimedStage front : frontOverlays) {
            front.onOutputSizeChanged(width, height);
        }
        if (secondaryStage != null) {
            secondaryStage.onOutputSizeChanged(width, height);
        }
        for (TimedStage back : backOverlays) {
            back.onOutputSizeChanged(width, height);
        }
        if (tailStage != null) {
            tailStage.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        // A fully transparent black clear colour, used by glClear at the start of every frame.
        GLES20.glClearColor(0, 0, 0, 0);
    }
}
