/*
 * Inflates a panel into a container and drives it from progress updates. In detailed mode it fills
 * a ring progress bar, a percent or count text and a status text. Otherwise it hosts a
 * VaultLoadingLayout in mode 2 and forwards max, progress, messages and loading-end calls to it.
 * setState switches among states 0, 1 and 2: 0 shows the idle view, 1 and 2 show an icon and
 * status text, and 2 also hides the action button. setAnimationParams turns on a scaled phase that
 * multiplies the bar by progressScale. The phase lasts until elapsedThreshold ms after inflation
 * pass, or until startProgressAnimation eases the scale back to 1.
 */
package ks.cm.antivirus.vault.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cmsecurity.notimanager.R;

import ks.cm.antivirus.common.ui.IconFontTextView;

/**
 * Panel showing a title, a progress bar and an action button in detailed mode,
 * or a compact loading animation otherwise.
 */
public class VaultProgressPanel extends VaultPanel {
    private View rootView;
    private TextView titleText; // 标题
    private TextView percentText; // 进度数字
    private TextView actionButton;
    private TextView countText; // 总数
    private TextView statusText; // 状态（文本）
    private IconFontTextView iconText; // 状态（图标）
    private VaultProgressbar progressBar;
    private View idleView;
    private VaultLoadingLayout loadingLayout;
    private Context context;
    
	private ObjectAnimator progressAnimator;

    /**
     * In detailed mode this picks whether progress goes to the percent text (state 0) or to the
     * status text.
     */
    private int state = 0;
    private int progress = 0;
    /**
     * Starts at 1 so setProgress can divide before setMax is called; setMax(-1) maps it to 100.
     */
    private int maxValue = 1;
    /**
     * Set when the view is added; both the scaled phase and isStalled measure elapsed time from
     * here, not from setAnimationParams.
     */
    private long startTime = 0;
    private long elapsedThreshold = 0;
    private long animDuration = 2000;
    private float progressScale = 1;
    /**
     * True from setAnimationParams until the threshold passes in setProgress or
     * startProgressAnimation runs.
     */
    private boolean animating = false;
    private boolean detailed = false;
    /**
     * @param detailed true if view should show detailed info. 
     */
    public VaultProgressPanel(Context context, ViewGroup container, boolean detailed) {
        super();
        this.context = context;

        inflateView(container, detailed );

    }

    private void inflateView(ViewGroup rootContainer, boolean detailed){
        // With attachToRoot false, the container supplies layout params but the view is added
        // explicitly below.
        this.rootView = LayoutInflater.from(this.context).inflate(
                R.layout.dq, rootContainer,false);
        if(this.rootView == null){return;}

        // Returning true for every event keeps touches from reaching views beneath the panel.
        this.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // just here to consume the touch event
                return true;
            }
        });

        this.detailed = detailed;
        if(this.detailed){
            View subContainer = this.rootView.findViewById(R.id.dw);
            subContainer.setVisibility(View.VISIBLE);

            this.idleView = this.rootView.findViewById(R.id.xw);
            this.progressBar = (VaultProgressbar)this.rootView.findViewById(R.id.ww);
            this.percentText = (TextView)this.rootView.findViewById(R.id.xx);
            this.countText = (TextView)this.rootView.findViewById(R.id.xy);
            this.titleText = (TextView)this.rootView.findViewById(R.id.y1);
            this.iconText = (IconFontTextView)this.rootView.findViewById(R.id.xz);
            this.statusText = (TextView)this.rootView.findViewById(R.id.y0);
        }else{
            // The compact form is inflated from its stub only when needed, and mode 2 makes its
            // finishing animation play reversed.
            ViewStub loadingStub = (ViewStub) this.rootView.findViewById(R.id.y2);
            loadingStub.inflate();
            this.loadingLayout = (VaultLoadingLayout)this.rootView.findViewById(R.id.y3);
            this.loadingLayout.setMode(2);
        }
        // The action button exists in both forms.
        this.actionButton = (TextView)this.rootView.findViewById(R.id.y4);

        rootContainer.addView(this.rootView);
        this.startTime = System.currentTimeMillis();

    }

    public void setState(int state) {
        // Values outside 0 to 2 are ignored.
        if(state<0 || state>2){
            return;
        }

        // Repeating the current state does nothing, so state 2's icon animation is not restarted.
        if(this.state == state){
            return;
        }
        
        this.state = state;

        switch(this.state){
            case 1:
            	if(this.detailed){
	                this.iconText.setVisibility(View.VISIBLE);
	                this.statusText.setVisibility(View.VISIBLE);
	                this.idleView.setVisibility(View.GONE);
	                this.iconText.setText(R.string.a83);
	                this.iconText.setTextColor(0xFFD5D5D5);
            	}else{
            		if(this.loadingLayout != null){
            			this.loadingLayout.setMode(1);
            		}
	            }
                break;
            case 0:
	            if(this.detailed){
	                this.iconText.setVisibility(View.GONE);
	                this.statusText.setVisibility(View.GONE);
	                this.idleView.setVisibility(View.VISIBLE);
	            }
                break;
            case 2:
            	if(this.detailed){
	                this.iconText.setVisibility(View.VISIBLE);
	                this.statusText.setVisibility(View.VISIBLE);
	                this.idleView.setVisibility(View.GONE);
	                this.iconText.setText(R.string.a54);
	                this.iconText.setTextColor(0xFF0EA9F2);
	                Animation customAnimation = AnimationUtils.loadAnimation(this.context, R.anim.a4);
	                this.iconText.startAnimation(customAnimation);
            	}
	            // Runs in both forms, so state 2 always hides the action button.
	            setActionVisible(false);
                break;
        }
    }

    public void setMax(int max){
        if(this.rootView == null){return;}

        // With -1 the bar uses 100 as its denominator and the count text is cleared.
        if(max == -1){
            this.maxValue = 100;
            if(this.detailed && this.countText != null){
                this.countText.setText("");
            }
        }else{
            this.maxValue = max;
            if(this.detailed && this.countText != null){
                this.countText.setText(max+"");
            }
        }
        
        if(this.loadingLayout != null) {
        	// Passes the raw value, so in the compact form -1 reaches the loading layout
        	// unchanged.
        	this.loadingLayout.setMax(max);
        }
    }

    // 进度
    public void setProgress(int progress){
        if(this.rootView == null){return;}
        this.progress = progress;

        // 经过的时间
        if(this.animating){
            // Once more than elapsedThreshold ms have passed since inflation, the scaled phase
            // ends and later bars show the true fraction.
            long theProgressGig = Math.abs(System.currentTimeMillis()-this.startTime);
            if(theProgressGig > this.elapsedThreshold) {
            	// 如果超过了所设定的值，则动画不需要播放
            	this.animating = false;
            }
        }

        if(this.detailed && this.percentText != null){
            // With progress 30 of 120 the fraction is 0.25; during the scaled phase with scale 0.8
            // the bar shows 0.2. Progress above max, or a max of 0 or less, clears the bar and the
            // percent text.
            if(this.maxValue>0 && this.progress <= this.maxValue){
                float percent = (float)this.progress/this.maxValue;
                updateProgressBar(percent);
                if(this.state == 0){
                    //display progress
                    this.percentText.setText(progress+"");
                }else{
                    this.statusText.setText(
                    		Html.fromHtml(this.context.getString(R.string.a_h, progress, this.maxValue)));
                }
            }else{
                updateProgressBar(0);
                this.percentText.setText("");
            }
        }
        
        if(this.loadingLayout != null) {
        	this.loadingLayout.setProgress(progress);
        }
    }

    private void updateProgressBar(float percent) {
    	if(!this.detailed || this.progressBar == null) {
    		return;
    	}
    	
    	if(this.animating) {
    		this.progressBar.setValue(percent * this.progressScale);
    	} else {
    		this.progressBar.setValue(percent);
    	}
    }

    public void setActionListener(View.OnClickListener listener){
        if(this.actionButton != null){
            this.actionButton.setOnClickListener(listener);
        }
    }
    
    public void setMessage(Spanned messageSS) {
    	if(this.rootView == null){return;}
    	
        if(this.titleText != null){
            this.titleText.setText(messageSS);
        }
        if (this.loadingLayout != null) {
            this.loadingLayout.setMessage(messageSS);
        }
    }

    public void setMessage(String message){
        if(this.rootView == null){return;}

        if(this.titleText != null){
            this.titleText.setText(message);
        }
        if (this.loadingLayout != null) {
            this.loadingLayout.setMessage(message);
        }
    }
    
    public void dismiss(ViewGroup containing){
        // Removal needs the same container. Afterwards isShowing is false and the setters that
        // check rootView do nothing.
        if(this.rootView != null && containing != null){
            containing.removeView(this.rootView);
            this.rootView = null;
        }
        
        // Runs even when nothing was removed, so the loading layout's animations always stop.
        releaseLoadingLayout();
    }

    public boolean isShowing(){
        return (this.rootView != null);
    }
    
    /**
     * Only stores values; the bar is scaled on the next setProgress call.
     */
    public void setAnimationParams(long elapsedThreshold, long animationDuration, float progressScale) {
    	this.animating = true;
    	this.progressScale = progressScale;
    	this.elapsedThreshold = elapsedThreshold;
    	this.animDuration = animationDuration;
    }
    
    public boolean isStalled() {
    	// With the default threshold of 0, this is true after the first millisecond.
    	return Math.abs(System.currentTimeMillis() - this.startTime) > this.elapsedThreshold;
    }
    
    /**
     * Starts animating the 'ProgressAnimation' property from the progress scale to 1.
     * @param listener notified about the animation
     */
    public void startProgressAnimation(Animator.AnimatorListener listener) {
        // Runs only during the scaled phase and ends it. A second call, or a call after
        // setProgress has seen the threshold pass, starts nothing and never calls the listener.
        if(this.animating){
            this.animating = false;
            this.progressAnimator = ObjectAnimator.ofFloat(VaultProgressPanel.this,
                    "ProgressAnimation", this.progressScale, 1f);
            this.progressAnimator.setDuration(this.animDuration);
            this.progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if(detailed && progressBar != null && maxValue > 0 && progress <= maxValue) {
                        // progress 50 of 100 with the scale rising from 0.6 to 1 moves the bar
                        // from 0.3 to 0.5.
                        progressBar.setValue((float)progress / maxValue * (Float)animation.getAnimatedValue());
                    }
                }
            });
            this.progressAnimator.addListener(listener);
            this.progressAnimator.start();
        }
    }
    
    public void setActionVisible(boolean visible) {
    	// INVISIBLE keeps the button's space in the layout.
    	this.actionButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
    
    private void releaseLoadingLayout() {
        if(this.loadingLayout != null) {
            // The listener is also cleared, so an end check already posted finds none and does
            // nothing.
            this.loadingLayout.stopAnimations();
            this.loadingLayout.setOnLoadingEndListener(null);
        }
        this.loadingLayout = null;
    }
    
    /**
     * Set listener object, which will be notified after animation is stopped.
     * @param listener
     */
    public void setLoadingEndListener(LoadingEndListener listener) {
        // Has effect only in the compact form; in detailed mode the listener is dropped.
        if(this.loadingLayout != null) {
            this.loadingLayout.setOnLoadingEndListener(listener);
        }
    }
    
    /**
     * Starts the loading animation of the compact view.
     * @param delayed whether to delay the start
     */
    public void finishLoading(boolean delayed) {
        if(this.loadingLayout != null) {
            // The finishing animation plays reversed because this layout is in mode 2, unless
            // setState(1) has switched it to mode 1.
            this.loadingLayout.finishLoading(delayed);
        }
    }
    
    /**
     * Mark loading can be stopped. 
     */
    public void allowLoadingEnd() {
        if(this.loadingLayout != null) {
            // The loading layout ends at the next completed cycle, provided a listener is set.
            this.loadingLayout.allowFinish();
        }
    }
}
