/*
 * Shows a rating from 0 to 10 as five stars, each worth two points, where an odd score draws a
 * half star. The five image views are built once at construction, and each setRatingScore call
 * clamps the score and redraws all of them.
 */
package com.alvabex.pk.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvabex.pk.R;

public class RatingStarView extends LinearLayout {

    private ImageView[] starViews;
    /**
     * Counted in half stars and kept between 0 and 10 by setRatingScore.
     */
    private int rating = 0;

    public RatingStarView(Context context) {
        super(context);
        initView();
    }

    public RatingStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(11)
    public RatingStarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setRatingScore(int score) {
        // Out-of-range scores are clamped, so -3 becomes 0 and 12 becomes 10.
        if (score < 0) {
            rating = 0;
        } else if (score > 10) {
            rating = 10;
        }else {
            rating = score;
        }
        updateStars();
    }

    private void initView() {
        createStars();
        updateStars();
    }

    private void createStars() {
        int marginPixel = getResources().getDimensionPixelOffset(R.dimen.widget_rating_star_spacing);
        int widthPixel = getResources().getDimensionPixelOffset(R.dimen.widget_rating_star_width);
        int heightPixel = getResources().getDimensionPixelOffset(R.dimen.widget_rating_star_height);
        starViews = new ImageView[5];
        for (int i = 0; i < 5; i ++) {
            ImageView iv = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPixel, heightPixel);
            params.gravity = Gravity.CENTER_VERTICAL;
            // Margins go only on inner sides, so neighbours are two spacings apart and the row has
            // no margin at its ends.
            if (i != 0) {
                params.leftMargin = marginPixel;
            }

            if (i != 4) {
                params.rightMargin = marginPixel;
            }

            iv.setLayoutParams(params);
            addView(iv);
            starViews[i] = iv;
        }
    }

    private void updateStars() {
        // For 7 there are three full stars at 0 to 2, star 3 is half because 7 is odd, and star 4
        // is hollow.
        int fullStarCount = rating / 2;
        for (int i = 0; i < fullStarCount; i ++) {
            starViews[i].setImageResource(R.drawable.rating_star_solid);
        }

        // At 10 all five stars are full; this guard also keeps index fullStarCount, which is then
        // 5, out of the array.
        if (rating < 10) {
            if (rating % 2 == 1) {
                starViews[fullStarCount].setImageResource(R.drawable.rating_star_half);
            } else {
                starViews[fullStarCount].setImageResource(R.drawable.rating_star_hollow);
            }

            for (int i = fullStarCount + 1; i < 5; i ++) {
                starViews[i].setImageResource(R.drawable.rating_star_hollow);
            }
        }
    }
}
