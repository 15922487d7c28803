/*
 * Result of one ApiClient request: the status, a header map and the parsed JSON body.
 */
package ks.cm.antivirus.applock.account;

import org.json.JSONObject;

public class ApiResponse {
	public int statusCode = 200;
	public android.support.v4.util.ArrayMap<String, String> headers;
	public JSONObject body;
}
