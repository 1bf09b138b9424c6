/*
 * Stand-in for the Croller knob library, which no registry here serves: a small working
 * replacement written for this app, with only the members that the app calls.
 */
package com.sdsmdg.harjot.crollerTest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round knob. Dragging around its centre, clockwise from the top, sets the progress from MIN to
 * MAX, and each change is reported to the listener. The label is drawn in the middle.
 */
public class Croller extends View {

    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }

    /**
     * The range and start value are fixed here, while the library's Croller lets min and max be
     * set.
     */
    private static final int MIN = 1;
    private static final int MAX = 50;
    private int progress = 5;
    private String label = "";
    private onProgressChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Custom XML attributes are ignored here, while the library's Croller reads its look and range
     * from them.
     */
    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangedListener(onProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        double degrees = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f,
                getHeight() / 2f - event.getY()));
        int value = MIN + (int) Math.round((degrees + 360) % 360 / 360 * (MAX - MIN));
        if (value != progress) {
            progress = value;
            if (listener != null) {
                listener.onProgressChanged(progress);
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#3366CC"));
        canvas.drawCircle(cx, cy, r, paint);
        double angle = Math.toRadians(360.0 * (progress - MIN) / (MAX - MIN));
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx + (float) Math.sin(angle) * r * 0.75f,
                cy - (float) Math.cos(angle) * r * 0.75f, r * 0.1f, paint);
        paint.setTextSize(r * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(label, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
