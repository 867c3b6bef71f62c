package TorneRen;

/**
 * Describes a column that a ColumnProvider gives.
 */
class ColumnDescriptor {
}
