/*
 * Maps a table operation on a named resource to relative REST path templates. Names in braces,
 * such as {requestId}, are placeholders inside the returned strings. Some resources return several
 * alternative templates, which differ in how the request or item is identified.
 */
package TorneRen;

public class EndpointResolver {
	public static String[] endpointsFor(TableOperation op, String resource,
			boolean isQueue, String actionName) throws DriverException {
		// The action name is tested first, so the attachment actions return their path whatever
		// the operation, resource or queue flag is. isQueue is tested next and overrides every
		// resource mapping.
		if (TextUtil.isSame(actionName, "AddAttachment")) {
			return new String[] { "request/{pathParameter}/attachment" };
		} else if (TextUtil.isSame(actionName, "AttachTemporaryFile")) {
			return new String[] { "servicedesk/{serviceDeskId}/attachTemporaryFile" };
		} else if (isQueue) {
			return new String[] { "servicedesk/{serviceDeskId}/queue/{queueId}/issue" };
		} else if (TextUtil.isSame(resource, "requestslacycles")) {
			// None of these switches has a default case. An operation that a resource does not
			// list leaves its branch and reaches the empty array at the end.
			switch (op) {
			case SELECT:
				// The templates differ only in whether the request is named by its id or its key,
				// and whether a single item is addressed.
				return new String[] { "request/{requestId}/sla",
						"request/{requestKey}/sla",
						"request/{requestId}/sla/{id}",
						"request/{requestKey}/sla/{id}" };
			}
		} else if (TextUtil.isSame(resource, "requests")) {
			switch (op) {
			case SELECT:
				return new String[] { "request", "request/{requestId}",
				"request/{requestKey}" };
			case INSERT:
				return new String[] { "request" };
			}
		} else if (TextUtil.isSame(resource, "requestparticipants")) {
			switch (op) {
			case SELECT:
				return new String[] {
						"request/{requestId}/participant",
						"request/{requestKey}/participant" };
			case INSERT:
				// INSERT and DELETE share one template that uses the generic {pathParameter}
				// placeholder instead of separate id and key forms.
				return new String[] { "request/{pathParameter}/participant" };
			case DELETE:
				return new String[] { "request/{pathParameter}/participant" };
			}
		} else if (TextUtil.isSame(resource, "requestcomments")) {
			switch (op) {
			case SELECT:
				return new String[] { "request/{requestId}/comment",
						"request/{requestKey}/comment",
						"request/{requestKey}/comment/{Id}",
						"request/{requestId}/comment/{Id}" };
			case INSERT:
				return new String[] { "request/{requestId}/comment",
				"request/{requestKey}/comment" };
			}
		} else if (TextUtil.isSame(resource, "requestapprovals")) {
			switch (op) {
			case SELECT:
				return new String[] { "request/{requestId}/approval",
						"request/{requestId}/approval/{Id}",
						"request/{requestKey}/approval/{Id}",
						"request/{requestKey}/approval" };
			case INSERT:
				// Placeholder names are literal text, so {ID} here and {Id} in the SELECT list are
				// different strings.
				return new String[] { "request/{requestKey}/approval/{ID}",
				"request/{requestId}/approval/{ID}" };
			}
		} else if (TextUtil.isSame(resource, "KnowledgeBaseArticles")) {
			switch (op) {
			case SELECT:
				return new String[] { "knowledgebase/article",
						"servicedesk/{serviceDeskId}/knowledgebase/article" };
			}
		} else if (TextUtil.isSame(resource, "organizations")) {
			switch (op) {
			case SELECT:
				return new String[] { "organization",
						"organization/{Id}",
						"organization",
						"servicedesk/{serviceDeskId}/organization" };
			}
		} else if (TextUtil.isSame(resource, "customertransitions")) {
			switch (op) {
			case SELECT:
				return new String[] { "request/{requestId}/transition" };
			case INSERT:
				return new String[] { "request/{requestId}/transition" };
			}
		} else if (TextUtil.isSame(resource, "users")) {
			switch (op) {
			case SELECT:
				return new String[] { "organization/{organizationId}/user" };
			}
		} else if (TextUtil.isSame(resource, "servicedesks")) {
			switch (op) {
			case SELECT:
				return new String[] { "servicedesk", "servicedesk/{Id}" };
			}
		}   else if (TextUtil.isSame(resource, "requesttypes")) {
			switch (op) {
			case SELECT:
				return new String[] { "servicedesk/{serviceDeskId}/requesttype", "servicedesk/{serviceDeskId}/requesttype/{Id}" };
			}
		} else if (TextUtil.isSame(resource, "requesttypefields")) {
			switch (op) {
			case SELECT:
				return new String[] { "servicedesk/{serviceDeskId}/requesttype/{RequestTypeId}/field"};
			}
		} else if (TextUtil.isSame(resource, "requesttypegroups")) {
			switch (op) {
			case SELECT:
				return new String[] { "servicedesk/{serviceDeskId}/requesttypegroup" };
			}
		} else if (TextUtil.isSame(resource, "customers")) {
			switch (op) {
			case SELECT:
				return new String[] { "servicedesk/{serviceDeskId}/customer" };
			}
		} else if (TextUtil.isSame(resource, "requeststatuschangelog")) {
			switch (op) {
			case SELECT:
				return new String[] { "request/{requestId}/status", "request/{requestKey}/status" };
			}
		}

		// An empty array, never null, means no endpoint. Examples are an unknown resource, or
		// DELETE on "requests", whose switch has no such case.
		return new String[] {};
	}
}
