/*
 * Copies a float array into a direct, native-order FloatBuffer rewound to position 0, the form GL
 * vertex attribute calls read from.
 */
package vdeg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Native-order float buffers for GL vertex and texture coordinates.
 */
public class BufferUtil {

    public static FloatBuffer createFloatBuffer(float[] values) {
        // Four bytes per float: 8 values need 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }
}
