/*
 * Overrides two ShaderSource methods to return a fixed name and a fixed unreadable text, and holds
 * no state of its own.
 */
package vdeg;

public class MaskSimpleShader extends ShaderSource
{
    
    @Override
	public String getEncryptedSource()
    {
        // The text is returned exactly as written, so any edited character changes the result.
        return
        "4zzdl6fYe95zJeL4rEw71/TyhCNdaU6NoJqZQRYw7Exi6r8MrqhdtGphknXGubY43VLr6JjdXEsvl/64FJd40kfi9mTl" +
        "nHXLGJsOy+hpIfbhonRgghjg/45x0WTMtbi4YaoCPvHfR4Lhdd6dAqUiOMuuOld4K66Fq0G60Mql40NPdg8jCtyS9Tw1" +
        "Q5tSs/NkfDMlmN6wsmFiwp4hKg89XUWuPkgKG2/bYY0HQS8n4fabiyY5gfVjpTotU1juGrK+";
    }
    
    @Override
    public String getName()
    {
        return "mask_simple_fragment";
    }
    
}
