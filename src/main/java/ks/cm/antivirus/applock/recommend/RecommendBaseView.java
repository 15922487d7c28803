/*
 * Base class for recommendation tip views. The constructor inflates the subclass's layout with no
 * parent and keeps it as the content view, which setCount implementations then fill in.
 */
package ks.cm.antivirus.applock.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 用于统一管理各种类型推荐页View的基类
 * 
 */
public abstract class RecommendBaseView {
    private View contentView;
    protected Context context;

    public RecommendBaseView(Context context) {
        this.context = context;
        // getLayoutId runs inside this constructor, before subclass fields are initialised, so its
        // result must not depend on them. A return of 0 leaves contentView null.
        int layoutID = getLayoutId();
        if (layoutID != 0)
            contentView = LayoutInflater.from(context).inflate(
                    layoutID, null);
    }

    /**
     * 子类应该在该方法中返回自己的layoutId，以便显示该View
     */
    public abstract int getLayoutId();

    public abstract void setCount(int count);

    public View getContentView() {
        return contentView;
    }

}
