package TorneRen;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of an OAuth authorization request, by name in the order they were put.
 */
public class RequestParameters {
    // The authorization parameters of RFC 6749 (4.1.1) taken from the request; the redirect step
    // carries "scope" on itself.
    private static final String[] NAMES = { "response_type", "client_id", "redirect_uri", "state" };

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    /**
     * Returns the authorization parameters that the request carries (those that are not empty).
     */
    public static RequestParameters fromRequest(AuthRequest request) {
        RequestParameters parameters = new RequestParameters();
        // LinkedHashMap keeps the order of NAMES. A missing or empty parameter is left out rather
        // than stored as empty.
        for (String name : NAMES) {
            String value = request.getParameter(name);
            if (!TextUtil.isEmpty(value)) {
                parameters.values.put(name, value);
            }
        }
        return parameters;
    }

    /**
     * This is the live map, so changes to it change these parameters.
     */
    public Map<String, String> getValues() {
        return values;
    }
}
