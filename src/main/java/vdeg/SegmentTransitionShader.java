/*
 * Hands the ShaderSource base a fixed name and a fixed unreadable text through two overrides; with
 * no fields or constructor of its own, it relies on the implicit no-argument constructor, and
 * every call returns the same values.
 */
package vdeg;

public class SegmentTransitionShader extends ShaderSource
{
    
    @Override
	public String getEncryptedSource()
    {
        // Twenty-three literals form one constant expression, so the returned string is the same
        // interned object on every call; the text shares its leading characters with the fade and
        // scale texts and then differs. Splitting into literals has no effect on the value, so the
        // pieces may be rewrapped but not altered.
        return
        "u2rTNOZGWVBsyhCmUnZnQjgNA9ZvVZvWIl++cOGuFp/4xXzjElt79/THlNR4F95F1i9CE6PU7NQ/1AefrvO0RfzVkWtps" +
        "FSyHUpX3mE+P1g1cbxrEialcR/67pZF0tF3d4VF3gOt19+PiH1rs3bmwK9dMPMq7cEWVzst6Lazo1dvwsiaTeCfTZ8Xe" +
        "0wvNHyyibc9gLfKeXC/PVgDzrZZRgNWhBPcAgBP5H9kG54bAfjRoBUS93kTyosuS2FaxuyPwyc+hTTEhZ3rcahTUPTn/" +
        "1hTjsTSWtMktS5voQzkk3VfFKs+okNzsdFNXbInG5bxmhcH9UNgAteFjRgRK/59M/lM4AwxQgtMR4P+5x4Zj9ujyOhWP" +
        "TawQsOfaW6B+sfb5hsRyHmf1IDTt6B0YdQb33T4d/z57jf6Er6gNBmHUkOvYfsJS7pbLzrFRndqruHP8gj2mUgZxKgQN" +
        "ypwaU/QzP0H5FnmqZ2mMsdJVQJKU/DXyWMtapFU9JBmnVee7Jk7xIEAzNiQzUTijFPqibA2xA1y6Enyv4KgihJiIcdD8" +
        "ZX6eLFaxZuwCzjRZxi2MhdEAeXAGWF9r7KgHdlpo5k4OnE2o9yq916epo1pU9A0RlUKd2zUhbvsQDCNhpDaI6PBUtcZ2" +
        "0WYxQ/wi6SN6BcLjs3afQ+wznOawL9QrE6GuQ7fushqu8Vz7t3v8AG2hKs7rDACjlX9iiR0Gz3I87NtEbw3d2fQ1q7lc" +
        "22Siojb42wdIeSrUhPDil5xsSUrop33FiLQ7pW5oVxhQfkSAd9hTgS/ooO7lQ7tCj/De9lCmlEYJM4wblDrclapTcpk1" +
        "xktXemJorJ2KcykiPTgc07D6ZFpJE+WSZTdb++mIrpIMDUtjBvpZ86x/maWaZ5a/5jI36h4zCHjA4h5MKaI/a4wrL6cS" +
        "cwZ5FXi9luIpjyk+aRXFxtp7LXnq3fQ07W2/9czg77A6UQeVDwuQW0Cj1UlbVvHM4YMyQrwSmH4KDmkS9tCH64tuJv3n" +
        "zrKlqyOJffRbFc3H+ky9EpCasr/kRlzkfFeeIl8WRzgl2/zcM7gNuvvZDG6GnXtEmSvIsRHeg+F2Hhy0L0+26HxNIBkV" +
        "0DQZu5Es3hEL5K1gFhJUAq1oVkaWZzZeSM1rA2W5XAWtJW51nnWcFv8SC4wWRzzuBFda/EuXr6vjND6TbXrYbKO9onMQ" +
        "QG4clnudIkLdUaONrB9UbMf3B1c6lpFNe6htmJP0uGc2QdOtnumt/a/y3hNK5PaXaosqEl3YjBssUhAyB4REKISn0y++" +
        "HPjoGHDsfayCnT5V8YQ2nP2p0o33zYyAxcmvADh+jv734jA3PmczFYFnQ7sOPkuQ7KSAgjq8XGAZ7bzH2wYeQZZsDqe5" +
        "Mzu+5xhko+ic8xWQzjdv1bvn6uQEHvMCHxn7eJ8Kd3PI7jYkOFhSJ9REi2L14WwxD2lFNyqLxlqN9AYvy4XM5iMo0Xpo" +
        "6kbhUDJoUpK6nTLbmfxpX37ai9+pG7zrHZyj4L1luWWIMPGm5u9+xCaJzj3qY3n3i+uUreE3n+L7Dvk2lJJdBdnyUuNs" +
        "74m8Qs3R7Nhg5FHK91zfFtGXUTPR8Vxq1aeNhT+2JKsK+RPQ/zBb3kaaA8Kgi3tbphhrWCxnGQ6Nh6LNfFwsq9Mn3/Ik" +
        "k2ccXVmKOg9TYHDDZEBijy279a76clUt5kRomURbVXMLxzqACvDFIPYsJCxRu0DC9a99bulPLsITv5q3TLRprb9nzjUG" +
        "MeGO0czmkUMAGwXltCGsK8rq2n+j3akwfk0tVjSND/nx6XWOcLI+ePo3aPUSFYTBBk2E3Wv+du5DEdgCe3dFHctxsF/D" +
        "2WW7+TuUZQ348d192rjB4S0NqP5T2VAJes11lh2kBMZ3Xq4VMy+F1NoBHpLlmQO6R6bmtFvjYGnNcFB5GOq5j/0dAU4l" +
        "0fno3TccvrJaK3/sDuyf9FrpawtA+TkAWTsLyudWv15b28MKgslmTJkfGhN3lpwUTDAFb4erZ6ESVJN1ixRaNVrDjiwG" +
        "D4YX7609dus/iQIq0UKFWWl";
    }
    
    /**
     * The identifier is distinct from every other getName result among these seven classes.
     */
    @Override
    public String getName()
    {
        return "t_segment_fragment";
    }
    
}
