package TorneRen;

/**
 * Frame of type 16 that carries one MAX_DATA limit.
 */
class MaxDataFrame extends qs {

	public long maxData;

	public MaxDataFrame() {
		e = 16;
	}

	public MaxDataFrame(long max_data) {
		e = 16;
		maxData = max_data;
	}

	@Override
	public void b(bs buf) {
		maxData = buf.u();
	}

	@Override
	public void a(bs buf) {
		// The type byte is written before the value, matching e = 16.
		buf.i(16);
		buf.d(maxData);
	}

	@Override
	public String toString() {
		return "MAX_DATA: (MaxData: " + maxData + ")";
	}

}
