/*
 * Serializable pair of a name and a count; the no-argument constructor leaves name null and count
 * zero.
 */
package free.pastel.icons.ddt.fragment.adapters;

import java.io.Serializable;

public final class IndexedLabel implements Serializable {

    public String name;
    public int count;

    public IndexedLabel() {
    }

    public IndexedLabel(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
