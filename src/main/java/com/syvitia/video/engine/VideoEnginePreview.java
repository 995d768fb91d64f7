/*
 * Previews an edited video in a GLSurfaceView. It rebuilds its media from the engine's scene,
 * layer and music lists: one main player plays the scene timeline, extra players play
 * picture-in-picture layers, and an audio player plays the first music track, while the players
 * plus the effect and Lottie stages are handed to a VideoRenderer. setEngine and build release
 * everything and then rebuild it through applyEngine. start() polls every 50 ms until all players
 * are ready and the renderer has a surface, then starts them together with continuous rendering;
 * pause, seekTo, stop and release fan out to every player.
 */
package com.syvitia.video.engine;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.syvitia.video.core.player.exoplayer.AudioExoPlayerWrapper;
import com.syvitia.video.core.player.exoplayer.VideoExoPlayerWrapper;
import com.syvitia.video.engine.model.BlendMode;
import com.syvitia.video.engine.model.EffectInfo;
import com.syvitia.video.engine.model.Layer;
import com.syvitia.video.engine.model.LottieInfo;
import com.syvitia.video.engine.model.MediaObject;
import com.syvitia.video.engine.model.Music;
import com.syvitia.video.engine.model.PipInfo;
import com.syvitia.video.engine.model.Scene;
import com.syvitia.video.engine.model.TransitionInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import vdeg.EffectFilter;
import vdeg.LottieStage;
import vdeg.MediaInfo;
import vdeg.PlaybackListener;
import vdeg.Player2;
import vdeg.PlayerSetup;
import vdeg.TimelineUtils;
import vdeg.VideoRenderer;

/**
 * 预览视频特效的视频控件
 */
public class VideoEnginePreview extends GLSurfaceView {

    private static final String TAG = VideoEnginePreview.class.getSimpleName();

    /**
     * 更新播放进度的消息，每帧更新一次
     */
    private static final int MSG_UPDATE_PROGRESS = 1;

    /**
     * Supplies the scene, layer and music lists; while null, build, resetMusic, resetScenes,
     * applyEngine and updateRenderer return without building anything.
     */
    private VideoEngine engine;

    /**
     * 所有视频素材的统一播放器
     */
    private Player2 mainPlayer;

    /**
     * 画中画使用的视频播放器列表
     */
    private final List<Player2> videoPlayers = new ArrayList<>();

    /**
     * 音频播放器列表
     */
    private final List<PlayerSetup> audioPlayers = new ArrayList<>();

    /**
     * 渲染器
     */
    private VideoRenderer renderer;

    /**
     * 预览视频的长宽比
     */
    private float previewAspectRatio = -1f;

    /**
     * 是否正在等待播放器就绪后开始播放，避免重复启动
     */
    private boolean started = false;

    /**
     * Last main-player position, written on the main thread by progressHandler and read by the GL
     * frame callback; releaseAll resets it to 0.
     */
    private long currentPosition = 0;

    public VideoEnginePreview(Context context) {
        super(context);
        // Both constructors run initGlView, so the renderer exists before any other method, which
        // all use it without a null check.
        initGlView(context);
    }

    public VideoEnginePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGlView(context);
    }

    public void setEngine(VideoEngine engine) {
        // The engine is stored before releaseAll and applyEngine run; with a null engine this just
        // tears everything down, because applyEngine returns at once.
        this.engine = engine;
        releaseAll();
        applyEngine();
    }

    /**
     * 在已有素材基础上添加新的场景
     */
    public void addScene(Scene addedScene) {
        // Only the renderer receives the scene; the main player's track list is not rebuilt here.
        renderer.postScene(addedScene);
    }

    /**
     * 在已有素材基础上插入新的场景
     */
    public void insertScene(Scene updatedScene) {
        renderer.updateScene(updatedScene);
    }

    public void resetMusic() {
        // Playback is paused and rewound first so the new audio player starts in step with the
        // others from position 0.
        pause();
        seekTo(0);

        for (PlayerSetup audioPlayer : audioPlayers) {
            audioPlayer.releasePlayer();
        }
        audioPlayers.clear();
        if (engine == null) {
            return;
        }
        // Only the first music entry is played, just as in applyEngine.
        final List<Music> musicList = engine.getMusicList();
        if (musicList != null && musicList.size() > 0) {
            final Music music = musicList.get(0);
            addMusic(music);
        }
    }

    /**
     * 编辑现有场景
     */
    public void resetScenes() {
        // Reuses the existing main player through prepareScenes; layers and music stay as they
        // are.
        pause();
        seekTo(0);

        if (engine == null) {
            return;
        }

        // 添加场景
        final List<Scene> sceneList = engine.getSceneList();
        if (sceneList == null || sceneList.size() == 0) {
            return;
        }
        prepareScenes(sceneList);
    }

    public void build() {
        if (engine == null) {
            return;
        }

        // Unlike setEngine, nothing is torn down when there is no engine.
        releaseAll();
        applyEngine();
    }

    public long getDuration() {
        // Returns 0 until prepareScenes has created the main player.
        return mainPlayer != null ? mainPlayer.getDuration() : 0;
    }

    public float getPreviewAspectRatio() {
        return previewAspectRatio;
    }

    public int getVideoHeight() {
        return getMeasuredHeight();
    }

    public int getVideoWidth() {
        return getMeasuredWidth();
    }

    public boolean isPlaying() {
        return mainPlayer != null && mainPlayer.isPlaying();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The players are released at once, while the renderer's own release is posted to the UI
        // thread's queue and runs later.
        releaseAll();

        post(new Runnable() {
            @Override
            public void run() {
                renderer.release();
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Letterboxes the view to the requested ratio; -1, the default, keeps the parent's
        // measurement. For example, with 1080x1920 and a ratio of 16/9 (1.78 > 0.5625), the height
        // becomes 1080/1.78 ≈ 607. With a ratio of 0.5 (< 0.5625), the width becomes 1920*0.5 =
        // 960 instead.
        if (previewAspectRatio > 0) {
            final int defaultWidth = getMeasuredWidth();
            final int defaultHeight = getMeasuredHeight();

            float measuredWidth = defaultWidth, measuredHeight = defaultHeight;
            if (previewAspectRatio > (float) defaultWidth / defaultHeight) {
                measuredHeight = measuredWidth / previewAspectRatio;
            } else {
                measuredWidth = measuredHeight * previewAspectRatio;
            }

            setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
        }
    }

    public void pause() {
        // Stops continuous drawing; the delayed requestRender below then draws one more frame
        // about 100 ms later so the paused picture is shown.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        // Ends a pending readiness poll, so playback does not start after the pause.
        started = false;

        if (mainPlayer != null) {
            mainPlayer.pausePlayer();
        }

        for (Player2 player : videoPlayers) {
            player.pausePlayer();
        }

        for (PlayerSetup audioPlayer : audioPlayers) {
            audioPlayer.pausePlayer();
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                requestRender();
            }
        }, 100);
    }

    public void refresh() {
        // Pushes edited layers and scenes to the renderer without recreating any player.
        updateRenderer();
    }

    public void release() {
        // Unlike releaseAll, this neither pauses, rewinds nor resets currentPosition, and it keeps
        // the mainPlayer field pointing at the released player.
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        if (mainPlayer != null) {
            mainPlayer.releasePlayer();
        }

        for (Player2 player : videoPlayers) {
            player.releasePlayer();
        }
        videoPlayers.clear();

        for (PlayerSetup audioPlayer : audioPlayers) {
            audioPlayer.releasePlayer();
        }
        audioPlayers.clear();

        renderer.postReleaseStages();
    }

    public void seekTo(long progress) {
        if (mainPlayer != null) {
            mainPlayer.seekToPosition(progress);
        }

        for (Player2 player : videoPlayers) {
            player.seekToPosition(progress);
        }

        for (PlayerSetup audioPlayer : audioPlayers) {
            audioPlayer.seekToPosition(progress);
        }

        // A render is requested so that the frame at the new position appears even in when-dirty
        // mode.
        requestRender();
    }

    public void setOnProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setPlayerListener(PlayerListener listener) {
        playerListener = listener;
    }

    /**
     * 设置预览窗口的长宽比
     * @param previewAspectRatio 长宽比
     */
    public void setPreviewAspectRatio(float previewAspectRatio) {
        this.previewAspectRatio = previewAspectRatio;
        // Triggers onMeasure, which applies the new ratio.
        requestLayout();
    }

    public void start() {
        // While a readiness poll is pending, another start is ignored; the flag is cleared when
        // playback begins, when the poll times out, or by pause.
        if (started) {
            return;
        }

        started = true;
        startWhenReady();
    }

    public void stop() {
        setRenderMode(RENDERMODE_WHEN_DIRTY);

        if (mainPlayer != null) {
            mainPlayer.stopPlayer();
        }

        for (Player2 player : videoPlayers) {
            player.stopPlayer();
        }

        for (PlayerSetup audioPlayer : audioPlayers) {
            audioPlayer.stopPlayer();
        }
    }

    private void initGlView(Context context) {
        // Uses GLES 2 with an RGBA 8888 config that has no depth or stencil buffer.
        setEGLContextClientVersion(2);

        setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        setEGLContextFactory(new EGLContextFactory() {
            @Override
            public EGLContext createContext(EGL10 egl, EGLDisplay eglDisplay, EGLConfig eglConfig) {
                EGLContext context;
                int[] attrList = new int[]{
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                        EGL10.EGL_NONE};
                // The context is created with client version 2 and shares no resources with
                // another context.
                context = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attrList);
                return context;
            }

            @Override
            public void destroyContext(EGL10 egl10, EGLDisplay eglDisplay, EGLContext eglContext) {
                egl10.eglDestroyContext(eglDisplay, eglContext);
            }
        });
        setEGLWindowSurfaceFactory(new EGLWindowSurfaceFactory() {
            @Override
            public EGLSurface createWindowSurface(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig eglConfig, Object o) {
                EGLSurface eglSurface;
                int[] surfaceAttr = new int[]{
                        EGL14.EGL_NONE};
                eglSurface = egl10.eglCreateWindowSurface(eglDisplay, eglConfig,o ,surfaceAttr);
                return eglSurface;
            }

            @Override
            public void destroySurface(EGL10 egl10, EGLDisplay eglDisplay, EGLSurface eglSurface) {
                egl10.eglDestroySurface(eglDisplay, eglSurface);
            }
        });

        renderer = new VideoRenderer(this, new VideoRenderer.FrameSource() {
            @Override
            public long onDrawFrame() {
                // Each drawn frame asks the main thread to refresh currentPosition; the value
                // reported and returned here is the one stored by an earlier message, so it lags
                // by about one frame.
                progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                if (progressListener != null) {
                    progressListener.onProgress(currentPosition);
                }
                return currentPosition;
            }
        });
        setRenderer(renderer);
        // A translucent surface lets whatever is behind the view show through transparent pixels.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // Frames are drawn only on request until startWhenReady switches to continuous mode.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Overlay effects go to the front overlays, the others to the back overlays.
     */
    private void addEffect(EffectInfo effectInfo, boolean isOverlay) {
        // The filter covers only the effect's start-to-end window.
        EffectFilter effectFilter = new EffectFilter(effectInfo.getEffectType(),
                effectInfo.getStartTime(), effectInfo.getEndTime());
        if (isOverlay) {
            renderer.postFrontOverlay(effectFilter);
        } else {
            renderer.postBackOverlay(effectFilter);
        }
    }

    private void addLottie(LottieInfo lottieInfo, boolean isOverlay) {
        LottieStage lottieStage = new LottieStage(lottieInfo.getOnLottieListener());

        if (isOverlay) {
            renderer.postFrontOverlay(lottieStage);
        } else {
            renderer.postBackOverlay(lottieStage);
        }
    }

    /**
     * The player joins audioPlayers before setup, so if setupPlayer throws it is still paused,
     * started and released with the others.
     */
    private void addMusic(Music music) {
        final ArrayList<MediaInfo> musicTrackItems = TimelineUtils.buildMusicTrackItems(music);

        try {
            final AudioExoPlayerWrapper audioPlayer = new AudioExoPlayerWrapper(getContext());
            audioPlayers.add(audioPlayer);
            audioPlayer.setupPlayer(getContext(), musicTrackItems);
            audioPlayer.setVolume(music.getVolume());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void addPip(PipInfo pipInfo, boolean isOverlay) {

        // Only the first media object's blend mode matters; BlendMode.NONE drops the whole layer
        // before any player is created, and an empty list makes get(0) throw.
        final MediaObject mediaObject = pipInfo.getMediaObjectList().get(0);
        if (mediaObject.getBlendMode() == BlendMode.NONE) {
            return;
        }

        ArrayList<MediaObject> pipMediaObjects = TimelineUtils.copyPipMediaObjects(pipInfo);

        Player2 overlayPlayer;
        overlayPlayer = new VideoExoPlayerWrapper(getContext());

        // The player is listed before setup, so it is released with the others even when setup
        // throws.
        videoPlayers.add(overlayPlayer);

        // 创建画中画播放器
        final ArrayList<MediaInfo> pipTrackItems = TimelineUtils.buildTrackItems(pipMediaObjects);
        try {
            overlayPlayer.setupPlayer(getContext(), pipTrackItems);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The renderer receives the player, the blend mode, the copied media objects and whether
        // the layer goes to the front or the back.
        renderer.addMediaOverlay(overlayPlayer, mediaObject.getBlendMode(), pipMediaObjects, isOverlay);
    }

    private void applyEngine() {
        if (engine == null) {
            return;
        }

        // 添加场景
        final List<Scene> sceneList = engine.getSceneList();
        // Without scenes, layers and music are skipped as well.
        if (sceneList == null || sceneList.size() == 0) {
            return;
        }
        prepareScenes(sceneList);

        // 添加特效
        final List<Layer> layerList = engine.getLayerList();
        if (layerList != null) {
            // The renderer gets the whole layer list; each stage below is then added separately.
            renderer.postLayers(layerList);
            // 遇到转场之前的图层放在前景，之后的放在背景
            final boolean backOverlay = false, frontOverlay = true;
            // Placement switches only once: layers before the first TransitionInfo go to the front
            // and all later ones to the back. For example, [Effect, Transition, Lottie] puts the
            // effect in front and the Lottie stage behind.
            boolean nextOverlayAvailable = frontOverlay;
            for (Layer layer : layerList) {

                if (layer instanceof LottieInfo) {
                    final LottieInfo lottieInfo = (LottieInfo) layer;
                    addLottie(lottieInfo, nextOverlayAvailable);
                } else if (layer instanceof PipInfo) {
                    addPip((PipInfo) layer, nextOverlayAvailable);
                } else if (layer instanceof EffectInfo) {
                    addEffect((EffectInfo) layer, nextOverlayAvailable);
                } else if (layer instanceof TransitionInfo) {
                    nextOverlayAvailable = backOverlay;
                }

            }
        }

        // 添加音乐
        final List<Music> musicList = engine.getMusicList();
        if (musicList != null && musicList.size() > 0) {
            final Music music = musicList.get(0);
            addMusic(music);
        }
    }

    private void prepareScenes(List<Scene> sceneList) {
        // The main player and its listener are created once and reused on later calls, until
        // releaseAll clears the field.
        if (mainPlayer == null) {
            mainPlayer = new VideoExoPlayerWrapper(getContext());
            mainPlayer.setPlayerListener(new PlaybackListener() {
                @Override
                public void onCompletion() {
                    // When playback completes, the GL thread stops drawing continuously.
                    setRenderMode(RENDERMODE_WHEN_DIRTY);

                    if (playerListener != null) {
                        playerListener.onPlayerCompletion();
                    }
                }

                @Override
                public void onPrepared() {
                    if (playerListener != null) {
                        playerListener.onPlayerPrepared();
                    }
                }
            });
        }

        // video player
        ArrayList<MediaInfo> mediaInfoList = TimelineUtils.buildSceneTrackItems(sceneList);
        try {
            // Stopping first lets a reused player take the new track list.
            mainPlayer.stopPlayer();
            mainPlayer.setupPlayer(getContext(), mediaInfoList);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The renderer is given the main player and the scene list.
        renderer.setScenes(mainPlayer, sceneList);
    }

    private void releaseAll() {

        // pause also cancels any pending start poll, so no player is started after it is released.
        pause();

        seekTo(0);
        stop();

        if (mainPlayer != null) {
            mainPlayer.releasePlayer();
            mainPlayer = null;
        }

        for (Player2 player : videoPlayers) {
            player.releasePlayer();
        }
        videoPlayers.clear();

        for (PlayerSetup audioPlayer : audioPlayers) {
            audioPlayer.releasePlayer();
        }
        audioPlayers.clear();

        currentPosition = 0;

        // Stages are released through the renderer, like the players above.
        renderer.postReleaseStages();
    }

    /**
     * 每50毫秒检查一次所有播放器是否就绪，最多等待约2秒，就绪后同时开始播放
     */
    private void startWhenReady() {

        // A one-element array serves as a counter that the anonymous Runnable can change.
        final int[] millisecondsElapsed = new int[]{0};

        final int STEP_MILLISECONDS = 50;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // A pause since start() ends the poll.
                if (!started) {
                    return;
                }
                // Without a main player nothing counts as loaded, so the poll just runs until it
                // times out.
                boolean allLoaded = mainPlayer != null? mainPlayer.isReady() : false;

                for (int i = 0; i < videoPlayers.size(); i++) {
                    Player2 player = videoPlayers.get(i);
                    // Stops checking at the first player that is not ready.
                    if (allLoaded) {
                        allLoaded = allLoaded && player.isReady();
                    } else {
                        break;
                    }
                }

                for (int i = 0; i < audioPlayers.size(); i++) {
                    PlayerSetup player = audioPlayers.get(i);
                    if (allLoaded) {
                        allLoaded = allLoaded && player.isReady();
                    } else {
                        break;
                    }
                }

                // The renderer must also have a surface before playback starts; otherwise the
                // check is repeated.
                if (allLoaded && renderer.hasSurface()) {
                    setRenderMode(RENDERMODE_CONTINUOUSLY);

                    if (mainPlayer != null) {
                        mainPlayer.startPlayer();
                    }

                    for (int i = 0; i < videoPlayers.size(); i++) {
                        Player2 player = videoPlayers.get(i);
                        player.startPlayer();
                    }

                    for (int i = 0; i < audioPlayers.size(); i++) {
                        PlayerSetup player = audioPlayers.get(i);
                        player.startPlayer();
                    }

                    // Clearing the flag lets a later start() poll again.
                    started = false;
                } else {
                    // The first check runs at 50 ms and each retry adds 50 ms. Retries continue
                    // while the counter is below 2000, so there are 41 checks in all, the last at
                    // about 2050 ms. After that the flag is cleared and nothing is started.
                    if (millisecondsElapsed[0] < 2000) {
                        postDelayed(this, STEP_MILLISECONDS);
                        millisecondsElapsed[0] += STEP_MILLISECONDS;
                    } else {
                        started = false;
                    }
                }
            }
        }, 50);
    }

    private void updateRenderer() {
        // Without an engine there is nothing to push, so the renderer is left unchanged.
        if (engine == null) {
            return;
        }

        // 刷新特效
        final List<Layer> layerList = engine.getLayerList();
        if (layerList != null) {
            // Layers are refreshed even when the scene list below turns out to be empty.
            renderer.updateLayers(layerList);
        }

        // 刷新场景
        final List<Scene> sceneList = engine.getSceneList();
        if (sceneList == null || sceneList.size() == 0) {
            return;
        }

        renderer.updateScenes(sceneList);
    }

    private OnProgressListener progressListener;

    private PlayerListener playerListener;

    /**
     * Runs on the main looper, so the main player's position is read there instead of on the GL
     * thread; returning false lets the Handler's own handleMessage run too.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_PROGRESS) {
                if (mainPlayer != null) {
                    currentPosition = mainPlayer.getPlayerCurrentPosition();
                }
            }
            return false;
        }
    });

    /**
     * Called from the GL frame callback with the stored position, once per drawn frame.
     */
    public interface OnProgressListener {
        void onProgress(long progress);
    }

    /**
     * Completion and prepared events are forwarded from the main player's PlaybackListener.
     */
    public interface PlayerListener {
        void onPlayerCompletion();
        void onPlayerPrepared();
        void onPlayerError(int what, int extra, String msg);
    }
}
