/*
 * Deep-copies a layout template whose three aspect fields, vertical, wide and square, each hold a
 * list of layout items. Each list is cloned item by item, so edits to the copy never reach the
 * original's items.
 */
package com.cylerix.android.booming.template.model;

import androidx.annotation.NonNull;

import com.cylerix.android.booming.template.model.scene.aspect.Aspects;
import com.cylerix.android.booming.utils.DeepCloneUtils;

import java.util.List;

public class LayoutTemplate extends Aspects<List<LayoutTemplateItem>> {

    /**
     * A null aspect list stays null, because super.clone already copied that null reference. Only
     * non-null lists are swapped for fresh item-by-item copies.
     */
    @NonNull @Override protected LayoutTemplate clone() throws CloneNotSupportedException {
        LayoutTemplate layoutTemplate = (LayoutTemplate) super.clone();
        if (vertical != null) {
            layoutTemplate.vertical =
                DeepCloneUtils.cloneAll((List<LayoutTemplateItem>) vertical);
        }
        if (wide != null) {
            layoutTemplate.wide =
                DeepCloneUtils.cloneAll((List<LayoutTemplateItem>) wide);
        }
        if (square != null) {
            layoutTemplate.square =
                DeepCloneUtils.cloneAll((List<LayoutTemplateItem>) square);
        }
        return layoutTemplate;
    }

    /**
     * Public entry point for copying, since clone is protected and only reachable from the package
     * or subclasses.
     */
    @Override public LayoutTemplate deepClone() throws CloneNotSupportedException {
        return clone();
    }
}
