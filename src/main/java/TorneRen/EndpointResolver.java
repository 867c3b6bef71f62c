package TorneRen;

/**
 * Maps a resource and operation to REST path templates. Placeholders in braces are filled in
 * elsewhere.
 */
public class EndpointResolver {
	public static String[] endpointsFor(mnb op, String resource,
			boolean isQueue, String actionName) throws ade {
		// Action names are checked first, then the queue flag, so these win over any resource
		// name.
		if (ese.j(actionName, "AddAttachment")) {
			return new String[] { "request/{pathParameter}/attachment" };
		} else if (ese.j(actionName, "AttachTemporaryFile")) {
			return new String[] { "servicedesk/{serviceDeskId}/attachTemporaryFile" };
		} else if (isQueue) {
			return new String[] { "servicedesk/{serviceDeskId}/queue/{queueId}/issue" };
		} else if (ese.j(resource, "requestslacycles")) {
			switch (op) {
			case SELECT:
				return new String[] { "request/{requestId}/sla",
						"request/{requestKey}/sla",
						"request/{requestId}/sla/{id}",
						"request/{requestKey}/sla/{id}" };
			}
		} else if (ese.j(resource, "requests")) {
			switch (op) {
			case SELECT:
				return new String[] { "request", "request/{requestId}",
				"request/{requestKey}" };
			case INSERT:
				return new String[] { "request" };
			}
		} else if (ese.j(resource, "requestparticipants")) {
			switch (op) {
			case SELECT:
				return new String[] {
						"request/{requestId}/participant",
						"request/{requestKey}/participant" };
			case INSERT:
				return new String[] { "request/{pathParameter}/participant" };
			case DELETE:
				return new String[] { "request/{pathParameter}/participant" };
			}
		} else if (ese.j(resource, "requestcomments")) {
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
		} else if (ese.j(resource, "requestapprovals")) {
			switch (op) {
			case SELECT:
				return new String[] { "request/{requestId}/approval",
						"request/{requestId}/approval/{Id}",
						"request/{requestKey}/approval/{Id}",
						"request/{requestKey}/approval" };
			case INSERT:
				return new String[] { "request/{requestKey}/approval/{ID}",
				"request/{requestId}/approval/{ID}" };
			}
		} else if (ese.j(resource, "KnowledgeBaseArticles")) {
			switch (op) {
			case SELECT:
				return new String[] { "knowledgebase/article",
						"servicedesk/{serviceDeskId}/knowledgebase/article" };
			}
		} else if (ese.j(resource, "organizations")) {
			// The "organization" template appears twice in this list.
			switch (op) {
			case SELECT:
				return new String[] { "organization",
						"organization/{Id}",
						"organization",
						"servicedesk/{serviceDeskId}/organization" };
			}
		} else if (ese.j(resource, "customertransitions")) {
			switch (op) {
			case SELECT:
				return new String[] { "request/{requestId}/transition" };
			case INSERT:
				return new String[] { "request/{requestId}/transition" };
			}
		} else if (ese.j(resource, "users")) {
			switch (op) {
			case SELECT:
				return new String[] { "organization/{organizationId}/user" };
			}
		} else if (ese.j(resource, "servicedesks")) {
			switch (op) {
			case SELECT:
				return new String[] { "servicedesk", "servicedesk/{Id}" };
			}
		}   else if (ese.j(resource, "requesttypes")) {
			switch (op) {
			case SELECT:
				return new String[] { "servicedesk/{serviceDeskId}/requesttype", "servicedesk/{serviceDeskId}/requesttype/{Id}" };
			}
		} else if (ese.j(resource, "requesttypefields")) {
			switch (op) {
			case SELECT:
				return new String[] { "servicedesk/{serviceDeskId}/requesttype/{RequestTypeId}/field"};
			}
		} else if (ese.j(resource, "requesttypegroups")) {
			switch (op) {
			case SELECT:
				return new String[] { "servicedesk/{serviceDeskId}/requesttypegroup" };
			}
		} else if (ese.j(resource, "customers")) {
			switch (op) {
			case SELECT:
				return new String[] { "servicedesk/{serviceDeskId}/customer" };
			}
		} else if (ese.j(resource, "requeststatuschangelog")) {
			switch (op) {
			case SELECT:
				return new String[] { "request/{requestId}/status", "request/{requestKey}/status" };
			}
		}

		// An empty array means the resource and operation pair is not supported.
		return new String[] {};
	}
}
