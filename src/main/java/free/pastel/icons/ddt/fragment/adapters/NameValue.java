package free.pastel.icons.ddt.fragment.adapters;

/**
 * Holds a public key and value pair of strings. Nothing rejects null.
 */
public final class NameValue {
    public String key, value;

    public NameValue(final String item1, final String item2) {
        this.key = item1;
        this.value = item2;
    }
}
