package net.normelor.keer.core.receitaslight.TypeFaceAdapter;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's text view, used by the layouts wherever the code reads or sets a text.
 */
public class TextView extends android.widget.TextView {

	public TextView(Context context) {
		super(context);
	}

	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
