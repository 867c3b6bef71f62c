/*
 * Visitor base that hands each non-null visitable to the subclass's doAccept and keeps a wrapped
 * visitor, which getDelegate returns.
 */
package TorneRen;

public abstract class DelegatingVisitor<P> implements Visitor<P> {
    Visitor<P> delegate;

    public DelegatingVisitor(Visitor<P> delegate) {
        this.delegate = delegate;
    }

    @Override
    public <R> void accept(Visitable<R, P> p) throws Exception {
        try {
            // A null visitable is skipped without calling doAccept.
            if ( p != null )
                doAccept(p);
        } catch (Exception e) {
            throw e;
        }
    }

    protected abstract <R> void doAccept(Visitable<R, P> p) throws Exception;

    @Override
    public Visitor<P> getDelegate() {
        return delegate;
    }

}
