/*
 * Wraps the raw bytes of a 2xx body. getObject decodes them as UTF-8 and parses them anew on each
 * call.
 */
package cc.selvozo.linkactive.network.core;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求成功时的响应内容
 */
public class ServerResponse {

    public byte[] data;

    public ServerResponse(byte[] data) {
        this.data = data;
    }

    /**
     * 响应体解析成的JSON对象，不是JSON对象时为null
     */
    public JSONObject getObject() {
        try {
            // A body that is a JSON array or plain text makes the constructor throw JSONException,
            // which maps to null.
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return null;
        }
    }
}
