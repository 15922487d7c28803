/*
 * Builds the notification whitelist from a JSON array of package names held in the online config
 * group "timeline_cards_cfg". When that key is absent, a built-in array is used instead.
 * loadWhitelistGroups parses the array into at most one WhitelistGroup named "IMPORTANT_NOTIFY"
 * that refers back to this loader. getAllWhitelistedPackages then merges the packages of every
 * returned group into one set. A malformed array yields no groups and so an empty set, which
 * callers cannot tell apart from an empty whitelist.
 */
package ks.cm.antivirus.notification.intercept.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import ks.cm.antivirus.config.AppConfig;

/**
 * 从在线配置读取白名单
 *
 */
public class WhitelistLoader {

	/**
	 * 获取白名单表
	 *
	 * @return 白名单表，如果解析出错，则返回一个空表
	 */
    public Set<String> getAllWhitelistedPackages() {
        // A HashSet drops duplicates, so names listed more than once in the default array count
        // only once.
        HashSet<String> all = new HashSet<String>();
        List<WhitelistGroup> list = loadWhitelistGroups();
        for(WhitelistGroup group : list){
            // Every group built by loadWhitelistGroups has its package list set, so addAll never
            // receives a null list from that source.
            all.addAll(group.getPackages());
        }
        return all;
    }

	public ArrayList<WhitelistGroup> loadWhitelistGroups() {
		// The array is parsed fresh on every call with nothing cached, so a config change takes
		// effect on the next call.
		final String cacheWhiteList = AppConfig.getString(
				"timeline_cards_cfg",
				"intl_antinoti_shownoti_whitelist",
				"[\n\"com.whatsapp\",\n\"com.facebook.orca\",\n\"jp.naver.line.android\",\n\"com.supercell.clashofclans\",\n\"com.supercell.boombeach\",\n\"com.snapchat.android\",\n\"com.viber.voip\",\n\"com.kakao.talk\",\n\"com.bbm\",\n\"com.tencent.mm\",\n\"com.tencent.mobileqq\",\n\"com.tencent.mobileqqi\",\n\"com.skype.raider\",\n\"org.telegram.messenger\",\n\"org.telegram.messenger.erick\",\n\"kik.android\",\n\"com.beetalk\",\n\"com.tinder\",\n\"com.badoo.mobile\",\n\"com.myyearbook.m\",\n\"com.pof.android\",\n\"com.foursquare.robin\",\n\"com.zing.zalo\",\n\"com.google.android.keep\",\n\"com.evernote\",\n\"com.imo.android.imoim\",\n\"com.sgiggle.production\",\n\"de.shapeservices.impluslite\",\n\"com.yahoo.mobile.client.android.im\",\n\"com.bbm\",\n\"com.oovoo\",\n\"com.bsb.hike\",\n\"com.zing.zalo\",\n\"com.jnj.mocospace.android\",\n\"net.lovoo.android\",\n\"com.cleanmaster.security\",\n\"com.cmsecurity.notimanager\",\n\"com.jb.gosms\",\n\"com.p1.chompsms\",\n\"com.yahoo.mobile.client.android.im\",\n\"com.google.android.apps.messaging\",\n\"com.google.android.googlequicksearchbox\",\n\"com.google.android.calendar\",\n\"com.cleanmaster.mguard\",\n\"com.google.android.youtube\",\n\"com.android.chrome\",\n\"com.google.android.dialer\",\n\"com.android.mms\",\n\"com.android.phone\",\n\"com.google.android.contacts\",\n\"com.google.android.deskclock\",\n\"com.android.providers.telephony\",\n\"com.android.server.telecom\",\n\"com.sec.android.app.clockpackage\",\n\"com.android.deskclock\",\n\"com.android.email\",\n\"com.google.android.email\",\n\"com.android.calendar\",\n\"com.android.settings\",\n\"com.twitter.android\",\n\"com.tencent.qq.kddi\",\n\"com.tencent.qqlite\",\n\"com.sina.weibo\",\n\"com.facebook.katana\",\n\"com.pinterest\",\n\"com.skype.rover\",\n\"com.google.android.gm\",\n\"com.google.android.apps.inbox\",\n\"com.microsoft.office.outlook\",\n\"com.yahoo.mobile.client.android.mail\",\n\"com.facebook.lite\",\n\"com.vkontakte.android\",\n\"com.htc.sense.mms\",\n\"com.asus.message\",\n\"com.verizon.messaging.vzmsgs\",\n\"com.sonyericsson.conversations\",\n\"com.google.android.apps.plus\",\n\"com.google.android.talk\",\n\"com.android.contacts\",\n\"com.google.android.music\",\n\"com.google.android.apps.magazines\",\n\"com.google.android.apps.maps\",\n\"com.google.android.videos\",\n\"com.google.android.play.games\",\n\"com.android.providers.downloads.ui\",\n\"com.sec.android.providers.downloads\",\n\"com.nhn.android.band\",\n\"com.hotornot.app\",\n\"com.taggedapp\",\n\"org.withouthat.acalendar\",\n\"jp.co.johospace.jorte\",\n\"com.sec.chaton\",\n\"com.yahoo.mobile.client.android.mail\",\n\"ru.ok.android\",\n]");
        ArrayList<WhitelistGroup> groups = new ArrayList<WhitelistGroup>();
        if(!TextUtils.isEmpty(cacheWhiteList)) {
            try {
                // Only the JSONArray constructor can throw here. A parse failure therefore leaves
                // groups empty rather than holding a half-filled group.
                ArrayList<String> mPkgList = new ArrayList<String>();
                JSONArray whiteListArray = new JSONArray(cacheWhiteList);
                for(int i = 0; i < whiteListArray.length(); i++){
                    String pkgName = whiteListArray.optString(i);
                    // Blank entries are dropped. Elements that are not strings are kept in the
                    // string form returned by optString.
                    if(!TextUtils.isEmpty(pkgName)) {
                        mPkgList.add(pkgName);
                    }
                }
                // The group is added even when every entry was blank, which gives one group with
                // an empty package list.
                WhitelistGroup mWhitelistGroup = new WhitelistGroup(this);
                mWhitelistGroup.setPackages(mPkgList);
                mWhitelistGroup.setGroupName("IMPORTANT_NOTIFY");
                groups.add(mWhitelistGroup);
            } catch (JSONException e) {
            }

        }
        return groups;
	}
}
