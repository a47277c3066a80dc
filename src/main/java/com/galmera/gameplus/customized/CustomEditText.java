/*
 * Turns the right compound drawable into a clear button. setCompoundDrawables keeps the right
 * drawable in a field and never shows it. onTextChanged and onFocusChanged show or hide it
 * according to the text length and focus. A tap that ends inside its area empties the text. The
 * internal show and hide calls go through super.setCompoundDrawables so they never overwrite the
 * saved drawable.
 */
package com.galmera.gameplus.customized;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class CustomEditText extends EditText {

    /**
     * The saved clear icon; it is set only by the public setCompoundDrawables.
     */
    private Drawable dRight;
    private Rect rBounds;
    /**
     * Text length after the last change; it decides when the icon reappears.
     */
    private int lastTextLength;

    public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context) {
        super(context);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        dRight = right;
        // Callers' right drawables are hidden here; only the text and focus handlers below bring
        // the icon back.
        super.setCompoundDrawables(left, top, null, bottom);
    }

    // 点击删除图标时清空文本
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only a clear icon that is showing clears the text.
            if (dRight != null && getCompoundDrawables()[2] != null) {
                rBounds = dRight.getBounds();
                final int x = (int) event.getX();
                final int y = (int) event.getY();
                // 判断触摸点是否在水平范围内
                boolean isInnerWidth = (x >= (getWidth() - rBounds.width()) && x <= (getWidth() - getPaddingRight()));
                boolean isInnerHeight = (y >= getPaddingTop()
                        && y <= (getHeight() - getPaddingBottom())
                );
                if (isInnerWidth && isInnerHeight) {
                    setText("");
                    // Turning the release into a cancel before super handles it keeps EditText
                    // from treating the tap as a normal click.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void finalize() throws Throwable {
        dRight = null;
        rBounds = null;
        super.finalize();
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // 判断delete的显示与隐藏
        Drawable[] d = getCompoundDrawables();
        if (text != null && text.toString().length() == 0) {
            super.setCompoundDrawables(d[0], d[1], null, d[3]);
        } else {
            // The icon is shown only when the text goes from empty to non-empty, not again on each
            // keystroke.
            if (lastTextLength == 0) {
                super.setCompoundDrawables(d[0], d[1], dRight, d[3]);
            }
        }
        lastTextLength = text.toString().length();
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        Drawable[] d = getCompoundDrawables();
        if (focused) {
            // Gaining focus shows the icon only if there is text; losing focus always hides it.
            if (lastTextLength != 0) {
                super.setCompoundDrawables(d[0], d[1], dRight, d[3]);
            }
        } else {
            super.setCompoundDrawables(d[0], d[1], null, d[3]);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
}
