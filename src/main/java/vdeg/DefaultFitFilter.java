/*
 * Transition filter pairing a common vertex shader with a glitch fragment shader.
 */
package vdeg;

public class DefaultFitFilter extends TransitionFilter {
    public DefaultFitFilter() {
        super(new CommonVertexShader2(), new GlitchFragmentShader(), true);
    }
}
