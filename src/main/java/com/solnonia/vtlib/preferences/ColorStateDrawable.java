/*
 * A layered drawable that tints all its layers with one color, darkened while pressed or focused.
 * Because isStateful returns true, the framework reports state changes to onStateChange. That
 * method picks the normal or darkened color and applies it as an SRC_ATOP color filter, which
 * paints only over the layers' non-transparent pixels.
 */
package com.solnonia.vtlib.preferences;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class ColorStateDrawable extends LayerDrawable {

    private int color;
    private static final float PRESSED_STATE_MULTIPLIER = 0.7f;

    public ColorStateDrawable(Drawable[] layers, int color) {
        super(layers);
        this.color = color;
    }

    /**
     * Scales the HSV value (brightness) by 0.7 and keeps hue and saturation. A color with value
     * 1.0 becomes 0.7. HSVToColor builds a fully opaque color, so any alpha in color is not
     * carried into the pressed tint.
     */
    private static int getPressedColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= PRESSED_STATE_MULTIPLIER;
        return Color.HSVToColor(hsv);
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean isStatePressedInArray = false;
        for (int state : states) {
            // Focused counts the same as pressed, so keyboard or trackball focus also shows the
            // darker tint.
            if (state == android.R.attr.state_pressed || state == android.R.attr.state_focused) {
                isStatePressedInArray = true;
                break;
            }
        }

        if (isStatePressedInArray) {
            super.setColorFilter(getPressedColor(color), PorterDuff.Mode.SRC_ATOP);
        } else {
            super.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        // The filter is set before delegating, and super's result is returned so layer state
        // changes still report a needed redraw.
        return super.onStateChange(states);
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
