/*
 * A contract that turns a schema and a local name into a mapped name.
 */
package TorneRen;

public interface NameMapper {

    String mapName(String schema, String localName);
}
