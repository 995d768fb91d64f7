/*
 * Creates, binds and deletes one GL framebuffer and one 2D texture, each returned as a one-element
 * id array so that deleteFramebuffers can take the same arrays back.
 */
package vdeg;

import android.opengl.GLES20;

/**
 * One offscreen framebuffer with its colour texture, as FramebufferFilter uses them.
 */
public class FramebufferUtil {

    public static int[] createFramebuffers() {
        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        return ids;
    }

    /**
     * The texture gets linear filtering and edge clamping and is unbound afterwards; it has no
     * storage until something allocates it.
     */
    public static int[] createTextures() {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        TextureUtil.setTextureParameters(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return ids;
    }

    public static void bindFramebuffer(int framebufferId) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
    }

    public static void unbindFramebuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Either array may be null; textures are deleted before framebuffers.
     */
    public static void deleteFramebuffers(int[] framebufferIds, int[] textureIds) {
        if (textureIds != null) {
            GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        }
        if (framebufferIds != null) {
            GLES20.glDeleteFramebuffers(framebufferIds.length, framebufferIds, 0);
        }
    }
}
