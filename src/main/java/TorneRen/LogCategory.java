package TorneRen;

/**
 * Categories that are used to categorize log messages.
 */
public class LogCategory implements MessageCategory {

    /**
     * A category without prefix or detail.
     */
    public static final LogCategory NONE = new LogCategory(null, null);

    /**
     * The shared constants are never changed; the with methods return copies.
     */
    public static final LogCategory MDUL =
            new LogCategory("MDUL", "SbMDUL");

    public static final LogCategory INFO =
            new LogCategory("INFO");

    public static final LogCategory INFO_CONNECTION =
            new LogCategory("INFO", "Connec");

    public static final LogCategory INFO_MESSAGE =
            new LogCategory("INFO", "Messag");

    public static final LogCategory EXEC =
            new LogCategory("EXEC");

    public static final LogCategory EXEC_MESSAGE =
            new LogCategory("EXEC", "Messag");

    public static final LogCategory EXEC_NORMALIZE =
            new LogCategory("EXEC", "Normlz");

    public static final LogCategory EXEC_ORIGIN =
            new LogCategory("EXEC", "Origin");

    /**
     * Details are padded to six characters, so the columns of the log line stay aligned.
     */
    public static final LogCategory EXEC_PAGE =
            new LogCategory("EXEC", "Page  ");

    public static final LogCategory EXEC_PARSED =
            new LogCategory("EXEC", "Parsed");

    public static final LogCategory HTTP =
            new LogCategory("HTTP");

    public static final LogCategory HTTP_KERBEROS =
            new LogCategory("HTTP", "KERB  ");

    public static final LogCategory HTTP_MESSAGE =
            new LogCategory("HTTP", "Messag");

    public static final LogCategory HTTP_RESPONSE =
            new LogCategory("HTTP", "Res   ");

    public static final LogCategory HTTP_REQUEST =
            new LogCategory("HTTP", "Req   ");

    public static final LogCategory SSL =
            new LogCategory("SSL ");

    public static final LogCategory SSL_CERTIFICATE =
            new LogCategory("SSL ", "Certif");

    // AUTHENTICATION ...
    public static final LogCategory AUTH =
            new LogCategory("AUTH");

    public static final LogCategory AUTH_MESSAGE =
            new LogCategory("AUTH", "Messag");

    // OAUTH ...
    public static final LogCategory OAUTH =
            new LogCategory("OAUTH");

    public static final LogCategory OAUTH_MESSAGE =
            new LogCategory("OAUTH", "Messag");

    // SQL ...
    public static final LogCategory SQL =
            new LogCategory("SQL ");

    public static final LogCategory SQL_BULK =
            new LogCategory("SQL ", "Bulk  ");

    public static final LogCategory SQL_CACHE =
            new LogCategory("SQL ", "Cache ");

    public static final LogCategory SQL_MESSAGE =
            new LogCategory("SQL ", "Messag");

    public static final LogCategory SQL_RESULT_SET =
            new LogCategory("SQL ", "ResSet");

    public static final LogCategory SQL_TRANSACTION =
            new LogCategory("SQL ", "Transc");

    // META ...
    public static final LogCategory META =
            new LogCategory("META");

    public static final LogCategory META_CACHE =
            new LogCategory("META", "Cache ");

    public static final LogCategory META_SCHEMA =
            new LogCategory("META", "Schema");

    public static final LogCategory META_MEM_STORE =
            new LogCategory("META", "MemSto");

    /**
     * 功能函数分类.
     */
    public static final LogCategory FUNC =
            new LogCategory("FUNC");

    /**
     * 功能函数错误输出.
     */
    public static final LogCategory FUNC_ERROR =
            new LogCategory("FUNC", "Errmsg");

    // TCP TRANSPORT ...
    public static final LogCategory TCP =
            new LogCategory("TCP ");

    public static final LogCategory TCP_SEND =
            new LogCategory("TCP ", "Send  ");

    public static final LogCategory TCP_RECEIVE =
            new LogCategory("TCP ", "Receiv");

    public static final LogCategory FTP =
            new LogCategory("FTP ");

    public static final LogCategory FTP_INFO =
            new LogCategory("FTP ", "Info  ");

    public static final LogCategory FTP_CLIENT =
            new LogCategory("FTP ", "Client");

    public static final LogCategory FTP_SERVER =
            new LogCategory("FTP ", "Server");
    /**
     * Prefix for the category.
     */
    protected final String prefix;

    /**
     * Detail for category.
     */
    protected final String detail;

    /**
     * Runtime query Id.
     */
    protected String queryId;

    /**
     * Runtime tag.
     */
    protected String tag;

    /**
     * Runtime subDetail.
     */
    protected String subDetail;

    /**
     * Runtime message.
     */
    protected String message;

    /**
     * True on copies made by the setters; such copies are changed in place,
     * while the shared instances are never changed.
     */
    private boolean frozen;

    /**
     * 普通构造.
     * @param pref   prefix character sequence
     */
    private LogCategory(final String pref) {
        this(pref, null);
    }

    /**
     * 普通构造.
     * @param pref   prefix character sequence
     * @param det    short character sequence of detail
     */
    private LogCategory(final String pref, final String det) {
        prefix = pref;
        detail = det;
        frozen = false;
    }

    /**
     * Set the runtime tag.
     * @param tagg   runtime tag
     * @return a LogCategory instance with the tag set.
     */
    public LogCategory withTag(final String tagg) {
        // The first call on a shared constant makes a copy; later calls on that copy change it in
        // place, so chained setters all build one object.
        LogCategory result = copyIfShared();
        result.tag = tagg;
        return result;
    }

    /**
     * Set the runtime subDetail.
     * @param subDetl runtime subDetail
     * @return a LogCategory instance with the subDetail set.
     */
    public LogCategory withSubDetail(final String subDetl) {
        LogCategory result = copyIfShared();
        result.subDetail = subDetl;
        return result;
    }

    /**
     * Set the runtime message.
     * @param mssg   runtime message
     * @return a LogCategory instance with the message set.
     */
    public LogCategory withMessage(final String mssg) {
        LogCategory result = copyIfShared();
        result.message = mssg;
        return result;
    }

    /**
     * The prefix for the category is returned.
     *
     * @return The prefix.
     */
    @Override
    public String getPrefix() {
        return prefix;
    }

    /**
     * Categories have extra parts to display with the message. This is the
     * implementation of that extra work that appends its contents to the
     * output.
     *
     * @param buf The output to add to.
     */
    @Override
    public void appendTo(final StringBuilder buf) {

        // Calling this can set queryId and tag to defaults on this instance, even on a shared
        // constant.
        if (buf == null) {
            return;
        }
        if (queryId == null || queryId.length() == 0) {
            queryId = "Q-Id";
        }
        if (tag == null || tag.length() == 0) {
            tag = " ";
        }

        // [tag|queryId]	[prefix|detail] message
        final String tab = "\t";
        buf.append("[").append(tag).append("|").append(queryId).append("]")
        .append(tab);
        // The detail is trimmed only when a subDetail follows, to drop its padding before the
        // colon.
        if (prefix != null && detail != null) {
            buf.append("[").append(prefix).append("|");
            if (subDetail != null) {
                buf.append(detail.trim()).append(": ").append(subDetail);
            } else {
                buf.append(detail);
            }
            buf.append("] ");
        } else if (prefix != null) {
            buf.append("[").append(prefix);
            if (subDetail != null) {
                buf.append(": ").append(subDetail);
            }
            buf.append("] ");
        }
        if (message != null) {
            buf.append(message).append(" ");
        }
    }

    /**
     * Returns this instance if it is already a copy; otherwise returns a
     * new copy with the same values, marked as frozen.
     */
    private LogCategory copyIfShared() {
        if (frozen) {
            return this;
        }
        LogCategory result = new LogCategory(prefix, detail);
        result.queryId = queryId;
        result.tag = tag;
        result.subDetail = subDetail;
        result.message = message;
        result.frozen = true;
        return result;
    }
}
