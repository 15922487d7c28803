/*
 * Single-method callback that receives each TypefacedTextView to style.
 */
package ks.cm.antivirus.common.ui;

/**
 * 
 * 主要是设置字体
 */
public interface TypefaceListener {
	public void applyTypeface(TypefacedTextView view);
}
