/*
 * Supplies a fragment shader kept as encrypted Base64 text under the name "video_fragment",
 * through the two ShaderSource overrides.
 */
package vdeg;

public class FragmentResource extends ShaderSource {
    @Override
    public String getEncryptedSource() {
        return "9YPhcyymBx64EdzQzqS0BqCCmEDaOCpQeXm3CpnVeiEETqdinqAjZF/a4rnQtQzYLnOba6ZpmUBpgT/Z4jQlm6nBw8udvCceVgpPqjYrZTa5pjNtEbjz6WUZSVPplkgoor/lwshD2zVYH6Xpt8IAVDSxI+28RhYC0Yz34dAojcws3R4OI2e2IfWAMlbAjggRxA1lkxL1oyl7cB3F0zWrYT+k/z9xOAzNCygXrYgl5ELwivFTkFtn/XPEviCc24v4QsJqgm60B65Ja/959dJQ7A==";
    }

    @Override
    public String getName() {
        return "video_fragment";
    }
}
