/*
 * Holds one column's metadata (name, optional label, SQL name, Java type, description and default
 * value) together with a current value that falls back to the default when no value has been set.
 */
package TorneRen;

class ColumnInfo {
    private String name;
    private String label;
    private boolean wildcard = false;
    private String sqlName;
    private Class<?> type = String.class;
    private String description;
    private Object defaultValue;
    private Object value;

    public String getName() {
        return this.name;
    }

    public String getDisplayName() {
        if (TextUtil.isNullOrEmpty(this.label)) {
            // A non-empty label takes precedence over the name, and a wildcard column gets a
            // trailing '*'; for example, name "id" with no label and wildcard set displays as
            // "id*".
            return this.wildcard ? (this.name + "*") : this.name;
        }
        return this.wildcard ? (this.label + "*") : this.label;
    }

    public String getSqlName() {
        return this.sqlName;
    }

    public Class<?> getType() {
        return this.type;
    }

    public String getDescription() {
        return this.description;
    }

    public Object getValue() {
        // The default is copied into value on the first read while value is null, so after
        // setValue(null) the next read restores the default.
        if (this.value == null && this.defaultValue != null) this.value = this.defaultValue;
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isWildcard() {
        return wildcard;
    }

    public ColumnInfo(String name, String label, String sqlName, Class<?> type, String description, Object defaultValue, boolean wildcard) {
        this.name = name;
        this.label = label;
        this.sqlName = sqlName;
        this.type = type;
        this.description = description;
        this.defaultValue = defaultValue;
        this.wildcard = wildcard;
    }
}
