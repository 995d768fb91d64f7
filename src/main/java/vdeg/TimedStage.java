/*
 * A filter that can be bound to the shared scene timeline, which stages use to look up scenes by
 * time.
 */
package vdeg;

public interface TimedStage extends Filter {
    void setRenderContext(SceneTimeline renderState);
}
