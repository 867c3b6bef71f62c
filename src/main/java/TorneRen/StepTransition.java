package TorneRen;

/**
 * What follows a step.
 */
class StepTransition {
}
