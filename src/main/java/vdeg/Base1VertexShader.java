/*
 * Supplies an encrypted vertex shader blob that ShaderSource.getSource decrypts on every call,
 * identified by the name base1_vertex.
 */
package vdeg;

public class Base1VertexShader extends ShaderSource {
    @Override
    public String getEncryptedSource() {
        return "EsJEZMxy/otNgKW4yjv7NDKHdbg02gcEwHiw+N3RW/dV/uLN5SnuCnvXmcDyDQijale5gFwx9ING2x0wK+3jyl3i" +
               "0iR2H8/QaDOR6LdnIT05V/dYuJ3PfmG0EaUeBm9mHMbncpwohxLAnnFoPFcGdp5UYkHBcoXeEF9Z2KrAJajY30R4" +
               "M93OESkkqKjcuvqj9224lbfazkwgw1GcGjHbo8KRiz+Zg/16mS/mTLRFLYI=";
    }

    @Override
    public String getName() {
        return "base1_vertex";
    }
}
