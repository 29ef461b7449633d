/*
 * A GridView that, when its height is wrap_content, measures to the full height of its content
 * rather than being limited by its parent.
 */
package free.pastel.icons.ddt.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ChangelogGrid extends GridView {

	public ChangelogGrid(Context context) { super(context); }

	public ChangelogGrid(Context context, AttributeSet attrs) { super(context, attrs); }

	public ChangelogGrid(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
			// MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
			// MeasureSpec.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
