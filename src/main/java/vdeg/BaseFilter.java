/*
 * Draws a texture through a GL program as a quad that fills the viewport. init compiles and links
 * the vertex and fragment shader sources once and looks up the attribute and uniform locations,
 * and the size callbacks record the input and output dimensions. draw sets the viewport to the
 * output size, feeds the position and texture-coordinate arrays, and issues a four-vertex triangle
 * strip. Subclasses hook onPreDraw and onPostDraw to bind textures or set uniforms around that
 * draw call. init must run with a current GL context before draw, and destroy deletes the program.
 */
package vdeg;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

public abstract class BaseFilter implements Filter {
    public final String name = this.getClass()
                                     .getSimpleName();
    /**
     * Clip-space corners ordered bottom-left, bottom-right, top-left, top-right, so a four-vertex
     * triangle strip covers the whole viewport.
     */
    private static final float[] FULL_VERTICES = new float[]{-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F};
    /**
     * Same corners with y negated, which mirrors the output vertically while the texture
     * coordinates stay the same.
     */
    private static final float[] FLIPPED_VERTICES = new float[]{-1.0F, 1.0F, 1.0F, 1.0F, -1.0F, -1.0F, 1.0F, -1.0F};
    /**
     * Paired index by index with the vertex corners: corner (-1,-1) takes (0,1), so with
     * FULL_VERTICES the texture's t axis runs against clip-space y, and with FLIPPED_VERTICES the
     * two run the same way.
     */
    private static final float[] TEXTURE_COORDS = new float[]{0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F};
    public int program;
    public int aPositionLocation;
    public int aCoordLocation;
    public int uMatrixLocation;
    public int textureLocation;
    public int outputWidth;
    public int outputHeight;
    public int inputWidth;
    public int inputHeight;
    public FloatBuffer vertexBuffer;
    public FloatBuffer textureBuffer;
    private final ShaderSource vertexShaderProvider;
    private final ShaderSource fragmentShaderProvider;
    /**
     * Only destroy sets this; nothing in this class clears it again.
     */
    public boolean released = false;

    public BaseFilter(ShaderSource vs, ShaderSource fs) {
        this(vs, fs, false);
    }

    public BaseFilter(ShaderSource vs, ShaderSource fs, boolean flipped) {
        this.vertexBuffer = BufferUtil.createFloatBuffer(flipped ? FLIPPED_VERTICES : FULL_VERTICES);
        this.textureBuffer = BufferUtil.createFloatBuffer(TEXTURE_COORDS);
        this.vertexShaderProvider = vs;
        this.fragmentShaderProvider = fs;
    }

    @Override
    public int draw(int textureId, long presentationTimeUs) {
        GLES20.glViewport(0, 0, this.outputWidth, this.outputHeight);
        GLES20.glUseProgram(this.program);
        // glVertexAttribPointer reads from the buffer's current position, so each buffer is
        // rewound before it is handed over.
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.aPositionLocation, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.aPositionLocation);
        this.textureBuffer.position(0);
        GLES20.glVertexAttribPointer(this.aCoordLocation, 2, GLES20.GL_FLOAT, false, 0, this.textureBuffer);
        GLES20.glEnableVertexAttribArray(this.aCoordLocation);
        // The hook runs with the program in use and both attributes enabled, so uniforms and
        // texture bindings set by subclasses apply to this draw.
        this.onPreDraw(textureId, presentationTimeUs);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        this.onPostDraw(textureId, presentationTimeUs);
        GLES20.glDisableVertexAttribArray(this.aPositionLocation);
        GLES20.glDisableVertexAttribArray(this.aCoordLocation);
        // Returns the input id unchanged; the pixels go to whatever framebuffer is bound at the
        // time.
        return textureId;
    }

    public void onPreDraw(int textureId, long presentationTimeUs) {
    }

    public void onPostDraw(int textureId, long presentationTimeUs) {
    }

    @Override
    public void destroy() {
        GlShaderUtil.deleteProgram(this.program);
        this.released = true;
    }

    @Override
    public void onSizeChanged(int width, int height) {
        if (width != this.inputWidth || height != this.inputHeight) {
            // Unused argument array
            Object[] args = new Object[2];
            int argIndex = 0;
            args[argIndex++] = width;
            args[argIndex++] = height;
        }

        this.inputWidth = width;
        this.inputHeight = height;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Unused argument array
        Object[] args = new Object[2];
        int argIndex = 0;
        args[argIndex++] = width;
        args[argIndex++] = height;

        this.outputWidth = width;
        this.outputHeight = height;
    }

    @Override
    public boolean init(Context context) {
        // A program id of 0 means nothing is linked yet. The return value is true when the filter
        // was already built and false when it was just built, which lets subclasses look up their
        // extra uniforms only once.
        if (this.program > 0) {
            return true;
        } else {
            String vertexShaderCode = this.vertexShaderProvider.getSource(context);
            String fragmentShaderCode = this.fragmentShaderProvider.getSource(context);
            int vertexShader = GlShaderUtil.createVertexShader(vertexShaderCode);
            int fragmentShader = GlShaderUtil.createFragmentShader(fragmentShaderCode);
            this.program = GlShaderUtil.linkProgram(vertexShader, fragmentShader);
            GlShaderUtil.deleteShaders(vertexShader, fragmentShader);
            // The shaders must use these exact names; a name the program lacks yields location -1.
            this.aPositionLocation = GLES20.glGetAttribLocation(this.program, "aPosition");
            this.aCoordLocation = GLES20.glGetAttribLocation(this.program, "aCoord");
            this.uMatrixLocation = GLES20.glGetUniformLocation(this.program, "uMatrix");
            this.textureLocation = GLES20.glGetUniformLocation(this.program, "uTexture");
            return false;
        }
    }
}
