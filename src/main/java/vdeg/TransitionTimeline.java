/*
 * Builds and runs the transition filters between consecutive scenes as a FilterGroup.
 * onTimelineChanged walks the scenes from renderContext and adds up their durations to find each
 * boundary. It builds one filter for each scene that has a next scene and a transition of a known
 * type. It then destroys the old filters and rebuilds the group with the Texture2DFilter first and
 * the transitions after it. draw gives every transition the current clip index and runs the group
 * only when at least one transition exists; otherwise the input texture passes through unchanged.
 */
package vdeg;

import com.syvitia.video.engine.model.Scene;
import com.syvitia.video.engine.model.Transition;

import java.util.ArrayList;
import java.util.List;

public class TransitionTimeline extends FilterGroup implements SceneTimeline.TimelineListener {
    /**
     * Handed to every transition filter built, through setInterpolator.
     */
    private SceneResolver sceneResolver;
    /**
     * Always the first filter of the group; refreshTransitions adds it back after every clear.
     */
    private final Texture2DFilter defaultTransitions;
    /**
     * Filters owned by this group; they are destroyed whenever the list is replaced.
     */
    private final List<TransitionFilter2> transitions = new ArrayList<>();

    public interface SceneResolver {
        int resolveSceneIndex(int i, long timeUs);
    }

    public TransitionTimeline(SceneResolver sceneResolver) {
        this.sceneResolver = sceneResolver;
        this.defaultTransitions = new Texture2DFilter();
        // At construction the list is empty, so the group holds only the default filter.
        refreshTransitions();
    }

    private void replaceTransitions(List<TransitionFilter2> list) {
        // Old filters are destroyed before the new ones are added; a null list leaves the group
        // with no transitions.
        releaseTransitions();
        if (list != null) {
            this.transitions.addAll(list);
        }
    }

    private void releaseTransitions() {
        for (TransitionFilter2 transitionFilter : this.transitions) {
            transitionFilter.destroy();
        }
        this.transitions.clear();
    }

    private void refreshTransitions() {
        clear();
        addFilter(this.defaultTransitions);
        for (TransitionFilter2 filter : this.transitions) {
            addFilter(filter);
        }
    }

    @Override
    public int draw(int input, long timeUs) {
        // The clip index given to filters is the scene index plus 1, so scene 0 gives 1. A
        // negative index leaves the previous values in place.
        int sceneIndexAtTime = this.renderContext.getSceneIndexAtTime(timeUs);
        if (sceneIndexAtTime >= 0) {
            for (TransitionFilter2 transitionFilter : this.transitions) {
                transitionFilter.setClipIndex(sceneIndexAtTime + 1);
            }
        }
        // Without transitions even the default filter is skipped, and the input texture id is
        // returned unchanged.
        if (this.transitions.size() > 0) {
            return super.draw(input, timeUs);
        }
        return input;
    }

    /**
     * Reaches only the filters that exist at the time of the call; filters built by a later
     * onTimelineChanged do not receive it here.
     */
    public void setMuted(boolean muted) {
        for (TransitionFilter2 transitionFilter : this.transitions) {
            transitionFilter.setPreload(muted);
        }
    }

    @Override
    public void onTimelineChanged() {
        List<Scene> scenes = this.renderContext.getScenes();
        ArrayList<TransitionFilter2> filters = new ArrayList<>();
        int size = scenes.size();
        long elapsed = 0;
        for (int i = 0; i < size; i++) {
            Scene scene = scenes.get(i);
            // After this addition, elapsed is the end of scene i, which is its boundary with the
            // next scene.
            elapsed += scene.getMediaObject().getDuration();
            Transition transition = scene.getTransition();
            if (transition != null) {
                int next = i + 1;
                // A transition on the last scene has no next scene and is ignored.
                if (next < size) {
                    Scene nextScene = scenes.get(next);
                    // The half-width is capped by both scene durations. A transition of 1000
                    // between scenes of 3000 and 400 gives min(500, 3000, 400) = 400, so a
                    // boundary at 3000 yields a window from 2600 to 3400.
                    long min = Math.min(Math.min(transition.getDuration() / 2, scene.getMediaObject().getDuration()), nextScene.getMediaObject().getDuration());
                    long start = elapsed - min;
                    long end = elapsed + min;
                    TransitionFilter2 transitionFilter = null;
                    // The ints 1 to 4 stand for up, down, left and right in each filter family;
                    // unlisted types leave the filter null, and it is skipped.
                    switch (transition.getType()) {
                        case TRANSITION_MOVE_UP:
                            transitionFilter = new DirectionalTransitionFilter(scene.getMediaObject(), nextScene.getMediaObject(), 1);
                            break;
                        case TRANSITION_MOVE_DOWN:
                            transitionFilter = new DirectionalTransitionFilter(scene.getMediaObject(), nextScene.getMediaObject(), 2);
                            break;
                        case TRANSITION_MOVE_LEFT:
                            transitionFilter = new DirectionalTransitionFilter(scene.getMediaObject(), nextScene.getMediaObject(), 3);
                            break;
                        case TRANSITION_MOVE_RIGHT:
                            transitionFilter = new DirectionalTransitionFilter(scene.getMediaObject(), nextScene.getMediaObject(), 4);
                            break;
                        case TRANSITION_STRETCH_UP:
                            transitionFilter = new DirectionalBlurFilter(scene.getMediaObject(), nextScene.getMediaObject(), 1);
                            break;
                        case TRANSITION_STRETCH_DOWN:
                            transitionFilter = new DirectionalBlurFilter(scene.getMediaObject(), nextScene.getMediaObject(), 2);
                            break;
                        case TRANSITION_STRETCH_LEFT:
                            transitionFilter = new DirectionalBlurFilter(scene.getMediaObject(), nextScene.getMediaObject(), 3);
                            break;
                        case TRANSITION_STRETCH_RIGHT:
                            transitionFilter = new DirectionalBlurFilter(scene.getMediaObject(), nextScene.getMediaObject(), 4);
                            break;
                        case TRANSITION_SEGMENT:
                            transitionFilter = new SimpleTransitionFilter(scene.getMediaObject(), nextScene.getMediaObject());
                            break;
                        case TRANSITION_SCALE:
                            transitionFilter = new AlternateTransitionFilter(scene.getMediaObject(), nextScene.getMediaObject());
                            break;
                        case TRANSITION_FADE:
                            transitionFilter = new DualInputFilter(scene.getMediaObject(), nextScene.getMediaObject());
                            break;
                        case TRANSITION_WATERDROP:
                            transitionFilter = new DualMediaFilter(scene.getMediaObject(), nextScene.getMediaObject());
                            break;
                        default:
                            break;
                    }
                    if (transitionFilter != null) {
                        transitionFilter.setInterpolator(this.sceneResolver);
                        transitionFilter.setTiming(start, end, elapsed);
                        // For i = 0 the range is 1 to 2, using the same plus-one numbering that
                        // draw uses for clip indexes.
                        transitionFilter.setClipRange(next, i + 2);
                        filters.add(transitionFilter);
                    }
                }
            }
        }
        replaceTransitions(filters);
        // The group is rebuilt right after the old filters are destroyed, so it no longer refers
        // to them once this method returns.
        refreshTransitions();
    }
}
