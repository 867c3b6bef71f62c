/*
 * Step that reports completion, can advance, and supplies its next transition.
 */
package TorneRen;

interface RetryableStep extends Step {
    
    public boolean isComplete();
    public void advance();
    public StepTransition getNext();
    
}
