/*
 * Kinds of effect an EffectInfo can carry; the ordinal is what gets parcelled.
 */
package com.syvitia.video.engine.model;

/**
 * 特效类型
 */

public enum EffectType {

    GLITCH,
}
