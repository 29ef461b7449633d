/*
 * Mutable pair of a key string and a value string.
 */
package free.pastel.icons.ddt.fragment.adapters;

public final class NameValue {
    public String key, value;

    public NameValue(final String key, final String value) {
        this.key = key;
        this.value = value;
    }
}
