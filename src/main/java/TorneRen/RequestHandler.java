package TorneRen;

/**
 * A step of the OAuth web flow that handles one request event of the web server.
 */
public interface RequestHandler {

    /**
     * Returns where the client is sent after this step.
     */
    String getRedirectLocation();

    /**
     * Handles the request event and answers it.
     * @param request The request event.
     * @throws ServiceException If the request could not be handled.
     */
    void process(AuthRequest request) throws ServiceException;
}
