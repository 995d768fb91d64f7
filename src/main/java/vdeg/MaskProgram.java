/*
 * Supplies the fragment shader named mask_fragment, whose source is held only as an encoded string
 * returned by getEncryptedSource.
 */
package vdeg;

public class MaskProgram extends ShaderSource {
    @Override
    public String getName() {
        return "mask_fragment";
    }

    @Override
    public String getEncryptedSource() {
        return "u2rTNOZGWVBsyhCmUnZnQkZH9U26tW9jA9m+293ZGkE9MCsxo100hF49LvZCtM+YJ114RR3xmRnpe4YYUheH4aQnuLSj8aVxmA9nh7s40+mcRYQkLEgNCjM2xt5e4wxo3nscngoLdNXjTiZP7rFLSrI3X2MqI4tHJs8SynMG0KxpU1PqBLOh99+mzJyp200bQp4LKr+BS/3ljOxNGC1c2j9wuoUTB1dEIJvny1BesmTz1VDLPynnIw14BrV8gajuqxQiIUoIbnpfV7dbKNE3PVZk6K2+RczeqHVaBaeg2oOxxutz/hA1lZoI0moPswzPx5M5IBNx9XzfZDD93YEM1NmbaTOE3wdkRGr7kTchPGU=";
    }
}
