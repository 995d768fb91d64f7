/*
 * Transition between two media objects drawn with the common vertex shader and the scale
 * transition shader.
 */
package vdeg;

import com.syvitia.video.engine.model.MediaObject;

public class AlternateTransitionFilter extends TransitionFilter2 {

    public AlternateTransitionFilter(MediaObject fromMedia, MediaObject toMedia) {
        super(new CommonVertexShader(), new ScaleTransitionShader(), fromMedia, toMedia);
    }
}
