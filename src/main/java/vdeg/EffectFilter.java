/*
 * Builds a filter group that, for the glitch effect type, holds one default-fit filter limited to
 * the given start and end times.
 */
package vdeg;

import com.syvitia.video.engine.model.EffectType;

public class EffectFilter extends FilterGroup {

    private TransitionFilter processor;

    public EffectFilter(EffectType effectType, long timeStart, long timeEnd) {
        if (EffectType.GLITCH == effectType) {
            this.processor = new DefaultFitFilter();
        }
        this.processor.setTimeRange(timeStart, timeEnd);
        addFilter(processor);
    }
}
