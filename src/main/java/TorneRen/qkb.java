package TorneRen;

/**
 * A condition: an expression that is true or false.
 */
public abstract class qkb extends blb {
}
