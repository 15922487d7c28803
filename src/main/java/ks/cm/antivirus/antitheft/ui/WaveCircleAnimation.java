/*
 * Per-frame state for one ripple ring, read by WaterWaveView when drawing: circle radius, stroke
 * width and alpha.
 */
package ks.cm.antivirus.antitheft.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 控制单个水波圈的动画
 * 
 */
public class WaveCircleAnimation extends Animation {
	private float radius = 14f;
	private float radiusStart; // 暂存中间值，用于计算真实半径
	private float baseRadius; // 起始半径
	
	private int alpha = 255;
	private boolean active = true;
	
	final WaterWaveView waterWaveView;
	 
	public WaveCircleAnimation (WaterWaveView wavesWaves){
		super();
		this.waterWaveView = wavesWaves;
		this.baseRadius = waterWaveView.radius;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public float getStrokeWidth() {
		return radius;
	}

	public float getRadius() {
		return baseRadius;
	}

	public int getAlpha() {
		return alpha;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		// 先放大，再缩小
		radiusStart = 14 * (1 - interpolatedTime);
		// Below t = 0.5 the stroke width is 14t, rising to 7; from 0.5 on it is 14(1−t), falling
		// back to 0; t = 0.25 and t = 0.75 both give 3.5.
		radius = (radiusStart > 14 || radiusStart <= 7) ? radiusStart : 14
				* interpolatedTime;
		// Fades linearly, for example to 191 at t = 0.25.
		alpha = (int) (255 * (1 - interpolatedTime));
		// Grows by 5t on every frame, so the total spread depends on the frame count; starting at
		// 166, frames at t = 0.2 and 0.5 give 169.5.
		baseRadius += 5 * interpolatedTime;
	}
}
