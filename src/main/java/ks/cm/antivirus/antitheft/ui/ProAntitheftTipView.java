/*
 * Custom RelativeLayout that inflates the Pro anti-theft tip header into itself and shows an
 * account string plus an account-type icon. Both constructors run the same setup: default account
 * values are set first, then the layout is inflated and child views are looked up, and only then
 * are the two update methods applied. The public setters store a new value and at once repaint the
 * matching child, so they can be called at any time after construction.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alterel.security.util.DimenUtils;
import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.common.ui.IconFontTextView;
import ks.cm.antivirus.common.ui.IconFontUtils;
import ks.cm.antivirus.common.ui.TypefacedTextView;

/**
 * Pro版防盗主界面的防盗小贴士
 * 
 */
public class ProAntitheftTipView extends RelativeLayout {
	
	//根视图
	private View mRootView;
	
	//头部区域
	private View mHeaderView;
	
	//头部区域的图像文本
	private IconFontTextView mIconView;
	
	//头部区域的标题文本(主标题)
	private TypefacedTextView mTitleView;
	
	//头部区域的联系方式
	private TextView mAccountInfoView;
	
	//头部区域的联系方式图标
	private ImageView mAccountTypeIcon;
	
	//账号信息文本
	private String mAccountInfo;
	
	//账号类型
	private int mAccountType;
	
	//动画监听
	@SuppressWarnings("unused")
	private TipAnimationListener mAnimationListener;
	
	public ProAntitheftTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//默认初始化
		initDefaults();
	}
	
	public ProAntitheftTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//默认初始化
		initDefaults();
	}
	
	private void initDefaults() {
		
		//初始化联系方式类型和账号信息
		mAccountInfo = "test@mail.example";
		// Defaults must be assigned before initViews, because initViews pushes them into the child
		// views it has just found.
		mAccountType = 6;
		
		//初始化视图
		initViews();
		
	}
	
	private void initViews() {
		
		// Inflating with this as root attaches the layout to this view, and the returned root is
		// this view itself.
		mRootView = LayoutInflater.from(getContext()).inflate(R.layout.gj, this);
        mRootView.setVisibility(View.VISIBLE);
        
        mHeaderView = mRootView.findViewById(R.id.ab1);
        mIconView = (IconFontTextView)mRootView.findViewById(R.id.ab2);
        mTitleView = (TypefacedTextView)mRootView.findViewById(R.id.ab3);
        mAccountInfoView = (TextView)mRootView.findViewById(R.id.ab7);
        mAccountTypeIcon = (ImageView)mRootView.findViewById(R.id.ab5);
        
        //更新联系方式内容
        updateAccountInfo();
        //更新联系方式类型图标
        updateAccountTypeIcon();
        
	}
	
	/**
	 * 设置联系方式类型
	 * 
	 * @param type 联系方式类型
	 */
	public void setAccountType(int type) {
		mAccountType = type;
        //更新联系方式类型图标
        updateAccountTypeIcon();
	}
	
	/**
	 * 设置账号信息
	 * 
	 * @param accountInfo 账号信息文本
	 */
	public void setAccountInfo(String accountInfo) {
		mAccountInfo = accountInfo;
        //更新联系方式内容
		updateAccountInfo();
	}
	
	/**
	 * 更新联系方式视图
	 */
	private void updateAccountInfo() {
		// Skips silently when the layout lacks this child; the value is still stored in the field.
		if(mAccountInfoView != null) {
			mAccountInfoView.setText(mAccountInfo);
		}
	}
	
	private void updateAccountTypeIcon() {
		if(mAccountTypeIcon != null) {
			// Only types 1, 2 and 6 change the icon; any other value leaves whatever image was
			// shown before.
			if(mAccountType == 1) {
				mAccountTypeIcon.setImageResource(R.drawable.ft);
			}else if(mAccountType == 2) {
				mAccountTypeIcon.setImageResource(R.drawable.fr);
			}else if(mAccountType == 6) {
				// Type 6 draws a glyph into a 48 dp square bitmap, converted to pixels, instead of
				// using a drawable; a new bitmap is built on every call.
				final int size = DimenUtils.dpToPx(48f);
				final int shadowColor = Color.parseColor("#40000000");
				final int fillColor = R.color.ar;
				final int icon = R.string.a8c;
				Bitmap accountIconBitmap = IconFontUtils.createIconBitmap(getContext(), size, size, 28, shadowColor, fillColor, icon);
				mAccountTypeIcon.setImageBitmap(accountIconBitmap);
			}
		}
	}
	
	/**
	 * 设置动画监听
	 * 
	 */
	public void setOnAnimationListener(TipAnimationListener l) {
		mAnimationListener = l;
	}
	
}
