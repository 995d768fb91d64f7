package vdeg;

import android.content.Context;

/**
 * This is the common lifecycle for every filter. FilterManager forwards each of these calls to all
 * the filters it holds.
 */
public interface Filter {

    /**
     * 初始化资源，如果已经初始化过，那么不会重新执行
     * 
     * @return 是否需要重新创建资源，true 需要重新创建, false 未创建
     */
    boolean init(Context context);

    /**
     * 释放GPU资源
     */
    void destroy();

    /**
     * 输入发生改变
     * 
     * @param width  输入宽
     * @param height  输入高
     */
    void onSizeChanged(int width, int height);

    /**
     * 输出发生改变
     * 
     * @param width  输出宽
     * @param height  输出高
     */
    void onOutputSizeChanged(int width, int height);

    /**
     * 帧渲染
     * 
     * @param textureId  待渲染的纹理id
     * @return  处理过的纹理ID
     */
    int draw(int textureId, long timestampUs);
}
