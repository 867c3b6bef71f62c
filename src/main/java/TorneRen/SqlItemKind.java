package TorneRen;

/**
 * The kinds of items QueryContext collects from its query.
 */
public enum SqlItemKind {
    /** a select list item that references no table (a constant or an expression over constants) */
    NoTableSelectListItem
}
