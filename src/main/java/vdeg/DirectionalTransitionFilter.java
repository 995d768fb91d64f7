/*
 * Move-style transition whose shader receives a 2D direction vector chosen at construction from
 * four constants. The vector is uploaded as the "direction" uniform on each draw, after the base
 * class has bound its textures and progress.
 */
package vdeg;

import android.content.Context;
import android.opengl.GLES20;

import com.syvitia.video.engine.model.MediaObject;

import java.nio.FloatBuffer;

public class DirectionalTransitionFilter extends TransitionFilter2 {

    public final static int DIRECTION_UP = 2;

    public final static int DIRECTION_DOWN = 1;

    public final static int DIRECTION_LEFT = 4;

    public final static int DIRECTION_RIGHT = 3;

    /**
     * Unit vector for the chosen direction; final, so it is fixed for the filter's lifetime.
     */
    private final FloatBuffer directionBuffer;

    private int directionLocation;

    public DirectionalTransitionFilter(MediaObject fromMedia, MediaObject toMedia, int direction) {
        super(new CommonVertexShader(), new MoveTransitionShader(), fromMedia, toMedia);
        switch(direction){
            case DIRECTION_UP:
                directionBuffer = FloatBuffer.wrap(new float[]{0.f, -1.f});
                break;

            case DIRECTION_DOWN:
                directionBuffer = FloatBuffer.wrap(new float[]{0.f, 1.f});
                break;

            case DIRECTION_LEFT:
                directionBuffer = FloatBuffer.wrap(new float[]{-1.f, 0.f});
                break;

            // Any value other than the three cases above falls through to the rightward vector (1,
            // 0).
            default:
            case DIRECTION_RIGHT:
                directionBuffer = FloatBuffer.wrap(new float[]{1.f, 0.f});
                break;
        }
    }

    @Override
    public boolean init(Context context) {

        boolean state = super.init(context);

        // Follows the base result: the uniform is looked up only when super.init returns false,
        // the same check the base class uses.
        if(!state){
            directionLocation = GLES20.glGetUniformLocation(program, "direction");
        }

        return state;
    }

    @Override
    public void onPreDraw(int texture, long time) {
        super.onPreDraw(texture, time);
        GLES20.glUniform2fv(directionLocation, 1, directionBuffer);
    }
}
