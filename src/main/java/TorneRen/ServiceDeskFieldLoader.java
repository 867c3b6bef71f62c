/*
 * Loads service desk request-type or queue metadata over REST and turns it into JsonColumn
 * definitions. initialize picks the mode. In request-type mode it lists request types and
 * processRow records each id; otherwise it lists queues and processRow maps each queue id to
 * columns built from its comma-separated fields. loadColumns then adds the configured queue's
 * columns or fetches each recorded request type's fields through RequestTypeFieldsPlugin, and
 * finally the base class loads its own columns.
 */
package TorneRen;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ServiceDeskFieldLoader extends RestTableProvider
{
	private ArrayList<String> requestTypeIds = new ArrayList<>();
	private Hashtable fieldsByKey = new Hashtable();
	/**
	 * Comes from the "other:queueId" table property; when it is null or empty, queue mode and
	 * dynamic columns are off.
	 */
	private String queueId;
	
	@Override
	public void initialize() throws DataAccessException
	{
		this.tableProperties = PropertyResolver.resolve(this.connectionSettings, this.tableName, true);

        this.rowPath = "/json/values";
        if (this.requestTypeMode) {
            this.url = this.baseUrl + "servicedesk/" + this.serviceDeskId + "/requesttype";
            // Request-type listings are paged, and this option names the JSON flag that tells the
            // request whether another page follows.
            this.request.setOption("rows@next", "/json/isLastPage");
        } 
        else {
            queueId = this.tableProperties.get("other:queueId");
            // Dynamic columns are kept only when a queue id is configured.
            this.dynamicColumns = this.dynamicColumns && !TextUtil.isNullOrEmpty(queueId);
            this.url = this.baseUrl + "servicedesk/" + this.serviceDeskId + "/queue";
        }
        if (!TextUtil.isNullOrEmpty(this.requestLanguage)) {
            this.url = this.url + "?requestLanguage=" + this.requestLanguage;
        }
        this.queueMode = !TextUtil.isNullOrEmpty(queueId);
	}

	/* (non-Javadoc)
	 * @see TorneRen.RestTableProvider#processRow(TorneRen.PropertyMap)
	 */
	@Override
	public void processRow(PropertyMap row) throws DataAccessException {
		if (this.requestTypeMode)
			requestTypeIds.add(row.get("id"));
		else
			putFields(row.get("id"), row.get("fields"));
	}
	
	private void putFields(String key, String commaSepFields) {
		ArrayList<JsonColumn> fields = new ArrayList<>();
		// The list is stored before it is filled; a repeated queue id replaces the earlier entry.
		this.fieldsByKey.put(key, fields);
		String[] comp = TextUtil.split(commaSepFields, ",");
		for (String c : comp)
			fields.add(new JsonColumn(c, "string", c, "/fields/" + c, ""));
	}
	
	@Override
	public Hashtable getSchemaFiles() {
		Hashtable sheets = new Hashtable();
		sheets.put("requests", "RequestsInternal.rsd");
		// The table gets its own schema only when a queue is configured.
		if (!TextUtil.isNullOrEmpty(queueId)) {
			sheets.put(this.tableName.toLowerCase(), "QueueInternal.rsd");
		}
		if (this.isCloud) {
            sheets.put("customers", "CustomersCloud.rsd");
        } 
		return sheets;
	}
	
	@Override
	public void loadColumns() throws DataAccessException {
	    // Reads the ids or field lists that processRow gathered, so rows must be processed before
	    // this runs.
	    if (requestTypeMode)
	    	loadRequestTypeFields();
	    else if (queueMode && this.dynamicColumns)
		    columns.addAll((ArrayList<JsonColumn>) fieldsByKey.get(queueId));
	    super.loadColumns();
	}
	
	private void loadRequestTypeFields() throws DataAccessException {
	    Hashtable ht = new Hashtable();
	    RequestTypeFieldsPlugin pl = new RequestTypeFieldsPlugin(ht);
	    // The plugin writes each discovered field column into ht during execute.
	    this.plugins.add(pl);
		for (String id : requestTypeIds) {
            this.request.setJsonPath("/json/requestTypeFields");
            // The URL is rebuilt for each id, with the language parameter added when one is set.
            url = (baseUrl + "servicedesk/" + serviceDeskId + "/requesttype/" + id + "/field");
            if (!TextUtil.isNullOrEmpty(requestLanguage)) 
                url = url + "?requestLanguage=" + requestLanguage;
    	    request.setUrl(url);
            request.setRefresh(true);
            // Tells the plugin which request type the next response belongs to.
            pl.setRequestTypeId(id);
            execute(plugins, connection, null, request);
		}
		// Hashtable keys collapse duplicates, so a field that appears in several request types is
		// added once per key.
		columns.addAll(collectFields(ht));
	}
	
	 @Override
	 protected void registerPlugins() {
         if (this.plugins != null) {
             // The plugin is tied to the column-listing phase.
             this.plugins.register(RequestTypeFieldsPlugin.class, PluginPhases.Phase.LIST_COLUMNS);
         }
     }
	 
	 private ArrayList<JsonColumn> collectFields(Hashtable ht) {
		 ArrayList<JsonColumn> fields = new ArrayList<>();
		 Enumeration en = TextUtil.keys(ht);
		 while (en.hasMoreElements())
			 fields.add((JsonColumn) ht.get(en.nextElement()));
		 return fields;
	 }
}
