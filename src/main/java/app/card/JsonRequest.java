/*
 * Volley request that decodes the response body with the charset named in its headers, parses it
 * as a JSON object and keeps the headers' cache metadata. Decoding or parsing errors come back as
 * a ParseError response instead of being thrown.
 */
package app.card;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.dragonboy.alog.ALog;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends ResponseRequest<JSONObject> {

    public JsonRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The body is logged only when this log level is enabled.
            if (ALog.isColorLevel()) {
                ALog.d("response.data:", 2, jsonString);
            }
            // JSON that is not an object, such as an array, throws here and becomes a ParseError.
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
