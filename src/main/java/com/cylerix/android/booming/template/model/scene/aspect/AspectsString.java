/*
 * Aspects of String, with a factory that puts one string in all three slots and a clone that
 * shares the strings, which cannot change.
 */
package com.cylerix.android.booming.template.model.scene.aspect;

import androidx.annotation.NonNull;

public class AspectsString extends Aspects<String> {
	@NonNull
	protected AspectsString clone() throws CloneNotSupportedException {
		AspectsString clone = (AspectsString) super.clone();
		clone.wide = wide;
		clone.vertical = vertical;
		clone.square = square;
		return clone;
	}

	public static AspectsString create(String s) {
		AspectsString aspects = new AspectsString();
		aspects.vertical = s;
		aspects.wide = s;
		aspects.square = s;
		return aspects;
	}
}
