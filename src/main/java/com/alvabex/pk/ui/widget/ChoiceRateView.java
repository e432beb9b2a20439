/*
 * A five-star rating input that inflates five star images into itself and handles their clicks.
 * Tapping the nth star sets the score to n, fills stars 1 to n and leaves the rest hollow.
 * setScore does the same from code, and getScore returns the last value set by either path.
 */
package com.alvabex.pk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvabex.pk.R;

public class ChoiceRateView extends LinearLayout implements View.OnClickListener {

    ImageView starOne, starTwo, starThree, starFour, starFive;
    /**
     * 0 means no star is chosen, and all stars stay hollow until a score is set.
     */
    private int score = 0;

    public ChoiceRateView(Context context) {
        super(context);
        initViews();
    }

    public ChoiceRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {

        // Passing this as the root attaches the layout to this LinearLayout and returns this view,
        // so the lookups below search the inflated children.
        View root = inflate(getContext(), R.layout.choice_rate_layout, this);

        starOne = (ImageView) root.findViewById(R.id.rate_one);
        starTwo = (ImageView) root.findViewById(R.id.rate_two);
        starThree = (ImageView) root.findViewById(R.id.rate_three);
        starFour = (ImageView) root.findViewById(R.id.rate_four);
        starFive = (ImageView) root.findViewById(R.id.rate_five);

        starOne.setOnClickListener(this);
        starTwo.setOnClickListener(this);
        starThree.setOnClickListener(this);
        starFour.setOnClickListener(this);
        starFive.setOnClickListener(this);
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
        updateStars(score);
    }

    /**
     * The score is stored here as well, so a click updates getScore without going through
     * setScore. Values are not clamped: 0 or less leaves every star hollow, and 7 fills all five
     * while getScore returns 7.
     */
    public void updateStars(int rate) {

        this.score = rate;

        starOne.setImageResource(rate >= 1 ? R.drawable.feedstar_fill : R.drawable.feedstar_hollow);
        starTwo.setImageResource(rate >= 2 ? R.drawable.feedstar_fill : R.drawable.feedstar_hollow);
        starThree.setImageResource(rate >= 3 ? R.drawable.feedstar_fill : R.drawable.feedstar_hollow);
        starFour.setImageResource(rate >= 4 ? R.drawable.feedstar_fill : R.drawable.feedstar_hollow);
        starFive.setImageResource(rate >= 5 ? R.drawable.feedstar_fill : R.drawable.feedstar_hollow);
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by view id, so only the five star ids change the score and any other
        // id is ignored.
        switch (view.getId()) {
            case R.id.rate_one: {
                updateStars(1);
                break;
            }
            case R.id.rate_two: {
                updateStars(2);
                break;
            }
            case R.id.rate_three: {
                updateStars(3);
                break;
            }
            case R.id.rate_four: {
                updateStars(4);
                break;
            }
            case R.id.rate_five: {
                updateStars(5);
                break;
            }
            default:
                break;
        }
    }
}
