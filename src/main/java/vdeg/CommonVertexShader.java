/*
 * Overrides two ShaderSource methods to supply a fixed name and a fixed unreadable text, and the
 * class holds no state.
 */
package vdeg;

public class CommonVertexShader extends ShaderSource
{
    
    @Override
	public String getEncryptedSource()
    {
        // Only literals are joined here, so every call returns one constant string.
        return 
        "EsJEZMxy/otNgKW4yjv7NDKHdbg02gcEwHiw" +
        "+N3RW/dV/uLN5SnuCnvXmcDyDQijZv5cXR72Ttp4nOSCZBlAnBtph6llNH9l33n0ayrVxsTR" +
        "HG7NUSsxCjM0ldBZlqJ3oKj5NyCfY3eL3Lt/Sd8+L/+DEYAkhY0SsGB4dpRQYGZNj4aI4FfC9oV" +
        "PtKuRL6oIIjUYa+7oOIcOxufN+DlHFu2nUDNk8Jvxsfh3Y9yT21GZgPvP/LaauDs032XssoiB";
    }
    
    @Override
    public String getName()
    {
        return "t_common_vertex";
    }
    
}
