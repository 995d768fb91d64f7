/*
 * Empty common supertype shared by the effect, filter, Lottie and picture-in-picture layers.
 */
package com.syvitia.video.engine.model;

public abstract class Layer {
}
