/*
 * Names a shader source "e_common_vertex" and returns its text only in encoded form; nothing in
 * this class decodes it.
 */
package vdeg;

public class CommonVertexShader2 extends ShaderSource {

  @Override public String getName() {
    return "e_common_vertex";
  }

  @Override public String getEncryptedSource() {
    return "EsJEZMxy/otNgKW4yjv7NDKHdbg02gcEwHiw+N3RW/dV/uLN5SnuCnvXmcDyDQijZv5cXR72Ttp4nOSCZBlAnBtph6llNH9l33n0ayrVxsTRHG7NUSsxCjM0ldBZlqJ3IPMvI3vGu3Zwx9u3hhhl5JII0BPvJ1pQ5lJa1JtSeC/sCTfrz8XxbmuMsGRhXikXpjQRMy6NMa3H/2hyjO+v4uWuATBxZOFtr+xDHIHVUXc=";
  }
}
