/*
 * Two hooks for a push result, each taking an untyped object.
 */
package ks.cm.antivirus.pushmessage.callback;

//常规推送回调
public interface PushCallback {
	void onSuccess(Object object);
	void onFailure(Object object);
}
