/*
 * Builds query strings of device and app details and posts them to a push server over HTTP.
 * reportRegId sends the full buildParams string plus the registration id, but only when the id or
 * app version changed or a week passed, and saves what it sent in GlobalPref only after a
 * successful post. reportTaskback runs on its own thread, reads the registration id that
 * reportRegId saved, and posts a short aid/apkversion string with a push id and action. Both go
 * through postRequest, which counts only an HTTP 200 whose body was read to its end as success.
 */
package ks.cm.antivirus.pushmessage.gcm;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alterel.security.util.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.TimeZone;

import ks.cm.antivirus.common.ChannelUtils;
import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.language.LanguageInfo;
import ks.cm.antivirus.main.GlobalPref;
import ks.cm.antivirus.main.MobileDubaApplication;
import ks.cm.antivirus.update.UpdateConfig;

public class PushReporter {

	private static final String TAG = PushReporter.class.getSimpleName();
	/**
	 * Returns a string that starts with appflag=security and no leading '&', so callers add their
	 * own '&'-prefixed pairs after it. Optional values appear only when non-empty, and most have
	 * spaces removed; trdmarket, cl, aid, timezone and enabled are always present.
	 */
	private static String buildParams() {

		Context context = MobileDubaApplication.getInstance().getApplicationContext();

		//构建必要参数
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("appflag=security");

		//构建可选参数

		String phoneLanguage = ActivityStarter.getPhoneLanguage();
		if (!TextUtils.isEmpty(phoneLanguage)) {
			strBuilder.append("&phonelanguage="+ phoneLanguage.replace(" ", ""));
		}

		String cmLanguage = PushReporter.getLanguage2(context);
		if (!TextUtils.isEmpty(cmLanguage)) {
			strBuilder.append("&cmlanguage="+ cmLanguage);
		}

		String mcc = DeviceUtils.getMcc(context);
		if (!TextUtils.isEmpty(mcc)) {
			strBuilder.append("&mcc="+ mcc);
		}

		String mnc = DeviceUtils.getMnc(context);
		if (!TextUtils.isEmpty(mnc)) {
			strBuilder.append("&mnc="+ mnc);
		}

		String apkVersion = UpdateConfig.getInstance().getApkVersion();
		if (!TextUtils.isEmpty(apkVersion)) {
			strBuilder.append("&apkversion="+ apkVersion.replace(" ", ""));
		}

		String dataVersion = UpdateConfig.getInstance().getDataVersion();
		if (!TextUtils.isEmpty(dataVersion)) {
			strBuilder.append("&dataversion="+ dataVersion.replace(" ", ""));
		}

		String sdkVersion = Build.VERSION.RELEASE;
		if (!TextUtils.isEmpty(sdkVersion)) {
			strBuilder.append("&sdkversion="+ sdkVersion.replace(" ", ""));
		}

		String manufacturer = Build.MANUFACTURER;
		if (!TextUtils.isEmpty(manufacturer)) {
			strBuilder.append("&manufacture="+ manufacturer.replace(" ", ""));
		}

		String channel = ChannelUtils.getChannel();
		if (!TextUtils.isEmpty(channel)) {
			strBuilder.append("&channel="+ channel.replace(" ", ""));
		}

		long trdMarket = ActivityStarter.getTrdMarket();
		strBuilder.append("&trdmarket="+ Long.toString(trdMarket));

		//the cl key is always sent, its value may stay empty
		strBuilder.append("&cl=");
		// Example: a default locale en_US gives cl=US_en, with the country first. When the locale
		// country is empty the value comes from ActivityStarter.getCountryLanguage(); when only
		// the language is empty, cl stays empty.
		String country = Locale.getDefault().getCountry();
		String language = Locale.getDefault().getLanguage();
		if(!TextUtils.isEmpty(country) && !TextUtils.isEmpty(language)) {
			country = country + "_" + language ;
			strBuilder.append(country);
		}	
		// country was replaced by the joined value above, so this test passes only when the
		// locale's own country is empty.
		if(TextUtils.isEmpty(country)) {
			strBuilder.append(ActivityStarter.getCountryLanguage());
		}

		//add aid and timezone
		strBuilder.append("&aid="+DeviceUtils.getAndroidId(MobileDubaApplication.getInstance()));
		strBuilder.append("&timezone="+TimeZone.getDefault().getID());

		// This country comes from LanguageInfo, apart from the locale-based cl value.
		String countryStr = PushReporter.getCountry2(context);
		if (!TextUtils.isEmpty(countryStr)) {
			strBuilder.append("&country="+ countryStr);
		}

		int enabled = getEnabled(context);
		strBuilder.append("&enabled="+ Integer.toString(enabled));

		//拼装字符串
		return strBuilder.toString();
	}

	/**
	 * Builds the short string for reportTaskback: aid first with no leading '&', then apkversion
	 * when it is non-empty.
	 */
	static String buildTaskbackParams() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("aid="+DeviceUtils.getAndroidId(MobileDubaApplication.getInstance()));

		String apkVersion = UpdateConfig.getInstance().getApkVersion();
		if (!TextUtils.isEmpty(apkVersion)) {
			strBuilder.append("&apkversion="+ apkVersion.replace(" ", ""));
		}
		return strBuilder.toString();
	}
	/**
	 * Joins the LanguageInfo language and country as language_country, e.g. zh and CN give zh_CN,
	 * the reverse order of cl; with no country only the language remains. Returns null when the
	 * language is empty, which makes buildParams leave out cmlanguage.
	 */
	private static String getLanguage2(Context context) {
		String result = null;
		LanguageInfo info = ActivityStarter.getLanguageInfo(context);
		String value = info.getLanguage();
		if(!TextUtils.isEmpty(value)){
			String country = info.getCountry();
			if (!TextUtils.isEmpty(country)) {
				value = value + "_" + country ;
			}
			result = value.replace(" ", "");
		}
		return result;
	}
	/**
	 * Returns the LanguageInfo country, or null when no LanguageInfo is returned; an empty country
	 * also makes buildParams leave out the pair.
	 */
	private static String getCountry2(Context context) {
		String result = null;
		LanguageInfo info = ActivityStarter.getLanguageInfo(context);
		if(info != null){
			String country = info.getCountry();
			result = country;
		}
		return result;
	}
	/**
	 * Ignores context and returns 1, so enabled=1 is sent every time.
	 */
	private static int getEnabled(Context context){
		return 1;
	}
	/**
	 * data must be a String and is sent as the form body. Returns true only for response code 200
	 * after the body is read to its end; any Throwable along the way, including a failed cast, is
	 * printed and gives false.
	 */
	static boolean postRequest(String urlPath, Object data) {
		//var
		boolean bSuccess = false;
		HttpURLConnection conn = null;
		InputStream inputStream = null;

		//post
		try {
			//新建连接并设置超时时间
			URL url = new URL(urlPath);
			conn = (HttpURLConnection) url.openConnection();
			// Connect and read limits are 55000 ms, that is 55 s, each.
			conn.setConnectTimeout(55000);
			conn.setReadTimeout(55000);
			conn.setUseCaches(false);

			//填充提交数据
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The String becomes bytes in the platform default charset.
			byte[] tmpData = ((String)data).getBytes();
			DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
			outStream.write(tmpData, 0, tmpData.length);
			outStream.flush();

			//获取返回的code，表示是否提交成功
			if(200 == conn.getResponseCode()){
				inputStream = conn.getInputStream();
				ByteArrayOutputStream buff = new ByteArrayOutputStream();
				int c;
				byte[] temp = new byte[1024];
				while((c = inputStream.read(temp)) != -1){
					buff.write(temp, 0, c);
				}

				bSuccess = true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		//close
		try {
			// Cleanup runs on both success and failure; a close error is ignored.
			if(null != inputStream){
				inputStream.close();
			}
		} catch (IOException e) {
			//ignore
		}
		if(null != conn){
			conn.disconnect();
		}

		return bSuccess;
	}

	//添加regId
	public static void reportRegId(String regId) {

		//获取GlobalPref已经存在的GCM参数
		String oregId = GlobalPref.getInstance().getPushGcmRegid();
		// These stored values change only when a post below succeeds, so a failed report is tried
		// again on the next call with the same inputs.
		String overs = GlobalPref.getInstance().getPushGcmVer();
		long otimestamp = GlobalPref.getInstance().getPushGcmTimestamp();
		String newvers = UpdateConfig.getInstance().getApkVersion();
		// Example: last saved report at time T with the same id and version; a call at T plus 6
		// days sends nothing, one at T plus 7 days (604800000 ms = 7 × 24 × 3600 × 1000) sends
		// again.
		long newtimestamp = System.currentTimeMillis();

		//比较是否已经向GCM发送给服务器
		if (!regId.equals(oregId) ||
			!newvers.equals(overs) ||
			(newtimestamp - otimestamp) >= 604800000) {	//7 days

			//构建必要参数
			String params = buildParams();

			//构建可选参数
			StringBuilder strBuilder = new StringBuilder();
			// The pair is added only for a non-empty regId.
			if (!TextUtils.isEmpty(regId)) {
				strBuilder.append("&regid="+regId);
			}

			//add users with the same regid
			if (!TextUtils.isEmpty(oregId) && !oregId.equals(regId)) {
				// The previous id goes along only when one was saved and it differs from the new
				// one.
				strBuilder.append("&oregid="+oregId);
			}

			//post
			String urlPath = "https://push-server.example/rpc/gcm/report";
			// Id, version and time are saved together, only after the server answered 200.
			if(PushReporter.postRequest(urlPath, params + strBuilder.toString())){

				//存到本地配置中
				GlobalPref.getInstance().setPushGcmRegid(regId);
				GlobalPref.getInstance().setPushGcmVer(newvers);
				GlobalPref.getInstance().setPushGcmTimestamp(newtimestamp);
			}
		}
	}

	/**
	 * Returns true in every case, before the post even starts, so the result says nothing about
	 * delivery. An action of 0 or below starts no thread and sends nothing.
	 */
	public static boolean reportTaskback(final String pushId, final int action) {
		boolean rc = true;
		if(action > 0){
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String regId = GlobalPref.getInstance().getPushGcmRegid();
						// Nothing is sent until reportRegId has saved an id, or when pushId is
						// empty.
						if(!TextUtils.isEmpty(regId) && !TextUtils.isEmpty(pushId)){
							//构建必要参数
							String params = buildTaskbackParams();

							//构建可选参数
							StringBuilder strBuilder2 = new StringBuilder();
							strBuilder2.append("&regid="+regId);
							strBuilder2.append("&pushid="+pushId);
							strBuilder2.append("&action="+action);

							//post
							String urlPath = "https://push-server.example/rpc/taskback/gcm";
							// The post's result is not checked; the thread ends either way.
							PushReporter.postRequest(urlPath, params + strBuilder2.toString());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}		
				}
			}, "GCM:taskbackToPushServer");
			t.start();
		}
		return rc;
	}
}
