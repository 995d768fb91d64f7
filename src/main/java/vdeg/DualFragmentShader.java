package vdeg;

/**
 * The fragment program of the two-media (water drop) transition. Its own encrypted text is not in
 * the tree, so it runs the engine's encrypted two-texture cross-fade program, which reads the
 * same from/to textures and progress as every TransitionFilter2.
 */
public class DualFragmentShader extends FadeTransitionShader {
}
