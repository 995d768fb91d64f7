/*
 * Provides the ShaderSource base with a fixed name and a fixed unreadable text through two
 * overrides and keeps no fields, so each instance and each call yields the same pair of values.
 */
package vdeg;

public class ScaleTransitionShader extends ShaderSource
{
    
    @Override
	public String getEncryptedSource()
    {
        // Sixteen literals joined with + form one constant expression, so the string is interned
        // and nothing is joined per call; its opening matches the fade text until partway through
        // the second literal.
        return 
        "u2rTNOZGWVBsyhCmUnZnQjgNA9ZvVZvWIl++cOGuFp/4xXzjElt79/THlNR4F95F1i9CE6PU7NQ/1AefrvO0RfzVkWtps" +
        "FSyHUpX3mE+P1g1cbxrEialcR/67pZF0tF3d4VF3gOt19+PiH1rs3bmwK9dMPMq7cEWVzst6Lazo1fgRy+8ouIR7523s" +
        "JYhKaTtlAfjIS90d2bfdas8ivIgRPBX4Bcz98nq0Lq44Ctdc7TRRypq2aKhCfKPfMLQOOeVi6AgU8Ejp/+QIor2qbyf3" +
        "86h+eCY4rdCbvW2jyB9g01QqR833UUEDomfsKHMWc5pmvElUkJGEHWADmqAtDW7lyKKbusJRV1/9yVmBh9tRgwzqADSf" +
        "yZV28fQhl1SC4mxIBROtHfHAWEZbLO8JJvhWJpuB41+2n5TnVALgJURdPA51nQIYSDp1xPxYI9CStLwXlICm8GYzWGtH" +
        "YhL3KXvJMPtYfQSs/bnFqWt30hwPS30jJ91IENIXaNRvE854q9RvUhc8lueu5YPfHCADJT5QZ9C9pl4rRqiy1+2GR5SS" +
        "u8uVZWGsq1JObWSkw+hGcYVg7I5T4Jut9kuQAlwjaKiHvyiOmMxb/+EE8OK8u8P0t2ATd7ufK4hHvcBcBnKGUJc69UbV" +
        "0wPVMdQ5M49oR1IcL7nvZQiE420eztUFtZMRYhYFpJ3x142RrdgTWL3nVMftK3TCbWli9RtCjJATxTJIM9nExD9Z0T4L" +
        "B51rzioHs30bM+3k4UlJZDBXPvhzXM/Or4a0Qu2Zk4Fflazo0Flb2i3zkSBNxwlC40gPKc3pLxjMBbbwSXSfJVmpwf/u" +
        "2uPjII4ixREXdH1i9DcvT0rHnaMAhg+gGNdjX6ThVcI3gI9KsmJs6P78XCoHocMnYYgSzTImlt3CUvAoyYI9mc1JEiiW" +
        "hOKhay3GTHdbm2J+o7OJZ7TkO53k/EVKeSEp1fLWFnI2hHhd0kTVEuY06iPWGhQGkgKlYvy1g/59wrYTG1Jgm79wgZ/m" +
        "9keJrqe/61YaZwD6jKVGBoiIuNaxKUDMfsrqzNfX1ILV70qjz+dbHjivd6pZedGhjqrWyKRfPWhQg9GSk2PJxs12bZVJ" +
        "dUFluZtqfkYVVltsMuptJ2Y4SulFrmQK5HbofmEgoRUF74ZDckCkME7TEKX78qYjjTnblukznlthAX1SQcLtMbwQXAmL" +
        "CiLxTwZVUm6WcxxpgnvG2JL593UA60aYKSFu7rhwmKvu4uiyo5GlMQWiAcoEkQ46NtOnU37YGXXfXya/62dp08uEFKKu" +
        "BO/ER+72iKV4lp6eivMth0ccuqRFSSlFVzAFqz2VLWq/xahYWUSPWEDD2wFYzV1ZgHNnSgrMBfDb4VuGVxckZyOvL5SQ" +
        "ydMBweLjUCDMe50PnOPAtL4NnN3PTlainws/ciMXPhMXB4PIPbZmdG7Zm3Q3FhU25Esqn8=";
    }
    
    /**
     * Returns an identifier unlike that of any other class here.
     */
    @Override
    public String getName()
    {
        return "t_scale_fragment";
    }
    
}
