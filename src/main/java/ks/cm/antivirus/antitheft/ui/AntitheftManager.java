/*
 * Single process-wide entry point for applying anti-theft clue data and for controlling the
 * protection service and the remote scream. It wraps one AntitheftEngine built on the
 * application context. updateInfoFromJson parses a JSON clue, writes the password and state flags
 * to GlobalPref and saves the info, then hands it to applyInfo, which configures the controller
 * and starts its engine if needed.
 */
package ks.cm.antivirus.antitheft.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ks.cm.antivirus.antitheft.AntitheftEngine;
import ks.cm.antivirus.antitheft.AntitheftDataStore;
import ks.cm.antivirus.antitheft.AntitheftInfo;
import ks.cm.antivirus.applock.lockpattern.PatternUtils;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保护服务管理器，对外提供反盗线索操作接口。<br>
 * 可以在Application Context中实例化，单例。
 * 
 * 
 */
public class AntitheftManager {
	
	private static AntitheftManager instance;
	
	private Context context = MobileDubaApplication.getInstance();
	
	private AntitheftEngine controller = new AntitheftEngine(context);
	
	/**
	 * 获取保护服务管理器实例
	 * @return 保护服务管理器实例
	 *
	 */
	public static synchronized AntitheftManager getInstance() {
		// Lazy creation is guarded by the synchronized method, so concurrent first calls still
		// share one instance.
		if(instance == null) {
			instance = new AntitheftManager();
		}
		return instance;
	}
	
	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		
	}
	
	/**
	 * 根据线索信息更新本地数据
	 * <br>
	 * 字段：
	 * <li>pwd：表示图形密码（固定PATTERN字符串）或自定义密码
	 * <li>email：邮箱
	 * <li>tel：电话
	 * <li>token：验证码
	 * <br>
	 * 需要存储起来。
	 * 
	 * @param infoStr 线索信息数据，json格式
	 */
	public void updateInfoFromJson(String infoStr) {
		AntitheftInfo info = null;
		boolean error = false;
		
		try {
			// Returning inside try exits the whole method, so empty input or an empty pwd skips
			// both saving and applyInfo; missing keys just yield null.
			if (TextUtils.isEmpty(infoStr)) {
				error = true;
				return;
			}
			
			JSONObject jObject = new JSONObject(infoStr);
			String pwd = jObject.has("pwd") ? jObject.getString("pwd") : null;
			String email = jObject.has("email") ? jObject.getString("email") : null;
			String tel = jObject.has("tel") ? jObject.getString("tel") : null;
			String token = jObject.has("token") ? jObject.getString("token") : null;
			
			if(TextUtils.isEmpty(pwd)){
				error = true;
				return;
			}
			
			info = new AntitheftInfo();
			info.setPassword(pwd);
			
			// Email and tel are copied only if at least one is non-empty; when both are empty the
			// info keeps its default contact fields.
			if(!TextUtils.isEmpty(email) || !TextUtils.isEmpty(tel)){
				info.setEmail(email);
				info.setTel(tel);
			}
			
			if(!TextUtils.isEmpty(token)){
				info.setToken(token);
			}
			
			// 图形密码且图案锁开启时
			boolean pattern = "PATTERN".equals(pwd);
			// Only the literal PATTERN with the pattern lock on takes this branch; for example
			// {"pwd":"abc","tel":"123"} goes to the else branch, which stores abc as the password,
			// state 3 and engine state 0.
			if (pattern && PatternUtils.isPatternSet()) {
				
				// 根据email及tel是否都为空设置状态
				if (TextUtils.isEmpty(info.getEmail()) && TextUtils.isEmpty(info.getTel())) {
					GlobalPref.getInstance().setAntitheftEngineState(3);

				} else {
					GlobalPref.getInstance().setAntitheftEngineState(4);
				}
				
			} else {
				// pwd参数为自定义密码
				GlobalPref.getInstance().setAntitheftPassword(pwd);
				
				// 根据email及tel是否都为空设置状态
				if (TextUtils.isEmpty(info.getEmail()) && TextUtils.isEmpty(info.getTel())) {
					GlobalPref.getInstance().setAntitheftState(2);

				} else {
					GlobalPref.getInstance().setAntitheftState(3);
				}
				
				GlobalPref.getInstance().setAntitheftEngineState(0);
				
			}
			
			// 保存
			AntitheftDataStore.save(info);
			
		} catch (JSONException e) {
			// ignore
			error = true;
		} catch (Exception e) {
			// ignore
			error = true;
		}
		
		// Any exception marks an error and skips applyInfo, but preference writes made before the
		// exception stay in place.
		if (!error) {
			applyInfo(info);
		}
		
	}
	
	/**
	 * 应用线索信息（刷新保护服务以使线索信息生效）
	 * 
	 * @param info
	 */
	public void applyInfo(AntitheftInfo info) {
		
		// Both checks end in notifyNotReady and leave the controller untouched.
		if (controller == null) {
			notifyNotReady();
			return;
		}
		
		if (!controller.isReady()) {
			notifyNotReady();
			return;
		}
		
		// 应用锁标志
		int lockFlag = GlobalPref.getInstance().getAntitheftLockFlag();
		controller.setLockFlag(lockFlag);
		
		// 未锁定的情况下，根据是否提交了密码决定是否允许保护流程
		if (lockFlag == 0) {
			// With lock flag 0 the engine is enabled exactly when a non-empty password is given;
			// any other flag leaves the enabled state as it is.
			if (info != null && !TextUtils.isEmpty(info.getPassword())) {
				controller.setEnabled(true);
			} else {
				controller.setEnabled(false);
			}
		}
		
		// 防盗进程已经正常运行，执行快速更新
		if (controller.isRunning()) {
			// A running engine only receives the new info; a stopped one is started only if
			// applyInfo reports success.
			controller.applyInfo(info);
		} else {
			// 防盗进程未正常运行，应用成功时启动引擎
			if (controller.applyInfo(info)) {
				controller.startEngine();
			}
		}
		
	}
	
	private void notifyNotReady() {
	}
	
	/**
	 * 停止保护服务（特殊情况应用）
	 */
	public void stopAntitheft() {
		if (controller != null) {
			controller.stop();
		}
	}
	
	/**
	 * 保护服务是否运行
	 * 
	 * @return true-保护服务运行，false-保护服务未运行
	 */
	public boolean isAntitheftRunning() {
		if (controller != null) {
			return controller.isRunning();
		} else {
			return false;
		}
	}
	
	/**
	 * 开始远程尖叫操作，开启远程尖叫Activity
	 */
	public void startScreamRemote() {
		// 先取消现有的强制报警
		stopScream();
		// Any current scream is cancelled by broadcast first. FLAG_ACTIVITY_NEW_TASK is needed
		// because the activity is launched from the application context rather than from an
		// activity.
		Intent intent = new Intent(context, ScreamRemoteActivity.class);
		intent.putExtra("extra_server_push_scream", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		ActivityStarter.startActivitySafely(context, intent);
	}
	
	/**
	 * 广播通知尖叫结束
	 */
	public void stopScream() {
		if ( context != null )
			context.sendBroadcast(new Intent("action_server_stop_scream_order"));
	}
	
	/**
	 * 更新配置信息
	 */
	public void updateSettings(String settingStr) {
		if (controller != null) {
			controller.updateSettings(settingStr);
		}
	}
	
}
