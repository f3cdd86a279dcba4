/*
 * Keeps one ImageView dot per page in a LinearLayout and paints the dot at the current page with
 * selectedIcon and every other dot with normalIcon. Call setIcons before setPageCount or
 * setCurrentPage, because icons are applied only when the dots are painted.
 */
package com.dorteno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page dots: the current page's dot shows the selected icon, the others the normal one.
 */
public class PageControlView extends LinearLayout {
	/**
	 * Drawable resource ids, both 0 until setIcons is called.
	 */
	private int selectedIcon;
	private int normalIcon;
	private int currentPage = 0;

	public PageControlView(Context context) {
		super(context);
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIcons(int selectedIcon, int normalIcon) {
		this.selectedIcon = selectedIcon;
		this.normalIcon = normalIcon;
	}

	public void setPageCount(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setPadding(4, 0, 4, 0);
			addView(dot);
		}
		// Repaints with the remembered page, so the selection survives a rebuild; a page at or
		// past the new count leaves every dot normal.
		setCurrentPage(currentPage);
	}

	public void setCurrentPage(int page) {
		currentPage = page;
		for (int i = 0; i < getChildCount(); i++) {
			ImageView dot = (ImageView) getChildAt(i);
			// A page outside 0 to count-1 matches no index, so all dots show normalIcon.
			dot.setImageResource(i == page ? selectedIcon : normalIcon);
		}
	}
}
