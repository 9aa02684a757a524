package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Stand-in for the banner ad view. No ad server is reachable, so it shows a plain grey
 * placeholder box with the word "Anzeige" at the requested banner size. Loading a request always
 * succeeds with that placeholder: the listener hears {@code a()} once the view is attached.
 */
public class e extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private d size = d.g;
    private String unitId;
    private a_2 listener;
    private boolean paused;

    public e(Context context) {
        super(context);
    }

    public void setAdSize(d adSize) {
        size = adSize;
        requestLayout();
    }

    public void setAdUnitId(String id) {
        unitId = id;
    }

    public void setAdListener(a_2 adListener) {
        listener = adListener;
    }

    /** Loads a request: the placeholder is the banner, so loading reports success. */
    public void a(c_2 request) {
        // The request and unit id are ignored, no ad is fetched, and success is always reported,
        // whereas the real banner view requests an ad over the network and can report failure
        // through a(int).
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }

    /** Resumes the banner. */
    public void a() {
        paused = false;
    }

    /** Pauses the banner. */
    public void b() {
        paused = true;
    }

    /** Destroys the banner. */
    public void c() {
        listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (size.width * density), widthMeasureSpec),
                resolveSize((int) (size.height * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getHeight() / 3f);
        canvas.drawText("Anzeige", getWidth() / 2f, getHeight() * 0.6f, paint);
    }
}
