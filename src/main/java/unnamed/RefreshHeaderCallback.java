/*
 * Declares the callbacks that a pull-to-refresh header implements for SmartRefreshLayout: it
 * supplies its view, spinner style and colors, and receives setup, drag, release,
 * rebound-animation, finish and state-change events from the layout. The height arguments pass the
 * header's size and its maximum drag height. onFinish returns an int to the layout.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 刷新头部回调接口
 */
public interface RefreshHeaderCallback {
    /**
     * 获取头部视图
     * @return View
     */
    @NonNull View getView();

    /**
     * 获取头部样式
     */
    SpinnerStyle getSpinnerStyle();

    /**
     * 设置主题色
     */
    void setPrimaryColors(int... colors);

    /**
     * 头部初始化方法
     * @param height 初始高度
     * @param maxDragHeight 最大拉伸高度
     */
    void onInitialized(SmartRefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * 头部高度变化回调
     */
    void onMoving(float percent, int offset, int height);

    /**
     * 这是释放时被调用
     */
    void onReleased(SmartRefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * 回弹动画开始时被调用
     */
    void onStartAnimator(SmartRefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     *  刷新完成
     */
    int onFinish(SmartRefreshLayout refreshLayout, boolean success);

    /**
     * 头部状态改变时被呼叫
     */
    void onStateChanged(SmartRefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /**
     * Reports whether the header allows horizontal dragging.
     */
    boolean isSupportHorizontalDrag();

    /**
     * Receives the drag offset, the percent and both heights, together with whether the user is
     * still dragging.
     */
    void onHeaderMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);
}
