/*
 * Supplies a transition fragment shader named "t_move_fragment" as one fixed encoded string. The
 * class holds no state and decodes nothing, so both methods return the same constants on every
 * call.
 */
package vdeg;

public class MoveTransitionShader extends ShaderSource {

  @Override public String getName() {
    return "t_move_fragment";
  }

  @Override public String getEncryptedSource() {
    return "u2rTNOZGWVBsyhCmUnZnQjgNA9ZvVZvWIl++cOGuFp/4xXzjElt79/THlNR4F95F1i9CE6PU7NQ/1AefrvO0RfzVkWtpsFSyHUpX3mE+P1g1cbxrEialcR/67pZF0tF3d4VF3gOt19+PiH1rs3bmwK9dMPMq7cEWVzst6Lazo1cen7jRauVBWNCm7UJXZYihO2Z7h+EQ+SnSQWq6eVkw7ucLZmo3q0EKpC28KKggFe7eczRfZVW/5aHvIzLWAdc4DEJnmF8zS+KsTrznZn8D3Z5SRpZ1Y3dndNpFw7qZbXix7VRFYA3Z5SG3zXw7s1SrvOimOp1PiVmqR9akGEReEYWOSUGUlHnPsQrEc9G3NEGjZUWbUBhC0wbo6TytaSul/i9vGdmujYwFxTEWJIbrW869UGn0wTzWvny+rUiHRGEk3WwQGFl6gn2BikAnTN9S25Lukbq7iSNGmjCzbRzcHpZtO2pypvc4K8cJGNQf5om7ZNUj1CLMifyNQp8BaiKa4es8u/4ctMXybNgR1j3FS+lj88VU+1xIHbadk5dgtQNiUBzlu8f9ECoOMN6exN8u0/9Ev2xQj4Jrjoq+aJ6Jzyxrtz4cJNNgO2YZSI8FmNu12ekQRrOFSs7s7Ra+XaNJJHQT/2gHbL0EMjvQITyz+bGiejMg89FdFVESdXrzbL5l/WUDsvxaK8eNWAl8ags4ZuRdAZrpe3ox2QruDQzlODaADXm+9bSLzLEz4uKb9VhTFbCgFP7Xe6se85DgRHvB40oV5ii3IiCnwibt6Vb/IBAH78lusohZW0GrJ+0pYk0H7kbR8g47OYJLTCX1lfIs9szJaOZ2vqZEnKmB/dXcB8PONWKqqJBbQrm5HDp1vSSMseZX9Yic2SnQ5bffMTXPRRA17rbiDUkVJF48ya0nfJ/jc8GiL/jypClnDfqVFQArNnAdFDPaPKMDFE1j+zt7sp6rZ3Ydp273p7aeTEvIIjnGrH3zz86uJVHyxp3Ot2wxrasN3HRjeM8zV30KURCkeGxqBaJ6c+0gPyD27Jb9px9plvSEMATNmFZBUSEqo33qcWSu30BnFZWCGErMPgILSqlZ/nv38EeXmoTF2u7N2hkYD973ZALHOxRyigTNZfY=";
  }
}
