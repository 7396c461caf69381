// Small replacement for the RoundedLetterView library (served by no registry): draws a title,
// such as a member's initials, centred in a circle of the background colour.
package com.github.pavlospt.roundedletterview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundedLetterView extends View {

    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint title = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String titleText = "";

    public RoundedLetterView(Context context, AttributeSet attrs) {
        // The real view also reads its own XML attributes; this stub reads none.
        super(context, attrs);
        circle.setColor(Color.CYAN);
        title.setColor(Color.WHITE);
        title.setTextAlign(Paint.Align.CENTER);
        title.setTextSize(25);
    }

    @Override public void setBackgroundColor(int color) {
        circle.setColor(color);
        invalidate();
    }

    public void setTitleSize(float size) {
        title.setTextSize(size);
        invalidate();
    }

    public void setTitleText(String text) {
        titleText = text == null ? "" : text;
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, Math.min(cx, cy), circle);
        canvas.drawText(titleText, cx, cy - (title.descent() + title.ascent()) / 2, title);
    }
}
