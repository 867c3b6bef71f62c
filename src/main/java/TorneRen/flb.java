package TorneRen;

/**
 * A reference to a column by name.
 */
public class flb extends hkb {
	private final String name;

	public flb(String name) {
		super(null);
		this.name = name;
	}

	@Override
	public String a() {
		return name;
	}
}
