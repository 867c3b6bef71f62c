package TorneRen;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * The request event of the web server (an exchange of the JDK's HttpServer): the parameters of the
 * request's query, parameters set while it is handled, and send(), which answers it.
 */
public class AuthRequest {
    private final HttpExchange exchange;
    private final Map<String, String> parameters = new LinkedHashMap<String, String>();

    public AuthRequest(HttpExchange exchange) {
        this.exchange = exchange;
        for (String pair : TextUtil.split(exchange.getRequestURI().getRawQuery(), "&", false, false)) {
            int pos = pair.indexOf('=');
            parameters.put(decode(pos < 0 ? pair : pair.substring(0, pos)),
                    pos < 0 ? "" : decode(pair.substring(pos + 1)));
        }
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }

    public void setParameter(String name, String value) {
        parameters.put(name, value);
    }

    /**
     * Answers the request: with a 302 to the "url" parameter when it is set, else with an empty 200.
     * @throws ServiceException If the answer could not be sent.
     */
    public void send() throws ServiceException {
        try {
            String url = parameters.get("url");
            if (TextUtil.isEmpty(url)) {
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.getResponseHeaders().set("Location", url);
                exchange.sendResponseHeaders(302, -1);
            }
        } catch (IOException e) {
            throw new ServiceException(e);
        } finally {
            exchange.close();
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
