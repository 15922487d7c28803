package ks.cm.antivirus.antitheft.ui;

/**
 * Tip动画监听接口
 * 
 */
public interface TipAnimationListener {
}
