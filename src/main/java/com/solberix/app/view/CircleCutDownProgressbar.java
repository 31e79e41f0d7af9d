/*
 * Draws a ring whose arc shrinks from full to empty over timeMillis, with a caption centred
 * inside, and reports each change in the percentage to a listener. reStart resets the percentage
 * and the start time, then posts tick on the main-thread handler. tick recomputes the percentage
 * from elapsed uptime rather than counting steps, so a late tick catches up instead of drifting.
 * stop, which detaching from the window also calls, clears running and the pending tick, and that
 * ends the loop.
 */
package com.solberix.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.solberix.app.util.DisplayUtil;

/**
 * Round skip button of the splash ad: a text in the middle, an outline ring and a progress arc
 * that runs down from 100 to 0 over setTimeMillis. Each step is reported to the listener with the
 * id it was registered under; 0 means the time is up.
 */
public class CircleCutDownProgressbar extends View {

    public interface OnCountdownProgressListener {
        void onProgress(int what, int progress);
    }

    /**
     * Redraw and report every 50 ms.
     */
    private static final long STEP_MILLIS = 50;

    private final Paint outLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * Bound to the main looper, so tick, invalidate and the listener calls all run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private String text = "";
    private int timeMillis = 3000;
    private int progress = 100;
    private long startTime;
    private boolean running;

    private int listenerWhat;
    private OnCountdownProgressListener listener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // running guards against any tick that still reaches this point after stop.
            if (!running) {
                return;
            }
            long passed = SystemClock.uptimeMillis() - startTime;
            // Uses truncating integer arithmetic: with timeMillis 3000 and 1530 ms passed,
            // 1530*100/3000 = 51, so progress becomes 49. A zero or negative time ends the run on
            // the first tick.
            int newProgress = timeMillis <= 0 ? 0 : (int) Math.max(0, 100 - passed * 100 / timeMillis);
            // The listener hears only changes, so it receives 0 exactly once, on the tick that
            // ends the run.
            if (newProgress != progress) {
                progress = newProgress;
                invalidate();
                if (listener != null) {
                    listener.onProgress(listenerWhat, progress);
                }
            }
            if (progress <= 0) {
                running = false;
                return;
            }
            // Reposted every 50 ms until progress reaches 0; a 3000 ms run takes about 60 ticks.
            handler.postDelayed(this, STEP_MILLIS);
        }
    };

    public CircleCutDownProgressbar(Context context) {
        this(context, null);
    }

    public CircleCutDownProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCutDownProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int stroke = DisplayUtil.dip2px(context, 2);
        outLinePaint.setStyle(Paint.Style.STROKE);
        outLinePaint.setStrokeWidth(stroke);
        outLinePaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DisplayUtil.dip2px(context, 12));
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setOutLineColor(int color) {
        outLinePaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * Length of a full run; takes effect on the next reStart.
     */
    public void setTimeMillis(int timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        this.listenerWhat = what;
        this.listener = listener;
    }

    /**
     * Fills the ring again and starts counting down.
     */
    public void reStart() {
        // Dropping any pending tick first keeps a second reStart from running two loops at once.
        handler.removeCallbacks(tick);
        progress = 100;
        startTime = SystemClock.uptimeMillis();
        running = true;
        invalidate();
        handler.postDelayed(tick, STEP_MILLIS);
    }

    /**
     * Stops counting; the ring keeps its current state and no more progress is reported.
     */
    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = outLinePaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Pulling the radius in by a full stroke width keeps the centred stroke, which spreads
        // half its width each way, inside the view with half a stroke to spare.
        float radius = size / 2f - stroke;
        canvas.drawCircle(cx, cy, radius, outLinePaint);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starts at the top (-90 degrees) and sweeps clockwise by progress percent, so a value of
        // 50 draws half the ring.
        canvas.drawArc(arcRect, -90, 360f * progress / 100f, false, progressPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so offsetting the baseline by half of ascent + descent centres the
        // glyphs vertically on cy.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
