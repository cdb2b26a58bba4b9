// One request received by the stand-in pay server (stubs.pay.PayStubServer).
package stubs.pay;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PayRequest {
    public final String path;
    public final String query;
    public final String body;
    public final String contentType;
    /** The body as JSON (form bodies become string fields), with an opened "bizData" merged in. */
    public JsonObject json;

    PayRequest(String path, String query, String body, String contentType) {
        this.path = path;
        this.query = query;
        this.body = body;
        this.contentType = contentType;
    }

    /** A string field of the body, or null. */
    public String field(String name) {
        return str(json, name);
    }

    public boolean has(String name) {
        String v = field(name);
        return v != null && !v.isEmpty();
    }

    /** Whether the encrypted part of the body was opened. */
    public boolean opened() {
        return json.has("__opened");
    }

    static String str(JsonObject o, String name) {
        if (o == null || !o.has(name)) {
            return null;
        }
        JsonElement e = o.get(name);
        if (e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Map<String, String> parseQuery(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        if (text == null) {
            return out;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception ignore) {
                out.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return out;
    }

    @Override
    public String toString() {
        return path + " " + body;
    }
}
