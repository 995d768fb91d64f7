/*
 * Final stage, a group holding only a pass-through filter.
 */
package vdeg;

public class OutputStage extends FilterGroup {
    public OutputStage() {
        addFilter(new PassThroughFilter());
    }
}
