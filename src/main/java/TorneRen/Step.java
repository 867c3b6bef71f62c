package TorneRen;

/**
 * A step of a multi-step exchange.
 */
interface Step {
}
