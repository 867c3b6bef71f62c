/*
 * Holds a fixed, in-memory catalogue of XML script definitions, keyed first by schema name and
 * then by resource file name, and hands out registry objects that look those definitions up. The
 * static initializer runs once when the class loads and fills the shared schemas map with one
 * schema holding 32 entries: 22 ending in .RSD, which declare table-like resources with columns,
 * and 10 ending in .RSB, which declare operations with inputs and outputs. forName, or its
 * shortcut getJiraServiceDesk, builds an instance and points its tables field at the matching
 * inner map. getTable, hasTable and getTableNames then read only that map. Both lookup levels
 * upper-case the given name, so callers may use any letter case but must include the file suffix
 * when asking for a table.
 */
package TorneRen;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Instances can only be made through forName or getJiraServiceDesk, because the constructor is
 * private; each instance is a read-only view over one schema's entries.
 */
public class SchemaRegistry {
	/**
	 * Outer key is an upper-cased schema name; the inner map goes from an upper-cased resource
	 * file name such as "USERS.RSD" to that resource's full script text. In the shown code it is
	 * written only by the static initializer, and Hashtable synchronizes each single get or put.
	 */
	private static Hashtable<String, Hashtable<String, String>> schemas = new Hashtable<String, Hashtable<String, String>>();
	/**
	 * Points at one inner map of schemas after a successful forName, not at a copy, so every
	 * instance for the same schema reads the same map object; when the name is unknown it keeps
	 * the empty map the constructor made.
	 */
	private Hashtable<String, String> tables;

	/**
	 * Starting with an empty map, rather than null, lets getTable, hasTable and getTableNames run
	 * on an instance whose schema was not found: they return null, false and a zero-length array
	 * instead of throwing.
	 */
	private SchemaRegistry() {
		tables = new Hashtable<String, String>();
	}

	/**
	 * Gets the table definition for the specified table.
	 */
	public String getTable(String name) {
		// Stays null for every miss: a null name, an empty name, or a name with no entry.
		String tableDef = null;
		// Guards against a null name before toUpperCase, which would throw NullPointerException,
		// and treats "" as a miss without touching the map.
		if (name != null && name.length() > 0) {
			// Stored keys are upper-case and carry their suffix, so "users.rsd" becomes
			// "USERS.RSD" and matches, while "Users" alone becomes "USERS" and misses because the
			// ".RSD" part is absent.
			String nameUpper = name.toUpperCase();
			// The containsKey check runs before get; since Hashtable stores no null values, get
			// alone would return the same null on a miss.
			if (tables.containsKey(nameUpper)) {
				tableDef = tables.get(nameUpper);
			}
		}
		// Returns the whole script string for the entry, such as the text stored under
		// "REQUESTTYPES.RSD", or null.
		return tableDef;
	}

	/**
	 * Specifies whether the SchemaRegistry has a table with the given name.
	 */
	public boolean hasTable(String name) {
		// Goes through getTable, so it uses the same rules: name case does not matter, the suffix
		// is needed, and null or "" gives false. hasTable("servicedesks.rsd") is true, but
		// hasTable("ServiceDesks") is false.
		return getTable(name) != null;
	}

	/**
	 * Gets a list of all the table names in the schema.
	 */
	public String[] getTableNames() {
		// Walks the keys of this instance's map only, so the names come back upper-cased and with
		// their suffix, for example "USERS.RSD" and "ADDATTACHMENT.RSB"; .RSD and .RSB entries are
		// mixed together.
		Enumeration e = tables.keys();
		// The array is sized from the map's current size, so for the schema filled below it holds
		// 32 names, and for an instance whose schema was not found it has length zero.
		String[] tableNames = new String[tables.size()];
		int i = 0;
		// Hashtable enumerates keys in no defined order, so callers that need sorted or grouped
		// names must order the array themselves.
		while(e.hasMoreElements()) {
			tableNames[i++] = (String)e.nextElement();
		}
		return tableNames;
	}

	static {
		// A static initializer runs once, when the class is first initialized, so the catalogue is
		// complete before any static method or constructor can read schemas.
		Hashtable<String, String> schema = null;
		String resource = null;

		// The inner map is registered in schemas before any entry is added; it is the same object,
		// so every later schema.put in this block can be seen through schemas.
		schema = new Hashtable<String, String>();
		// Upper-casing here gives the key "JIRASERVICEDESK", which matches what forName and
		// isRegistered produce from "JiraServiceDesk" or any other casing of it.
		schemas.put("JiraServiceDesk".toUpperCase(), schema);

		// Declares the CustomersCloud resource, marked other:isinternal, with AccountId as its
		// only key and ServiceDeskId pointing at ServiceDesks.Id, flagged mirror and filterable.
		// It sets other:repeatelementxpath to /json/values and has only a GET script, which pushes
		// the select operation; no POST or DELETE script is declared.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"CustomersCloud\" description=\"This resource represents a customer.\" " +
				" other:isinternal=\"true\" >" +
				"    <attr name=\"AccountId\"     xs:type=\"string\"    key=\"true\"                                                                 desc=\"The Id of the account.\"/>" +
				"    <attr name=\"Active\"        xs:type=\"boolean\"                                                                              desc=\"Shows if the customer is active.\"/>" +
				"    <attr name=\"DisplayName\"   xs:type=\"string\"                                                                               desc=\"The Display Name of the customer.\"/>" +
				"    <attr name=\"EmailAddress\"  xs:type=\"string\"                                                                               desc=\"The email address of the customer.\"/>" +
				"    <attr name=\"TimeZone\"      xs:type=\"string\"                                                                               desc=\"The time zone of the customer.\"/>" +
				"	<attr name=\"ServiceDeskId\" xs:type=\"string\"    reference=\"ServiceDesks.Id\"  other:mirror=\"true\"  other:filterable=\"true\"  desc=\"The Id of the service desk.\"/>" +
				"  </rsb:info>" +
				"  <api:set attr=\"other:repeatelementxpath\" value=\"/json/values\" />" +
				"  <rsb:script method=\"GET\">" +
				"	<rsb:push op=\"jiraservicedeskadoSelect\" />" +
				"  </rsb:script>" +
				"</rsb:script>";
		// The key is the upper-cased title plus ".RSD", so getTable("CustomersCloud.rsd") finds
		// it. Every key put in this block is different, so no put replaces an earlier one.
		schema.put("CUSTOMERSCLOUD.RSD", resource);
		// Setting the local to null does not change the string already stored in the map, since
		// the map keeps its own reference; the next assignment builds a new string.
		resource = null;

		// Declares CustomerTransitions with two key columns, RequestId and Id. RequestId and
		// RequestKey are read-only, refer to RequestsInternal, and map to the internal names
		// IssueId and IssueKey. Id is required and Comment maps to body with an insert path under
		// additionalComment/. Besides GET it has a POST script that pushes the insert operation,
		// so this resource accepts inserts as well as reads.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"CustomerTransitions\" description=\"Returns a list of transitions that customers can perform on the request.\" " + 
				" >" +
				"    <attr name=\"RequestId\"   xs:type=\"string\"  readonly=\"true\"  key=\"true\"  reference=\"RequestsInternal.RequestId\"                    other:internalname=\"IssueId\"   other:mirror=\"true\"  other:filterable=\"true\"                                          desc=\"The ID of the request.\"/>" +
				"    <attr name=\"RequestKey\"  xs:type=\"string\"  readonly=\"true\"              reference=\"RequestsInternal.RequestKey\"                   other:internalname=\"IssueKey\"  other:mirror=\"true\"  other:filterable=\"true\"                                          desc=\"The Key of the request.\"/>" +
				"    <attr name=\"Id\"          xs:type=\"string\"                   key=\"true\"                                           required=\"true\"  other:internalname=\"id\"                             other:filterable=\"true\"                                          desc=\"The Id of the transition.\"/>" +
				"    <attr name=\"Name\"        xs:type=\"string\"  readonly=\"true\"                                                                                                                                                                                             desc=\"The Name of the customer transition.\"/>" +
				"    <attr name=\"Comment\"     xs:type=\"string\"                                                                                         other:internalname=\"body\"                                                    other:insertXPath=\"additionalComment/\"  desc=\"The body of the comment for the transition.\"/>" +
				"	" +
				"  </rsb:info>" +
				"  <api:set attr=\"other:repeatelementxpath\" value=\"/json/values\" />" +
				"  <rsb:script method=\"GET\">" +
				"	<rsb:push op=\"jiraservicedeskadoSelect\" />" +
				"  </rsb:script>" +
				"  " +
				"  <rsb:script method=\"POST\">" +
				"	<rsb:push op=\"jiraservicedeskadoInsert\" />" +
				"  </rsb:script>" +
				"</rsb:script>";
		schema.put("CUSTOMERTRANSITIONS.RSD", resource);
		resource = null;

		// Declares KnowledgeBaseArticles with no key column. Query is filterable and mirrored, and
		// its description marks it as required. Highlight is declared as an input rather than a
		// column. Two numbered subrepeatelement settings point under /json/values at source and
		// content, and a separate single-row path of /json is set. Only a GET script is present.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"KnowledgeBaseArticles\" description=\"The articles which match the given query string across all service desks.\" " + 
				" >" +
				"  <attr name=\"ServiceDeskId\"        xs:type=\"string\"   reference=\"ServiceDesks.Id\"      other:filterable=\"true\"  other:mirror=\"true\"           desc=\"The Id of the service desk.\"/>" +
				"  <attr name=\"Title\"                xs:type=\"string\"                                                                                           desc=\"The title of the article.\"/>" +
				"  <attr name=\"Excerpt\"              xs:type=\"string\"                                                                                           desc=\"The excerpt of the article.\"/>" +
				"  <attr name=\"SourceType\"           xs:type=\"string\"   other:internalName=\"type\"                                                               desc=\"The article's source type\"/>" +
				"  <attr name=\"SourcePageId\"         xs:type=\"string\"   other:internalName=\"pageId\"                                                             desc=\"The article's source page id\"/>" +
				"  <attr name=\"SourceSpaceKey\"       xs:type=\"string\"   other:internalName=\"spaceKey\"                                                           desc=\"The article's source space key\"/>" +
				"  <attr name=\"ContentiFramesource\"  xs:type=\"string\"   other:internalName=\"iframeSrc\"                                                          desc=\"The link to the article.\"/>" +
				"  <attr name=\"Query\"                xs:type=\"string\"   other:filterable=\"true\" other:internalName=\"query\"  other:mirror=\"true\"                 desc=\"The string used to filter the articles (required).\"/>" +
				"  <input name=\"Highlight\"           xs:type=\"boolean\"  other:internalName=\"highlight\"         other:filterable=\"true\"                          desc=\"If set to true matching query term in the title and excerpt will be highlighted using the {@code @@@hl@@@term@@@endhl@@@} syntax. Default: false.\"/>" +
				"  </rsb:info>" +
				"<api:set attr=\"other:repeatelementxpath\" value=\"/json/values\" />" +
				"  <api:set attr=\"subrepeatelement#1\" value=\"/json/values/source\" />" +
				"  <api:set attr=\"subrepeatelement#2\" value=\"/json/values/content\" /> " +
				"<api:set attr=\"other:repeatelementxpathsingle\" value=\"/json\" />" +
				"  <rsb:script method=\"GET\">" +
				"	<rsb:push op=\"jiraservicedeskadoSelect\" />" +
				"  </rsb:script>" +
				"</rsb:script>";
		schema.put("KNOWLEDGEBASEARTICLES.RSD", resource);
		resource = null;

		// Declares Organizations with Id as key and other:isID, plus a ServiceDeskId column that
		// refers to ServiceDesks.Id. The Users entry below refers back to Organizations.Id. It
		// sets both the list path /json/values and the single-row path /json, and is read-only
		// through a GET script.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"Organizations\" description=\"This resource represents an organization.\" " + 
				" >" +
				"    <attr name=\"Id\"             xs:type=\"string\"  key=\"true\"  other:isID=\"true\"  other:filterable=\"true\"  desc=\"The Id of the organization.\"/>" +
				"    <attr name=\"Name\"           xs:type=\"string\"                                                          desc=\"The Name of the organization.\"/>" +
				"	<attr name=\"ServiceDeskId\"  xs:type=\"string\"  reference=\"ServiceDesks.Id\"  other:mirror=\"true\"  other:filterable=\"true\"  desc=\"The Id of the service desk.\"/>" +
				"  </rsb:info>" +
				"  <api:set attr=\"other:repeatelementxpath\" value=\"/json/values\" />" +
				"  <api:set attr=\"other:repeatElementXPathSingle\" value=\"/json\" />" +
				"  <rsb:script method=\"GET\">" +
				"	<rsb:push op=\"jiraservicedeskadoSelect\" />" +
				"  </rsb:script>" +
				"</rsb:script>";
		schema.put("ORGANIZATIONS.RSD", resource);
		resource = null;

		// Declares QueueInternal, marked other:isinternal, where RequestId and RequestKey are both
		// keys and refer to RequestsInternal, mapped to the internal names id and key. Created is
		// typed datetime. Only GET is scripted.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"QueueInternal\" description=\"This resource returns the customer requests in a queue.\" other:isinternal=\"true\" " + 
				" >" +
				"    <attr name=\"RequestId\"         xs:type=\"string\"    key=\"true\"  reference=\"RequestsInternal.RequestId\"   other:internalName=\"id\"     desc=\"The ID of the request.\"/>" +
				"    <attr name=\"RequestKey\"        xs:type=\"string\"    key=\"true\"  reference=\"RequestsInternal.RequestKey\"  other:internalName=\"key\"    desc=\"The Key of the request.\"/>" +
				"    <attr name=\"Summary\"           xs:type=\"string\"                                                                                     desc=\"The summary of the request.\"/>" +
				"    <attr name=\"Status\"            xs:type=\"string\"                                                                                     desc=\"The status of the request.\"/>" +
				"    <attr name=\"Created\"           xs:type=\"datetime\"                                                                                   desc=\"The date the request was created.\"/>" +
				"	" +
				"  </rsb:info>" +
				"  <api:set attr=\"other:repeatelementxpath\" value=\"/json/values\" />" +
				"  <rsb:script method=\"GET\">" +
				"	<rsb:push op=\"jiraservicedeskadoSelect\" />" +
				"  </rsb:script>" +
				"</rsb:script>";
		schema.put("QUEUEINTERNAL.RSD", resource);
		resource = null;

		// Declares RequestApprovals with Id, RequestId and Name as keys. FinalDecision is the only
		// column not marked readonly; it takes the values approve or decline and is sent under the
		// insert name decision. This is why the POST script, which pushes the insert operation,
		// has meaning here. Approvers uses other:aggregate, and the two date columns read the
		// .jira forms of their internal fields.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"RequestApprovals\" description=\"This resource represents a request approval.\" " + 
				" >" +
				"    <attr name=\"Id\"                 xs:type=\"string\"  readonly=\"true\"  key=\"true\"                                                                     other:isID=\"true\"  other:filterable=\"true\"                                                                                                                          desc=\"The Id of the approval.\"/>" +
				"    <attr name=\"RequestKey\"         xs:type=\"string\"  readonly=\"true\"              reference=\"RequestsInternal.RequestKey\"                                               other:filterable=\"true\"  other:internalName=\"IssueKey\"            other:mirror=\"true\"                                                            desc=\"The Id of the request.\"/>" +
				"    <attr name=\"RequestId\"          xs:type=\"string\"  readonly=\"true\"  key=\"true\"  reference=\"RequestsInternal.RequestId\"                                                other:filterable=\"true\"  other:internalName=\"IssueId\"             other:mirror=\"true\"                                                            desc=\"The Key of the request.\"/>" +
				"    <attr name=\"Name\"               xs:type=\"string\"  readonly=\"true\"  key=\"true\"                                                                                                                                                                                                                                         desc=\"The Name of the approval.\"/>" +
				"    <attr name=\"FinalDecision\"      xs:type=\"string\"                                                                        values=\"approve,decline\"                                                                                                            other:insertName=\"decision\"                               desc=\"The final decision.\"/>" +
				"    <attr name=\"CanAnswerApproval\"  xs:type=\"string\"  readonly=\"true\"                                                                                                                                                                                                                                                     desc=\"Shows if this approval can be answered.\"/>" +
				"    <attr name=\"Approvers\"          xs:type=\"string\"  readonly=\"true\"                                                                                                                                                                                                                        other:aggregate=\"approvers\"  desc=\"The approvers of this request.\"/>" +
				"    <attr name=\"CreatedDate\"        xs:type=\"string\"  readonly=\"true\"                                                                                                                             other:internalName=\"CreatedDate.jira\"                                                                                   desc=\"The datetime this request was approved.\"/>" +
				"    <attr name=\"CompletedDate\"      xs:type=\"string\"  readonly=\"true\"                                                                                                                             other:internalName=\"CompletedDate.jira\"                                                                                 desc=\"The datetime this request approval was created.\"/>" +
				"			" +
				"  </rsb:info>" +
				"  <api:set attr=\"other:repeatelementxpath\" value=\"/json/values\" />" +
				"  <api:set attr=\"other:repeatelementxpathSingle\" value=\"/json\" />" +
				"  <rsb:script method=\"GET\">" +
				"	<rsb:push op=\"jiraservicedeskadoSelect\" />" +
				"  </rsb:script>" +
				"  " +
				"  <rsb:script method=\"POST\">" +
				"	<rsb:push op=\"jiraservicedeskadoInsert\" />" +
				"  </rsb:script>" +
				"</rsb:script>";
		// Stored under "REQUESTAPPROVALS.RSD"; other entries refer to tables by title, such as
		// RequestsInternal.RequestId, so the title and this key prefix are kept the same.
		schema.put("REQUESTAPPROVALS.RSD", resource);
		resource = null;

		// Declares RequestComments with Id and RequestId as keys. Body is the only column without
		// readonly, so an insert through the POST script can set only the comment body. The
		// boolean input Internal, with a stated default of true, controls whether internal
		// comments are returned. Public, AuthorKey and CreatedAt are read-only fields read from
		// nested or .jira-suffixed internal names.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"RequestComments\" description=\"This resource represents request comments.\" >" +
				"    <attr name=\"Id\"          xs:type=\"string\"   key=\"true\"  readonly=\"true\"                                           other:filterable=\"true\"  other:mirror=\"true\"  other:isID=\"true\"                                                                desc=\"The Id of the comment.\"/>" +
				"    <attr name=\"RequestId\"   xs:type=\"string\"   key=\"true\"  readonly=\"true\"  reference=\"RequestsInternal.RequestId\"   other:filterable=\"true\"  other:mirror=\"true\"                     other:internalName=\"issueId\"                                  desc=\"The Id of the request.\"/>" +
				"    <attr name=\"RequestKey\"  xs:type=\"string\"               readonly=\"true\"  reference=\"RequestsInternal.RequestKey\"  other:filterable=\"true\"  other:mirror=\"true\"                     other:internalName=\"issueKey\"                                 desc=\"The Key of the request.\"/>" +
				"    <attr name=\"Body\"        xs:type=\"string\"                                                                                                                                                                             other:internalname=\"body\"  desc=\"The Body of the comment.\"/>" +
				"    <attr name=\"Public\"      xs:type=\"boolean\"              readonly=\"true\"                                           other:filterable=\"true\"                                          other:internalName=\"public\"                                   desc=\"Shows if the comment is public or internal\"/>" +
				"    <attr name=\"AuthorKey\"   xs:type=\"string\"               readonly=\"true\"                                                                                                            other:internalName=\"author.key\"                               desc=\"The key of the comment author.\"/>" +
				"    <attr name=\"CreatedAt\"   xs:type=\"string\"               readonly=\"true\"                                                                                                            other:internalName=\"created.jira\"                             desc=\"The datetime the comment was created.\"/>" +
				"			<input name=\"Internal\" xs:type=\"boolean\" desc=\"Specifies whether to return internal comments or not. Default: true.\"   />" +
				"	" +
				"  </rsb:info>" +
				"  <api:set attr=\"other:repeatelementxpath\" value=\"/json/values\" />" +
				"  <api:set attr=\"other:repeatElementXPathSingle\" value=\"/json\" />" +
				"  <rsb:script method=\"GET\">" +
				"	<rsb:push op=\"jiraservicedeskadoSelect\" />" +
				"  </rsb:script>" +
				"  " +
				"  <rsb:script method=\"POST\">" +
				"	<rsb:push op=\"jiraservicedeskadoInsert\" />" +
				"  </rsb:script>" +
				"</rsb:script>";
		schema.put("REQUESTCOMMENTS.RSD", resource);
		resource = null;

		// Declares RequestParticipants with other:supportsBulk on the info element. AccountId and
		// RequestId are keys, and RequestId and RequestKey are marked other:isPathParameter as
		// well as mirror and filterable. A subrepeatelement at /json/values/participants/values is
		// set. Besides Sys_Data, this is the only .RSD entry here with GET, POST and DELETE
		// scripts all present.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"RequestParticipants\" description=\"This resource represents request participants.\" " + 
				" other:supportsBulk=\"true\"  >" +
				"    <attr name=\"AccountId\"     xs:type=\"string\"   readonly=\"true\"  key=\"true\"                                                                                                                                                                                   desc=\"The Account Id of the participant.\"/>" +
				"    <attr name=\"RequestId\"     xs:type=\"string\"   readonly=\"true\"  key=\"true\"  reference=\"RequestsInternal.RequestId\"   other:internalName=\"IssueId\"   other:isPathParameter=\"true\"  other:mirror=\"true\"  other:filterable=\"true\"                               desc=\"The ID of the Request.\"/>" +
				"    <attr name=\"RequestKey\"    xs:type=\"string\"   readonly=\"true\"              reference=\"RequestsInternal.RequestKey\"  other:internalName=\"IssueKey\"  other:isPathParameter=\"true\"  other:mirror=\"true\"  other:filterable=\"true\"                               desc=\"The Key of the request.\"/>" +
				"    <attr name=\"EmailAddress\"  xs:type=\"string\"   readonly=\"true\"                                                                                                                                                                                               desc=\"The Email address of the participant.\"/>" +
				"    <attr name=\"DisplayName\"   xs:type=\"string\"   readonly=\"true\"                                                                                                                                                                                               desc=\"The display name of the participant.\"/>" +
				"    <attr name=\"Active\"        xs:type=\"boolean\"  readonly=\"true\"                                                                                                                                                                                               desc=\"Shows if a participant is active.\"/>" +
				"    <attr name=\"TimeZone\"      xs:type=\"string\"   readonly=\"true\"                                                                                                                                                                                               desc=\"The time zone of the participant.\"/>" +
				"		" +
				"  </rsb:info>" +
				"  <api:set attr=\"other:repeatelementxpath\" value=\"/json/values\" />" +
				"  <api:set attr=\"subrepeatelement\" value=\"/json/values/participants/values\" />" +
				"  <rsb:script method=\"GET\">" +
				"	<rsb:push op=\"jiraservicedeskadoSelect\" />" +
				"  </rsb:script>" +
				"  " +
				"  <rsb:script method=\"POST\">" +
				"	<rsb:push op=\"jiraservicedeskadoInsert\" />" +
				"  </rsb:script>" +
				"  " +
				"  <rsb:script method=\"DELETE\">" +
				"	<rsb:push op=\"jiraservicedeskadoDelete\" />" +
				"  </rsb:script>" +
				"</rsb:script>";
		schema.put("REQUESTPARTICIPANTS.RSD", resource);
		resource = null;

		// Declares RequestsInternal, marked other:isinternal, the table that many other entries
		// name in reference="RequestsInternal.…". RequestTypeId and ServiceDeskId are isrequired,
		// and reporter, status and participant columns read dotted internal names. Three inputs
		// take enumerated values, and ApprovalStatus is described as valid only with
		// RequestOwnership=APPROVER. Unlike most entries, it sets no repeatelementxpath and has
		// only a GET script.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"RequestsInternal\" description=\"This resource represents a request.\" other:isinternal=\"true\" " +
				">" +
				"    <attr name=\"RequestId\"            xs:type=\"string\"  readonly=\"true\"  key=\"true\"                     other:internalName=\"IssueId\"                other:filterable=\"true\"  other:isID=\"true\"                                                               desc=\"The ID of the request.\"/>" +
				"    <attr name=\"RequestKey\"           xs:type=\"string\"  readonly=\"true\"  key=\"true\"                     other:internalName=\"IssueKey\"               other:filterable=\"true\"  other:isID=\"true\"                                            desc=\"The Key of the request.\"/>" +
				"    <attr name=\"RequestTypeId\"        xs:type=\"string\"                               isrequired=\"true\"  other:internalName=\"requestTypeId\"          other:filterable=\"true\"                                                                                  desc=\"The ID of the request type.\"/>" +
				"    <attr name=\"ServiceDeskId\"        xs:type=\"string\"                               isrequired=\"true\"  other:internalName=\"serviceDeskId\"          other:filterable=\"true\"                                                                                  desc=\"The Id of the service desk.\"/>" +
				"    <attr name=\"CreatedDate\"          xs:type=\"string\"  readonly=\"true\"                                 other:internalName=\"createdDate.jira\"                                                                                                                desc=\"The date when the request is created.\"/>" +
				"    <attr name=\"ReporterKey\"          xs:type=\"string\"  readonly=\"true\"                                 other:internalName=\"reporter.key\"                                                                                                                    desc=\"The key of the reporter.\"/>" +
				"    <attr name=\"ReporterDisplayName\"  xs:type=\"string\"  readonly=\"true\"                                 other:internalName=\"reporter.displayName\"                                                                                                            desc=\"The display name of the reporter.\"/>" +
				"    <attr name=\"ReporterEmail\"        xs:type=\"string\"  readonly=\"true\"                                 other:internalName=\"reporter.emailAddress\"                                                                                                           desc=\"The email of the reporter.\"/>" +
				"    <attr name=\"ReporterName\"         xs:type=\"string\"  readonly=\"true\"                                 other:internalName=\"reporter.name\"                                                                                                                   desc=\"The name of the reporter.\"/>" +
				"    <attr name=\"ReporterTimeZone\"     xs:type=\"string\"  readonly=\"true\"                                 other:internalName=\"reporter.timeZone\"                                                                                                               desc=\"The time zone of the reporter.\"/>" +
				"    <attr name=\"CurrentStatus\"        xs:type=\"string\"  readonly=\"true\"                                 other:internalName=\"currentStatus.status\"                                                                                                            desc=\"The current status of the request.\"/>" +
				"    <attr name=\"RequestParticipants\"  xs:type=\"string\"  readonly=\"true\"                                 other:internalName=\"participants.values\"                                                                     other:insertName=\"requestParticipants\"  desc=\"The participants of the request.\"/>" +
				"			<input name=\"RequestOwnership\" other:internalName=\"requestOwnership\" other:filterable=\"true\"  values=\"OWNED_REQUESTS,PARTICIPATED_REQUESTS,ALL_REQUESTS,APPROVER\"	desc=\"The owner of the request.\"   />" +
				"	<input name=\"RequestStatus\" other:filterable=\"true\" values=\"CLOSED_REQUESTS,OPEN_REQUESTS,ALL_REQUESTS\"	desc=\"The status of the request.\"   />" +
				"	<input name=\"ApprovalStatus\" other:internalName=\"approvalStatus\" other:filterable=\"true\"  values=\"MY_PENDING_APPROVAL,MY_HISTORY_APPROVAL\"	desc=\"Valid only when used with RequestOwnership=APPROVER. MY_PENDING_APPROVAL returns customer requests pending the user's approval. MY_HISTORY_APPROVAL returns customer requests where the user was an approver.\"   />" +
				"	" +
				"  </rsb:info>" +
				"  <rsb:script method=\"GET\">" +
				"	<rsb:push op=\"jiraservicedeskadoSelect\" />" +
				"  </rsb:script>" +
				"</rsb:script>";
		// Lookups must use "RequestsInternal.rsd" in some casing; the key ends in ".RSD" like
		// every other table entry.
		schema.put("REQUESTSINTERNAL.RSD", resource);
		resource = null;

		// Declares RequestSLACycles with Id, RequestId and RequestKey as keys. The OngoingCycle
		// columns read internal names prefixed ongoingCycle., while the CompletedCycle columns
		// read the same field names without that prefix, next to a subrepeatelement set to
		// /json/values/completedCycles. Durations use .friendly forms and times use .jira forms.
		// Only GET is scripted.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"RequestSLACycles\" description=\"This resource represents the SLAs (service level agreements) on a customer request.\" " + 
				" >" +
				"    <attr name=\"Id\"                               xs:type=\"string\"    key=\"true\"                                           other:filterable=\"true\"  other:isID=\"true\"                                                                    desc=\"The ID of the SLA.\"/>" +
				"    <attr name=\"RequestId\"                        xs:type=\"string\"    key=\"true\"  reference=\"RequestsInternal.RequestId\"   other:filterable=\"true\"                     other:internalname=\"IssueId\"                 other:mirror=\"true\"  desc=\"The Id of the request.\"/>" +
				"    <attr name=\"RequestKey\"                       xs:type=\"string\"    key=\"true\"  reference=\"RequestsInternal.RequestKey\"  other:filterable=\"true\"                     other:internalname=\"IssueKey\"                other:mirror=\"true\"  desc=\"The Key of the request.\"/>" +
				"    <attr name=\"Name\"                             xs:type=\"string\"                                                                                                                                                                       desc=\"The Name of the cycle.\"/>" +
				"    <attr name=\"OngoingCycleStartTime\"            xs:type=\"datetime\"                                                                                                   other:internalname=\"ongoingCycle.starttime.jira\"                  desc=\"Time and date at which the SLA cycle started.\"/>" +
				"    <attr name=\"OngoingCycleBreached\"             xs:type=\"boolean\"                                                                                                    other:internalname=\"ongoingCycle.breached\"                        desc=\"Indicates whether the SLA has been breached or not.\"/>" +
				"    <attr name=\"OngoingCycleBreachTime\"           xs:type=\"datetime\"                                                                                                   other:internalname=\"ongoingCycle.breachtime.jira\"                 desc=\"Time and date at which the SLA cycle would have breached its limit.\"/>" +
				"    <attr name=\"OngoingCyclePaused\"               xs:type=\"boolean\"                                                                                                    other:internalname=\"ongoingCycle.paused\"                          desc=\"Indicates whether the SLA is paused or not.\"/>" +
				"    <attr name=\"OngoingCycleWithinCalendarHours\"  xs:type=\"boolean\"                                                                                                    other:internalname=\"ongoingCycle.withinCalendarHours\"             desc=\"Indicates whether the SLA it timed during calendared working hours only or not\"/>" +
				"    <attr name=\"OngoingCycleGoalDuration\"         xs:type=\"string\"                                                                                                     other:internalname=\"ongoingCycle.goalduration.friendly\"           desc=\"Duration within which the service should be completed.\"/>" +
				"    <attr name=\"OngoingCycleElapsedTime\"          xs:type=\"string\"                                                                                                     other:internalname=\"ongoingCycle.elapsedtime.friendly\"            desc=\"Duration of the service.\"/>" +
				"    <attr name=\"OngoingCycleRemainingTime\"        xs:type=\"string\"                                                                                                     other:internalname=\"ongoingCycle.remainingtime.friendly\"          desc=\"Duration remaining for the service to be completed.\"/>" +
				"    <attr name=\"CompletedCycleStartTime\"          xs:type=\"datetime\"                                                                                                   other:internalname=\"starttime.jira\"                               desc=\"Time and date at which the SLA cycle started.\"/>" +
				"	      <attr name=\"CompletedCycleStopTime\"           xs:type=\"datetime\"                                                                                                   other:internalname=\"stoptime.jira\"                                desc=\"Time and date at which the SLA cycle completed.\"/>" +
				"	      <attr name=\"CompletedCycleBreached\"           xs:type=\"boolean\"                                                                                                    other:internalname=\"breached\"                                     desc=\"Indicates whether the SLA has been breached or not.\"/>" +
				"    <attr name=\"CompletedCycleBreachTime\"         xs:type=\"datetime\"                                                                                                   other:internalname=\"breachtime.jira\"                              desc=\"Time and date at which the SLA cycle breached in case of completed breached cycle or would have breached in case of non-breached completed cycle.\"/>" +
				"    <attr name=\"CompletedCycleGoalDuration\"       xs:type=\"string\"                                                                                                     other:internalname=\"goalduration.friendly\"                        desc=\"Duration within which the service should have been completed.\"/>" +
				"    <attr name=\"CompletedCycleElapsedTime\"        xs:type=\"string\"                                                                                                     other:internalname=\"elapsedtime.friendly\"                         desc=\"Duration in which the service was completed.\"/>" +
				"    <attr name=\"CompletedCycleRemainingTime\"      xs:type=\"string\"                                                                                                     other:internalname=\"remainingtime.friendly\"                       desc=\"Duration remaining after the service was completed.\"/>" +
				"	" +
				"  </rsb:info>" +
				"  <api:set attr=\"other:repeatelementxpath\" value=\"/json/values\" />" +
				"  <api:set attr=\"subrepeatelement\" value=\"/json/values/completedCycles\" />" +
				"  <api:set attr=\"other:repeatelementxpathSingle\" value=\"/json\" />" +
				"  <rsb:script method=\"GET\">" +
				"	<rsb:push op=\"jiraservicedeskadoSelect\" />" +
				"  </rsb:script>" +
				"</rsb:script>";
		schema.put("REQUESTSLACYCLES.RSD", resource);
		resource = null;

		// Declares RequestStatusChangelog, keyed on RequestId and RequestKey, which both refer to
		// RequestsInternal and map to IssueId and IssueKey. Status is a plain string and
		// StatusDate reads statusDate.jira as a datetime. It has only a GET script.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"RequestStatusChangelog\" description=\"This resource represents the status transitions for a customer request.\" " + 
				">" +
				"    <attr name=\"RequestId\"   xs:type=\"string\"    key=\"true\"  reference=\"RequestsInternal.RequestId\"   other:internalname=\"IssueId\"          other:mirror=\"true\"  other:filterable=\"true\"  desc=\"The Id of the request.\"/>" +
				"    <attr name=\"RequestKey\"  xs:type=\"string\"    key=\"true\"  reference=\"RequestsInternal.RequestKey\"  other:internalname=\"IssueKey\"         other:mirror=\"true\"  other:filterable=\"true\"  desc=\"The Key of the request.\"/>" +
				"    <attr name=\"Status\"      xs:type=\"string\"                                                                                                                                             desc=\"The status of the request.\"/>" +
				"    <attr name=\"StatusDate\"  xs:type=\"datetime\"                                                       other:internalname=\"statusDate.jira\"                                                desc=\"The date of the request status.\"/>" +
				"			" +
				"  </rsb:info>" +
				"  <api:set attr=\"other:repeatelementxpath\" value=\"/json/values\" />" +
				"  <rsb:script method=\"GET\">" +
				"	<rsb:push op=\"jiraservicedeskadoSelect\" />" +
				"  </rsb:script>" +
				"</rsb:script>";
		schema.put("REQUESTSTATUSCHANGELOG.RSD", resource);
		resource = null;

		// Declares RequestTypeFields, where ServiceDeskId and RequestTypeId are both isrequired
		// and refer to ServiceDesks.Id and RequestTypes.Id. Its list path is
		// /json/requestTypeFields rather than the /json/values used by most entries here.
		// JiraSchema, ValidValues and DefaultValues are aggregate columns, and the Expand input is
		// described as accepting hiddenFields.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"RequestTypeFields\" description=\"The fields for a service desk's customer request type.\">" +
				"  <attr name=\"ServiceDeskId\"        xs:type=\"string\"   reference=\"ServiceDesks.Id\"      other:filterable=\"true\"  other:mirror=\"true\"  isrequired=\"true\"          desc=\"The ID of the service desk containing the request types whose fields are to be returned.\"/>" +
				"  <attr name=\"RequestTypeId\"        xs:type=\"string\"   reference=\"RequestTypes.Id\"      other:filterable=\"true\"  other:mirror=\"true\"  isrequired=\"true\"          desc=\"The ID of the request types whose fields are to be returned.\"/>" +
				"  <attr name=\"FieldId\"              xs:type=\"string\"   other:internalName=\"fieldId\"                                                                              desc=\"ID of the field.\"/>" +
				"  <attr name=\"Name\"              	xs:type=\"string\"   other:internalName=\"name\"                                                                                 desc=\"Name of the field.\"/>" +
				"  <attr name=\"Description\"          xs:type=\"string\"   other:internalName=\"description\"                                                                          desc=\"Description of the field.\"/>" +
				"  <attr name=\"Required\"             xs:type=\"boolean\"  other:internalName=\"required\"                                                                             desc=\"Indicates if the field is required (true) or not (false).\"/>" +
				"  <attr name=\"JiraSchema\"       	xs:type=\"string\"   other:aggregate=\"/jiraSchema\"        		                                                             desc=\"Jira specific implementation details for the field in the UI.\"/>" +
				"  <attr name=\"ValidValues\"       	xs:type=\"string\"   other:aggregate=\"/validValues\"                                                                            desc=\"List of valid values for the field.\"/>" +
				"  <attr name=\"DefaultValues\"       	xs:type=\"string\"   other:aggregate=\"/defaultValues\"                                                                          desc=\"List of default values for the field.\"/>" +
				"  <attr name=\"Visible\"  			xs:type=\"boolean\"  other:internalName=\"visible\"                                                                              desc=\"Boolean incidating if the field is visible.\"/>" +
				"  <input name=\"Expand\"              xs:type=\"string\"  other:internalName=\"expand\"         other:filterable=\"true\"                                                desc=\"Use expand to include additional information in the response. This parameter accepts hiddenFields that returns hidden fields associated with the request type.\"/>" +
				"  </rsb:info>" +
				"<api:set attr=\"other:repeatelementxpath\" value=\"/json/requestTypeFields\" />" +
				" <api:set attr=\"other:repeatelementxpathsingle\" value=\"/json\" />" +
				"  <rsb:script method=\"GET\">" +
				"	<rsb:push op=\"jiraservicedeskadoSelect\" />" +
				"  </rsb:script>" +
				"</rsb:script>";
		schema.put("REQUESTTYPEFIELDS.RSD", resource);
		resource = null;

		// Declares RequestTypeGroups, keyed on Id and ServiceDeskId, with ServiceDeskId referring
		// to ServiceDesks.Id. It is read through a single GET script.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"RequestTypeGroups\" description=\"This resource represents a request type group.\" " + 
				" >" +
				"    <attr name=\"Id\"             xs:type=\"string\"  key=\"true\"                                                                             desc=\"The Id of the request type group.\"/>" +
				"    <attr name=\"ServiceDeskId\"  xs:type=\"string\"  key=\"true\"  reference=\"ServiceDesks.Id\"  other:mirror=\"true\"  other:filterable=\"true\"  desc=\"The Id of the service desk.\"/>" +
				"    <attr name=\"Name\"           xs:type=\"string\"                                                                                         desc=\"The Name of the request type group.\"/>" +
				"			" +
				"  </rsb:info>" +
				"  <api:set attr=\"other:repeatelementxpath\" value=\"/json/values\" />" +
				"  <rsb:script method=\"GET\">" +
				"	<rsb:push op=\"jiraservicedeskadoSelect\" />" +
				"  </rsb:script>" +
				"</rsb:script>";
		schema.put("REQUESTTYPEGROUPS.RSD", resource);
		resource = null;

		// Declares RequestTypes, keyed on Id and ServiceDeskId. GroupIds is filterable under the
		// different filter name groupId, and the SearchQuery input filters results. The
		// RequestTypeFields entry above refers to RequestTypes.Id.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"RequestTypes\" description=\"This resource represents a request type.\" " + 
				" >" +
				"    <attr name=\"Id\"             xs:type=\"string\"  key=\"true\"                               other:isID=\"true\"  other:filterable=\"true\"                                                   desc=\"The ID of the request type.\"/>" +
				"    <attr name=\"ServiceDeskId\"  xs:type=\"string\"  key=\"true\"  reference=\"ServiceDesks.Id\"                     other:filterable=\"true\"  other:mirror=\"true\"                              desc=\"The Id of the service desk.\"/>" +
				"    <attr name=\"GroupIds\"       xs:type=\"string\"                                                              other:filterable=\"true\"                       other:filterName=\"groupId\"  desc=\"The IDs of the groups that this request type is part of.\"/>" +
				"    <attr name=\"Name\"           xs:type=\"string\"                                                                                                                                        desc=\"The Name of the request type.\"/>" +
				"    <attr name=\"Description\"    xs:type=\"string\"                                                                                                                                        desc=\"The description of the request type.\"/>" +
				"    <attr name=\"PortalId\"       xs:type=\"string\"                                                                                                                                        desc=\"The Id of the customer portal associated with the service desk project.\"/>" +
				"    <attr name=\"IssueTypeId\"    xs:type=\"string\"                                                                                                                                        desc=\"The Id of the issue type the request type is based upon.\"/>" +
				"		" +
				"    <input name=\"SearchQuery\" other:internalName=\"searchQuery\" other:filterable=\"true\" desc=\"String to be used to filter the results.\"   />" +
				"  </rsb:info>" +
				"  <api:set attr=\"other:repeatelementxpath\" value=\"/json/values\" />" +
				"  <api:set attr=\"other:repeatelementxpathsingle\" value=\"/json\" />" +
				"  <rsb:script method=\"GET\">" +
				"	<rsb:push op=\"jiraservicedeskadoSelect\" />" +
				"  </rsb:script>" +
				"</rsb:script>";
		schema.put("REQUESTTYPES.RSD", resource);
		resource = null;

		// Declares ServiceDesks, whose Id is key, filterable and other:isID, and is the target of
		// the ServiceDesks.Id references in several entries above. Its single-row path is written
		// as /json/ with a trailing slash, unlike the /json used elsewhere.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"ServiceDesks\" description=\"This resource represents a service desk. A service desk is based on a project in the JIRA platform, and is used to manage customer requests.\" " + 
				" >" +
				"    <attr name=\"Id\"             xs:type=\"string\"   other:filterable=\"true\" key=\"true\"   other:isID=\"true\"  desc=\"The Id of the service desk.\"/>" +
				"    <attr name=\"ProjectId\"      xs:type=\"string\"                                                           desc=\"The ID of the project.\"/>" +
				"    <attr name=\"ProjectName\"    xs:type=\"string\"                                                           desc=\"The name of the project.\"/>" +
				"    <attr name=\"ProjectKey\"     xs:type=\"string\"                                                           desc=\"The key of the project.\"/>" +
				"	" +
				"  </rsb:info>" +
				"  <api:set attr=\"other:repeatelementxpath\" value=\"/json/values\" />" +
				"  <api:set attr=\"other:repeatElementXPathSingle\" value=\"/json/\" />" +
				"  <rsb:script method=\"GET\">" +
				"	<rsb:push op=\"jiraservicedeskadoSelect\" />" +
				"  </rsb:script>" +
				"</rsb:script>";
		schema.put("SERVICEDESKS.RSD", resource);
		resource = null;

		// Declares the Sys_Connect system table, which has no columns. Its test-connection
		// operation is pushed at the top level of the script, not inside a method-specific
		// rsb:script block.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"<rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\">" +
				"</rsb:info>" +
				"<rsb:push op=\"jiraservicedeskadoTestConnection\" />" +
				"</rsb:script>";
		schema.put("SYS_CONNECT.RSD", resource);
		resource = null;

		// Declares Sys_Data with a wildcard input "*" and a required Table input. GET, POST and
		// DELETE each push their operation with input="_input", passing the caller's inputs
		// through; the column-specific table entries above do not.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"<rsb:info title=\"Sys_Data\" description=\"This is a system table that provides data from the specified JiraServiceDesk List. Normally you do not use this table directly. It is used when you access data from custom lists.\">" +
				"<input name=\"*\" desc=\"Input varies depending on the table.\" />" +
				"<input name=\"Table\" desc=\"The name of the table.\" required=\"true\" />" +
				"</rsb:info>" +
				"<rsb:script method=\"GET\">" +
				"<rsb:push op=\"jiraservicedeskadoSelect\" input=\"_input\"/>" +
				"</rsb:script>" +
				"<rsb:script method=\"POST\">" +
				"<rsb:push op=\"jiraservicedeskadoInsert\" input=\"_input\"/>" +
				"</rsb:script>" +
				"<rsb:script method=\"DELETE\">" +
				"<rsb:push op=\"jiraservicedeskadoDelete\" input=\"_input\"/>" +
				"</rsb:script>" +
				"</rsb:script>";
		schema.put("SYS_DATA.RSD", resource);
		resource = null;

		// Declares Sys_Indexes, whose columns describe indexes and whose TableName appears both as
		// a column and as an input. It pushes the coreListIndexes operation directly rather than a
		// connector-specific one.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">" +
				"    <attr name=\"IndexName\"                    desc=\"The name of the index.\" />" +
				"    <attr name=\"ColumnName\"                   desc=\"The name of the column.\" />" +
				"    <attr name=\"CatalogName\"                  desc=\"The name of the catalog.\" />" +
				"    <attr name=\"SchemaName\"                   desc=\"The name of the schema.\" />" +
				"    <attr name=\"TableName\"                    desc=\"The name of the table.\" />" +
				"    <attr name=\"IsUnique\"   xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\"/>" +
				"    <attr name=\"IsPrimary\"  xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\"  />" +
				"    <attr name=\"Type\"                         desc=\"The type of the column.\" />" +
				"    <attr name=\"SortOrder\"                    desc=\"The order used in the collation of the index.\" />" +
				"    " +
				"    <input name=\"TableName\" desc=\"The name of the table to list indexes for.\" />" +
				"  </rsb:info>" +
				"  <rsb:push op=\"coreListIndexes\" />" +
				"</rsb:script>";
		// The title starts with "Sys_" in mixed case, but the stored key is upper-case, so any
		// casing of "sys_indexes.rsd" finds it.
		schema.put("SYS_INDEXES.RSD", resource);
		resource = null;

		// Declares the column-metadata system table; its title is all lower-case, which does not
		// matter for lookup because getTable upper-cases the name before matching
		// "SYS_TABLECOLUMNS.RSD".
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"<rsb:info title=\"sys_tablecolumns\" description=\"This is a system table that lists the metadata of the table columns.\">" +
				"<attr name=\"ColumnName\" desc=\"The name of the column.\" />" +
				"<attr name=\"IsKey\" desc=\"Whether or not the column is a key.\" xs:type=\"boolean\" />" +
				"<attr name=\"SystemDataType\" desc=\"The data type of the column.\" />" +
				"<attr name=\"IsReadOnly\" desc=\"Whether or not the column is read-only.\" xs:type=\"boolean\" />" +
				"<attr name=\"Description\" desc=\"The description of the column.\" />" +
				"<input name=\"TableName\" desc=\"The name of the table to describe.\" />" +
				"</rsb:info>" +
				"<rsb:push op=\"jiraservicedeskadoSysTableColumns\" />" +
				"</rsb:script>";
		schema.put("SYS_TABLECOLUMNS.RSD", resource);
		resource = null;

		// Declares Sys_Tables, which pushes two operations one after the other, first the tables
		// listing and then the views listing, so one request yields rows from both.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"     <rsb:info title=\"Sys_Tables\" description=\"This is a system table that provides a list of tables.\">" +
				"         <attr   name=\"Id\"            desc=\"The Id of the column.\"        />" +
				"         <attr   name=\"SchemaName\"    desc=\"The name of the Schema.\"      />" +
				"         <attr   name=\"CatalogName\"   desc=\"The name of the Catalogue.\"   />" +
				"         <attr   name=\"Type\"          desc=\"Type of columns\"              />" +
				"         <attr   name=\"TableType#\"     desc=\"The table type.\"              />" +
				"         <attr   name=\"TableName\"     desc=\"The name of the table.\"       />" +
				"     </rsb:info>" +
				"     <rsb:push op=\"jiraservicedeskadoSysTables\" />" +
				"     <rsb:push op=\"jiraservicedeskadoSysViews\" />" +
				"</rsb:script>";
		schema.put("SYS_TABLES.RSD", resource);
		resource = null;

		// Declares Users, keyed on AccountId and OrganizationId; OrganizationId refers to
		// Organizations.Id and is mirrored and filterable. It is read through GET only.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"Users\" description=\"This resource represents a user.\" " + 
				">" +
				"    <attr name=\"AccountId\"       xs:type=\"string\"   key=\"true\"                                                                              desc=\"The Account Id of the user.\"/>" +
				"    <attr name=\"OrganizationId\"  xs:type=\"string\"   key=\"true\"  reference=\"Organizations.Id\"  other:mirror=\"true\"  other:filterable=\"true\"  desc=\"The ID of the organization.\"/>" +
				"    <attr name=\"EmailAddress\"    xs:type=\"string\"                                                                                           desc=\"The Email address of the user.\"/>" +
				"    <attr name=\"DisplayName\"     xs:type=\"string\"                                                                                           desc=\"The display name of the user.\"/>" +
				"    <attr name=\"Active\"          xs:type=\"boolean\"                                                                                          desc=\"Shows if a user is active.\"/>" +
				"    <attr name=\"TimeZone\"        xs:type=\"string\"                                                                                           desc=\"The time zone of the user.\"/>" +
				"			" +
				"  </rsb:info>" +
				"  <api:set attr=\"other:repeatelementxpath\" value=\"/json/values\" />" +
				"  <rsb:script method=\"GET\">" +
				"	<rsb:push op=\"jiraservicedeskadoSelect\" />" +
				"  </rsb:script>" +
				"</rsb:script>";
		schema.put("USERS.RSD", resource);
		resource = null;

		// First of the .RSB entries, which describe operations with inputs and outputs instead of
		// columns. AddAttachment requires AttachmentId, while RequestId and RequestKey are both
		// optional inputs. It sets operationName and constraintType=insert before pushing the
		// execute-operation call, so those values are in place when the push runs.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"AddAttachment\" description=\"Creates a temporary attachment or assigns a temporary one to a request.\">" +
				"    <input  name=\"RequestId\"          desc=\"Set this to the request Id.\" />" +
				"    <input  name=\"RequestKey\"         desc=\"Set this to the request Key.\"  />" +
				"    <input  name=\"AttachmentId\"       desc=\"Set this to the temporary attachment Id.\" required=\"true\" />" +
				"    <input  name=\"Public\"             desc=\"Set this to specify if the attachment will be public or internal.\"  />" +
				"    <input  name=\"AdditionalComment\"  desc=\"Set this to the body of the comment.\"  />" +
				"    <output name=\"Success\"            desc='The result of the procedure.'/>" +
				"  </rsb:info>" +
				"  <rsb:set attr=\"operationName\"           value=\"AddAttachment\" />" +
				"  <rsb:set attr=\"constraintType\"          value=\"insert\" />" +
				"  <rsb:push op=\"jiraservicedeskadoExecuteOperation\" />" +
				"</rsb:script>";
		// Stored with the ".RSB" suffix, so getTable("AddAttachment.rsb") finds it and
		// getTable("AddAttachment.rsd") does not.
		schema.put("ADDATTACHMENT.RSB", resource);
		resource = null;

		// Declares AttachTemporaryFile, which takes either a file path in Source or a stream in
		// Content, marked streaminput, together with a Name to save it under. It returns
		// TemporaryAttachmentId and FileName; its description links that id to the AddAttachment
		// entry above. It follows the same operationName, constraintType and push order.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"AttachTemporaryFile\" description=\"This method adds one or more temporary attachments to a service desk, which can then be permanently attached to a customer request using AddAttachment stored procedure.\">" +
				"    <input  name=\"Source\"    desc=\"The path of the file.\"  />" +
				"    <input   name=\"Content\"  xs:type=\"string\"  desc=\"The content as InputStream to be uploaded when Source is not specified.\"               streaminput=\"true\"  />" +
				"    <input  name=\"Name\"      xs:type=\"string\"  desc='The name to save the file as when using an InputStream'/>" +
				"     <output name=\"TemporaryAttachmentId\"            desc='The Id of the temporary attachment.'/>" +
				"    <output name=\"FileName\"            desc='The file name.'/>" +
				"  </rsb:info>" +
				"  <rsb:set attr=\"operationName\"           value=\"AttachTemporaryFile\" />" +
				"  <rsb:set attr=\"constraintType\"          value=\"insert\" />" +
				"  <rsb:push op=\"jiraservicedeskadoExecuteOperation\" />" +
				"</rsb:script>";
		schema.put("ATTACHTEMPORARYFILE.RSB", resource);
		resource = null;

		// Declares CreateCustomer with Email and FullName inputs and seven outputs describing the
		// created customer, and uses the same operationName, constraintType=insert and
		// execute-operation push sequence as the other insert operations.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"CreateCustomer\" description=\"Creates a new customer.\">" +
				"    <input name=\"Email\" 		 description=\"The Email of the new customer.\"/>" +
				"    <input name=\"FullName\" 		      description=\"The full name of the new customer.\" />" +
				"        " +
				"    <output name=\"Key\" desc=\"The Key of the customer.\"/>" +
				"    <output name=\"AccountId\" desc=\"The Id of the account.\"/>" +
				"    <output name=\"Name\" desc=\"Name of the customer.\"/>" +
				"    <output name=\"EmailAddress\" desc=\"Email address of the customer.\"/>" +
				"    <output name=\"DisplayName\" desc=\"Display name of the customer.\"/>" +
				"    <output name=\"Active\" desc=\"Status of the customer.\"/>" +
				"    <output name=\"Timezone\" desc=\"Timezone of the customer.\"/>" +
				"  </rsb:info>" +
				"  <rsb:set attr=\"operationName\" value=\"CreateCustomer\" />" +
				"  <rsb:set attr=\"constraintType\"          value=\"insert\" />" +
				"  " +
				"  <rsb:push op=\"jiraservicedeskadoExecuteOperation\" />" +
				"</rsb:script>";
		schema.put("CREATECUSTOMER.RSB", resource);
		resource = null;

		// Declares CreateSchema, which requires TableName and wraps coreCreateSchema in rsb:call
		// with an inner rsb:push. Before the call it sets SimplifyNames to false and sets
		// _input.getop, postop and deleteop to the same three operations the table scripts use. In
		// the FileName example, each Java "\\\\" becomes the two characters \\ in the stored XML
		// text.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"CreateSchema\" desc=\"Creates a schema file for the specified table or view.\">" +
				"    <input name=\"TableName\"       desc=\"The name of the table or view.\" required=\"True\"/>" +
				"    <input name=\"FileName\"        desc=\"The full file path and name of the schema to generate. Ex : 'C:\\\\Users\\\\User\\\\Desktop\\\\JiraSD\\\\DataSetTest.rsd'\"/>" +
				"    <input name=\"FileStream\" streamoutput=\"true\" desc=\"Stream containing the downloaded schema if no FileName is specified\" />" +
				"    <output name=\"Result\"         desc=\"Returns Success or Failure.\"/>" +
				"    <output name=\"FileData\"       desc=\"The generated schema encoded in Base64. Only returned if FileName or FileStream is not set.\" />" +
				"  </rsb:info>" +
				"  <rsb:set attr=\"SimplifyNames\" value=\"false\"/>" +
				"  <rsb:set attr=\"_input.getop\" value=\"jiraservicedeskadoSelect\"/>" +
				"  <rsb:set attr=\"_input.postop\" value=\"jiraservicedeskadoInsert\"/>" +
				"  <rsb:set attr=\"_input.deleteop\" value=\"jiraservicedeskadoDelete\"/>" +
				"    " +
				"  <rsb:call op=\"coreCreateSchema\">" +
				"    <rsb:push/>" +
				"  </rsb:call>" +
				"</rsb:script>";
		schema.put("CREATESCHEMA.RSB", resource);
		resource = null;

		// Declares GetOAuthAccessToken, whose AuthMode input defaults to APP, with Verifier,
		// AuthToken and AuthKey described as needed only for the WEB mode. An XML comment inside
		// the string groups the OAuth 1.0 inputs. It sets only operationName, with no
		// constraintType, and runs the execute-operation through rsb:call with an inner push.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"	<rsb:info title=\"GetOAuthAccessToken\"     description=\"Gets an authentication token from JIRA.\">" +
				"		<input name=\"AuthMode\"                description=\"Enter either APP or WEB. The type of authentication mode to use. Set to APP to get authentication tokens via a desktop app. Set to WEB to get authentication tokens via a Web app.\" default=\"APP\"/>" +
				"		<input name=\"Verifier\"                description=\"The verifier token returned by JIRA after using the URL obtained with GetOAuthAuthorizationURL. Required for only the Web AuthMode.\"/>" +
				"		<input name=\"Scope\"                   description=\"A comma-separated list of permissions to request from the user. Please check the Square API for a list of available permissions.\"  />" +
				"		<input name=\"CallbackUrl\"             description=\"The URL the user will be redirected to after authorizing your application. This value must match the Redirect URL in the JIRA app settings.\"/>" +
				"		<!--OAuth1.0-->" +
				"		<input name=\"AuthToken\"               description=\"The request token returned by GetOAuthAuthorizationURL. Required for only the Web AuthMode. Used for OAuth 1.0.\"/>" +
				"		<input name=\"AuthKey\"                 description=\"The request token secret returned by GetOAuthAuthorizationURL. Required for only the Web AuthMode. Used for OAuth 1.0.\"/>" +
				"		<output name=\"OAuthAccessToken\"       description=\"The access token used for communication with JIRA.\"/>" +
				"		<output name=\"OAuthAccessTokenSecret\" description=\"The access token secret used for communication with JIRA.\"/>" +
				"		<output name=\"OAuthRefreshToken\"      description=\"A token that may be used to obtain a new access token.\"/>" +
				"		<output name=\"CloudId\"                description=\"The Cloud Id for the Atlassian site that was authorized.\"/>" +
				"		<output name=\"ExpiresIn\"              description=\"The remaining lifetime on the access token. A -1 denotes that it will not expire.\"/>" +
				"	</rsb:info>" +
				"	<rsb:set attr=\"operationName\" value=\"GetOAuthAccessToken\"/>" +
				"	" +
				"	<rsb:call op=\"jiraservicedeskadoExecuteOperation\">" +
				"		<rsb:push />" +
				"	</rsb:call>" +
				"</rsb:script>";
		schema.put("GETOAUTHACCESSTOKEN.RSB", resource);
		resource = null;

		// Declares GetOAuthAuthorizationURL, which returns URL plus the AuthToken and AuthKey that
		// GetOAuthAccessToken takes as inputs, so callers run this one first in the WEB flow. It
		// uses the same rsb:call and inner push form as the entry above.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"	<rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Gets the authorization URL that must be opened separately by the user to grant access to your application. Only needed when developing Web apps. You will request the auth token from this URL.\">" +
				"	<input name=\"CallbackUrl\"      description=\"The URL the user will be redirected to after authorizing your application.\"/>" +
				"    <input name=\"Scope\"            description=\"A comma-separated list of permissions to request from the user. Please check the JIRA API for a list of available permissions.\"/>" +
				"	<input name=\"State\"            description=\"Indicates any state which may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the QuickBooksOnline authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" />" +
				"	<output name=\"URL\"             description=\"The authorization URL, entered into a Web browser to obtain the verifier token and authorize your app.\"/>" +
				"	<!--OAuth 1.0 -->" +
				"	<output name=\"AuthToken\"       description=\"A token used as input for the GetOAuthAccessToken stored procedure to verify the request and get the access token.\"/>" +
				"	<output name=\"AuthKey\"         description=\"A key used as input for the GetOAuthAccessToken stored procedure to verify the request and get the secret key.\"/>" +
				"	</rsb:info>" +
				"	" +
				"	<rsb:set attr=\"operationName\" value=\"GetOAuthAuthorizationURL\"/>" +
				"	" +
				"	<rsb:call op=\"jiraservicedeskadoExecuteOperation\">" +
				"		<rsb:push/>" +
				"	</rsb:call>" +
				"</rsb:script>";
		schema.put("GETOAUTHAUTHORIZATIONURL.RSB", resource);
		resource = null;

		// Declares RefreshOAuthAccessToken, where OAuthRefreshToken is both a required input and
		// an output, and the operation is pushed directly after operationName is set.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"<rsb:info title=\"RefreshOAuthAccessToken\" description=\"Refreshes the OAuth access token used for authentication with JiraServiceDesk.\">" +
				"<input  name=\"OAuthRefreshToken\"    desc=\"Set this to the token value that expired.\" required=\"true\" />" +
				"<output name=\"OAuthAccessToken\"     desc='The authentication token returned from JiraServiceDesk. This can be used in subsequent calls to other operations for this particular service.'/>" +
				"<output name=\"OAuthRefreshToken\"    desc='This is the same as the access token.' />" +
				"<output name=\"ExpiresIn\"            desc='The remaining lifetime on the access token.'/>" +
				"</rsb:info>" +
				"<rsb:set attr=\"operationName\"           value=\"RefreshOAuthAccessToken\" />" +
				"<rsb:push op=\"jiraservicedeskadoExecuteOperation\" />" +
				"</rsb:script>";
		schema.put("REFRESHOAUTHACCESSTOKEN.RSB", resource);
		resource = null;

		// Declares a hidden licence operation, other:ishidden with an empty description, requiring
		// ProductKey and FileLocation and pushing the coreInstallLicense operation.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">" +
				"    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>" +
				"    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" +
				"  </rsb:info>" +
				"  <rsb:push op=\"coreInstallLicense\"/>" +
				"</rsb:script>";
		schema.put("SYS_ACTIVATELICENSE.RSB", resource);
		resource = null;

		// Declares a hidden cache-clearing operation whose CacheType input takes one of All,
		// Tables, Views, TableColumns, Procedures or ProcedureParameters, with an optional Name,
		// and pushes coreClearMetadataCache.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">" +
				"    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />" +
				"    <input name=\"Name\" desc=\"The table or procedure name.\"/>" +
				"  </rsb:info>" +
				"  <rsb:push op=\"coreClearMetadataCache\"/>" +
				"</rsb:script>";
		schema.put("SYS_CLEARMETADATACACHE.RSB", resource);
		resource = null;

		// Pushes the same coreInstallLicense operation as the activate entry; only the declared
		// inputs differ, here Name, Email and FileLocation, all required.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">" +
				"    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>" +
				"    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>" +
				"    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>" +
				"  </rsb:info>" +
				"  <rsb:push op=\"coreInstallLicense\"/>" +
				"</rsb:script>";
		schema.put("SYS_INSTALLTRIALLICENSE.RSB", resource);
		resource = null;

		// Declares an internal info-only resource with no script body: one NextPageToken string
		// column of size 255 marked other:extension="api_call". It is stored with the ".RSD"
		// suffix, so getTableNames lists it among the table entries.
		resource = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" +
				"  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">" +
				"    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />" +
				"  </rsb:info>" +
				"</rsb:script>";
		// Last put in the initializer; after it the "JIRASERVICEDESK" map holds 32 entries, which
		// is the array length getTableNames returns for this schema.
		schema.put("SYS_EXTENSIONCOLUMNS.RSD", resource);
		resource = null;

	}

	/**
	 * Passes the same mixed-case name used as the key in the static initializer; forName
	 * upper-cases it to "JIRASERVICEDESK", so this always finds the schema filled above.
	 */
	public static SchemaRegistry getJiraServiceDesk() throws SchemaException {
		return forName("JiraServiceDesk");
	}

	/**
	 * Checks to see if the specified schema is registered.
	 */
	public static boolean isRegistered(String name) {
		// name must not be null, since toUpperCase would throw NullPointerException.
		// isRegistered("jiraservicedesk") and isRegistered("JIRASERVICEDESK") are both true; any
		// other name is false, because the initializer registers only one schema.
		String uname = name.toUpperCase();
		return schemas.containsKey(uname);
	}

	/**
	 * Makes a new instance on every call, never a cached one. An unknown name does not throw:
	 * forName("Other") returns an instance whose getTableNames() is empty and whose getTable
	 * always gives null, so callers that need to tell the cases apart should check isRegistered
	 * first.
	 */
	public static SchemaRegistry forName(String name) throws SchemaException {
		// Like isRegistered, this needs a non-null name, because toUpperCase is called before any
		// check.
		String uname = name.toUpperCase();
		SchemaRegistry result = new SchemaRegistry();
		if (schemas.containsKey(uname)) {
			// Assigns the shared inner map itself, so all instances for a schema see the same
			// entries; replacing the constructor's empty map is what makes lookups on this
			// instance succeed.
			result.tables = schemas.get(uname);
		}
		return result;
	}
}
