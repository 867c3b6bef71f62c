package TorneRen;

/**
 * Names the PostgreSQL JDBC driver class. createCopy() gives a fresh instance of this class.
 */
class PostgreSqlDriver extends NamedDriverEntry {
	public PostgreSqlDriver() {
		super();
		this.setClassName("cdata.jdbc.postgresql.PostgreSQLDriver");
	}

	@Override
	public String getClassName() {
		return "cdata.jdbc.postgresql.PostgreSQLDriver";
	}

	@Override
	protected DriverEntry createCopy() {
		return new PostgreSqlDriver();
	}
}
