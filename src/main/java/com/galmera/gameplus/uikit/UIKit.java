/*
 * Styles an EditText hint from a theme attribute. StyleUtil resolves the attribute into a
 * TypedValue; its color becomes the hint color, and its size, when positive, is applied by
 * wrapping the current hint in an absolute-size span.
 */
package com.galmera.gameplus.uikit;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.widget.EditText;

import com.galmera.gameplus.utils.StyleUtil;

/**
 * 输入框提示文字样式：从主题属性（如gl_input_cue）取得文字样式，用其字号和颜色设置hint
 */
public class UIKit {

    /**
     * 按对话框的主题解析属性
     */
    public static void initHint(Dialog dialog, EditText editText, int attrResId) {
        initHint(dialog.getContext(), editText, attrResId);
    }

    public static void initHint(Context context, EditText editText, int attrResId) {
        TypedValue typedValue = StyleUtil.getTypeValue(context, attrResId);
        editText.setHintTextColor(StyleUtil.getTextColor(context, typedValue));
        int textSize = StyleUtil.getTextSize(context, typedValue);
        // With a null hint or a size of 0 or less, the check below leaves the hint text unchanged,
        // so only the color is applied.
        CharSequence hint = editText.getHint();
        // 字号只作用于当前的hint；之后再setHint会恢复为输入框字号
        if (hint != null && textSize > 0) {
            SpannableString spannableHint = new SpannableString(hint);
            spannableHint.setSpan(new AbsoluteSizeSpan(textSize), 0, spannableHint.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            editText.setHint(spannableHint);
        }
    }
}
