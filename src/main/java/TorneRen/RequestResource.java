package TorneRen;

/**
 * The endpoint of a call about one request (AddAttachmentAction's RequestEndpoint, renamed to
 * this): the request's id or key fills the template's {pathParameter}, and an operation name,
 * such as an action's, picks EndpointResolver's templates.
 */
public class RequestResource extends ServiceDeskRequestBuilder {
	private String requestId;
	private final java.util.Hashtable<String, Attribute> attributes = new java.util.Hashtable<String, Attribute>();

	/** The columns a statement writes, by name; their values fill the template's placeholders too. */
	public java.util.Hashtable<String, Attribute> getAttributes() {
		return attributes;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, new Attribute(name, value));
		// The value also goes into values, so it fills the path template's placeholders.
		values.put(name, value);
	}

	@Override
	public void refresh() throws ServiceException {
		try {
			super.refresh();
		} catch (ServiceException e) {
			throw e;
		} catch (DriverException e) {
			throw new WrappedConnectorException(e);
		}
	}

	/** In a batch the path is filled from the request id of each group alone, not from a row's values. */
	public void setBatch(boolean batch) {
		if (batch) {
			// Only values are emptied; attributes stay. Call this before setRequestId, or the
			// pathParameter it puts in is dropped.
			values = PropertyMapFactory.create();
		}
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
		// Stored under "pathParameter" so refresh fills the template's {pathParameter}.
		values.put("pathParameter", requestId);
	}

	/** Sets the operation and works out its path from the values set before. */
	public void setOperation(String operationName) throws ActionException {
		// Set before refresh, which works the path out from it.
		actionName = operationName;
		try {
			refresh();
		} catch (ActionException e) {
			throw e;
		} catch (DriverException e) {
			throw new WrappedConnectorException(e);
		}
	}
}
