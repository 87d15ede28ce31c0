/*
 * Grid view that measures itself tall enough to lay out every row, then writes that measured
 * height into its own layout params so its parent sizes it to fit all rows.
 */
package com.minevan.videoboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class CustomGridView extends GridView {
	boolean expanded = false;
	
	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomGridView(Context context) {
		super(context);
	}
	
	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with the largest possible height so all rows are laid out without scrolling
		int expandSpec = MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
		ViewGroup.LayoutParams params = getLayoutParams();
		// getLayoutParams() must not be null here, so the view needs layout params before it is
		// measured.
		params.height = getMeasuredHeight();
	}
	
	public void setExpanded(boolean expanded) {
		this.expanded = expanded; 
	}
}
