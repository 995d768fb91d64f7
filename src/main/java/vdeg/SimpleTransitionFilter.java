/*
 * Transition between two media objects drawn with the common vertex shader and the segment
 * transition shader.
 */
package vdeg;

import com.syvitia.video.engine.model.MediaObject;

public class SimpleTransitionFilter extends TransitionFilter2 {

    public SimpleTransitionFilter(MediaObject fromMedia, MediaObject toMedia) {
        super(new CommonVertexShader(), new SegmentTransitionShader(), fromMedia, toMedia);
    }
}
