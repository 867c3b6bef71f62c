package TorneRen;

/**
 * Names the PostgreSQL JDBC driver class. c() gives a fresh instance of this class.
 */
class PostgreSqlDriver extends lqc {
	public PostgreSqlDriver() {
		super();
		this.a("cdata.jdbc.postgresql.PostgreSQLDriver");
	}

	@Override
	public String a() {
		return "cdata.jdbc.postgresql.PostgreSQLDriver";
	}

	@Override
	protected axb c() {
		return new PostgreSqlDriver();
	}
}
