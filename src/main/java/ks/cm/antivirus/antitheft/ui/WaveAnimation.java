/*
 * Plain Animation used only as a timer; its repeat and end callbacks pace the ripple rings in
 * WaterWaveView.
 */
package ks.cm.antivirus.antitheft.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 控制水波动画的节奏
 * 
 */
public class WaveAnimation extends Animation {

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		super.applyTransformation(interpolatedTime, t);
	}
}
