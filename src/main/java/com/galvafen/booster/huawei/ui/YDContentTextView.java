/*
 * Draws a TextView's text line by line itself and stretches each soft-wrapped line to the view
 * width by adding even spacing between characters. onDraw walks the layout's lines and keeps a
 * running baseline and a wrap flag in fields. drawJustifiedLine reads those fields and the shared
 * paint, which initPaint must set before any drawing.
 */
package com.galvafen.booster.huawei.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class YDContentTextView extends AppCompatTextView {
    public TextPaint paint;
    public int baselineY =0;
    // 换行标记
    public boolean wrapPending;
    public int maxLineWidth;

    public YDContentTextView(Context context) {
        super(context);
        initPaint();
    }

    public YDContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public YDContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }


    // 判断char是否属于xml字符
    public final boolean isXmlChar(char c) {
        return (c == 0x00)
                || (c == 0x09)
                || (c == 0x0A)
                || (c == 0x0D)
                || ((c >= 0x20) && (c <= 0xD7FF))
                || ((c >= 0xE000) && (c <= 0xFFFD));
    }

    public final boolean startsWithIndent(String line) {
        // True only for lines longer than three chars that begin with two spaces, which are drawn
        // as an indent.
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    public final boolean isPartialLine(String line) {
        return line.length() != 0
                && line.charAt(line.length() - 1) != '\n';
    }

    public final void drawJustifiedLine(Canvas canvas, String line, float lineWidth) {
        float x = 0;
        if (startsWithIndent(line)) {
            canvas.drawText("  ", 0, baselineY, paint);
            x += StaticLayout.getDesiredWidth("  ", paint);
            // drop 2 spaces
            line = line.substring(2);
        }

        // Spare width is split across the gaps between characters: with maxLineWidth 300, a
        // measured width of 280 and 11 chars, each char is followed by 2 extra pixels.
        float space = (maxLineWidth - lineWidth) / (line.length() - 1);
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            String l;
            if (!isXmlChar(c)) {
                // 非xml字符（如emoji的代理对）由两个char组成，使用String.valueOf(c)来做char转String会将其截断
                // A lone char of this kind at the line's end has no second char to take.
                l = line.substring(i, Math.min(i + 2, line.length()));
                i += l.length();
            } else {
                l = String.valueOf(c);
                ++i;
            }
            float w = StaticLayout.getDesiredWidth(l, paint);
            canvas.drawText(l, x, baselineY, paint);
            x += w + space;
        }
    }

    public final void initPaint() {
        paint = getPaint();
        // 跟其他view一样，将drawableState参数传给paint，把paint按照view的属性填充好。
        paint.drawableState = getDrawableState();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Lines are justified to 5 pixels less than the measured width.
        maxLineWidth = this.getMeasuredWidth() - 5;
        baselineY = 0;
        wrapPending = false;

        float lineHeight = this.getTextSize();
        // The first baseline sits one text size down from the top, and later lines advance by
        // getLineHeight.
        baselineY += lineHeight;

        String mText = this.getText().toString();
        Layout layout = this.getLayout();
        int lineNumber = layout.getLineCount();

        for (int i = 0; i < lineNumber; ++i) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            String line = mText.substring(lineStart, lineEnd);

            // A line without a trailing newline is a soft-wrapped piece. Only pieces before the
            // last line are justified, and the last line is drawn plainly at the left.
            if (isPartialLine(line)) {
                if (wrapPending) {
                    // After a line that ended with a newline, this line's first char is dropped.
                    // lineStart moves with it so that the width measure covers the same chars.
                    line = line.substring(1);
                    ++lineStart;
                    wrapPending = false;
                }
                if (i != lineNumber-1) {
                    float lineWidth = StaticLayout.getDesiredWidth(mText, lineStart, lineEnd, paint);
                    drawJustifiedLine(canvas, line, lineWidth);
                }
                else {
                    canvas.drawText(line, 0, baselineY, paint);
                }
            } else {
                // An empty line (empty text, or the one after a final newline) has no char to drop or read.
                if (wrapPending && line.length() > 1) {
                    line = line.substring(1);
                    wrapPending = false;
                }
                if (line.endsWith("\n")) {
                    // Sets the flag that the next line reads.
                    wrapPending = true;
                }
                canvas.drawText(line, 0, baselineY, paint);
                if (line.equals("\n")) {
                    // A line holding only a newline pulls the next baseline up by 24 pixels.
                    baselineY -=24;
                }
            }
            baselineY += this.getLineHeight();
        }
    }
}
