package ks.cm.antivirus.applock.account;

import org.json.JSONObject;

public class ApiResponse {
	public int statusCode = 200;
	public android.support.v4.c.a_2<String, String> headers;
	public JSONObject body;
}
