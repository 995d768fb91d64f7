package com.syvitia.video.engine.model;

/**
 * 抽象的视频切换过场效果。
 */
public class TransitionInfo extends Layer{

}
