/*
 * Sends one JSON HTTP request with up to three attempts and returns the status, a last-modified
 * header and the parsed JSON body. request checks connectivity, then opens a connection, sets
 * method, timeouts and headers, and writes the body for any method other than GET. A 2xx reply
 * ends the loop. A 4xx reply or lost network throws ApiException at once. Any other exception
 * waits and doubles the wait before the next attempt.
 */
package ks.cm.antivirus.applock.account;

import android.os.SystemClock;

import com.alterel.security.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import ks.cm.antivirus.main.MobileDubaApplication;
import lombok.SneakyThrows;

import org.json.JSONObject;

public class ApiClient {

    protected static final Random random = new Random();

    /**
     * SneakyThrows lets the checked exceptions thrown below, such as "Retry fail", leave the
     * method without a throws clause.
     */
    @SneakyThrows
    protected ApiResponse request(String requestUrl, JSONObject jData, String method, android.support.v4.util.ArrayMap<String, String> headers) {

        HttpURLConnection httpConn = null;
        long start = System.currentTimeMillis();
        ApiResponse response = new ApiResponse();

        // The first wait is 1000 to 1999 ms and doubles after each failed attempt. For example,
        // with 1500 the waits are 1500, 3000 and 6000 ms. The third wait runs before the loop
        // gives up.
        long backoff = 1000L + random.nextInt(1000);
        int i;
        for (i = 0; i < 3; i++) {
            try {
                if (!NetworkUtil.isNetworkAvailable(MobileDubaApplication.getInstance())) {
                    throw new ApiException("Network unavailable", 0);
                }

                URL url = new URL(requestUrl);
                // The JSON is serialized on every attempt, but it is only sent for methods other
                // than GET. A GET sends no body.
                byte[] content = jData.toString().getBytes();

                httpConn = (HttpURLConnection) url.openConnection();

                // Only requests that carry a body get output enabled, the JSON content type and
                // the version header.
                if (!"GET".equalsIgnoreCase(method)) {
                    httpConn.setDoOutput(true);
                    // 在open以后，写入body以前，调用这项设置，设置写入数组的大小。
                    httpConn.setFixedLengthStreamingMode(content.length);
                    httpConn.setRequestProperty("Content-Type", "application/json");
                    httpConn.setRequestProperty("X-API-VERSION", "v2");
                }

                httpConn.setUseCaches(false);
                httpConn.setReadTimeout(10000);
                httpConn.setConnectTimeout(10000);
                httpConn.setRequestMethod(method);

                // Caller headers are set after the defaults, so a caller header with the same name
                // replaces the default value.
                try {
                    if (headers != null) {
                        for (String key : headers.keySet()) {
                            String value = headers.get(key);
                            httpConn.setRequestProperty(key, value);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!"GET".equalsIgnoreCase(method)) {
                    OutputStream outputStream = httpConn.getOutputStream();
                    outputStream.write(content);
                    outputStream.flush();
                    outputStream.close();
                }

                int responseCode = httpConn.getResponseCode();

                if (response != null) {
                    response.statusCode = responseCode;
                    response.headers = new android.support.v4.util.ArrayMap<String, String>();
                    // getLastModified gives 0 when the server sends no such header, so the map
                    // then holds "0".
                    response.headers.put("last-modified",
                            "" + httpConn.getLastModified());
                }


                if (200 <= responseCode && responseCode <= 299) {
                    StringBuilder buff = new StringBuilder();

                    // Lines are joined without their line breaks. This is enough for JSON, which
                    // is parsed as one string.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            httpConn.getInputStream()));
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        buff.append(line);
                    }
                    // An empty 2xx reply leaves body null, and callers must allow for that.
                    if (buff.length() != 0) {
                        JSONObject jresult = new JSONObject(buff.toString());
                        response.body = jresult;
                    }
                    break;
                } else if (400 <= responseCode && responseCode <= 499) {
                    throw new ApiException("Client error", responseCode);
                } else if (500 <= responseCode && responseCode <= 599) {
                    // A plain Exception is used here instead of ApiException so that 5xx replies
                    // fall into the retry branch.
                    throw new Exception("Server error: " + responseCode);
                }

            } catch (ApiException apie) {
                // ApiException is rethrown before the generic catch, so client errors and "Network
                // unavailable" are never retried.
                throw apie;
            } catch (Exception e) {
                // checkNetwork
                if (!NetworkUtil.isNetworkAvailable(MobileDubaApplication.getInstance())) {
                    throw new ApiException("Network unavailable", 0);
                }
                // retry
                SystemClock.sleep(backoff);
                backoff = backoff *2;
            } finally {
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }
        }
        // i reaches 3 only when no attempt broke out of the loop with a 2xx reply.
        if (3 == i) {
            throw new Exception("Retry fail");
        }

        return response;
    }
}
