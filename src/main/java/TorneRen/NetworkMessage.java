package TorneRen;

/**
 * A message that goes over a network connection as its bytes.
 */
public abstract class NetworkMessage {
}
