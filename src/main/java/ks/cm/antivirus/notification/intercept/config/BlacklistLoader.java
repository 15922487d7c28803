/*
 * Reads the show-notification blacklist as a list of package names. The source is a JSON array
 * string in the online config, and an absent value falls back to "[]". Malformed JSON gives an
 * empty list instead of an error.
 */
package ks.cm.antivirus.notification.intercept.config;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import ks.cm.antivirus.config.AppConfig;

/**
 * 从在线配置读取黑名单
 *
 */
public class BlacklistLoader {

	/**
	 * 获取黑名单表
	 *
	 * @return 黑名单表，如果解析出错，则返回一个空表
	 */
    public static ArrayList<String> loadShownotiBlacklist() {
        final String cacheBlackList = AppConfig.getString("timeline_cards_cfg", "intl_antinoti_shownoti_blacklist", "[]");
        ArrayList<String> outList = new ArrayList<String>();
        if(!TextUtils.isEmpty(cacheBlackList)) {
        	try {
    			JSONArray blackListArray = new JSONArray(cacheBlackList);
    			for(int i = 0; i < blackListArray.length(); i++){
    				// Blank entries are skipped.
    				String pkgName = blackListArray.optString(i);
    				if(!TextUtils.isEmpty(pkgName)) {
    					outList.add(pkgName);
    				}
    			}
    		} catch (JSONException e) {
    		}

        }
        return outList;
    }
}
