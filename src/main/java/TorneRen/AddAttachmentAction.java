/*
 * Adds a previously uploaded attachment to a service desk request by configuring and sending one
 * POST call. configure reads the request id and attachment inputs, points the shared endpoint and
 * request at the attachment operation, builds the JSON body and runs execute with this object as
 * output handler. writeOutput then reports success and clears the input values.
 */
package TorneRen;

public class AddAttachmentAction extends ServiceDeskConnector implements Configurable, OutputHandler{

    @Override
    public void configure(ActionContext context) throws ActionException {
        initialize(context);
        prepare();

        // The request is identified by RequestId, or by RequestKey as a fallback; one of the two
        // must be non-empty or configuration fails before any URL is built.
        String requestId = TextUtil.coalesce(parameters.get("RequestId"), parameters.get("RequestKey"));
        if(TextUtil.isEmpty(requestId))
            throw ErrorFactory.create("", "Input '{0}' is required.", "RequestId or RequestKey");
        ((RequestResource) endpoint).setRequestId(requestId);
        ((RequestResource) endpoint).setOperation("AddAttachment");
        // The endpoint path is read only after the request id and operation are set on it.
        request.setUrl(baseUrl + endpoint.getPath());

        // Attachment ID
        String attachmentId = inputValues.get("AttachmentId");

        // Public
        boolean pub = TextUtil.toBoolean(inputValues.get("Public"), false);

        // Additional Comment
        String additionalComment = TextUtil.coalesce(inputValues.get("AdditionalComment"), "");

        // The response path points at the attachments list in the JSON reply, which is where
        // results are read from.
        request.setResponsePath("/json/attachments/values");
        request.setBody(buildRequestBody(attachmentId, pub, additionalComment));
        request.setMethod("post");
        execute(session, parameters, this, request);
    }

    private String buildRequestBody(String attachmentId, boolean pub, String additionalComment)
        throws ActionException {
            JsonBuilder body = new JsonBuilder();
            // The single attachment id goes into the first slot of an array, so the body always
            // carries exactly one temporary attachment id.
            body.set("/json/temporaryAttachmentIds[0]", attachmentId,
                JsonValueType.STRING);
            // The boolean is turned into "true" or "false" text and typed as BOOLEAN, so it is
            // written as a JSON boolean, not a string.
            body.set("/json/public", pub + "",
                JsonValueType.BOOLEAN);
            body.set("/json/additionalComment/body", additionalComment, JsonValueType.STRING);
            return body.toString();
    }

    @Override
    public void writeOutput(OutputRecord output) throws ActionException {
        output.put("Success", "true");
        // Input values are reset after each output, so they do not carry over to the next record.
        inputValues.reset();
    }

    @Override
    public String getName() {
        return null;
    }
}
