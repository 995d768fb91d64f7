/*
 * Deep-copies a list by calling deepClone on each element in order and collecting the copies into
 * a new ArrayList.
 */
package com.cylerix.android.booming.utils;

import java.util.ArrayList;
import java.util.List;

public class DeepCloneUtils {

    /**
     * 深度克隆对象
     * @param list 要克隆的原始对象集合
     * @param <T> 继承至DeepCloneable
     * @return 新的对象集合
     */
    @SuppressWarnings("unchecked")
    public static <T extends DeepCloneable> List<T> cloneAll(List<T> list) {
        List<T> newList = new ArrayList<>();
        for (T t : list) {
            try {
                // An element that throws CloneNotSupportedException is skipped after printing its
                // trace, so the result can be shorter than the input; a null element or list
                // throws instead.
                newList.add((T) ((DeepCloneable) t).deepClone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return newList;
    }
}
