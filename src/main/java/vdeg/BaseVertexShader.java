/*
 * Supplies an encrypted vertex shader blob, decrypted anew by ShaderSource.getSource on every
 * call, under the name base_vertex.
 */
package vdeg;

public class BaseVertexShader extends ShaderSource {
    @Override
    public String getEncryptedSource() {
        return "EsJEZMxy/otNgKW4yjv7NDKHdbg02gcEwHiw+N3RW/dV/uLN5SnuCnvXmcDyDQijZv5cXR72Ttp4nOSCZBlAnK2qA/4zJHWct" +
               "5LXcNbphRMYphhbJcqMMKm6qMGK5FryaksKuklOjp79R4vv+8PUevyTHc7Jaru20os8KFwKQC8fLC8FLgbO47RGHKjVjyOj";
    }

    @Override
    public String getName() {
        return "base_vertex";
    }
}
