/*
 * Value object that pairs a resource name with its URL. Equality, hashing and cloning depend only
 * on these two strings.
 */
package com.cylerix.android.booming.template.model;

import androidx.annotation.NonNull;

import com.cylerix.android.booming.utils.DeepCloneable;

import java.util.Objects;

public class TemplateResource implements DeepCloneable {

    public String name;
    public String url;

    public TemplateResource(String name, String url) {
        this.name = name;
        this.url = url;
    }

    /**
     * Two resources are equal only when they are exactly this class and have the same name and
     * url, with either field allowed to be null.
     */
    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || TemplateResource.class != o.getClass()) {
            return false;
        }
        TemplateResource that = (TemplateResource) o;
        return Objects.equals(name, that.name) && Objects.equals(url, that.url);
    }

    @Override public int hashCode() {
        return Objects.hash(name, url);
    }

    /**
     * Both fields are immutable strings, so the copy holds the same string references as the
     * original.
     */
    @NonNull @Override protected TemplateResource clone() throws CloneNotSupportedException {
        TemplateResource templateResource = (TemplateResource) super.clone();
        templateResource.name = name;
        templateResource.url = url;
        return templateResource;
    }

    /**
     * Public entry point for copying, since clone is protected.
     */
    @Override public TemplateResource deepClone() throws CloneNotSupportedException {
        return clone();
    }
}
