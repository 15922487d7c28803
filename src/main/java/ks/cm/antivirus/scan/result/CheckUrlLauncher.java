/*
 * Opens a report web page for a file: reportUrl builds a query string from the file's MD5, an
 * extra parameter and the device's language tag, then starts a URL intent through ActivityStarter
 * only if a URL was built.
 */
package ks.cm.antivirus.scan.result;

import android.content.Context;
import android.text.TextUtils;

import ks.cm.antivirus.common.utils.ActivityStarter;

public class CheckUrlLauncher {

    private Context context;

    public CheckUrlLauncher(Context context) {
        super();
        this.context = context;
    }
    
    public void reportUrl(String md5, String ext) {
        String url = null;
        // Any exception from buildUrl leaves url null, so nothing is launched.
        try {
            url = buildUrl(md5, ext);
        } catch (Exception ignore) {

        }
        if (!TextUtils.isEmpty(url)) {
            ActivityStarter.startActivitySafely(context, ActivityStarter.createUrlIntent(url));
        }
    }
    
    private String buildUrl(String md5, String p) {
        String hl = getLanguage();
        // 参数: smd5 文件MD5, p, hl 语言
        return new StringBuilder()
                .append("http://report.example/")
                .append("?smd5=").append(md5)
                .append("&p=").append(p)
                .append("&hl=").append(hl).toString();
    }
    
    private String getLanguage() {
        return ActivityStarter.getLanguageCountry(context).toLanguageTag();
    }

}
