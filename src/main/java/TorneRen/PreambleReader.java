package TorneRen;

/**
 * Read the preamble for a standard management header.
 *
 * The setters can also be used to fill in the values of a new header.
 */
public class PreambleReader extends XmlSectionReader {

    private XmlText authorityCode = new XmlText();
    private XmlText versionDoc = new XmlText();
    private int usageCode = 0; // default.
    private XmlText timestamp = new XmlText();
    private boolean valid = true;

    /**
     * Constructor.
     *
     * @param source The source to read from.
     */

    public PreambleReader(final Object source) {
        super(source, "Preamble");
        // Clear out the values, if any exist.
        initialize();
    }

    /**
     * Initialize this in-memory instance.
     *
     */
    protected void initialize() {
        // Each setter is expected to mark the document as changed, so the changed flag is cleared
        // afterwards; a freshly built reader then starts out unchanged.
        try {
            // In case previously constructed, clean it out.
            setAuthorityCode("");
            setVersion("");
            setUsage(0);
            setTimestamp("");
        } catch (DocumentException ex) {
            // Ignore the exception.
        } finally {
            // Ensure changed flag is off.
            super.clearChanged();
        }
    }

    @Override
    protected void parseBody() throws DocumentException {

        // Process children of "preamble"
        int majorVersion = getMajorVersion();

        // Major version 1 reads only the authority code and version, so timestamp and usage keep
        // their current values.
        if (majorVersion == 1) {
            readElement(authorityCode,
                    "/Preamble"
                    + "/standardName"
                    + "/GlobalAdministeringAuthorityCode",
                    true);
            readElement(versionDoc,
                    "/Preamble"
                    + "/standardVersion"
                    + "/VersionIdentifier",
                    true);
        } else if (majorVersion == 0) {
            readElement(versionDoc,
                    "/Preamble/VersionIdentifier",
                    true);
            readElement(timestamp,
                    "/Preamble/DateTimeStamp",
                    true);
            readElement(authorityCode,
                    "/Preamble/GlobalAdministeringAuthorityCode",
                    true);
            final XmlText usageCodeDoc = new XmlText();
            readElement(usageCodeDoc,
                    "/Preamble/GlobalUsageCode",
                    true);
            // Version 0 accepts only "test" (0) and "production" (1); any other value raises error
            // 3008.
            if (usageCodeDoc.matches("test")) {
                usageCode = 0;
            } else if (usageCodeDoc.matches("production")) {
                usageCode = 1;
            } else {
                throw new DocumentException(
                        3008,
                        "Unknown value for GlobalUsageCode.");
            }
        }
    }

    /**
     * Test for the validity of the preamble.
     *
     * @return boolean true = valid.
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * Set the instance as valid or invalid.
     *
     * @param argValid true indicates the preamble is valid; otherwise
     * it is invalid.
     */
    public void setValid(final boolean argValid) {
        valid = argValid;
    }

    /**
     * Alter the standard authority code in the in-memory document.
     *
     * @param code The new or revised code.
     */
    public void setAuthorityCode(final String code) throws DocumentException {
        setValue(authorityCode, code);
    }

    /**
     * Alter the standard in-memory document's version.
     *
     * @param vers The new or revised version.
     */
    public void setVersion(final String vers) throws DocumentException {
        setValue(versionDoc, vers);
    }

    /**
     * Alter the standard in-memory document's usage.
     *
     * @param usage The new or revised usage.
     */
    public void setUsage(final int usage) throws DocumentException {
        usageCode = usage;
        // The document is marked as changed even when the value is the same.
        changed = true; // always marked as changed.
    }

    /**
     * Alter the timestamp in the in-memory document.
     *
     * @param newTimeStamp The new or revised timestamp.
     */
    public void setTimestamp(
            final String newTimeStamp)
    throws DocumentException {
        setValue(timestamp, newTimeStamp);
    }

}
