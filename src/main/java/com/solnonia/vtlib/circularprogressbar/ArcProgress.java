/*
 * Draws a circular gauge from XML attributes and setter values. Every setter stores its value and
 * calls invalidate, which this class overrides to reapply stroke and text settings to the two
 * paints before the redraw. onMeasure fits the arc's bounding rectangle to the view and works out
 * how high the arc's open ends sit. onDraw uses that height to place the bottom text, after
 * painting the arcs and centring the number or value text with its suffix.
 */
package com.solnonia.vtlib.circularprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.solnonia.vtlib.R;

/**
 * An open arc that fills clockwise from its left end as progress grows towards max. The centre
 * shows either the percentage or a value text (with an optional suffix); a bottom text and a
 * smaller sub-text sit in the arc's opening. State 0 draws the whole arc in the unfinished colour
 * (the clock is stopped), state 1 draws the progress.
 */
public class ArcProgress extends View {
    /**
     * 288 degrees, leaving a 72 degree gap centred at the bottom.
     */
    private static final float DEFAULT_ARC_ANGLE = 360 * 0.8f;
    private static final int DEFAULT_MAX = 100;
    private static final int DEFAULT_FINISHED_COLOR = Color.WHITE;
    private static final int DEFAULT_UNFINISHED_COLOR = Color.rgb(72, 106, 176);
    private static final int DEFAULT_TEXT_COLOR = Color.rgb(66, 145, 241);
    private static final String DEFAULT_SUFFIX_TEXT = "%";

    private final Paint paint = new Paint();
    private final TextPaint textPaint = new TextPaint();
    private final RectF rectF = new RectF();

    private float strokeWidth;
    private float suffixTextSize;
    private float bottomTextSize;
    private float bottomSubTextSize;
    private String bottomText;
    private String bottomSubtext;
    private float bottomTextMarginTop;
    private float textSize;
    private int textColor;
    private int progress;
    private int max;
    private int finishedStrokeColor;
    private int unfinishedStrokeColor;
    private float arcAngle;
    private String suffixText;
    private float suffixTextPadding;
    private boolean suffixDisplay;
    private boolean percentageDisplay;
    private String valueText;
    /**
     * 1 draws progress; 0 draws the arc as if progress were 0, while the centre text still shows
     * the number.
     */
    private int state = 1;

    /**
     * Height of the arc's open ends above the bottom of its circle, used to place the bottom text.
     * It is computed in onMeasure, or in onDraw if it is still 0.
     */
    private float arcBottomHeight;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read once and the TypedArray is recycled; the painters are set up only
        // after every value is known.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArcProgress, defStyleAttr, 0);
        initByAttributes(attributes);
        attributes.recycle();
        initPainters();
    }

    private void initByAttributes(TypedArray attributes) {
        finishedStrokeColor = attributes.getColor(R.styleable.ArcProgress_arc_finished_color, DEFAULT_FINISHED_COLOR);
        unfinishedStrokeColor = attributes.getColor(R.styleable.ArcProgress_arc_unfinished_color, DEFAULT_UNFINISHED_COLOR);
        textColor = attributes.getColor(R.styleable.ArcProgress_arc_text_color, DEFAULT_TEXT_COLOR);
        textSize = attributes.getDimension(R.styleable.ArcProgress_arc_text_size, sp2px(40));
        arcAngle = attributes.getFloat(R.styleable.ArcProgress_arc_angle, DEFAULT_ARC_ANGLE);
        // max is set before progress so that the wrap-around in setProgress uses the configured
        // max.
        setMax(attributes.getInt(R.styleable.ArcProgress_arc_max, DEFAULT_MAX));
        setProgress(attributes.getInt(R.styleable.ArcProgress_arc_progress, 0));
        strokeWidth = attributes.getDimension(R.styleable.ArcProgress_arc_stroke_width, dp2px(4));
        suffixTextSize = attributes.getDimension(R.styleable.ArcProgress_arc_suffix_text_size, sp2px(15));
        // An empty or missing suffix attribute falls back to "%", so hiding the suffix needs
        // arc_display_suffix set to false.
        suffixText = TextUtils.isEmpty(attributes.getString(R.styleable.ArcProgress_arc_suffix_text))
                ? DEFAULT_SUFFIX_TEXT : attributes.getString(R.styleable.ArcProgress_arc_suffix_text);
        suffixTextPadding = attributes.getDimension(R.styleable.ArcProgress_arc_suffix_text_padding, dp2px(4));
        bottomTextSize = attributes.getDimension(R.styleable.ArcProgress_arc_bottom_text_size, sp2px(10));
        bottomText = attributes.getString(R.styleable.ArcProgress_arc_bottom_text);
        bottomSubTextSize = attributes.getDimension(R.styleable.ArcProgress_arc_bottom_sub_text_size, sp2px(8));
        bottomSubtext = attributes.getString(R.styleable.ArcProgress_arc_bottom_sub_text);
        bottomTextMarginTop = attributes.getDimension(R.styleable.ArcProgress_arc_bottom_text_margin_top, 0);
        suffixDisplay = attributes.getBoolean(R.styleable.ArcProgress_arc_display_suffix, true);
        percentageDisplay = attributes.getBoolean(R.styleable.ArcProgress_arc_percentage_display, true);
        valueText = attributes.getString(R.styleable.ArcProgress_arc_value_text);
    }

    /**
     * onDraw overwrites the text colour and size set here before each text it draws, while the
     * stroke settings are what the arcs use.
     */
    private void initPainters() {
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        paint.setColor(unfinishedStrokeColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Every setter ends in invalidate, so overriding it here makes each change to stroke width,
     * sizes or colours reach the paints before the next draw.
     */
    @Override
    public void invalidate() {
        initPainters();
        super.invalidate();
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * sp sizes follow the user's font scale as well as screen density, which is why text sizes
     * default in sp and strokes in dp.
     */
    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setState(boolean active) {
        setState(active ? 1 : 0);
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public float getSuffixTextSize() {
        return suffixTextSize;
    }

    public void setSuffixTextSize(float suffixTextSize) {
        this.suffixTextSize = suffixTextSize;
        invalidate();
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    public String getBottomSubtext() {
        return bottomSubtext;
    }

    public void setBottomSubtext(String bottomSubtext) {
        this.bottomSubtext = bottomSubtext;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Values above max wrap around: with max 100, 250 becomes 50, while exactly 100 stays 100 and
     * shows a full arc.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (this.progress > getMax()) {
            this.progress %= getMax();
        }
        invalidate();
    }

    public int getMax() {
        return max;
    }

    /**
     * Zero or negative values are ignored, keeping the previous max and skipping the redraw.
     */
    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public float getBottomTextSize() {
        return bottomTextSize;
    }

    public void setBottomTextSize(float bottomTextSize) {
        this.bottomTextSize = bottomTextSize;
        invalidate();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getFinishedStrokeColor() {
        return finishedStrokeColor;
    }

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        invalidate();
    }

    public int getUnfinishedStrokeColor() {
        return unfinishedStrokeColor;
    }

    public void setUnfinishedStrokeColor(int unfinishedStrokeColor) {
        this.unfinishedStrokeColor = unfinishedStrokeColor;
        invalidate();
    }

    public float getArcAngle() {
        return arcAngle;
    }

    public void setArcAngle(float arcAngle) {
        this.arcAngle = arcAngle;
        invalidate();
    }

    public String getSuffixText() {
        return suffixText;
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText;
        invalidate();
    }

    public float getSuffixTextPadding() {
        return suffixTextPadding;
    }

    public void setSuffixTextPadding(float suffixTextPadding) {
        this.suffixTextPadding = suffixTextPadding;
        invalidate();
    }

    public boolean isSuffixDisplay() {
        return suffixDisplay;
    }

    public void setSuffixDisplay(boolean suffixDisplay) {
        this.suffixDisplay = suffixDisplay;
        invalidate();
    }

    public boolean isPercentageDisplay() {
        return percentageDisplay;
    }

    public void setPercentageDisplay(boolean percentageDisplay) {
        this.percentageDisplay = percentageDisplay;
        invalidate();
    }

    public String getValueText() {
        return valueText;
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
        invalidate();
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return (int) dp2px(100);
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return (int) dp2px(100);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The rectangle is inset by half the stroke width on every side, so the stroke's outer
        // edge stays inside the view.
        rectF.set(strokeWidth / 2f, strokeWidth / 2f, width - strokeWidth / 2f, MeasureSpec.getSize(heightMeasureSpec) - strokeWidth / 2f);
        float radius = width / 2f;
        float angle = (360 - arcAngle) / 2f;
        // With the default 288 degree arc, each end lies 36 degrees from the bottom. The ends
        // therefore sit radius × (1 − cos 36°), about 0.19 × radius, above the circle's bottom:
        // about 19 px for a view 200 px wide.
        arcBottomHeight = radius * (float) (1 - Math.cos(angle / 180 * Math.PI));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Android measures angles clockwise from 3 o'clock, so 270 is the top. The default arc
        // starts at 126 degrees, lower left, and sweeps 288 degrees clockwise to 54 degrees, lower
        // right.
        float startAngle = 270 - arcAngle / 2f;
        // The sweep is progress's share of the arc, so progress 25 of 100 gives 72 degrees; state
        // 0 forces it to 0.
        float finishedSweepAngle = state == 0 ? 0f : progress / (float) getMax() * arcAngle;
        paint.setColor(unfinishedStrokeColor);
        canvas.drawArc(rectF, startAngle, arcAngle, false, paint);
        // The unfinished colour covers the whole arc first, and the finished part is drawn over it
        // from the same start.
        if (finishedSweepAngle > 0f) {
            paint.setColor(finishedStrokeColor);
            canvas.drawArc(rectF, startAngle, finishedSweepAngle, false, paint);
        }

        // Integer division truncates, so progress 2 of max 3 shows 66. With the percentage off and
        // no value text, nothing is drawn in the centre, suffix included.
        String text = percentageDisplay ? String.valueOf(progress * 100 / getMax()) : valueText;
        if (!TextUtils.isEmpty(text)) {
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            // ascent is negative, so this sum is too, and subtracting it centres the glyphs
            // vertically. With ascent −30, descent 8 and a height of 200, the baseline lands at
            // 111 and the glyphs span 81 to 119 around 100.
            float textHeight = textPaint.descent() + textPaint.ascent();
            float textBaseline = (getHeight() - textHeight) / 2.0f;
            float textWidth = textPaint.measureText(text);
            canvas.drawText(text, (getWidth() - textWidth) / 2.0f, textBaseline, textPaint);
            if (suffixDisplay && !TextUtils.isEmpty(suffixText)) {
                textPaint.setTextSize(suffixTextSize);
                float suffixHeight = textPaint.descent() + textPaint.ascent();
                // The suffix starts suffixTextPadding to the right of the number and is raised by
                // the difference between the two text heights, so its top roughly lines up with
                // the number's top.
                canvas.drawText(suffixText, (getWidth() + textWidth) / 2.0f + suffixTextPadding, textBaseline + textHeight - suffixHeight, textPaint);
            }
        }

        // Fallback for when onMeasure left the value at 0; it uses the drawn width instead.
        if (arcBottomHeight == 0) {
            float radius = getWidth() / 2f;
            float angle = (360 - arcAngle) / 2f;
            arcBottomHeight = radius * (float) (1 - Math.cos(angle / 180 * Math.PI));
        }

        if (!TextUtils.isEmpty(bottomText)) {
            textPaint.setTextSize(bottomTextSize);
            // Centres the bottom text vertically on the level of the arc's ends, then moves it
            // down by bottomTextMarginTop.
            float bottomTextBaseline = getHeight() - arcBottomHeight - (textPaint.descent() + textPaint.ascent()) / 2 + bottomTextMarginTop;
            canvas.drawText(bottomText, (getWidth() - textPaint.measureText(bottomText)) / 2.0f, bottomTextBaseline, textPaint);
        }

        if (!TextUtils.isEmpty(bottomSubtext)) {
            textPaint.setTextSize(bottomSubTextSize);
            // Centres the sub-text vertically one stroke width above the view's bottom edge.
            float bottomSubTextBaseline = getHeight() - (textPaint.descent() + textPaint.ascent()) / 2 - strokeWidth;
            canvas.drawText(bottomSubtext, (getWidth() - textPaint.measureText(bottomSubtext)) / 2.0f, bottomSubTextBaseline, textPaint);
        }
    }
}
