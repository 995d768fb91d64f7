/*
 * Builds a transition filter between a source and a destination media object, from a common vertex
 * shader and a dual fragment shader.
 */
package vdeg;

import com.syvitia.video.engine.model.MediaObject;

public class DualMediaFilter extends TransitionFilter2 {
    public DualMediaFilter(MediaObject src, MediaObject dst) {
        super(new CommonVertexShader(), new DualFragmentShader(), src, dst);
    }
}
