/*
 * Supplies the ShaderSource base with a fixed name and the longest of these unreadable texts
 * through two overrides; the class has no fields and uses the implicit constructor, so any
 * instance returns the same pair and callers need no call order.
 */
package vdeg;

public class StretchTransitionShader extends ShaderSource
{
    
    @Override
	public String getEncryptedSource()
    {
        // The first literal holds only ten characters while the rest are longer; the split points
        // carry no meaning, because + between literals yields one constant expression equal to the
        // plain concatenation.
        return "u2rTNOZGWV" +
        "BsyhCmUnZnQjgNA9ZvVZvWIl++cOGuFp/4xXzjElt79/THlNR4F95F1i9CE6PU7NQ/1AefrvO0R" +
        "fzVkWtpsFSyHUpX3mE+P1g1cbxrEialcR/67pZF0tF3d4VF3gOt19+PiH1rs3bmwN5XN3YXjjsH" +
        "bknsr8wF6FyRbFJoc+uN4zWXsorCHwrawQRwdYVlKzFTMjb1mH2XC5Onk1nxzQnEtQ42ol6wUSj" +
        "o8G1I/CndHWdtafSS0tteWg8wiNu2/oaufY3p14gayAixzpEuCbuLIzKjKd50WpoK9NT7tJtsUA" +
        "7TkBBCfhjM8CVcS1yilVBpdzKdoa70jwl6kLOahWfmuXGnqkzxhekrXSLq7PTT18KiO+dj+XSfLh" +
        "IAhT12N8WTf5HHc3xyfvt3HB1PPk7yJnPWAzyoix1CiYrZWxhP4pYQI2h/NrpVuHDXm77tEjNMb1" +
        "KcLbRVII9tqRz1wld0o4FkS8NiDcF9W/hlvVIIKJyFD8bcvq031RNRp7o0EVK2T+3rHLp8rDNJv" +
        "BMpiKkHyeMaCuJke2l/reHzCaJ10pZg03AilSbDyQQSoGPINC2xM/tezaun6zmFitqk9Aiz27SG" +
        "rHF4aRkk0jPnWHujUllgpvVrKsRNMCtYj2lJ4XTddyBZmosJGTg0iN4arbKa9xgWq5WybSU7i3/" +
        "r22ljkrKXBgS8KgL9agBn+rFyROuZIjZPgSNb+tu2aG3DRJne7O4Fsf/+iJAE8cYliSObHhW2cy" +
        "hXphUaXDMjWGEi/XEcSedXSPrDeY1d+5R1VQjsoQPBtEi6m2PC0A/Xj1BeH/PhPirXRzfwopyW/" +
        "by6MNrjL9T6nti6aedVj0oUkseoX+qVB8yNnghrryiF4T5cjYEaqxdWv18aMxC/u/zYewB7kiMts" +
        "+AgGlPmM0gzroerKe5UY2DGTE70MnAMwPm6YtcncUKvo4+dJ17npUSk+RdlNb3haLcsffAKw9KF" +
        "ur2TcmBAPRpQHUdOBAZKQGHRSJ9nvB2csVLuCu+bxxaXz57K1qMkiNQcL/Z27OfKrrVBdHHUsgD" +
        "9rsJwmUnVliDfrJhzz5zQECS0divfHQmBo7hCaymv0HJqPwwGac/qHdibO7HKq9Nrs2rTuI1CHT" +
        "Aj5TsgewFgtTLuRFzj5stLby/11hqhOWUziOOYA7HcQtBGDKvwoTOr5qYEtugTn6XRq+3yUItyZ" +
        "8zddMDNCRHJcyR85DN45ma5gat/a1zPl+XPaixflvU93Jb7hXePq2AE5hYIsRa4vN205bQCP/GK" +
        "G4XNrfs/wHqlybk6TQT3Uc4a6TJud5+eHUvvM6MgZk1tZYXSGuuq5k0PW3KTYn8ixv9HW6fwnBN" +
        "FWOCvhB/pHSNScpd56wPbrFrIUlWgOhOK9CTIx5++bkGUjd+6FdXkxsL+tDKq28Y5q4vjZ2z7vB" +
        "0aDJCCJ9XKEMfP6ZvPJ7AvY8FtYmvivaAyTT/Yp7q98/oO7RhgnzwQ9IjAi94vPFpqIBvI2dbR+" +
        "alWD9UuA5cg9vsGK/7/Z9f8enhT3nz/1sFAdQN9ZLArfwsRidc275vxoOhALJSOuHjLJmqUbWl8" +
        "rZhWjYfUlG2oHirwqHpnqPp55PrfFk58Hszz1qexSikOnNpwuIGE/zqlLoMcnpzkPg1CMyPyLl/" +
        "gYaiZS5PiuqSRuiixwCDpO3ADlxThZDGQRGUFcQy7fm1++wse9D2vnqkw6jAuHdyYR51hOwF13W" +
        "pviin40gxA066wdbECuw5EF97tiST883REKSlwvQGuM3ZNu1jS/WkepsquB6uCp1UO3IcGKwMWe" +
        "aSB6IYEpHPWKgUy66RLXaCyB7MYtDLB+CSvaTNmrd6XZS5HVqdWRmSa5yLkCaMwqPGJNzQ3zP6x" +
        "CVFOVThqwMlC31PBOVbkWRgDNFnZZXYC72n3HRjGZ15Nbm0i/dcBLk7MnaBdSDOxsbmr5RRkYeR" +
        "cHHPdCta1xep/UClH5WJ4tYwBjyUOfZOv5Ac34FDxavEWrdRfCrGYxhxuLvtgtT9bJ/0QIlcSSR" +
        "Gm0oeZ/Apx3rRnyxv57nel9BuH6rnM4iyVRaWnpv1/A3uh/T/qa2ekcd2qPDLAWnq6UVr8hDGAD" +
        "He1+e001TjAqaKXCKeQ+4dEnl6fOP4X+SnR99JBRJxXMh9Lg9hu9nvCv7Be36LaLD4ig0+105Ke" +
        "DQz0FrGn8LAb5oXOKjsSlvVOxixBkUtG3E4ow4PbJ5vO4MoHdMktLAspqypURalfnIORlaIHLGj" +
        "YSdlLqp8CzxWhHhfWgZnNbnqHvbnldxOGm1ZHdE+2YB0P8TcL3DW3wsVlf9uJwz7obDzQLSFVkp" +
        "yWeQXPU0pASqxXjqlJ01v2KETeLBgpHefK6qFf74J6lPR2pqJHW0ThO7hdXtwLwzZz2SQbAVwXw" +
        "4nK9b1y+X/Bo8ZgzuOkMHpLJT+FsA9BJxYQ9wFrBUN7lNhMAziWj22vhbgsXxBcEWMsniRwrceL" +
        "dLKyjgdUSg8pF24nwYf4PWhqaVvT6YxvJEC3laFvx2B6XRf+Tj1+Ha4J1ukaFhBjshI8IhOvaw3" +
        "HjSYaW0yp+0AtanbcwUr6SAZXRHXVzTwRbvV96HQ=";
        
    }
    
    /**
     * As in the other classes, the identifier returned here is a literal and appears nowhere else
     * among them.
     */
    @Override
    public String getName()
    {
        return "t_stretch_fragment";
    }
    
}
