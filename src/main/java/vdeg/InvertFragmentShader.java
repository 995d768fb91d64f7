/*
 * Supplies an encrypted fragment shader blob under the name f_invert_fragment;
 * ShaderSource.getSource decrypts it again each time it is requested.
 */
package vdeg;

public class InvertFragmentShader extends ShaderSource {
    @Override
    public String getEncryptedSource() {
        return "4zzdl6fYe95zJeL4rEw71/TyhCNdaU6NoJqZQRYw7Exi6r8MrqhdtGphknXGubY43VLr6JjdXEsvl/64FJd40kfi" +
               "9mTlnHXLGJsOy+hpIfbhonRgghjg/45x0WTMtbi4YaoCPvHfR4Lhdd6dAqUiOMuuOld4K66Fq0G60Mql40OoaTG+" +
               "cmF5ohZa4QeQEce5q86QnsUtSObbA0ycTz55duMnU8K1jwZFkL7i0jKbbnkzo/otAArBFm1tTYbg+kSZ";
    }


    @Override
    public String getName() {
        return "f_invert_fragment";
    }

}
