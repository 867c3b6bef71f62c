package TorneRen;

/**
 * A database as the metadata readers see it: its name and the source of its metadata.
 */
final class DatabaseMetadata {
    /**
     * The name the metadata readers report for this database.
     */
    final String name;
    final MetadataSource metadata;

    DatabaseMetadata(final String name, final MetadataSource metadata) {
        this.name = name;
        this.metadata = metadata;
    }
}
