package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters of a request, kept in insertion order.
 *
 * <p>add takes the VALUE FIRST and the key second. put and get are the plain Map ones (key
 * first).
 */
public class RequestParams extends LinkedHashMap<String, String> {
    public RequestParams() {
        super();
    }

    /** Starts with a copy of the given params, e.g. CommonParams.requestParams. */
    public RequestParams(Map<String, String> params) {
        super(params);
    }

    /** Sets key to value (value first); returns this for chaining. */
    public RequestParams add(String value, String key) {
        put(key, value);
        return this;
    }
}
