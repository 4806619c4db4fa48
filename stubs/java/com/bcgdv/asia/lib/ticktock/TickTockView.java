// Stand-in for the TickTockView library: a countdown view. start(start, end) counts down the span
// between the two calendars on the main looper, every TICK_MILLIS, asking the OnTickListener for
// the text to show (down to a last call with 0), which it draws centred; stop() stops ticking.
package com.bcgdv.asia.lib.ticktock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Calendar;

public class TickTockView extends View {

    private static final long TICK_MILLIS = 100;

    public interface OnTickListener {
        String getText(long timeLeftMillis);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable tick = this::tick;
    private OnTickListener onTickListener;
    private long endUptime;
    private String text = "";

    public TickTockView(Context context) {
        this(context, null);
    }

    public TickTockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
    }

    public void setOnTickListener(OnTickListener onTickListener) {
        this.onTickListener = onTickListener;
    }

    /** Counts down end - start, measured from now on the looper's clock. */
    public void start(Calendar start, Calendar end) {
        handler.removeCallbacks(tick);
        endUptime = SystemClock.uptimeMillis() + Math.max(0, end.getTimeInMillis() - start.getTimeInMillis());
        tick();
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    private void tick() {
        long timeLeft = Math.max(0, endUptime - SystemClock.uptimeMillis());
        // Scheduled before the listener runs, so a stop() from inside getText cancels it.
        if (timeLeft > 0) {
            handler.postDelayed(tick, Math.min(TICK_MILLIS, timeLeft));
        }
        String newText = onTickListener == null ? null : onTickListener.getText(timeLeft);
        newText = newText == null ? "" : newText;
        if (newText.length() != text.length()) {
            requestLayout();
        }
        text = newText;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text.isEmpty() ? "00:00" : text)) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f, paint);
    }
}
