package TorneRen;

/**
 * Driver entry for the SQL JDBC driver class.
 */

class SqlDriver extends NamedDriverEntry {

    /**
     * Constructor.
     */

    public SqlDriver() {
        // Same literal as getClassName; change both together.
        super.setClassName("cdata.jdbc.sql.SQLDriver");
    }

    /**
     * Returns the driver class name.
     *
     * @return The driver class name.
     */

    @Override
    public String getClassName() {
        return "cdata.jdbc.sql.SQLDriver";
    }

    /**
     * Returns a new instance of the driver.
     *
     * @return the new driver instance.
     */

    @Override
    protected DriverEntry createCopy() {
        // A fresh instance, whose constructor sets the class name again.
        return new SqlDriver();
    }
}
