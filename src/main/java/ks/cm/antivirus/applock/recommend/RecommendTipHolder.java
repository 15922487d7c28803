/*
 * Keeps one CountTipView per holder, created lazily by the first getOrCreateView call. Calling
 * setCount before that does nothing.
 */
package ks.cm.antivirus.applock.recommend;

import android.content.Context;
import android.view.View;

/**
 * 统一管理推荐页View，避免多次实例化。
 * 
 * 
 */
public class RecommendTipHolder {
    private RecommendBaseView view;

    /**
     * 只在第一次调用时创建View，之后返回同一个View
     * 
     * @param context
     */
    public View getOrCreateView(Context context) {
        if (view == null) {
            // The context from the first call is kept; contexts passed in later calls are ignored.
            view = new CountTipView(context);
        }
        return view.getContentView();
    }

    /**
     * 更新已创建View中显示的数字
     * 
     * @param count
     */
    public void setCount(int count) {
        if (view != null) {
            view.setCount(count);
        }
    }
}
