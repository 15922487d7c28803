/*
 * Queries the user-info endpoint with a bearer token and reports through QueryCallback whether the
 * returned email matches the expected one. It runs on the QueryExecutor pool and uses
 * ApiClient.request for the HTTP call and retries. Each failure path ends in onFailure, provided a
 * callback is set.
 */
package ks.cm.antivirus.applock.account;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class UserInfoTask extends ApiClient implements Runnable {

    private String accessToken;
    private String url;
    private String expectedEmail;
    private QueryCallback callback;

    public UserInfoTask(String accessToken, String expectedEmail, QueryCallback callback){
        this.accessToken = accessToken;
        this.expectedEmail = expectedEmail;
        this.callback = callback;
        // The setting "applock.userinfo.url" points it elsewhere (the stand-in SignInServer).
        url = System.getProperty("applock.userinfo.url", QueryExecutor.userInfoUrl);
    }

    /**
     * A GET with an empty JSON object, so only the Authorization header is sent.
     */
    @Override
    public void run() {
        try {
            android.support.v4.util.ArrayMap<String, String> headers = new android.support.v4.util.ArrayMap<String, String>();
            headers.put("Authorization", "Bearer " + accessToken);
            ApiResponse response = request(url, new JSONObject(), "GET", headers);
            if (callback != null) {
                // request returns only after a 2xx reply. This check therefore passes only exactly
                // 200 on to the comparison; a 204 reply, for example, goes to onFailure.
                if (response.statusCode == HttpURLConnection.HTTP_OK) {

                    try {
                        // A null body from an empty reply throws here and is reported as
                        // onFailure. A missing "email" field gives "", which is reported through
                        // onEmailDifferent.
                        String email = response.body.optString("email");

                        if(expectedEmail.equalsIgnoreCase(email)) {
                            callback.onSuccess();
                        } else {
                            callback.onEmailDifferent(expectedEmail, email);
                        }

                    } catch (Exception e) {
                        callback.onFailure();
                    }
                } else {
                    callback.onFailure();
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
        }
    }
}
