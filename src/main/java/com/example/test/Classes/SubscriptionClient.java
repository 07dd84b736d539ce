/*
 * Queries and changes a subscription record on an HTTP service, always using one fixed service
 * code and one fixed product code. checkStatus and isActive block on a GET and return the record's
 * state directly. subscribe and confirm post forms asynchronously and report their outcome as
 * local broadcasts, so receivers for "subAn" and "conAn" must be registered before replies arrive.
 * Both GET checks can also rewrite a number-and-flag entry in a log kept by AppState.
 */
package com.example.test.Classes;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.example.test.AppState;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class SubscriptionClient {
    // The server of the subscription service and of StoryApi; the app.server setting points it elsewhere.
    public static String SERVER = System.getProperty("app.server", "http://203.0.113.10:9090");
    /**
     * These endpoints are concatenated once, when the class initialises, from SERVER's value at
     * that moment, so changing SERVER later does not move them.
     */
    static String SUBSCRIBE_URL = SERVER + "/api/v2/subscription/subscribe";
    static String CONFIRM_URL = SERVER + "/api/v2/subscription/subscribe/confirm";
    static String BASE_URL = SERVER + "/api/v2/subscription";

    /**
     * Returns product_status exactly as the server sent it when a 200 reply carries status "0".
     * Any other reply returns the body's status, which is empty if absent. Any network, parse or
     * missing-field failure returns "EXCEPTION". Example: status "0" with product_status "Active"
     * gives "Active", while a 404 body {"status":"7"} gives "7". The call blocks, and on Android's
     * main thread the platform throws, which surfaces here as "EXCEPTION".
     */
    public static String checkStatus(String phone, String refCode){
        String s = "";

        try {
            String url = BASE_URL +"?user_number=" + phone + "&service_code=1458&reference_code=" + refCode + "&product_code=30012";
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = httpclient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                String res = out.toString();
                out.close();
                JSONObject msg = new JSONObject(res);
                s = msg.optString("status");
                // Status "0" marks a found record, and only the first element of the data array is
                // read; an empty array throws into the catch.
                if (s.equals("0")) {
                    JSONObject obj = msg.getJSONArray("data").getJSONObject(0);
                    File file = new File(AppState.storageDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // reset the stored flag when neither the product nor auto-charge is active
                    File file1 = new File(AppState.storageDir + ".logspod");
                    if (file1.exists()) {
                        String content = AppState.readLog();
                        if (content != null) {
                            // The log must hold a number, the "╚" separator and a flag. Content of
                            // five characters or fewer, or content without the separator, is left
                            // as it is.
                            if (content.length() > 5 && content.contains("╚")) {
                                String[] lines = content.split("╚");
                                if (lines.length > 1) {
                                    String no = lines[0];
                                    // The stored number must be exactly 11 characters. The rewrite
                                    // keeps it and drops everything after it, for example
                                    // "12345678901╚1" becomes "12345678901╚0".
                                    if (no.length() == 11 && !obj.getString("product_status").toLowerCase().equals("active") && !obj.getString("auto_charge").toLowerCase().equals("active")) {
                                        AppState.writeLog(no + "╚" + "0");
                                    }
                                }
                            }
                        }
                    }

                    if (obj.getString("product_status").toLowerCase().equals("active")
                            || obj.getString("auto_charge").toLowerCase().equals("active"))
                    {
                    }

                    if (!obj.getString("product_status").toLowerCase().equals("active")
                            && obj.getString("auto_charge").toLowerCase().equals("active"))
                    {
                    }

                    // The comparisons above lower-case their values, but the value returned keeps
                    // the server's casing, for example "Active".
                    s = obj.getString("product_status");
                }
            } else {
                // A non-200 body is still parsed as JSON; if it is not JSON, the result becomes
                // "EXCEPTION".
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                String res = out.toString();
                out.close();
                JSONObject msg = new JSONObject(res);
                s = msg.optString("status");
            }
        } catch (Exception e) {
            s = "EXCEPTION";
        }

        return s;
    }

    /**
     * Posts without blocking and later broadcasts action "subAn" on the given context. On HTTP
     * success and failure alike, "res" holds the body's status string, so the HTTP code itself is
     * not passed on. If the body is not JSON, "res" carries the exception object as a Serializable
     * instead of a String.
     */
    public static void subscribe(String phone, final Context c){
        RequestParams params = new RequestParams();
        params.put("user_number", phone);
        params.put("service_code", "1458");
        params.put("product_code", "30012");
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.post(SUBSCRIBE_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Log.e("Req result", response);
                try {
                    JSONObject msg = new JSONObject(response);
                    Intent intent = new Intent("subAn");
                    intent.putExtra("res", msg.optString("status"));
                    LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
                } catch (Exception e) {
                    Intent intent = new Intent("subAn");
                    intent.putExtra("res", e);
                    LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Log.e("Req result", response);
                try {
                    JSONObject msg = new JSONObject(response);
                    Intent intent = new Intent("subAn");
                    intent.putExtra("res", msg.optString("status"));
                    LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
                } catch (Exception e) {
                    Intent intent = new Intent("subAn");
                    intent.putExtra("res", e);
                    LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Posts the PIN with the number and the fixed codes, then broadcasts action "conAn". On
     * success "res" is the body's reference_code, which is empty if absent. Every failure path
     * gives a string starting with "Error": a failure body {"status":"5"} gives "Error5", and a
     * non-JSON body gives "Error" followed by the exception text.
     */
    public static void confirm(String phone, String pin, final Context c){
        RequestParams params = new RequestParams();
        params.put("user_number", phone);
        params.put("service_code", "1458");
        params.put("product_code", "30012");
        params.put("pin", pin);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.post(CONFIRM_URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                Log.e("Req result", response);
                try {
                    JSONObject msg = new JSONObject(response);
                    Intent intent = new Intent("conAn");
                    intent.putExtra("res", msg.optString("reference_code"));
                    LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
                } catch (Exception e) {
                    Intent intent = new Intent("conAn");
                    intent.putExtra("res", "Error" + e);
                    LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Log.e("Req result", response);
                try {
                    JSONObject msg = new JSONObject(response);
                    Intent intent = new Intent("conAn");
                    intent.putExtra("res", "Error" + msg.optString("status"));
                    LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
                } catch (Exception e) {
                    Intent intent = new Intent("conAn");
                    intent.putExtra("res", "Error" + e);
                    LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Returns true only when a 200 reply with status "0" shows product_status not "active" but
     * auto_charge "active", ignoring case. For example, "inactive" with "Active" gives true, while
     * both "Active" gives false. Every other reply, and any exception, returns false, and the call
     * blocks like checkStatus.
     */
    public static boolean isActive(String phone, String refCode){
        boolean s = false;

        try {
            String url = BASE_URL +"?user_number=" + phone + "&service_code=1458&reference_code=" + refCode + "&product_code=30012";
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = httpclient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                String res = out.toString();
                out.close();
                JSONObject msg = new JSONObject(res);
                if (msg.optString("status").equals("0")) {
                    JSONObject obj = msg.getJSONArray("data").getJSONObject(0);

                    // Here the log entry is built from the phone argument rather than read from
                    // the log, and the code does not check for the log file first; the number must
                    // still be 11 characters.
                    if (phone.length() == 11 && !obj.getString("product_status").toLowerCase().equals("active") && !obj.getString("auto_charge").toLowerCase().equals("active")){
                        AppState.writeLog(phone + "╚" + "0");
                    }

                    if (!obj.getString("product_status").toLowerCase().equals("active") && obj.getString("auto_charge").toLowerCase().equals("active"))
                    {
                        s = true;
                    }


                }
            } else {
                // Any non-200 reply leaves the result false, and a non-JSON body throws into the
                // catch, which also leaves it false.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                String res = out.toString();
                out.close();
                JSONObject msg = new JSONObject(res);
                String str = msg.optString("status");
            }
        } catch (Exception e) {
        }

        return s;
    }



}
