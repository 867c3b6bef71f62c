package TorneRen;

/**
 * Sends the client on to a URL built from the request parameters; subclasses hook in through
 * prepare, handleError and redirect.
 */
public class RedirectHandler implements RequestHandler {

    /**
     * Returns the redirect location; this handler always returns an
     * empty string.
     */
    @Override
    public String getRedirectLocation() {
        return "";
    }

    /**
     * Automates the redirection process through the use of the following
     * callback methods:
     * <ul>
     *   <li> {@link #prepare}
     *   <li> {@link #handleError}
     *   <li> {@link #redirect}
     * </ul>
     * @param request The request event.
     * @throws ServiceException If the redirect failed.
     */
    @Override
    public void process(AuthRequest request)
        throws ServiceException {

        // Pass the requested scope on
    	RequestParameters params = RequestParameters.fromRequest(request);
        // Any non-empty "scope" parameter is carried into the redirect parameters before prepare
        // runs, so prepare can still override it.
        if (!TextUtil.isEmpty(request.getParameter("scope")))
    		params.getValues().put("scope", request.getParameter("scope"));
    	
        // Prepare request
        prepare(request, params);

        // Redirect the client
        try {
            redirect(request,
            		UrlBuilder.buildUrl(params, request, true));
        }
        catch (ServiceException ex) {
            // Only errors from building the URL or redirecting reach handleError; by default it
            // rethrows them.
            handleError(ex);
        }
    }


    /**
     * This callback method can be overridden to provide a hook into the
     * processing of the redirect request.  Subclasses can override this
     * method to set additional date on the redirect parameters or modify
     * the way that the request is performed.
     * @param request The request event.
     * @param parameters The redirect parameters.
     * @throws ServiceException If the prepare operation failed.
     */
    public void prepare(AuthRequest request, RequestParameters parameters)
        throws ServiceException {
        /* This method may be overridden to modify the connection or parameters */
    }


    /**
     * This callback method can be overridden to provide a hook into the
     * processing of an error trying to redirect.
     * @param error The error that occurred.
     * @throws ServiceException If an error is
     * to be raised.
     */
    public void handleError(ServiceException error)
        throws ServiceException {
        /* This method may be overridden to modify error handling */
        throw error;
    }

    /**
     * Redirects the client to the specified redirect location.
     * @param request The request event.
     * @param redirect The redirect location.
     * @throws ServiceException If the redirect
     * failed.
     */
    public void redirect(AuthRequest request, String redirect) 
    	throws ServiceException {
    	// The target URL travels as the "url" parameter of the request that is sent.
    	request.setParameter("url", redirect);
    	request.send();
    }
}
