/*
 * Holds one title and content pair that ApplyAdapter shows as a row.
 */
package free.pastel.icons.ddt.fragment.adapters;

public final class ApplyItem {
    String title, content;

    public ApplyItem(final String title, final String content) {
        this.title = title;
        this.content = content;
    }
}
