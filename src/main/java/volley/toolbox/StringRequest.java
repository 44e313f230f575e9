package volley.toolbox;

import com.mirero.smilewall.util.common.LogUtil;

import java.io.UnsupportedEncodingException;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * A canned request for retrieving the response body at a given URL as a String.
 */
public class StringRequest extends Request<String> {
    private static final String TAG = "SMILE_WALL_REQUEST";
    private final Response.Listener<String> mListener;

    /**
     * Creates a new request with the given method.
     *
     * @param method the request method to use
     * @param url the URL to fetch the string at
     * @param listener Listener to receive the String response
     * @param errorListener Error listener, or null to ignore errors
     */
    public StringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    public int getMethod() {
        // getMethod is overridden only to log the request's URL, method and body whenever it is
        // called; the method itself is returned unchanged.
        int method = super.getMethod();
        LogUtil.d(TAG, "<<<<<<<<<<<<<<<<<<<<<<");
        LogUtil.d(TAG, "url:" + getUrl());
        // anything but GET is logged as POST
        LogUtil.d(TAG, "method:" + (method == Method.GET ? "GET" : "POST"));
        // Throwable is caught so a logging failure can never stop the method value from being
        // returned.
        try {
            LogUtil.d(TAG, "header:" + new String(getBody(), "utf-8"));
        } catch (Throwable e) {
            LogUtil.d(TAG, "header: load error");
        }
        try {
            // A request without parameters has a null body, logged as empty.
            byte[] body = getBody();
            LogUtil.d(TAG, "arg:" + (body == null ? "" : new String(body)));
        } catch (AuthFailureError e) {
            LogUtil.e(TAG, "arg:load error");
        }
        return method;
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes with the charset from the response headers; if that charset is unsupported,
            // the platform default is used.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }

        LogUtil.d(TAG, "url:" + getUrl());
        LogUtil.d(TAG, "resp:" + parsed);

        // The cache entry is built from the response headers, so the server's caching directives
        // control reuse.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
