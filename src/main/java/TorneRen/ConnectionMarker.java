package TorneRen;

/**
 * Marker interface without members.
 */
public interface ConnectionMarker {
}
