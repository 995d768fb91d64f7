/*
 * Base for two-media transitions: it keeps a texture for a frame at the end of the outgoing media
 * and one for the start of the incoming media, and blends one of them with the live input texture.
 * init builds those textures from cache, from a background decode or from a direct load. draw
 * decides, by time window or by clip index, whether the input takes the "from" or the "to" role,
 * and onPreDraw binds both textures plus a progress value. Background decodes hand bitmaps over
 * through fields that the next draw uploads. setTiming must be called with a non-negative start
 * for any transition to show.
 */
package vdeg;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Pair;

import com.syvitia.video.engine.model.MediaObject;
import com.syvitia.video.engine.model.MediaType;

import java.util.ArrayList;

public abstract class TransitionFilter2 extends FramebufferFilter {

    private static final String TAG = "o000O00O";

    private int fromTexture;

    private int toTexture;

    /**
     * Textures actually bound on the next draw; resolveFrom and resolveTo fill them from
     * fromTexture and toTexture, and the interpolator may replace them.
     */
    private int currentFromTexture;

    private int currentToTexture;

    private int fromLocation;

    private int toLocation;

    private int progressLocation;

    private final MediaObject fromMedia;

    private final MediaObject toMedia;

    /**
     * Kept between draws, so outside the start..end window the shader sees the last value
     * computed.
     */
    private float progress = 0.f;

    private long startTime = -1;

    private long endTime = -1;

    /**
     * Splits the window: before the pivot the input is the "from" side, and from the pivot on it
     * is the "to" side.
     */
    private long pivotTime = -1;

    /**
     * Clip-based selection is used only when both clip values are positive; otherwise draw uses
     * the time window.
     */
    private int startClip = 0;

    private int endClip = 0;

    private int clipIndex = 0;

    /**
     * Decides which side the input texture takes in onPreDraw; resolveFrom and resolveTo set it
     * before each base draw.
     */
    private boolean isForward = true;

    private boolean preloadEnabled = true;

    /**
     * Handed over by the background decode; the next draw uploads the bitmap, recycles it and
     * clears the field.
     */
    private Bitmap fromBitmap;

    private Bitmap toBitmap;

    private TransitionTimeline.SceneResolver interpolator;

    public TransitionFilter2(ShaderSource vertexSource, ShaderSource fragmentSource, MediaObject fromMedia, MediaObject toMedia){
        this(vertexSource, fragmentSource, false, fromMedia, toMedia);
    }

    public TransitionFilter2(ShaderSource vertexSource, ShaderSource fragmentSource, boolean isClamp, MediaObject fromMedia, MediaObject toMedia){
        super(vertexSource, fragmentSource, isClamp);
        this.fromMedia = fromMedia;
        this.toMedia = toMedia;
    }

    /**
     * Decodes the frame in the background and caches it; the decoded bitmap is
     * uploaded to the texture on the next draw.
     */
    private void preloadFrame(Context context, String path, long time, boolean fromSide) {

        TransitionExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // Skips decoding if the inherited released flag is already set.
                if(released){
                    return;
                }

                Bitmap bitmap = ImageUtils.loadAssetThumbnail(context, path, time * 1000);
                if(bitmap != null){
                    byte[] buffer = BitmapRotator.toByteArray(bitmap);
                    // The bytes are cached under path_time, the same key init checks, so a later
                    // init can build the texture directly.
                    BitmapCache.putCachedBytes(context, path + "_" + time, buffer);
                }

                // Released while decoding: the bitmap is recycled instead of being handed over.
                if(released){
                    if(bitmap != null){
                        bitmap.recycle();
                    }
                }
                else if(fromSide){
                    fromBitmap = bitmap;
                }
                else{
                    toBitmap = bitmap;
                }
            }
        });
    }

    @Override
    public boolean init(Context context) {

        boolean state = super.init(context);

        // Textures and uniform locations are set up only when super.init returns false.
        if(!state){

            MediaType type = fromMedia.getMediaType();
            if(type == MediaType.MEDIA_VIDEO_TYPE){
                ArrayList<Pair<Long, Long>> sectors = TimelineUtils.splitMediaObject(fromMedia);
                // The outgoing frame comes from the end of the last sector, e.g. sectors
                // (0,4000),(6000,9000) give 9000; an empty list makes get throw.
                long position = sectors.get(sectors.size() - 1).second;
                Bitmap bitmap = BitmapCache.getCachedBitmap(context, fromMedia.getMediaPath() + "_" + position);
                // With no cached frame, preload creates an empty texture that a later draw fills;
                // with preload off, the frame is decoded right away.
                if(bitmap == null){
                    if(preloadEnabled){
                        fromTexture = TextureUtil.createTexture();

                        preloadFrame(context, fromMedia.getMediaPath(), position, true);
                    }
                    else{
                        fromTexture = TextureUtil.createVideoFrameTexture(context, fromMedia.getMediaPath(), position * 1000);
                    }
                }
                else{
                    fromTexture = TextureUtil.createBitmapTexture(bitmap);
                }
            }
            else{
                // Non-video media is loaded as an image from its path.
                fromTexture = TextureUtil.createImageTexture(fromMedia.getMediaPath());
            }

            type = toMedia.getMediaType();
            if(type == MediaType.MEDIA_VIDEO_TYPE){
                ArrayList<Pair<Long, Long>> sectors = TimelineUtils.splitMediaObject(toMedia);
                // The incoming frame comes from the start of the first sector, e.g. 6000 for
                // sectors (6000,9000).
                long position = sectors.get(0).first;
                Bitmap bitmap = BitmapCache.getCachedBitmap(context, toMedia.getMediaPath() + "_" + position);
                if(bitmap == null){
                    if(preloadEnabled){
                        toTexture = TextureUtil.createTexture();

                        preloadFrame(context, toMedia.getMediaPath(), position, false);
                    }
                    else{
                        toTexture = TextureUtil.createVideoFrameTexture(context, toMedia.getMediaPath(), position * 1000);
                    }
                }
                else{
                    toTexture = TextureUtil.createBitmapTexture(bitmap);
                }
            }
            else{
                toTexture = TextureUtil.createImageTexture(toMedia.getMediaPath());
            }

            // These lookups return -1 if the fragment shader lacks the names, and uniform calls on
            // -1 then have no effect.
            fromLocation = GLES20.glGetUniformLocation(program, "from");
            toLocation = GLES20.glGetUniformLocation(program, "to");
            progressLocation = GLES20.glGetUniformLocation(program, "progress");
        }

        return state;
    }

    @Override
    public final int draw(int texture, long time) {

        // Uploads a bitmap delivered by a background decode into the texture made in init, and
        // recycles it so the upload happens once.
        if(fromBitmap != null){
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fromTexture);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, fromBitmap, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            fromBitmap.recycle();
            fromBitmap = null;
        }

        if(toBitmap != null){
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toTexture);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, toBitmap, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            toBitmap.recycle();
            toBitmap = null;
        }

        // With no timing set, every frame passes through unchanged.
        if(startTime >= 0){
            if(startClip <= 0 || endClip <= 0){
                // Time mode, e.g. start 1000, pivot 1500, end 2000: time 1200 uses the input as
                // "from", 1700 uses it as "to", and 2000 passes through.
                if(startTime <= time && time < pivotTime){
                    return resolveTo(texture, time);
                }
                if(pivotTime <= time && time < endTime){
                    return resolveFrom(texture, time);
                }
            }
            else{
                // Clip mode: on the start clip, times from startTime on take the forward half; on
                // the end clip, times before endTime take the backward half. The start-clip check
                // wins when both clips are the same.
                if(startTime <= time && startClip == clipIndex){
                    return resolveTo(texture, time);
                }
                if(time < endTime && endClip == clipIndex){
                    return resolveFrom(texture, time);
                }
            }
        }

        return texture;
    }

    @Override
    public void destroy() {
        // Deletes both textures in one call, then recycles bitmaps that a decode delivered but no
        // draw consumed.
        int[] textures = {fromTexture, toTexture};
        GLES20.glDeleteTextures(2, textures, 0);

        if(fromBitmap != null){
            fromBitmap.recycle();
            fromBitmap = null;
        }
        if(toBitmap != null){
            toBitmap.recycle();
            toBitmap = null;
        }
        super.destroy();
    }

    /**
     * draw compares these against the frame time; the range start..pivot selects the forward half
     * and pivot..end the backward half.
     */
    public TransitionFilter2 setTiming(long startTime, long endTime, long pivotTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.pivotTime = pivotTime;
        return this;
    }

    /**
     * Both values must be positive for clip mode; zero or a negative value keeps time mode.
     */
    public TransitionFilter2 setClipRange(int startClip, int endClip) {
        this.startClip = startClip;
        this.endClip = endClip;
        return this;
    }

    public void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }

    public void setInterpolator(TransitionTimeline.SceneResolver interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Read only in init, so it takes effect only when set before init.
     */
    public void setPreload(boolean enabled) {
        this.preloadEnabled = enabled;
    }

    @Override
    public void onPreDraw(int texture, long time) {
        // Forward puts the input on unit 0 as "from" and the resolved to-texture on unit 1;
        // backward swaps the roles, so the input sits on unit 1 as "to".
        if(isForward){
            TextureUtil.bindTexture(GLES20.GL_TEXTURE_2D, texture, 0, fromLocation);
            TextureUtil.bindTexture(GLES20.GL_TEXTURE_2D, currentToTexture, 1, toLocation);
        }
        else{
            TextureUtil.bindTexture(GLES20.GL_TEXTURE_2D, currentFromTexture, 0, fromLocation);
            TextureUtil.bindTexture(GLES20.GL_TEXTURE_2D, texture, 1, toLocation);
        }

        if(startTime >= 0 && startTime <= time && time < endTime){
            // Linear over the whole window, not restarting at the pivot: start 1000, end 2000,
            // time 1500 gives 0.5.
            progress = (float) (time - startTime) / (endTime - startTime);
        }

        GLES20.glUniform1f(progressLocation, progress);
    }

    @Override
    public void onPostDraw(int texture, long time) {
        if(isForward){
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        else{
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Backward half: the stored from-frame pairs with the input; the interpolator, if set, is
     * queried with pivotTime - 1 and its result is bound instead.
     */
    public int resolveFrom(int texture, long time) {
        isForward = false;
        currentFromTexture = fromTexture;
        if(interpolator != null){
            currentFromTexture = interpolator.resolveSceneIndex(currentFromTexture, pivotTime - 1);
        }
        return super.draw(texture, time);
    }

    /**
     * Forward half: mirror of resolveFrom, querying the interpolator with pivotTime + 1.
     */
    public int resolveTo(int texture, long time) {
        isForward = true;
        currentToTexture = toTexture;
        if(interpolator != null){
            currentToTexture = interpolator.resolveSceneIndex(currentToTexture, pivotTime + 1);
        }
        return super.draw(texture, time);
    }
}
