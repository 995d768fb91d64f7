package vdeg;

/**
 * The colour stage of a masked picture-in-picture, the same copy into its own framebuffer that
 * CopyPipStage uses as its colour stage (CopyFilter).
 */
public class ColorFilter extends CopyFilter {
}
