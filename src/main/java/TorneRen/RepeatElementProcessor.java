package TorneRen;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Sends the participant or attribute body per request id; results carry the current requestId.
 */
public class RepeatElementProcessor extends ResourceProcessor {
    private String requestId;

    
    @Override
    public void prepare()
        throws ServiceException {

        initialize();
        
        resource.refresh();
        url = baseUrl +
                resource.getPath();
        
        requestId = resource.getRequestId();
        
        // The single-element XPath applies except for RequestParticipants, which uses the repeat
        // XPath and a participant body.
        call.setResponsePath(config.get("other:repeatElementXPathSingle"));
        if ( TextUtil.isSame(rootElement, "RequestParticipants"))
        {
        	call.setResponsePath(config.get("other:RepeatElementXPath"));
        	call.setBody(serialize(buildParticipants()));
        }
        else
        	call.setBody(encode(resource.getAttributes(),
                "application/json"));
        
    }
    
    
    @Override
    public void execute(ServiceConnection connection)
        throws ServiceException {

        initialize();
        
        resource.setBatch(batch != null);
        
        // parse the request
        RequestParser parser = new RequestParser(connection,
                schema, mapping, batch);

        // get the key attributes
        Hashtable<String, String> keys = new Hashtable<String, String>();
        collectKeys(keys, parser.root);

        // at least one key is required
        if (keys.size() == 0)
            throw ErrorFactory.create("", "Key must be specified.", new Object[0]);

        context = createContext();

        selectEntities(connection, parser, keys);

        call.setResponsePath(config.get("other:RepeatElementXPath"));
        
        // Process each collected request
        for(Enumeration<?> ids = TextUtil.keys(requests);
                ids.hasMoreElements();) {
            requestId = (String)ids.nextElement();
            ArrayList<ResultItem> resourceCollection = requests.get(requestId);

            // update the resource in context
            resource.setRequestId(requestId);
            resource.refresh();
            call.setUrl(baseUrl +
                    resource.getPath());
            call.setMethod(method);

            // set the request body
            call.setBody(serialize(resourceCollection));

            // A failing request is skipped so the rest still run; it adds no result.
            try {
                dispatch(callback, config, this, call);
            } catch (Exception ex) {
                // failures are ignored
            	
            }
            
        }
        
        callback = null;
    }

    /**
     * Builds a single participant item from the resource attributes.
     * 
     * @return A List of Participants
     * @throws ServiceException
     */
    private ArrayList<ResultItem> buildParticipants()
    	throws ServiceException	{
    	
    	ArrayList<ResultItem> participants = new ArrayList<ResultItem>();
    	
    	ResultItem p = itemFactory.create();
    	
    	// All attributes go into one participant item, and a repeated name keeps the last value
    	// set.
    	for(Enumeration<?> e = resource.getAttributes().keys();
			e.hasMoreElements();)	{

    		Attribute href = resource.getAttributes().get((String)e.nextElement());
        	
    		p.set(href.getName(),
    				href.getValue());
    	
    	}
    	
    	participants.add(p);
    	
    	return participants;
    	
    }

    
    @Override
    public void addResult(ResultItem ri)
        throws ServiceException {

        // add the id of the created request to the response, falling back to
        // the 'issueId' value
        ri.set("Success", "true");
        
        // An empty requestId falls back to the item's own issueId value.
        if(!TextUtil.isEmpty(requestId))
        	ri.set("RequestId",
        			requestId);
        else
        	ri.set("RequestId",
        			ri.get("issueId"));

        // maintain a list of successful result objects
        results.add(ri);
        
    }

    
    @Override
    public void addRequestResult(ResultItem ri)
        throws ServiceException {

        ri.set("Success", "true");
        ri.set("RequestId", requestId);

        // maintain a list of results for the processed requests
        requestResults.add(ri);
        
    }

}
