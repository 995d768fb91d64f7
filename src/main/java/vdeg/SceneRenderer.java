/*
 * Renders scenes by choosing, for each frame, the filter that belongs to the media object on
 * screen at that time. When the timeline changes, the filter set is rebuilt with one texture
 * filter for each image scene.
 */
package vdeg;

import android.graphics.SurfaceTexture;

import com.syvitia.video.engine.model.MediaObject;
import com.syvitia.video.engine.model.MediaType;
import com.syvitia.video.engine.model.Scene;

import java.util.List;

public class SceneRenderer extends TextureStage implements SceneTimeline.TimelineListener{
    private final FilterManager filterManager;

    public SceneRenderer(TextureStage.SurfaceTextureListener surfaceListener, SurfaceTexture.OnFrameAvailableListener frameListener) {
        super(surfaceListener, frameListener);
        filterManager = new FilterManager();
        initRenderer();
    }

    private void initRenderer() {
        // the textures are made by TextureStage.init once there is a GL context
        addFilter(filterManager);
    }

    /**
     * The filter is chosen by media type and id before drawing, and the draw uses textureIds[0]
     * instead of the texId argument.
     */
    @Override
    public int draw(int texId, long usTimeStamp) {
        Scene scene = renderContext.getSceneAtTime(usTimeStamp);
        if (scene != null) {
            MediaObject mediaObject = scene.getMediaObject();
            filterManager.selectFilter(mediaObject.getMediaType(), mediaObject.getId());
        }
        return super.draw(textureIds[0], usTimeStamp);
    }

    /**
     * Clears all filters first, then registers a file texture filter for each image scene under
     * its media id, so that draw can select it by that id.
     */
    @Override
    public void onTimelineChanged() {
        filterManager.clearFilters();
        List<Scene> scenes = renderContext.getScenes();
        for (Scene scene : scenes) {
            MediaObject mediaObject = scene.getMediaObject();
            if (mediaObject.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                filterManager.addFilter(mediaObject.getId(), new FileTextureFilter(mediaObject.getMediaPath()));
            }
        }
    }
}
