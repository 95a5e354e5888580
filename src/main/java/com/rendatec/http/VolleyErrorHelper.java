/*
 * Turns a Volley error into a call to one of the five CommenErrorHandler callbacks. Every branch
 * casts the given Context to that interface, so callers must pass a context that implements it.
 * Timeouts are checked first, then server and auth errors chosen by HTTP status, then network and
 * no-connection errors, and anything else goes to the unknown-error callback.
 */
package com.rendatec.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class VolleyErrorHelper {

    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    public static void handleServerError(Object err, Context context) {

        // Checked first, so a timeout always reaches hanlderTimeoutError whatever else it might
        // match.
        if (err instanceof TimeoutError) {
            ((CommenErrorHandler) context).hanlderTimeoutError();
        } else if (isServerProblem(err)) {
            VolleyError error = (VolleyError) err;
            NetworkResponse response = error.networkResponse;
            // When a server or auth error has no networkResponse, none of the callbacks is called.
            if (response != null) {
                switch (response.statusCode) {
                    // There is no break here, so a 404 logs and then falls through into the 422
                    // handling below.
                    case 404:
                        Log.i("volley error helper-----", "404错误");
                    case 422:
                        try {
                            Gson gson = new Gson();

                            // The body, decoded with the platform's default charset, must be a
                            // flat JSON object of strings; for example {"message":"x"} leads to
                            // hanlderErrorShowMessage("x"). A body that does not parse throws and
                            // ends in hanlderUnknowError.
                            HashMap<String, String> result = gson.fromJson(new String(response.data),
                                    new TypeToken<HashMap<String, String>>() {
                                    }.getType());
                            if (result != null && result.containsKey("message")) {
                                ((CommenErrorHandler) context).hanlderErrorShowMessage(result.get("message"));
                            } else {
                                ((CommenErrorHandler) context).hanlderUnknowError();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ((CommenErrorHandler) context).hanlderUnknowError();
                        }
                        break;
                    case 401:
                        Log.i("volley error helper-----", "未授权，进入登陆页");
                        ((CommenErrorHandler) context).hanlderAutorError();
                        break;
                    // Any other status, for example 500, goes to hanlderUnknowError.
                    default:
                        ((CommenErrorHandler) context).hanlderUnknowError();
                        break;
                }
            }

        } else if (isNetworkProblem(err)) {
            // Network Error.
            ((CommenErrorHandler) context).hanlderNetworkError();
        } else {
            // unknown error.
            ((CommenErrorHandler) context).hanlderUnknowError();
        }
    }

    /**
     * Must be implemented by the Context passed to handleServerError, with one callback for each
     * error category that method tells apart.
     */
    public interface CommenErrorHandler {
        void hanlderTimeoutError();

        void hanlderUnknowError();

        void hanlderNetworkError();

        void hanlderErrorShowMessage(String message);

        void hanlderAutorError();
    }
}
