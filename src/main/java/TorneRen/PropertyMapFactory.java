package TorneRen;

/**
 * Makes empty PropertyMaps.
 */
public class PropertyMapFactory {
	public static PropertyMap create() {
		// A new map on every call.
		return new PropertyMap();
	}
}
