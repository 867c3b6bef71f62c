package TorneRen;

class LongRowAccessor extends ValueRow {
    /**
     * Returns the value at the given index as a long.
     */
    public long getLong(int index) {
        // Throws ClassCastException unless the stored value is a Long, and NullPointerException if
        // it is null.
        return ((Long)values.get(index)).longValue();
    }
}
