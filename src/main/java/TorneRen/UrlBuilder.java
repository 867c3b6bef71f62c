package TorneRen;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Builds the URL of the authorization endpoint with the authorization parameters as its query.
 */
public class UrlBuilder {
    /** The request parameter that names the authorization endpoint. */
    static final String ENDPOINT = "authorization_endpoint";

    /**
     * Returns the request's authorization endpoint followed by the parameters as its query.
     * @param parameters The authorization parameters.
     * @param request The request event, which names the endpoint.
     * @param encode Whether names and values are URL-encoded.
     * @throws ServiceException If the endpoint is missing or is no absolute URL.
     */
    public static String buildUrl(RequestParameters parameters, AuthRequest request, boolean encode)
        throws ServiceException {
        String endpoint = request.getParameter(ENDPOINT);
        if (TextUtil.isEmpty(endpoint)) {
            throw new ServiceException("No authorization endpoint is given.");
        }
        try {
            URI uri = new URI(endpoint);
            // A bare path has no scheme, and a URI like mailto:x has no host; either is rejected
            // before anything is appended.
            if (!uri.isAbsolute() || uri.getHost() == null) {
                throw new ServiceException("The authorization endpoint is no absolute URL: " + endpoint);
            }
        } catch (URISyntaxException e) {
            throw new ServiceException("The authorization endpoint is no valid URL: " + endpoint);
        }

        StringBuilder url = new StringBuilder(endpoint);
        // An endpoint that already has a query is continued with '&' rather than given a second
        // '?'.
        char separator = endpoint.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> entry : parameters.getValues().entrySet()) {
            // Parameters follow the map's iteration order; without encode, names and values go in
            // as given.
            url.append(separator).append(encode ? encode(entry.getKey()) : entry.getKey())
                .append('=').append(encode ? encode(entry.getValue()) : entry.getValue());
            separator = '&';
        }
        return url.toString();
    }

    private static String encode(String text) {
        // This is form encoding, so a space becomes '+', not %20.
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
