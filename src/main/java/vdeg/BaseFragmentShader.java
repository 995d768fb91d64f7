/*
 * Supplies an encrypted fragment shader blob, decrypted by ShaderSource.getSource, and the name
 * base_fragment that identifies it.
 */
package vdeg;

public class BaseFragmentShader extends ShaderSource {
    @Override
    public String getEncryptedSource() {
        return "4zzdl6fYe95zJeL4rEw71/TyhCNdaU6NoJqZQRYw7Exi6r8MrqhdtGphknXGubY43VLr6JjdXEsvl/64FJd40kfi9mTlnHXLGJsOy+hpIfZjBeFQWfO2HBNGsPTvCuWDcgo7i4NY2Mbe9g6EaLvy6Za1G4Jr6VdDNWjZZUyM5Q/Sv5MU5BCEIOxJ7i887x7y";
    }

    @Override
    public String getName() {
        return "base_fragment";
    }
}
