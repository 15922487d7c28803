/*
 * Parses a push payload JSON and returns the content entries whose conditions match this device:
 * installed version code, current language, mobile country code and UTC offset. filterContents
 * reads these device values once, then walks the "contents" array. For each entry it computes four
 * pass flags and builds a PushContent only when all four are true. getUtcOffsetString supplies the
 * string that the "timezone" condition is compared with. Malformed JSON yields an empty or partial
 * list instead of an exception.
 */
package ks.cm.antivirus.pushmessage.gcm;

import android.text.TextUtils;

import com.alterel.security.util.DeviceUtils;
import com.alterel.security.util.PackageInfoUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import ks.cm.antivirus.common.utils.ActivityStarter;
import ks.cm.antivirus.language.LanguageInfo;
import ks.cm.antivirus.main.MobileDubaApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushContentFilter {
    private static final String TAG = PushContentFilter.class.getSimpleName();

	/**
	 * A value matches when it equals either the language code or the locale code, ignoring case,
	 * so one list entry can target either form.
	 */
	protected static boolean matchesLanguage(LanguageInfo language, String valueToMatch) {
		return (language.getLanguageCode().equalsIgnoreCase(valueToMatch) || language.getLocaleCode().equalsIgnoreCase(valueToMatch));
	}
    
	/**
	 * Returns an empty list for null or empty text, for a payload whose "version" is not "1", or
	 * when the outer object fails to parse. Matching entries are appended in array order.
	 */
	public static ArrayList<PushContent> filterContents(String customText) {
		ArrayList<PushContent> pushContentList = new ArrayList<PushContent>();

		if (TextUtils.isEmpty(customText)) {
			return pushContentList;
		}

		int version = PackageInfoUtil.getVersionCode(MobileDubaApplication.getInstance());
		String utcOffset = getUtcOffsetString();

		LanguageInfo currentLanguage = ActivityStarter.getLanguageInfo(MobileDubaApplication.getInstance());
		String currentLangCode = currentLanguage.getLanguageCode();

		String mcc = DeviceUtils.getMcc(MobileDubaApplication.getInstance().getApplicationContext());
		// A null MCC becomes "", so the isEmpty check further down skips the MCC condition instead
		// of throwing.
		if (mcc == null) {
			mcc = "";
		}

		try {
			JSONObject jsonObject = new JSONObject(customText);

			String jsonVersion = jsonObject.getString("version");
			// Only payload version "1" is understood; any other value, for example "2", returns
			// the empty list.
			if (!jsonVersion.equalsIgnoreCase("1")) {
				return pushContentList;
			}

			JSONArray jit = jsonObject.getJSONArray("contents");

			for (int i = 0; i < jit.length(); i++) {
				JSONObject json = jit.getJSONObject(i);
				// All four flags start false, so if reading the condition throws part way through,
				// the flags not yet set stay false and the entry is rejected.
				boolean version_pass = false;
				boolean language_pass= false;
				boolean mcc_pass = false;
				boolean timezone_pass = false;
				JSONArray jitOfCondition;

				try {

					JSONObject condition = json.getJSONObject("condition");
					if (condition.has("apk_version")) {
					    jitOfCondition = condition.getJSONArray("apk_version");
	
					    // Starts true and ANDs in each rule, so every listed rule must hold. For
					    // example, version 150 passes with [gte 100, lt 200] but fails with [gte
					    // 100, except 150]. An unknown rule name leaves the flag unchanged, and an
					    // empty array passes.
					    version_pass = true; // apk_version compare
					    for (int j = 0; j < jitOfCondition.length(); j++) {
					        JSONObject child = jitOfCondition.getJSONObject(j);
					        String conditionPara = child.getString("condition");
					        // A non-numeric "version" throws NumberFormatException into the empty
					        // catch below, which leaves the later flags false and rejects the
					        // entry.
					        int valueToCompare = Integer.parseInt(child.getString("version"));
	
					        if (conditionPara.equalsIgnoreCase("gte")) {// >=
					            if (version >= valueToCompare) {
					                version_pass &= true;
					            } else {
					                version_pass &= false;
					            }
					        } else if (conditionPara.equalsIgnoreCase("gt")) {// >
					            if (version > valueToCompare) {
					                version_pass &= true;
					            } else {
					                version_pass &= false;
					            }
					        } else if (conditionPara.equalsIgnoreCase("eq")) {// ==
					            if (version == valueToCompare) {
					                version_pass &= true;
					            } else {
					                version_pass &= false;
					            }
					        } else if (conditionPara.equalsIgnoreCase("lte")) {// <=
					            if (version <= valueToCompare) {
					                version_pass &= true;
					            } else {
					                version_pass &= false;
					            }
					        } else if (conditionPara.equalsIgnoreCase("lt")) {// <
					            if (version < valueToCompare) {
					                version_pass &= true;
					            } else {
					                version_pass &= false;
					            }
					        } else if (conditionPara.equalsIgnoreCase("except")) {
					            if (version != valueToCompare) {
					                version_pass &= true;
					            } else {
					                version_pass &= false;
					            }
					        }    
					    }
					}else{
					    continue; // contents without an apk_version condition are skipped
					}

					if (condition.has("language")) {
						
						JSONObject languageCondition = condition.getJSONObject("language");
						String conditionPara = languageCondition.getString("condition");
						JSONArray languages = languageCondition.getJSONArray("languages");
						// With "except" the entry passes unless a listed language matches; with
						// "match" it passes only when one matches. Any other condition word leaves
						// language_pass false.
						boolean excepted = false;
						for (int j = 0; j < languages.length(); j++) {
							String langToMatch = languages.getString(j);
							if (conditionPara.equalsIgnoreCase("except")) {
								if (matchesLanguage(currentLanguage, langToMatch)) {
									excepted = true;
									break;
								}
							} else if (conditionPara.equalsIgnoreCase("match")) {
								if (matchesLanguage(currentLanguage, langToMatch)) {
									language_pass = true;
									break;
								}
							}
						}
						if (conditionPara.equalsIgnoreCase("except")) {
							language_pass = (!excepted);
						}
					} else {
						language_pass = true;
					}

					// Uses the same match/except logic as the language check. It is applied only
					// when the device reports an MCC; without one, every entry passes this check
					// whatever its "mcc" condition says.
					if (!TextUtils.isEmpty(mcc) && condition.has("mcc")) {
						JSONObject mccCondition = condition.getJSONObject("mcc");
						String conditionPara = mccCondition.getString("condition");
						JSONArray mccs = mccCondition.getJSONArray("mccs");
						boolean mccExcepted = false;
						for (int j = 0; j < mccs.length(); j++) {
							String mccToMatch = mccs.getString(j);
							if (conditionPara.equalsIgnoreCase("except")) {
								if (mcc.equalsIgnoreCase(mccToMatch)) {
									mccExcepted = true;
									break;
								}
							} else if (conditionPara.equalsIgnoreCase("match")) {
								if (mcc.equalsIgnoreCase(mccToMatch)) {
									mcc_pass = true;
									break;
								}
							}
						}
						if (conditionPara.equalsIgnoreCase("except")) {
							mcc_pass = (!mccExcepted);
						}

					} else {
						mcc_pass = true;
					}

					if (condition.has("timezone")) {
						String timezone = condition.getString("timezone");
						// This is an exact string comparison with values such as "+8" or "+5.5",
						// so a condition written as "8" or "+08" does not match.
						if (utcOffset.equalsIgnoreCase(timezone)) {
							timezone_pass = true;
						}
					} else {
						timezone_pass = true;
					}

				} catch (Exception e) {
				}

				try {
					// content_id is read before the flags are checked. An entry without it throws,
					// and the break below then ends the loop for all later entries too, returning
					// only those collected so far.
					String contentId = json.getString("content_id");
					//versionOK&&langOK&&mccOK&&timezoneOK
					if (version_pass && language_pass && mcc_pass && timezone_pass) {
						String type = json.getString("type");
						String contentVersion = json.getString("version");
						int pushId = json.getInt("pushid");
						String host =json.getString("host");
						// need_tags and reject_tags are optional and default to "". A missing
						// type, version, pushid or host throws and ends the loop the same way.
						String needTags =json.optString("need_tags", "");
						String rejectTags =json.optString("reject_tags", "");
						pushContentList.add(new PushContent(type, contentId, contentVersion, pushId, host, needTags, rejectTags));
					}
				} catch (Exception e) {
					break;
				}
			}
		} catch (Exception e) {
		}

		return pushContentList;
	}

    /**
     * Signed offset from UTC in hours, for example "+8" for UTC+8 and "+5.5" for UTC+5:30. Whole
     * hours print no decimal. The decimal separator is always a dot.
     */
    public static String getUtcOffsetString() {
        // This is the offset in milliseconds of the default zone at the current instant, so
        // daylight saving time is included.
        int offset =  TimeZone.getDefault().getOffset(Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTimeInMillis());
        String timezone = "";
        // The value tested is the minutes part of the offset. For UTC+5:30, 19800000 ms is 330
        // minutes with remainder 30, so the one-decimal branch gives "5.5"; for -3:30 the
        // remainder is -30, hence abs.
        if (Math.abs((offset / 60000) % 60) > 0) {//check minites
            timezone = String.format(Locale.US, "%.1f", (float)offset/(60*60*1000));
        }else{
            // Whole hours take this branch; for example, 28800000 ms is 8.0, which formats as "8".
            timezone = String.format("%.0f", (float)offset/(60*60*1000));
        }
        // Zero and positive offsets get a "+", so UTC itself becomes "+0". Negative values already
        // carry "-" from the format, as in "-3.5".
        timezone =  (offset >= 0 ? "+" : "") + timezone;
        return timezone;
    }
}
