/*
 * Base for an ordered chain of filters that share one SceneTimeline reference. Each lifecycle call
 * (init, size changes, destroy) and each draw is passed to the filters in the order they were
 * added.
 */
package vdeg;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

//环境+过滤器
public abstract class FilterGroup implements TimedStage {
    public final String name = getClass().getSimpleName();//name
    /**
     * Only stored by setRenderContext; it is not passed on to the filters.
     */
    public SceneTimeline renderContext;//当前环境
    public final List<Filter> filters = new ArrayList<>();//过滤器

    @Override
    public int draw(int textureId, long presentationTimeUs) {
        // Each filter's output texture becomes the next filter's input; with no filters the input
        // id comes back unchanged.
        for (Filter filter : filters) {
            textureId = filter.draw(textureId, presentationTimeUs);
        }
        return textureId;
    }

    @Override
    public void destroy() {
        for (Filter filter : filters) {
            filter.destroy();
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        for (Filter filter : filters) {
            filter.onSizeChanged(width, height);
        }
    }

    @Override
    public void setRenderContext(SceneTimeline sceneTimeline) {
        this.renderContext = sceneTimeline;
    }

    public void addFilter(Filter filter) {
        this.filters.add(filter);
    }

    @Override
    public boolean init(Context context) {
        // Every filter gets init even after one fails, and the result is false if any of them
        // failed; an empty list returns true.
        boolean allInitialized = true;
        for (Filter filter : this.filters) {
            if (!filter.init(context)) {
                allInitialized = false;
            }
        }
        return allInitialized;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        for (Filter filter : this.filters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    /**
     * Drops the filters without calling destroy on them.
     */
    public void clear() {
        filters.clear();
    }
}
