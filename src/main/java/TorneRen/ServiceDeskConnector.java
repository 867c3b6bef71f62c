/*
 * Connects to a service desk REST API (paths under /rest/servicedeskapi/). configure works out
 * authentication, the base URL and the service desk id from the connector settings.
 * createComponents installs the parser, paging handler and request builder. initialize then loads
 * the resource's field mapper and hands it to the builder together with the id and request
 * language, so configure has to run first for the builder to receive serviceDeskId. JSON request
 * bodies are assembled by buildResponse and buildBulkResponse from field metadata and catalog
 * XPaths, and aggregate values held in temporary tables are expanded into arrays; incoming rows
 * can be grouped by key value in resultsByKey, which lives as long as the instance.
 */
package TorneRen;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ServiceDeskConnector extends RestConnector {

    // <editor-fold defaultstate="collapsed" desc="Attributes">
    public static int DEFAULT_LIMIT = 50;
    /**
     * Set in configure when the resource name is customers; together with requestsResource it
     * decides whether applyRequestSettings copies the repeat-element XPaths.
     */
    private boolean customersEnabled;
    /**
     * Read from the IsCloudInstance setting with false as the default, both in configure and again
     * in applyRequestSettings.
     */
    protected boolean cloudInstance;
    protected boolean requestsResource;
    /**
     * True only when no complete user/password pair is configured and OAuthVersion is 2.0; it
     * switches the base URL to the gateway path addressed by cloudId.
     */
    protected boolean oauthEnabled;
    protected boolean paginated;
    protected String instanceUrl;
    protected String requestLanguage;
    /**
     * Configured, remembered or looked-up id that is passed to the request builder; see
     * resolveServiceDeskId.
     */
    protected String serviceDeskId;
    
    /**
     * Loaded in initialize for the current resource; supplies the builder's field mapping and, for
     * requests and customers, the repeat-element XPaths.
     */
    protected FieldMapper fieldMapper;

    /**
     * Groups the rows read by collectRows under each non-empty key value, one list per value;
     * entries accumulate for the life of the instance because this class never clears them.
     */
    protected Hashtable resultsByKey = new Hashtable();

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Config">
    public enum FieldType {
        NONE, LABEL, SPRINT, PROJECT, MULTI_GROUP_PICKER, MULTI_USER_PICKER, SINGLE_USER_PICKER, SINGLE_GROUP_PICKER,
        SELECT, MULTI_SELECT, MULTI_CHECKBOXES, CASCADE, RADIO_BUTTONS, DATETIME
    }
    
    /**
     * Maps a schema type name to a FieldType by case-insensitive exact match, so "MultiSelect"
     * lowers to multiselect and yields MULTI_SELECT; plain userpicker and grouppicker give the
     * single-value pickers, and null or any unlisted name gives NONE.
     */
    public static FieldType toFieldType(String schemaType) {
        if (schemaType == null) {
            return FieldType.NONE;
        }
        String typeLower = schemaType.toLowerCase();
        String labels = "labels";
        String gh_sprint = "gh-sprint";
        String project = "project";
        String multigrouppicker = "multigrouppicker";
        String multiuserpicker = "multiuserpicker";
        String userpicker = "userpicker";
        String grouppicker = "grouppicker";
        String select = "select";
        String multiselect = "multiselect";
        String multicheckboxes = "multicheckboxes";
        String cascadingselect = "cascadingselect";
        String radioButtons = "radiobuttons";
        String dateTime = "datetime";
        
        if (typeLower.equals(labels)) {
            return FieldType.LABEL;
        } else if (typeLower.equals(gh_sprint)) {
            return FieldType.SPRINT;
        } else if (typeLower.equals(project)) {
            return FieldType.PROJECT;
        } else if (typeLower.equals(multigrouppicker)) {
            return FieldType.MULTI_GROUP_PICKER;
        } else if (typeLower.equals(multiuserpicker)) {
            return FieldType.MULTI_USER_PICKER;
        } else if (typeLower.equals(userpicker)) {
            return FieldType.SINGLE_USER_PICKER;
        } else if (typeLower.equals(grouppicker)) {
            return FieldType.SINGLE_GROUP_PICKER;
        } else if (typeLower.equals(select)) {
            return FieldType.SELECT;
        } else if (typeLower.equals(multiselect)) {
            return FieldType.MULTI_SELECT;
        } else if (typeLower.equals(multicheckboxes)) {
            return FieldType.MULTI_CHECKBOXES;
        } else if (typeLower.equals(cascadingselect)) {
            return FieldType.CASCADE;
        } else if (typeLower.equals(radioButtons)) {
            return FieldType.RADIO_BUTTONS;
        } else if (typeLower.equals(dateTime)) {
            return FieldType.DATETIME;
        } else {
            return FieldType.NONE;
        }
    }

    /**
     * JSON paths that mark an error message and an error indicator in responses; they are assigned
     * before the base configure runs.
     */
    @Override
    public void configure(ConnectorConfig config) throws ConnectorException {
        // set Error Tag and Error Message Tag
        errorMessageTags = new String[] { "/json/errorMessage", "/json/message", "/json/error_description" };
        errorTags = new String[] { "/json/errors", "/json/status-code", "/json/error" };
        super.configure(config);

        boolean basicAuth = false;
        // Basic authentication applies only when user and password are both non-empty; the pair is
        // then encoded as user:password into api_key, and OAuth stays off even if OAuthVersion is
        // 2.0.
        if (!TextUtil.isEmpty(this.connectorSettings.getProperty("user")) && !TextUtil.isEmpty(this.connectorSettings.getProperty("password"))) {
            basicAuth = true;
        }
        if (basicAuth) {
            this.connectorSettings.setProperty("api_key", TextUtil.encodeCredentials(this.connectorSettings.getProperty("user") + ":" + this.connectorSettings.getProperty("password")));
        }
        this.oauthEnabled = !basicAuth && TextUtil.isSame(this.connectorSettings.getProperty("OAuthVersion"), "2.0");
        this.cloudInstance = TextUtil.toBoolean(this.connectorSettings.getProperty("IsCloudInstance"), false);
        // Both branches end in /rest/servicedeskapi/ so resource paths such as servicedesk can be
        // appended directly.
        if (this.oauthEnabled) {
            this.baseUrl = "https://api.atlassian.com/ex/jira/" + this.connectorSettings.getProperty("cloudId") + "/rest/servicedeskapi/";
        } else {
            this.baseUrl = this.connectorSettings.getProperty("url") + "/rest/servicedeskapi/";
        }
        // Must come after the base URL is set, because looking up the id builds its request from
        // baseUrl.
        this.serviceDeskId = this.resolveServiceDeskId();
        this.requestsResource = TextUtil.isSame(this.resourceName, "requests");
        this.customersEnabled = TextUtil.isSame(this.resourceName, "customers");
        this.requestLanguage = this.connectorSettings.getProperty("requestLanguage");
    }

    /**
     * OAuth token operations get the configured or remembered value unchanged, Organizations and
     * KnowledgeBaseArticles get only the explicitly configured value, and every other resource
     * queries the first accessible service desk when neither value is set.
     */
    private String resolveServiceDeskId() throws ConnectorException {
        // the configured serviceDeskId first, then the one remembered from an earlier lookup
        String configValue = TextUtil.firstNonEmpty(this.connectionProperties.getProperty("serviceDeskId"), this.connectionProperties.getProperty("_serviceDeskId"));
        String operationName = this.runtime.getAttribute("operationName");
        if (TextUtil.isSame(operationName, "GetOAuthAccessToken") || TextUtil.isSame(operationName, "GetOAuthAuthorizationURL") ||
            TextUtil.isSame(operationName, "RefreshOAuthAccessToken")) {
            return configValue;
        }
        if (TextUtil.isSame(this.resourceName, "Organizations") || TextUtil.isSame(this.resourceName, "KnowledgeBaseArticles")) {
            return this.connectionProperties.getProperty("serviceDeskId");
        }
        if (TextUtil.isEmpty(configValue)) {
    
            // issue an operation to query the serviceDeskId
            PropertyMap settings = this.runtime.newPropertyMap();
            TextUtil.copyProperties(this.connectorSettings, settings, false);
            OperationSettings opSettings = new OperationSettings();
            // limit=1 asks for a single desk, and /json/values makes each entry of that array a
            // result record, so ready[0] is the first desk listed.
            opSettings.setUrl(this.baseUrl + "servicedesk?limit=1");
            opSettings.setMethod("get");
            opSettings.setRepeatElementPath("/json/values");
            this.runtime.setAttribute("OpSettings", opSettings);
            ResponseParser encoder = new ResponseParser();
            PropertyMap[] ready = this.runtime.execute(encoder, settings);
            // An empty result means the user can reach no service desk; this is reported as a 403
            // error instead of carrying on without an id.
            if (ready.length == 0) {
                throw ErrorFactory.create("403", "Unable to find a ServiceDeskId for the user. Please make sure the user has access to at least one service desk to proceed.", new Object[0]);
            }
            configValue = ready[0].get("id");
    
            // memorize the serviceDeskId to avoid requesting it more than once.
            this.connectionProperties.setProperty("_serviceDeskId", configValue);
        }
        return configValue;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Default Implementation">
    @Override
    public void createComponents() throws ConnectorException {
        // The request builder must be a ServiceDeskRequestBuilder, because applyRequestSettings
        // casts it to that type.
        this.parser = new ResponseParser();
        this.handler = new ServiceDeskPagedHandler() ;
        this.requestBuilder = new ServiceDeskRequestBuilder();
    }

    @Override
    public void initialize() throws ConnectorException {
        super.initialize();
        // The mapper is loaded after the base initialization, and the builder is configured only
        // if createComponents supplied one.
        this.fieldMapper = MetadataUtil.loadFieldMapper(this.runtime, this.resourceName, true);
        if (this.requestBuilder != null) applyRequestSettings();
    }

    /**
     * Passes the mapper, service desk id and request language to the builder; for the requests and
     * customers resources it also copies the mapper's RepeatElementXPath and
     * repeatElementXPathSingle into the connector settings, replacing whatever was there.
     */
    protected void applyRequestSettings() throws ConnectorException {
        requestBuilder.setFieldMapper(fieldMapper);
        this.cloudInstance = TextUtil.toBoolean(this.connectorSettings.getProperty("IsCloudInstance"), false);
        ((ServiceDeskRequestBuilder)requestBuilder).setServiceDeskId(this.serviceDeskId);
        ((ServiceDeskRequestBuilder)requestBuilder).setRequestLanguage(this.requestLanguage);
    	if (requestsResource || customersEnabled) {
	        connectorSettings.setProperty("other:RepeatElementXPath", fieldMapper.getProperty("other:RepeatElementXPath"));
	        connectorSettings.setProperty("other:repeatElementXPathSingle", fieldMapper.getProperty("other:repeatElementXPathSingle"));
    	}
    }

    /**
     * Walks the metadata entries in sorted key order and skips those without field info; aggregate
     * fields are expanded through appendFieldValue, and the rest are written at their path plus
     * "/" and other:fieldName when that is set, so path /json/fields with fieldName value becomes
     * /json/fields/value.
     */
    @Override
    public String buildResponse(Object metadata, String result) throws ConnectorException {
        JsonBuilder responseMap = new JsonBuilder();
        String[] keys = sortedKeys((Hashtable)metadata);
        for (String key : keys) {
            FieldEntry field = (FieldEntry)((Hashtable)metadata).get(key);
            FieldInfo fieldInfo = field.getInfo();
            if (fieldInfo != null) {
                if (!TextUtil.isEmpty(fieldInfo.getProperty("other:aggregate"))) {
                    appendFieldValue(field.getPath(), responseMap, fieldInfo.getName(), field.getValue());
                } else {
                    String fieldName = fieldInfo.getProperty("other:fieldName");
                    responseMap.add(field.getPath() + (TextUtil.isEmpty(fieldName) ? "" : "/" + fieldName), field.getValue(),
                            MetadataUtil.toDataType(field.getInfo().getType(), DataType.DEFAULT));
                }
            }
        }
        return responseMap.toString();
    }
    
    /**
     * Copies the table's keys into an array and returns them sorted by TextUtil.sort.
     */
    private String[] sortedKeys(Hashtable<String, FieldEntry> data) {
        String[] keys = new String[data.size()];
        Enumeration en = data.keys();
        int index = 0;
        while (en.hasMoreElements()) {
            String key = (String)en.nextElement();
            keys[index++] = key;
        }
        return TextUtil.sort(keys, false);
    }

    /**
     * Field key k of the record at index i is written to /json/ followed by k's other:bulkXPath
     * and [i]; keys starting with null: and fields the catalog marks as ignored are left out.
     */
    public String buildBulkResponse(ArrayList<PropertyMap> entities) throws ConnectorException {
        JsonBuilder buffer = new JsonBuilder();
        for (int i = 0; i < entities.size(); i++) {
            PropertyMap record = entities.get(i);
            for (String key : record.keys()) {
                if (TextUtil.startsWith(key, "null:", false)) {
                    continue;
                }
                FieldInfo fieldInfo = fieldCatalog.getField(key);
                if (fieldInfo.isIgnored()) {
                    continue;
                }
                buffer.add("/json/" + fieldInfo.getProperty("other:bulkXPath") + "[" + i + "]",
                        record.get(key), MetadataUtil.toDataType(fieldInfo.getType(), DataType.DEFAULT));
            }
        }
        return buffer.toString();
    }

    /**
     * A value ending in #TEMP names a temporary table whose rows become the elements
     * variableName[0], variableName[1] and so on; any other value becomes the single string
     * element variableName[0].
     */
    public void appendFieldValue(String variableName, JsonBuilder buffer, String fieldName,
            String value) throws ConnectorException {
        // True only when the first #TEMP, compared in upper case, fills the last five characters;
        // for "rows#temp" it sits at index 4 of length 9.
        boolean binaryValue = value.toUpperCase().indexOf("#TEMP") > -1 &&
                value.toUpperCase().indexOf("#TEMP") == (value.length() - 5);
        ServiceConnection connection = this.connectionProperties.getServiceConnection();
        PropertyMap[] newRecords = null;
        FieldInfo fieldInfo = fieldCatalog.getField(fieldName);
        if (binaryValue) {
            try {
                // Read failures are rethrown wrapped as connector exceptions, and a null result
                // adds nothing to the buffer.
                newRecords = TempTableReader.read(connection, value, fieldInfo.getName(),
                        null, false, true);
            } catch (Exception e) {
                throw new WrappedConnectorException(e);
            }
            if (newRecords != null) {
                for (int i = 0; i < newRecords.length; i++) {
                    for (String key : newRecords[i].keys()) {
                        int type = MetadataUtil.toDataType(fieldInfo.getType(), DataType.DEFAULT);
                        String fieldStr = fieldInfo.getProperty("other:fieldName");
                        buffer.add(variableName + "[" + i + "]" +
                                (TextUtil.isEmpty(fieldStr) ? "" : "/" + fieldStr), 
                                newRecords[i].get(key), type);
                    }
                }
            }
        } else {
            buffer.addString(variableName + "[" + 0 + "]", value);
        }
    }

    /**
     * Adds only the first field flagged other:isPathParameter, with an empty string as its value,
     * and then stops.
     */
    protected void putPathParameter(Hashtable rowByField, FieldInfo[] fieldsInfo) throws ConnectorException {
        for (FieldInfo info : fieldsInfo) {
            String isPathParameter = info.getProperty("other:isPathParameter");
            if (TextUtil.toBoolean(isPathParameter, false)) {
                rowByField.put(info.getName(), "");
                break;
            }
        }
    }

    /**
     * Returns the catalog fields that report isPathParameter, in catalog order, or an empty array
     * when there are none.
     */
    protected FieldInfo[] getPathParameterFields() throws ConnectorException {
        ArrayList pathFieldsArray = new ArrayList();
        FieldInfo[] fieldArray = this.fieldCatalog.getFields();
        for (FieldInfo fieldInfo : fieldArray) {
            if (fieldInfo.isPathParameter()) {
                pathFieldsArray.add(fieldInfo);
            }
        }
        FieldInfo[] pathFields = new FieldInfo[pathFieldsArray.size()];
        for (int k = 0; k < pathFieldsArray.size(); k++) {
            pathFields[k] = (FieldInfo) pathFieldsArray.get(k);
        }
        return pathFields;
    }

    /**
     * For each key of rowByField, reads the accessor's value under that name; a non-empty value
     * becomes a key of resultsByKey and the row built by readRow is appended to its list, so two
     * rows with value 42 end up in one list of two rows.
     */
    protected void collectRows(AbstractFieldAccessor accessor, FieldSelection fieldDO,
            Hashtable rowByField) throws ConnectorException {
        while (accessor.isValid()) {
            String[] fieldNames = TextUtil.keysOf(rowByField);
            for (String fieldName : fieldNames) {
                String fieldValue = accessor.getNameAt(accessor.indexOfName(fieldName));
                if (!TextUtil.isEmpty(fieldValue)) {
                    if (!resultsByKey.containsKey(fieldValue)) {
                        ArrayList newAppUsers = new ArrayList();
                        newAppUsers.add(readRow(accessor, fieldDO));
                        resultsByKey.put(fieldValue, newAppUsers);
                    } else {
                        ((ArrayList)resultsByKey.get(fieldValue)).add(readRow(accessor, fieldDO));
                    }
                }
            }
        }
    }

    /**
     * Builds one row keyed by catalog field name, reading fieldDO.names and fieldDO.fields as
     * parallel arrays, so fields must be at least as long as names.
     */
    private PropertyMap readRow(AbstractFieldAccessor accessor,
            FieldSelection fieldDO) throws ConnectorException {
        String[] fieldNames = fieldDO.names;
        FieldInfo[] fields = fieldDO.fields;
        PropertyMap row = runtime.newPropertyMap();
        for (int i = 0; i < fieldNames.length; i++) {
            row.put(fields[i].getName(),
                    accessor.getNameAt(accessor.indexOfName(fieldNames[i])));
        }
        return row;
    }
    // </editor-fold>
}
