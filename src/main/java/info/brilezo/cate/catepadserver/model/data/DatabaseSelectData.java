/*
 * Holds one key, name and value triple of strings. Each setter returns this, so a record can be
 * built in one chained expression, and all three fields stay null until they are set.
 */
package info.brilezo.cate.catepadserver.model.data;

public class DatabaseSelectData {
    private String key;
    private String name;
    private String value;

    public String getKey() {
        return key;
    }

    public DatabaseSelectData setKey(String key) {
        this.key = key;
        return this;
    }

    public String getName() {
        return name;
    }

    public DatabaseSelectData setName(String name) {
        this.name = name;
        return this;
    }

    public String getValue() {
        return value;
    }

    public DatabaseSelectData setValue(String value) {
        this.value = value;
        return this;
    }
}
