/*
 * Checks that DelegatingVisitor hands each non-null visitable to doAccept, skips null, and returns
 * the visitor it wraps as its delegate.
 */
package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DelegatingVisitorTest {
    static class Counter extends DelegatingVisitor<String> {
        int count;

        Counter(Visitor<String> delegate) {
            super(delegate);
        }

        @Override
        protected <R> void doAccept(Visitable<R, String> p) {
            count++;
        }
    }

    @Test
    void countsVisitablesSkipsNullAndGivesTheDelegate() throws Exception {
        Counter inner = new Counter(null);
        Counter outer = new Counter(inner);
        outer.accept(new Visitable<Integer, String>() { });
        outer.accept(null);
        outer.accept(new Visitable<Integer, String>() { });
        // Three calls were made, one of them with null, so a count of 2 shows the null never
        // reached doAccept. The inner counter is checked only as the delegate.
        assertEquals(2, outer.count);
        assertSame(inner, outer.getDelegate());
    }
}
