/*
 * Contract for providers that hand out the current RequestContext.
 */
package TorneRen;

public interface RequestContextProvider extends BaseProvider{

    public RequestContext getContext();
}
