/*
 * Small replacement for a rating view library that no registry serves: a read-only RatingBar that
 * shows the number of stars it is given (numStars and stepSize come from the layout).
 */
package com.kikt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class CustomRatingBar extends RatingBar {
    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStars(float stars) {
        setRating(stars);
    }
}
