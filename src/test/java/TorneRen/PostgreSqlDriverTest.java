package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PostgreSqlDriverTest {
	@Test
	void namesItsClassAndCopiesItself() {
		DriverEntry pg = new PostgreSqlDriver();
		DriverEntry copy = pg.createCopy();
		assertEquals("cdata.jdbc.postgresql.PostgreSQLDriver", copy.getClassName());
		assertNotSame(pg, copy);
		assertEquals(PostgreSqlDriver.class, copy.getClass());
		assertEquals("cdata.jdbc.sql.SQLDriver", new SqlDriver().createCopy().getClassName());
	}
}
