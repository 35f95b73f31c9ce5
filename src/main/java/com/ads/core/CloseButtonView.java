/*
 * Draws a close button as a white filled circle with a black X on top, all sized from the one
 * value passed in. The circle fills a size-by-size square at the origin, and the arms of the X run
 * between points inset by padding.
 */
package com.ads.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Interstitial {@link android.view.View} containing close button / cross icon
 */
@SuppressLint("ViewConstructor")
class CloseButtonView extends ImageView {

    private Paint strokePaint;
    private Paint fillPaint;
    private RectF bounds;

    private float size;
    private float padding;

    public CloseButtonView(Context context, float size) {
        super(context);

        this.size = size;
        bounds = new RectF(0, 0, size, size);
        // With size 58, padding is 20, leaving an X 18 units across; the stroke width set below is
        // 20 / 3.7, about 5.4.
        padding = size / 2.9f;

        strokePaint = new Paint();
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(padding / 3.7f);

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The circle is drawn first so the lines land on top of it.
        canvas.drawOval(bounds, fillPaint);
        canvas.drawLine(padding, padding, size - padding, size- padding, strokePaint);
        canvas.drawLine(size - padding, padding, padding, size - padding, strokePaint);
    }
}
