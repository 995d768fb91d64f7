/*
 * Positions and sizes a video texture inside the output frame by building one 4x4 matrix and
 * uploading it as the vertex-shader matrix before each draw. The matrix is a cache: every setter
 * and size callback sets it to null when a value actually changes, and the next onPreDraw rebuilds
 * it. The rebuild starts with an aspect-ratio fit (fit-inside or expand-to-fill), falling back to
 * identity, then appends rotation, user scale and offset. The fit scale it computes is kept in
 * scaleX/scaleY and reused to convert offsets into view units.
 */
package vdeg;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.syvitia.video.engine.model.AspectRatioFitMode;

/**
 * 调整视频的宽高和位移
 */

public class AspectRatioFilter extends FramebufferFilter {

    /**
     * Half-extents of the orthographic view from the last fit computation, reset to 1 before each
     * fit and left at 1 when no fit is applied; offsets are multiplied by them.
     */
    private float scaleX = 1, scaleY = 1;
    private AspectRatioFitMode fitMode = AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING;   // 拉伸模式
    private int rotation = 0;       // 角度
    private float userScaleX = 1, userScaleY = 1;   // 用户临时缩放

    private float offsetX = 0;      // 原始宽度百分比
    private float offsetY = 0;      // 原始高度百分比

    /**
     * Cached combined transform; null marks it stale so onPreDraw recomputes it once and reuses it
     * on later frames.
     */
    public float[] matrix;


    public AspectRatioFilter() {
        super(new Base1VertexShader(), new BaseFragmentShader(), true);
    }

    /**
     * Widens or narrows the view so the content fills the output and the overflow is cropped.
     * Example: input 1920x1080 (ratio 1.778) into output 1080x1080 (ratio 1.0) gives scaleX =
     * 1/1.778 = 0.5625, so the unit quad spans beyond clip space horizontally and its left and
     * right edges are cut off.
     */
    private void computeExpandFit() {
        if (matrix != null) {
            return;
        }

        scaleX = scaleY = 1;
        // With any non-positive size the matrix stays null, and onPreDraw substitutes identity.
        if (inputWidth <= 0 || inputHeight <= 0 || outputWidth <= 0 || outputHeight <= 0) {
            return;
        }

        matrix = new float[16];
        float[] matrix1 = new float[16];
        float ratio1 = (float) inputWidth / inputHeight;
        float ratio2 = (float) outputWidth / outputHeight;

        if (ratio1 > ratio2) {
            scaleX = ratio2 / ratio1;
        } else {
            scaleY = ratio1 / ratio2;
        }

        Matrix.orthoM(matrix1, 0, -scaleX, scaleX, -scaleY, scaleY, 3, 5);
        float[] matrix2 = new float[16];
        // Camera at z = 5 looking at the origin with +Y up; combined with the ortho projection
        // this gives the view part of the fit.
        Matrix.setLookAtM(matrix2, 0, 0f, 0f, 5.0f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
        Matrix.multiplyMM(matrix, 0, matrix1, 0, matrix2, 0);
    }

    /**
     * Letterboxes instead of cropping by enlarging the view on the mismatched axis. Same example:
     * scaleY = 1.778, so the quad covers about 56% of the output height with bars above and below.
     */
    private void computeFitInside() {
        if (matrix != null) {
            return;
        }

        scaleX = scaleY = 1;
        if (inputWidth <= 0 || inputHeight <= 0 || outputWidth <= 0 || outputHeight <= 0) {
            return;
        }

        matrix = new float[16];
        float[] matrix1 = new float[16];
        float ratio1 = (float) inputWidth / inputHeight;
        float ratio2 = (float) outputWidth / outputHeight;

        if (ratio1 > ratio2) {
            scaleY = ratio1 / ratio2;
        } else {
            scaleX = ratio2 / ratio1;
        }

        Matrix.orthoM(matrix1, 0, -scaleX, scaleX, -scaleY, scaleY, 3, 5);
        float[] matrix2 = new float[16];
        Matrix.setLookAtM(matrix2, 0, 0f, 0f, 5.0f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
        Matrix.multiplyMM(matrix, 0, matrix1, 0, matrix2, 0);
    }

    public void setScale(float sx, float sy) {
        // Non-positive factors are ignored; the cache is invalidated only when a factor actually
        // changes.
        if (sx > 0 && sy > 0) {
            if (userScaleX != sx || userScaleY != sy) {
                matrix = null;
            }
            userScaleX = sx;
            userScaleY = sy;
        }
    }

    public void setRotation(int start) {
        // Only multiples of 90 that differ from the current value are accepted, then reduced
        // modulo 360, so 450 becomes 90.
        if (rotation != start && start % 90 == 0) {
            start = start % 360;
            matrix = null;
            rotation = start;
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // Compared before super updates inputWidth/inputHeight, so the old size is still available
        // to detect a change.
        if (width != inputWidth || height != inputHeight) {
            matrix = null;
        }
        super.onSizeChanged(width, height);
    }

    public void setFitMode(AspectRatioFitMode fitMode) {
        if (this.fitMode != fitMode) {
            this.fitMode = fitMode;
            matrix = null;
        }
    }

    public void setOffset(float offsetX, float offsetY) {
        if (this.offsetX != offsetX || this.offsetY != offsetY) {
            matrix = null;
        }
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        if (width != outputWidth || height != outputHeight) {
            matrix = null;
        }
        super.onOutputSizeChanged(width, height);
    }

    @Override
    public void onPostDraw(int textureId, long timestampUs) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    }

    @Override
    public void onPreDraw(int textureId, long timestampUs) {
        // Transforms are post-multiplied, so a vertex is translated first, then user-scaled, then
        // rotated, then fitted.
        if (matrix == null) {
            if (AspectRatioFitMode.KEEP_ASPECTRATIO == fitMode) {
                computeFitInside();
            } else if (AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING == fitMode) {
                computeExpandFit();
            }

            if (matrix == null) {
                matrix = new float[16];
                Matrix.setIdentityM(matrix, 0);
            }

            // 旋转
            if (rotation > 0) {
                Matrix.rotateM(matrix, 0, rotation, 0, 0, 1f);
            }

            // 自定义缩放
            if (userScaleX != 1 || userScaleY != 1) {
                Matrix.scaleM(matrix, 0, userScaleX, userScaleY, 1);
            }

            // 位移
            if (offsetX != 0 || offsetY != 0) {
                // Because rotation is applied after translation, offsets are swapped and negated
                // per angle so they still move along screen axes. Factor 2 converts a fraction of
                // the frame to clip units, which span 2. Example: rotation 90, offsetX 0.1, scaleX
                // 1 gives translate (0, -0.2), which the 90-degree turn maps to (0.2, 0) on
                // screen.
                if (rotation == 90) {
                    Matrix.translateM(matrix, 0, offsetY * scaleY * 2, -offsetX * scaleX * 2, 0f);
                } else if (rotation == 180) {
                    Matrix.translateM(matrix, 0, -offsetX * scaleX * 2, -offsetY * scaleY * 2, 0f);
                } else if (rotation == 270) {
                    Matrix.translateM(matrix, 0, -offsetY * scaleY * 2, offsetX * scaleX * 2, 0f);
                } else {
                    Matrix.translateM(matrix, 0, offsetX * scaleX * 2, offsetY * scaleY * 2, 0f);
                }
            }
        }

        GLES20.glUniformMatrix4fv(uMatrixLocation, 1, false, matrix, 0);
        // Input texture goes to unit 0 for the shader's sampler.
        TextureUtil.bindTexture(GLES20.GL_TEXTURE_2D, textureId, 0, textureLocation);
    }
}
