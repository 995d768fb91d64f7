/*
 * Two-input transition that draws both media through a fade transition shader.
 */
package vdeg;

import com.syvitia.video.engine.model.MediaObject;

/**
 * 双输入：转场
 */

public class DualInputFilter extends TransitionFilter2 {

    public DualInputFilter(MediaObject in1, MediaObject in2) {
        super(new CommonVertexShader(), new FadeTransitionShader(), in1, in2);
    }

}
