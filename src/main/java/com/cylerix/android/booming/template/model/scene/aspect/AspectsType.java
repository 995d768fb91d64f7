/*
 * Lists the three int codes the Aspects accessors accept; SOURCE retention means lint checks them
 * but nothing enforces them at run time.
 */
package com.cylerix.android.booming.template.model.scene.aspect;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        AspectsType.AS_VERTICAL,
        AspectsType.AS_WIDE,
        AspectsType.AS_SQUARE
})
@Retention(RetentionPolicy.SOURCE)
public @interface AspectsType {
    int AS_VERTICAL = 1;
    int AS_WIDE = 2;
    int AS_SQUARE = 4;
}
