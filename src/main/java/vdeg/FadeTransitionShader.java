/*
 * Gives the ShaderSource base a fixed name and a fixed unreadable text through two overrides; with
 * no fields, every instance returns identical values.
 */
package vdeg;

public class FadeTransitionShader extends ShaderSource
{
    
    @Override
	public String getEncryptedSource()
    {
        // The ten literals join into one constant expression; the joined opening matches the
        // scale, segment and stretch texts and differs from them only further on.
        return
        "u2rTNOZGWVBsyhCmUnZnQjgNA9ZvVZvWIl++cOGuFp/4xXzjElt79/THlNR4F95F1i9CE6PU7NQ/1AefrvO0RfzVkWtps" +
        "FSyHUpX3mE+P1g1cbxrEialcR/67pZF0tF3d4VF3gOt19+PiH1rs3bmwK9dMPMq7cEWVzst6Lazo1fY4k25pkgeytdY9" +
        "zOspQ0LSaDjzEE5Da5IaTwAHDtfUDEdNpCUWAKMboAAWH5ZRWSGlxBYmu7t6pGMQXZJr3DeMTJjYj051xohxdW0+uBU9" +
        "Gw+7NdCWiG5kfmeuyixVdd5V69RtTkYIhTGg9Ywh1BaEYQcJt4DU3Ydoqv8/6hklm7EZeDTCI0vgEKLZDi1QZFDHEKdC" +
        "DBq0ttl4WuxhpHFfGqZv5pDh2I2KiHHwZ/eP3hplP8hRB8kzmR69purOmsXRNt1AA+Qo4R2e+I0kNwmUs1FG1TEmTXQA" +
        "fK4jGZXz0FDKvSLwHgW+RK+CGoJ9mAeGoZswiOXj4i2KfFATnI5rnhfxlKl/u213BgUKZupuvk9Yu0LtWEcbm3QRT1bT" +
        "MV5q6G1sfSa1r3iO0R4hR1K+Qe99Ezkl5P6jxbDdeuxJLWMjo9b9qb0fbTWwABb3ob57pLGi2SWPP/jPNzjbFOOZTx94" +
        "9u6t11kOfIYaz9KhPZUXYFjdbwQhr1GIOu8Jwseh2QP2NR+ZvsNOGtn+91Jw2rcf0KC3Q9HwJMYVLt5oxXWF6ryLcdeM" +
        "7S9ZPw/JS96h86le/7YkbpPO2tyX9rhR7vGLxoFhbhZia8M6Xwd8pLk3kvqA+n7KTkSMlzCoEkueEqkPmE/yf6P5svri" +
        "HoWam6lKCZYWblx2C/sk2APdCEe8dgYLMdE0L19ZgY1+a35Dc2xxjyEwxWZozOQ37zBtyjWwXlW19SoKa1q8yrB0w==";
        
    }
    
    @Override
    public String getName()
    {
        return "t_fade_fragment";
    }
    
}
