/*
 * A horizontal layout with a fixed background that shows one centered white TextView per title,
 * sharing the width equally, with thin white dividers between them. setTitles stores the context
 * and rebuilds all children; each title's click reports the layout, the title count and the
 * title's index to whatever listener is set at click time, so setClickListener may come before or
 * after setTitles.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.utils.DisplayUtil;
import com.alvabex.newskit.R;

import java.util.List;

public class PopUpwindowLayout extends LinearLayout {

	private PopUpItemClickListener clickListener;
	Context context;

	public interface PopUpItemClickListener {
		public abstract void onItemClick(LinearLayout view, int size, int position);
	}

	public PopUpwindowLayout(Context context) {
		this(context, null);
	}

	public PopUpwindowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PopUpwindowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
		setBackgroundResource(R.drawable.bmap_bg);
	}

	public void setTitles(Context context, List<String> titles,boolean skipTitles) {
		this.context=context;
		buildTitleViews(this.context, titles,skipTitles);
	}

	public void setClickListener(PopUpItemClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Old views are removed before the check, so a null or empty list throws with the layout
	 * already emptied.
	 */
	private void buildTitleViews(Context context, final List<String> titles,boolean skipTitles) {
		this.removeAllViews();
		if (titles == null || titles.size() <= 0) {
			throw new RuntimeException("title counts<0");
		}
		// Views are built only when skipTitles is false. With true the layout stays empty.
		if (!skipTitles) {
			for (int i = 0; i < titles.size(); i++) {
				final TextView title = new TextView(context);
				title.setText(titles.get(i));
				title.setTextColor(getContext().getResources().getColor(R.color.white));
				title.setTextSize(DisplayUtil.px2sp(context, getContext().getResources()
						.getDimension(R.dimen.text_size_16)));
				title.setGravity(Gravity.CENTER);
				title.setPadding(20, 0, 20, 0);
				// Weight 1 on every title splits the width evenly.
				LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
				lp.gravity = Gravity.CENTER;
				title.setLayoutParams(lp);
				this.addView(title);
				// Dividers go only between titles: three titles give children title, divider,
				// title, divider, title, so child index and title index differ.
				if (i < titles.size() - 1) {
					LayoutParams vp = new LayoutParams(1, 48);
					vp.gravity = Gravity.CENTER_VERTICAL;
					View divider = new View(context);
					divider.setLayoutParams(vp);
					divider.setBackgroundResource(R.color.white);
					this.addView(divider);
				}

				// Final copy of the loop index for the click handler to report.
				final int j = i;
				title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickListener != null) {
							clickListener.onItemClick(PopUpwindowLayout.this, titles.size(), j);
						}
					}
				});
			}
		}
	}

}
