// Stand-in for stepper-indicator's StepperIndicator: a View drawing stepCount steps, the current marked, optional labels.
package com.rakshakhegde.stepperindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StepperIndicator extends View {
    private int stepCount = 2;
    private int currentStep;
    private CharSequence[] labels;
    private boolean showLabels;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private final float density;

    public StepperIndicator(Context context) {
        this(context, null);
    }

    public StepperIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        color = a.getColor(0, Color.rgb(0, 150, 136));
        a.recycle();
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = Math.max(1, stepCount);
        requestLayout();
        invalidate();
    }

    /** 0-based; a value of stepCount marks every step done. */
    public void setCurrentStep(int currentStep) {
        this.currentStep = Math.max(0, Math.min(currentStep, stepCount));
        invalidate();
    }

    public CharSequence[] getLabels() {
        return labels;
    }

    public void setLabels(CharSequence[] labels) {
        this.labels = labels;
        requestLayout();
        invalidate();
    }

    public void showLabels(boolean show) {
        showLabels = show;
        requestLayout();
        invalidate();
    }

    private boolean labelsShown() {
        return showLabels && labels != null && labels.length > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float height = 40 * density + (labelsShown() ? textPaint.getTextSize() + 8 * density : 0);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = 10 * density;
        float left = getPaddingLeft();
        float cell = (getWidth() - left - getPaddingRight()) / (float) stepCount;
        float cy = getPaddingTop() + 20 * density;
        paint.setStrokeWidth(2 * density);
        for (int i = 0; i < stepCount; i++) {
            float cx = left + cell * (i + 0.5f);
            if (i < stepCount - 1) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(i < currentStep ? color : Color.LTGRAY);
                canvas.drawLine(cx + radius, cy, cx + cell - radius, cy, paint);
            }
            paint.setColor(i <= currentStep ? color : Color.LTGRAY);
            paint.setStyle(i < currentStep ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, i == currentStep ? radius * 1.2f : radius, paint);
            if (i == currentStep) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, radius * 0.5f, paint);
            }
            if (labelsShown() && i < labels.length && labels[i] != null) {
                textPaint.setColor(i <= currentStep ? Color.DKGRAY : Color.GRAY);
                canvas.drawText(labels[i].toString(), cx, cy + radius * 1.2f + 6 * density + textPaint.getTextSize(), textPaint);
            }
        }
    }
}
