package TorneRen;

import java.util.Arrays;
import java.util.List;

/**
 * The databases whose metadata the readers list.
 */
final class MetadataCache {
    final List<DatabaseMetadata> databases;

    MetadataCache(final DatabaseMetadata... databases) {
        // Arrays.asList wraps the array without copying it and gives a fixed-size list.
        this.databases = Arrays.asList(databases);
    }
}
