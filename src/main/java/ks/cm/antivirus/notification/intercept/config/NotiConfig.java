/*
 * Reads notification-manager switches and comma-separated package lists from the online config
 * group "notification_cfg". Each getter supplies a built-in default when its key is absent. All
 * methods are static and keep no state, except getRichNotiApps. That method keeps a lazily built
 * map of substrings to strip, decided per device on its first call and reused afterwards. Callers
 * receive raw comma-joined strings and must split them themselves.
 */
package ks.cm.antivirus.notification.intercept.config;

import com.alterel.security.util.DeviceUtils;

import java.util.Map;

import ks.cm.antivirus.config.AppConfig;

/**
 * 提供通知管理在线配置、服务端配置的存取服务{@link AppConfig}
 *
 */
public class NotiConfig {

    /**
     * 关闭应用时是否高亮推荐，默认开启
     *
     * @return <code>true</code>：开启 <code>false</code>：关闭
     */
    public static boolean isCloseHighlightRecommend() {
        return AppConfig.getBoolean(
            "notification_cfg",
            "antinoti_app_close_highlight_recommend",
            true);
    }

    /**
     * 应用更新时是否高亮推荐，默认开启
     *
     * @return <code>true</code>：开启 <code>false</code>：关闭
     */
    public static boolean isUpdateHighlightRecommend() {
        return AppConfig.getBoolean(
            "notification_cfg",
            "antinoti_app_update_highlight_recommend",
            true);
    }

    /**
     * 高亮推荐的应用包名列表，默认为常用应用和游戏
     *
     * @return 应用包名列表，多个应用包名通过 {@code ,}分隔（末尾无 {@code ,}分隔）
     */
    public static String getHighlightRecommendApps() {
        // The default is one string built from concatenated literals. Each literal except the last
        // ends with a comma, so the joined result has no empty entry and no trailing separator.
        return AppConfig.getString(
            "notification_cfg",
            "antinoti_highlight_recommend",
            "com.android.calendar,com.google.android.calendar,org.withouthat.acalendar,jp.co.johospace.jorte," +
                "com.google.android.keep,com.gameloft.android.ANMP.GloftFWHM,com.outfit7.mytalkingtomfree," +
                "com.king.candycrushsaga,com.king.candycrushsodasaga,com.king.candycrushjellysaga,com.ea.games.r3_row," +
                "com.kiloo.subwaysurf,net.wargaming.wot.blitz," +
                "com.supercell.boombeach,com.supercell.clashofclans,com.supercell.clashroyale,com.supercell.hayday," +
                "com.lemongame.tw.dota,com.ea.games.simsfreeplay_row,com.cjenm.ModooMarbleKakao,com.gamesofa.android.teenpatti," +
                "com.octro.teenpatti,com.igg.castleclash,com.igg.clashoflords2,com.madhead.tos.zh," +
                "air.com.goodgamestudios.empirefourkingdoms,com.jellybtn.cashkingmobile," +
                "com.hcg.cok.gp,com.machinezone.gow,com.king.farmheroessaga," +
                "com.com2us.smon.normal.freefull.google.kr.android.common,com.tinder");
    }

    /**
     * IM 应用高亮推荐列表
     *
     * @return IM应用列表，应用包名通过 {@code ,}分隔（末尾无 {@code ,}分隔）
     */
    public static String getHighlightRecommendImApps() {
        return AppConfig.getString(
            "notification_cfg",
            "antinoti_highlight_recommend_IM",
            "com.whatsapp,jp.naver.line.android,com.tencent.mm,com.facebook.orca,com.kakao.talk");
    }

    /**
     * 是否支持富媒体通知，始终支持
     *
     * @return <code>true</code>
     */
    public static boolean isRichNotiSupported() {
        // Constant and not read from config, so no online switch can turn rich notifications off
        // here.
        return true;
    }

    /**
     * 富媒体通知支持应用列表，默认为谷歌文档等
     *
     * @return 应用包名列表，多个应用包名通过 {@code ,}分隔（末尾无 {@code ,}分隔）
     */
    public static String getRichNotiSchemaApps () {
        return AppConfig.getString(
            "notification_cfg",
            "antinoti_rich_noti_schema_app_list",
            "com.google.android.apps.docs.editors.sheets,"
            + "com.google.android.apps.docs.editors.docs,"
            + "com.google.android.apps.docs.editors.slides,"
            + "com.google.android.apps.docs,"
            + "com.dropbox.android,"
            + "com.android.vending,"
            + "com.facebook.katana,"
            + "com.facebook.lite");
    }

    /**
     * 富媒体通知应用列表，默认为IM聊天工具；设备需要时去掉 com.android.mms
     *
     * @return 应用包名列表，多个应用包名通过 {@code ,}分隔（末尾无 {@code ,}分隔）
     */
    public static String getRichNotiApps () {
        // The configured list is read first, so the device-specific removals below apply to both
        // configured and default values.
        String appList = AppConfig.getString("notification_cfg",
                  "antinoti_rich_noti_app_list",
                  "com.whatsapp,jp.naver.line.android,com.tencent.mm,com.tencent.mobileqqi,com.tencent.qqlite," +
                      "com.tencent.hd.qq,com.facebook.orca,com.kakao.talk,com.imo.android.imoim,com.skype.raider,com.bsb.hike," +
                      "com.android.mms,com.google.android.apps.messaging,com.htc.sense.mms,com.asus.message,com.verizon.messaging.vzmsgs,com.sonyericsson.conversations");
        // The map and its flag are built once and then cached, so DeviceUtils.isMmsExcluded() is
        // consulted only on the first call in the process.
        if(replacementMap == null){
            replacementMap = new android.support.v4.util.ArrayMap<String, Boolean>();
            // The key keeps its trailing comma so that the entry's separator is removed with it.
            // In the default list,
            // "...com.bsb.hike,com.android.mms,com.google.android.apps.messaging..." becomes
            // "...com.bsb.hike,com.google.android.apps.messaging...".
            replacementMap.put("com.android.mms,", DeviceUtils.isMmsExcluded());
        }
        // When an entry's flag is true, every occurrence of its key is removed with
        // String.replace. When the flag is false, the list is left unchanged.
        for(Map.Entry<String, Boolean> entry : replacementMap.entrySet()){
            appList = entry.getValue() ? appList.replace(entry.getKey(), "") : appList;
        }
        return appList;
    }
    /**
     * Null until the first getRichNotiApps call. It maps a substring to whether that substring
     * should be stripped from the rich-notification app list.
     */
    private static android.support.v4.util.ArrayMap<String, Boolean> replacementMap = null;

}
