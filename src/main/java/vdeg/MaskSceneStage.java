/*
 * Applies per-scene geometry and color lookup to the scene frame. Whenever the timeline changes,
 * it walks the scenes and adds up their durations into start and end times. It builds one
 * intensity LUT filter for each scene that has a LUT filter with a path. It then rebuilds the
 * group as the aspect-ratio filter followed by those LUT filters. On draw, it finds the scene at
 * the time, loads that scene's size, rotation, scale and offset into the aspect-ratio filter, and
 * gives each LUT filter the current 1-based clip number before the group draws.
 */
package vdeg;

import com.syvitia.video.engine.model.FilterInfo;
import com.syvitia.video.engine.model.FilterType;
import com.syvitia.video.engine.model.MediaObject;
import com.syvitia.video.engine.model.Scene;

import java.util.ArrayList;
import java.util.List;

public class MaskSceneStage extends FilterGroup implements SceneTimeline.TimelineListener {
    private final List<ClipRangeFilter> sceneTransforms = new ArrayList<>();
    private final AspectRatioFilter transformState = new AspectRatioFilter();

    public MaskSceneStage() {
        buildFilters();
    }

    /**
     * Destroys the previous LUT filters before taking the new ones. A null list leaves none.
     */
    private void setSceneTransforms(List<ClipRangeFilter> filters) {
        releaseSceneTransforms();
        if (filters != null) {
            sceneTransforms.addAll(filters);
        }
    }

    private void releaseSceneTransforms() {
        for (ClipRangeFilter filter : sceneTransforms) {
            filter.destroy();
        }
        sceneTransforms.clear();
    }

    /**
     * Clearing first keeps the order fixed: transform first, then the LUT filters in scene order.
     */
    private void buildFilters() {
        clear();
        addFilter(transformState);
        for (ClipRangeFilter filter : sceneTransforms) {
            addFilter(filter);
        }
    }

    @Override
    public int draw(int input, long timeUs) {
        // A negative index, meaning no scene at this time, leaves the transform and clip numbers
        // from the last matched scene.
        int sceneIndex = renderContext.getSceneIndexAtTime(timeUs);
        if (sceneIndex >= 0) {
            Scene scene = renderContext.getScenes().get(sceneIndex);
            MediaObject mediaObject = scene.getMediaObject();
            transformState.onSizeChanged(mediaObject.getWidth(), mediaObject.getHeight());
            transformState.setRotation(mediaObject.getOriginalAngle());
            transformState.setScale(mediaObject.getScaleX(), mediaObject.getScaleY());
            transformState.setOffset(mediaObject.getTranslateX(), mediaObject.getTranslateY());
            for (ClipRangeFilter filter : sceneTransforms) {
                // 1-based, matching the setClipCount(i + 1) each filter was built with.
                filter.setCurrentClip(sceneIndex + 1);
            }
        }
        return super.draw(input, timeUs);
    }

    @Override
    public void onTimelineChanged() {
        List<Scene> scenes = renderContext.getScenes();

        List<ClipRangeFilter> sceneTransforms = new ArrayList<>();
        int sceneCount = scenes.size();
        // Scene times are running sums of durations. For durations 3000 and 2000, the scenes get
        // ranges 0 to 3000 and 3000 to 5000.
        long startTimeMs = 0;
        for (int i = 0; i < sceneCount; ++i) {
            Scene scene = scenes.get(i);
            MediaObject mediaObject = scene.getMediaObject();
            long endTimeMs = startTimeMs + mediaObject.getDuration();
            FilterInfo filterInfo = scene.getFilterInfo();
            // Scenes without a LUT path get no filter, so there can be fewer filters than scenes.
            if (filterInfo != null && filterInfo.getFilterType() == FilterType.LUT && filterInfo.getLutPath() != null) {
                sceneTransforms.add(
                        new IntensityTextureFilter(filterInfo.getLutPath(), filterInfo.isFromAssets())
                                .setIntensity(filterInfo.getIntensity())
                                .setRange(startTimeMs, endTimeMs)
                                .setClipCount(i + 1)
                );
            }
            startTimeMs += mediaObject.getDuration();
        }
        // The old filters are destroyed here and then dropped from the group by buildFilters.
        setSceneTransforms(sceneTransforms);
        buildFilters();
    }
}
