/*
 * Concrete Template with no fields of its own. deepClone returns the deep copy built by
 * Template.clone.
 */
package com.cylerix.android.booming.template.model;

public class VdStyle extends Template{

    @Override public VdStyle deepClone() throws CloneNotSupportedException {
        return (VdStyle) clone();
    }
}
