/*
 * A LinearLayout whose background is rebuilt as a two-color, bottom-to-top GradientDrawable,
 * optionally with rounded corners, and which can force itself square. The constructor reads the
 * radius, isSquare and hasBorderRadius attributes first, and only then does init convert any plain
 * color background from XML into the gradient. That order matters because setGradientColors reads
 * hasBorderRadius and cornerRadius. setBackgroundColor is routed through the same gradient path,
 * so the corner setting survives color changes.
 */
package com.solnonia.vtlib.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solnonia.vtlib.R;

public class ExtendedLinearLayout extends LinearLayout {

    private float cornerRadius;
    private boolean hasBorderRadius;
    private boolean isSquare;

    public ExtendedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setCustomAttributes(context, attrs);

        init();
    }

    private void setCustomAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtendedLinearLayout, 0, 0);

        try {
            // getDimension returns pixels, so a dp value in XML is converted by screen density.
            // The 30 pixel default applies only when the attribute is absent, and the radius is
            // used only when hasBorderRadius is true.
            cornerRadius = a.getDimension(R.styleable.ExtendedLinearLayout_radius, 30);
            isSquare = a.getBoolean(R.styleable.ExtendedLinearLayout_isSquare, false);
            hasBorderRadius = a.getBoolean(R.styleable.ExtendedLinearLayout_hasBorderRadius, false);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isSquare) {
            // The spec of the side with the smaller size wins, an unspecified side bounding nothing;
            // both sides receive that same spec.
            int newDimen = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                    || MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                    && MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec)
                    ? widthMeasureSpec : heightMeasureSpec;
            // For example, width EXACTLY 300 and height AT_MOST 500 pick the width spec, so both
            // sides are measured against exactly 300. Width UNSPECIFIED with height AT_MOST 400
            // picks the height spec instead.
            super.onMeasure(newDimen, newDimen);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init() {
        int originalColor = Color.TRANSPARENT;

        Drawable background = getBackground();

        // Only a ColorDrawable background keeps its color; any other background, or none, becomes
        // a transparent gradient.
        if (background instanceof ColorDrawable) {
            originalColor = ((ColorDrawable) background).getColor();
        }

        setGradientColors(originalColor, originalColor);
    }

    @Override
    public void setBackgroundColor(int color) {
        setGradientColors(color, color);
    }

    /**
     * backgroundColor sits at the bottom edge and inversedBackgroundColor at the top, because the
     * orientation runs BOTTOM_TOP and colors follow array order. Each call builds and installs a
     * new drawable.
     */
    public void setGradientColors(int backgroundColor, int inversedBackgroundColor) {
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{backgroundColor, inversedBackgroundColor});

        gradient.setShape(GradientDrawable.RECTANGLE);

        if (hasBorderRadius) {
            gradient.setCornerRadius(cornerRadius);
        }

        setBackground(gradient);
    }
}
