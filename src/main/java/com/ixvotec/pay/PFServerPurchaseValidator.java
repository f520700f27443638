/*
 * Checks and reports in-app purchases against a remote server over HTTP. GetValidationResult and
 * ReportPurchase both build the same POST through GetPurchaseServerRequestForEndPoint, differing
 * only in the path suffix, and both read an integer "e" from the JSON reply. GetValidationResult
 * runs the call on the caller's thread and maps the code to a Result. ReportPurchase runs it on a
 * new thread and hands a boolean to the callback on the activity's UI thread. One OkHttpClient is
 * shared by both.
 */
package com.ixvotec.pay;

import android.app.Activity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PFServerPurchaseValidator extends PurchaseValidator {

    private static final String REPORT_ENDPOINT = "repu";
    private static final String VALIDATION_ENDPOINT = "vepu";
    private final OkHttpClient httpClient;
    /**
     * The endpoint is appended with no separator, so a base ending in "/" gives base + "/vepu" for
     * validation.
     */
    private final String url;

    public PFServerPurchaseValidator(Activity activity, String url) {
        super(activity);
        this.url = url;
        httpClient = new OkHttpClient();
    }

    private Request GetPurchaseServerRequestForEndPoint(PurchaseDesc PurchaseDesc, String Endpoint) {
        StringBuilder stringBuilder = new StringBuilder(this.url + Endpoint);

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", PurchaseDesc.GetOrderID());
        paramsMap.put("sku", PurchaseDesc.ProductInfo.getSku());
        paramsMap.put("us", TryGetParam("userId", ""));
        paramsMap.put("rt", TryGetParam("buildType", ""));
        paramsMap.put("app", TryGetParam("appName", ""));
        paramsMap.put("v", TryGetParam("appVersion", ""));
        paramsMap.put("ani", TryGetParam("analyticsId", ""));
        paramsMap.put("p", "android");

        // Parameters follow HashMap iteration order, so their order in the query string is
        // unspecified; values are appended exactly as returned.
        int paramIndex = 0;
        stringBuilder.append("?");
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            if (paramIndex > 0) {
                stringBuilder.append("&");
            }
            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            stringBuilder.append(entry.getValue());
            ++paramIndex;
        }
        // If a put throws, the error is only printed and the request is still sent with whichever
        // fields were set.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("json", PurchaseDesc.GetOrderJSON());
            jsonObject.put("signature", PurchaseDesc.GetSignature());
        } catch (JSONException e) {
            e.printStackTrace();

        }
        RequestBody requestBody = RequestBody.create(PFServerPurchaseValidator.JSON, jsonObject.toString());
        return new Request.Builder().url(stringBuilder.toString()).post(requestBody).build();
    }

    @Override
    protected Result GetValidationResult(PurchaseDesc purchase) {
        Log("GetValidationResult：" + purchase.GetOrderJSON());
        Log("GetValidationResult signature：" + purchase.GetSignature());
        // Stays Fail_Unknown when the body is null, on IO or JSON errors, or for any code not
        // listed below.
        Result ret = Result.Fail_Unknown;
        Request request = GetPurchaseServerRequestForEndPoint(purchase, PFServerPurchaseValidator.VALIDATION_ENDPOINT);
        // execute() blocks until the reply arrives, so this method belongs off the UI thread;
        // try-with-resources closes the response.
        try (Response response = httpClient.newCall(request).execute()) {
            if (response.body() != null) {
                int e = new JSONObject(response.body().string()).getInt("e");
                // Codes 0 and 104 both count as Success, and 2 and 4 both as Fail_Duplicate_Order;
                // for example a reply {"e":4} yields Fail_Duplicate_Order.
                switch (e) {
                    case 0:
                        ret = Result.Success;
                        break;
                    case 1:
                        ret = Result.Fail_Data_Error;
                        break;
                    case 2:
                    case 4:
                        ret = Result.Fail_Duplicate_Order;
                        break;
                    case 3:
                        ret = Result.Fail_Server_Error;
                        break;
                    case 104:
                        ret = Result.Success;
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException | JSONException e) {
            LogError("GetValidationResult: Error while sending validation request: " + e.toString());
        }
        return ret;
    }

    /**
     * Returns at once; the network call and the callback happen later on other threads.
     */
    public void ReportPurchase(PurchaseDesc purchase, final Consumer<Boolean> callback) {
        Log("ReportPurchase：" + purchase.GetOrderJSON());
        Runnable runnable = () -> {
            // Stays false unless the reply code is exactly 0, including after any IO or JSON
            // error.
            boolean retWasSuccess = false;
            Request request = PFServerPurchaseValidator.this.GetPurchaseServerRequestForEndPoint(purchase, PFServerPurchaseValidator.REPORT_ENDPOINT);
            try (Response response = httpClient.newCall(request).execute()) {
                if (response.body() != null) {
                    int e = new JSONObject(response.body().string()).getInt("e");
                    if (e == 0) {
                        retWasSuccess = true;
                    }
                }
            } catch (IOException | JSONException e) {
                PFServerPurchaseValidator.this.LogError("ReportPurchase: Error while sending report purchase request: " + e.toString());
            }
            // If the activity is no longer available, the callback is not invoked at all.
            if (myActivity.get() != null) {
                final boolean finalRetWasSuccess = retWasSuccess;
                myActivity.get().runOnUiThread(() -> callback.accept(finalRetWasSuccess));
            }
        };
        // Each report starts its own thread.
        new Thread(runnable).start();
    }

    /**
     * Content type for the JSON body sent by both requests.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
}
