/*
 * Draws up to three expanding white ring outlines centred in the view, in an endless ripple loop.
 * WaveAnimation is never attached to the view; onDraw steps it and each ring by calling
 * getTransformation with the drawing time, and invalidates while any of them is still running, so
 * nothing moves unless the view keeps redrawing. Repeat callbacks of WaveAnimation launch the
 * rings one by one, and its end callback posts a delayed message whose handler restarts it. The
 * first cycle begins when the animation from getWaveAnimation is started and the view is redrawn.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public class WaterWaveView extends View {

	public WaveAnimation waveAnimation;
	public WaveCircleAnimation waves[];
	/**
	 * Copied into each ring when the ring is created, so setRadius only affects rings built
	 * afterwards.
	 */
	public float radius = 166f;
	private Paint paint;
	private int measuredWidth;
	private int measuredHeight;
	private int repeatCount = 5; // 动画循环总次数
	/**
	 * Counts repeat callbacks within one run; reset to 0 once the third ring is launched.
	 */
	int cycleCount = 0; // 动画当前循环次数
	
	/**
	 * Created on the constructing thread, so the delayed restart runs on that thread's looper.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(waveAnimation != null){
				//开始动画效果
				waveAnimation.start();
				invalidate();
			}
		};
	};

	public WaterWaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaintAndAnimation();
	}

	public WaterWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaintAndAnimation();
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	private void initPaintAndAnimation() {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);

		waves = new WaveCircleAnimation[3];
		waveAnimation = new WaveAnimation();
		// A duration of 200 ms with repeat count 5 gives six passes of 0.2 s, every other one
		// reversed, and five repeat callbacks per run.
		waveAnimation.setDuration(200);
		waveAnimation.setRepeatMode(Animation.REVERSE);
		waveAnimation.setRepeatCount(repeatCount);
		waveAnimation.setInterpolator(new DecelerateInterpolator(2));
		waveAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				cycleCount++;
				// Even counts launch nothing, so rings start on repeats 1, 3 and 5, about 0.4 s
				// apart; the run then ends 0.2 s after the third ring starts.
				if(cycleCount % 2 == 0){
					return;
				}
				switch (cycleCount) {
				case 1:
					waves[0] = new WaveCircleAnimation(WaterWaveView.this);
					waves[0].setDuration(3000);
					waves[0].setInterpolator(new DecelerateInterpolator(2));
					waves[0].setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							// A ring is drawn only while inactive: its start callback clears the
							// flag and its end callback sets it again, which hides the ring until
							// a new one replaces this slot.
							waves[0].setActive(false);
						}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							waves[0].setActive(true);
							invalidate();
						}
					});
					waves[0].start();
					break;
				case 3:
					waves[1] = new WaveCircleAnimation(WaterWaveView.this);
					waves[1].setDuration(3000);
					waves[1].setInterpolator(new DecelerateInterpolator(2));
					waves[1].setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							waves[1].setActive(false);
						}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							waves[1].setActive(true);
							invalidate();
						}
					});
					waves[1].start();
					break;
				case 5:
					waves[2] = new WaveCircleAnimation(WaterWaveView.this);
					waves[2].setDuration(3000);
					waves[2].setInterpolator(new DecelerateInterpolator(2));
					waves[2].setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							waves[2].setActive(false);
						}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							waves[2].setActive(true);
							invalidate();
						}
					});
					waves[2].start();
					
					// Reset here so that the next run, after the restart, again counts 1 to 5 and
					// rebuilds all three rings.
					cycleCount = 0; // 动画当前循环次数
					break;
				
				default:
					break;
				}
				invalidate();
			}

			// After the last pass this waits 800 ms before the handler restarts the cycle; rings
			// already launched keep expanding in the meantime.
			@Override
			public void onAnimationEnd(Animation animation) {
				// 延时800毫秒，才开启第二动画
				handler.sendEmptyMessageDelayed(0, 800);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Takes the spec sizes whatever the mode and caches them to centre the circles.
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 遍历绘制每一圈的效果
		for (int i = 0; i < 3; i++) {
			if (waves[i] != null && !waves[i].isActive()) {
				paint.setAlpha(waves[i].getAlpha());
				paint.setStrokeWidth(waves[i].getStrokeWidth());
				canvas.drawCircle(measuredWidth / 2, measuredHeight / 2,
						waves[i].getRadius(), paint);
			}
		}
		// 启动动画到下一帧
		for (int i = 0; i < 3; i++) {
			// Rings are advanced after drawing, so a newly started ring is first drawn on the
			// frame after its start callback fires.
			if (waves[i] != null
					&& waves[i].getTransformation(getDrawingTime(), null)) {
				invalidate();
			}
		}
		if (waveAnimation.getTransformation(getDrawingTime(), null)) {
			invalidate();
		}
	}
	
	public WaveAnimation getWaveAnimation() {
		return waveAnimation;
	}

}
