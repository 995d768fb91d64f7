/*
 * Wraps OpenGL ES 2.0 calls that compile vertex and fragment shaders and link them into a program,
 * and returns 0 on any failure instead of throwing. All of these calls need a GL context that is
 * current on the calling thread. Callers compile two shaders, link them, and later delete the
 * shaders and the program through the two delete helpers.
 */
package vdeg;

import android.opengl.GLES20;

public class GlShaderUtil {
    private static final String TAG = "o0oOO";

    /**
     * Returns 0 when glCreateShader fails or when compiling fails. In the compile case the shader
     * is deleted first, so no handle is left over.
     */
    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            Object[] logArgs = new Object[1];
            logArgs[0] = Integer.valueOf(type);
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A status of 0 is GL_FALSE, which means the compile failed; the info log is read before
        // the delete, while the shader still exists.
        if (status[0] == 0) {
            Object[] errorArgs = new Object[1];
            errorArgs[0] = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    public static int createFragmentShader(String source) {
        return compileShader(GLES20.GL_FRAGMENT_SHADER, source);
    }

    public static void deleteProgram(int program) {
        GLES20.glDeleteProgram(program);
    }

    public static void deleteShaders(int vertexShader, int fragmentShader) {
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
    }


    /**
     * On a link failure only the program is deleted and 0 is returned. The two shaders are never
     * deleted here, so the caller still owns them whether linking succeeds or fails.
     */
    public static int linkProgram(int vertexShader, int fragmentShader) {
        int glCreateProgram = GLES20.glCreateProgram();
        if (glCreateProgram == 0) {

            return 0;
        }
        GLES20.glAttachShader(glCreateProgram, vertexShader);
        GLES20.glAttachShader(glCreateProgram, fragmentShader);
        GLES20.glLinkProgram(glCreateProgram);
        int[] status = new int[1];
        GLES20.glGetProgramiv(glCreateProgram, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Object[] logArgs = new Object[1];
            logArgs[0] = GLES20.glGetProgramInfoLog(glCreateProgram);

            GLES20.glDeleteProgram(glCreateProgram);
            return 0;
        }
        return glCreateProgram;
    }


    public static int createVertexShader(String source) {
        return compileShader(GLES20.GL_VERTEX_SHADER, source);
    }
}
