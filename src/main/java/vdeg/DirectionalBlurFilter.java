/*
 * Two-input transition filter that passes a blur direction vector and a pixel size to its shader.
 * The constructor maps the direction constant to a unit 2D vector once. After init creates the
 * program, the two uniform locations are looked up, and each frame onPreDraw sets them after the
 * parent has prepared its own state.
 */
package vdeg;

import android.content.Context;
import android.opengl.GLES20;

import com.syvitia.video.engine.model.MediaObject;

import java.nio.FloatBuffer;

public class DirectionalBlurFilter extends TransitionFilter2 {

    private final FloatBuffer directionBuffer;
    private final int direction;
    private float spacing;
    private int directionLocation;
    private int sizeLocation;

    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;
    public static final int DIRECTION_RIGHT = 3;
    public static final int DIRECTION_LEFT = 4;

    public DirectionalBlurFilter(MediaObject inputMedia, MediaObject inputMedia1, int blurDir) {
        super(new CommonVertexShader(), new StretchTransitionShader(), inputMedia, inputMedia1);
        int dir = DIRECTION_UP;
        FloatBuffer dst;
        switch (blurDir) {
            case DIRECTION_UP:
                dir = DIRECTION_UP;
                dst = FloatBuffer.wrap(new float[]{0.0F, 1.0F});
                break;
            case DIRECTION_DOWN:
                dir = DIRECTION_DOWN;
                dst = FloatBuffer.wrap(new float[]{0.0F, -1.0F});
                break;
            case DIRECTION_LEFT:
                dir = DIRECTION_LEFT;
                dst = FloatBuffer.wrap(new float[]{-1.0F, 0.0F});
                break;
            case DIRECTION_RIGHT:
            // Unknown direction values fall back to rightwards, vector (1, 0).
            default:
                dir = DIRECTION_RIGHT;
                dst = FloatBuffer.wrap(new float[]{1.0F, 0.0F});
                break;
        }
        directionBuffer = dst;
        direction = dir;
    }

    @Override
    public boolean init(Context context) {
        boolean reset = super.init(context);
        // Uniform locations are read only when super.init reports false, the branch in which the
        // program is available.
        if (!reset) {
            directionLocation = GLES20.glGetUniformLocation(this.program, "direction");
            sizeLocation = GLES20.glGetUniformLocation(this.program, "size");
        }
        return reset;
    }

    @Override
    public void onPreDraw(int textureId, long time) {
        // Parent setup runs first so the program and input textures are ready before these
        // uniforms are set.
        super.onPreDraw(textureId, time);
        GLES20.glUniform2fv(directionLocation, 1, this.directionBuffer);
        // Half the output width for horizontal blur, half the height for vertical; for example
        // 1280x720 blurred left gives 640.
        GLES20.glUniform1f(sizeLocation, (float) ((direction == DIRECTION_RIGHT || direction == DIRECTION_LEFT) ? outputWidth : outputHeight) / 2.0F);
    }
}
