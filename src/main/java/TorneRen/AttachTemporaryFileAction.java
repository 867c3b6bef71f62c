package TorneRen;

import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

public class AttachTemporaryFileAction extends ServiceDeskConnector implements Configurable, OutputHandler{

    @Override
    public void configure(ActionContext context) throws ActionException {
        initialize(context);
        prepare();

        // Source (a file's path) takes precedence over Content, which is uploaded under Name.
        String source = inputValues.get("Source");
        String content = inputValues.get("Content");
        if(TextUtil.isEmpty(source) && TextUtil.isEmpty(content))
            throw ErrorFactory.create("", "Input '{0}' is required.", "Source or Content");
        String fileName;
        byte[] data;
        if (!TextUtil.isEmpty(source)) {
            try {
                Path path = Path.of(source);
                data = Files.readAllBytes(path);
                fileName = path.getFileName().toString();
            } catch (Exception e) {
                throw ErrorFactory.create("", "Could not read the file {0}: {1}", source, e.toString());
            }
        } else {
            data = content.getBytes(StandardCharsets.UTF_8);
            fileName = TextUtil.coalesce(inputValues.get("Name"), "");
        }

        ((RequestResource) endpoint).setServiceDeskId(serviceDeskId);
        ((RequestResource) endpoint).setOperation("AttachTemporaryFile");
        request.setUrl(baseUrl + endpoint.getPath());
        request.setResponsePath("/json/temporaryAttachments");
        String boundary = "----" + UUID.randomUUID();
        request.setContent("multipart/form-data; boundary=" + boundary, buildMultipartBody(boundary, fileName, data));
        // The API refuses uploads without this header.
        request.setHeader("X-Atlassian-Token", "no-check");
        request.setMethod("post");
        execute(session, parameters, this, request);
    }

    /**
     * Builds a multipart/form-data body with the one part "file" that carries the file's name and bytes.
     */
    private static byte[] buildMultipartBody(String boundary, String fileName, byte[] data) {
        String type = TextUtil.coalesce(URLConnection.guessContentTypeFromName(fileName), "application/octet-stream");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.writeBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
            + fileName.replace("\"", "%22") + "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.writeBytes(data);
        body.writeBytes(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }

    @Override
    public void writeOutput(OutputRecord output) throws ActionException {
        // Each temporaryAttachments entry is one record; its temporaryAttachmentId and fileName are
        // the outputs (row keys ignore case).
    }

    @Override
    public String getName() {
        return null;
    }
}
