/*
 * Wraps SpannableString with helpers that style chosen parts of the fixed text or make them
 * clickable. Most helpers find each given substring with indexOf, so only its first occurrence is
 * affected, and they apply one span per attribute over that range. A substring that does not occur
 * gives start -1, which makes setSpan throw. The helpers with a try block catch this, print it and
 * skip the remaining substrings, while setTextClick lets it propagate.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.View;

import com.galmera.gameplus.utils.log.Log;

public class MySpannableString extends SpannableString{
	public MySpannableString(CharSequence source) {
		super(source);
	}

	/**
	 * 读取主题属性所指样式中的文字大小
	 * @param context
	 * @param dimenAttr
	 * @return
	 */
	private static int getAttributeSize(Context context, int dimenAttr) {
       // Resolves the theme attribute to a style resource, reads android:textSize from that style,
       // and returns it in pixels, or 0 when the style sets none. The TypedArray is recycled
       // because it is pooled.
       TypedValue value = new TypedValue();
       context.getTheme().resolveAttribute(dimenAttr, value, true);
       int[] attribute = new int[] {android.R.attr.textSize};
       TypedArray array = context.obtainStyledAttributes(value.data, attribute);
       
       int size = array.getDimensionPixelSize(0, 0);
       array.recycle();
       Log.error("???", size+"???");
       return size;
    }

	public interface  OnClickListener{
		void onClick();
	}
	/*
	* 设置SpannableString点击效果(不带下划线)
	*/
	public void setTextClick(String  substring,OnClickListener onClickListener){

		int start = this.toString().indexOf(substring);
		// The span only receives clicks when the TextView has a movement method such as
		// LinkMovementMethod.
		this.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				// super applies the link color along with the underline, so the color is kept.
				super.updateDrawState(ds);
				ds.setUnderlineText(false);//false为去掉下划线
			}

			@Override
			public void onClick(View widget) {
				onClickListener.onClick();
			}
		}, start,start+substring.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/*
	* 对每个给定片段设置 颜色 和 大小
	*/
	public void setTextStyle(int color, int textSize,String... strings){
		// Null or empty varargs do nothing. A repeated substring gets a second, identical pair of
		// spans over the same range.
		if (strings==null||strings.length<=0) return;
		try {
			String  allEndString = this.toString();
			for (int i = 0; i < strings.length; i++) {
				int start = allEndString.indexOf(strings[i]);

				int end = start+strings[i].length();
				// The single-argument AbsoluteSizeSpan takes pixels, so textSize must already be
				// converted from sp or dp.
				AbsoluteSizeSpan sizeSpan=new AbsoluteSizeSpan(textSize);
				this.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(color);
				this.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same lookup as setTextStyle, but applies only the size.
     */
    public void setTextStyleSize(int textSize,String... strings){
        if (strings==null||strings.length<=0) return;
        try {
            String  allEndString = this.toString();
            for (int i = 0; i < strings.length; i++) {
                int start = allEndString.indexOf(strings[i]);

                int end = start+strings[i].length();
                AbsoluteSizeSpan sizeSpan=new AbsoluteSizeSpan(textSize);
                this.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setTextStyle(int color ,String... strings){
        if (strings==null||strings.length<=0) return;
        try {

            String  allEndString = this.toString();

            for (int i = 0; i < strings.length; i++) {
                int start = allEndString.indexOf(strings[i]);
                int end = start+strings[i].length();

                ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(color);
                this.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	/**
	 * type is a Typeface style such as Typeface.BOLD, passed to StyleSpan.
	 */
	public void setTextStyle(int color ,int textSize,int type,String... strings){
		if (strings==null||strings.length<=0) return;
		try {

			String  allEndString = this.toString();

			for (int i = 0; i < strings.length; i++) {
				int start = allEndString.indexOf(strings[i]);
				int end = start+strings[i].length();
				AbsoluteSizeSpan sizeSpan=new AbsoluteSizeSpan(textSize);
				this.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(color);
				this.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				StyleSpan styleSpan=new StyleSpan(type);
				this.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Applies a TextAppearance style resource, which may set size, color and typeface together.
	 */
	public void setFontStyle(Context context,int resId,String... strings){
		if (strings==null||strings.length<=0) return;
		try {

			String  allEndString = this.toString();

			for (int i = 0; i < strings.length; i++) {
				int start = allEndString.indexOf(strings[i]);

				int end = start+strings[i].length();
				//自定义字体
				this.setSpan(new TextAppearanceSpan(context,resId),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Styles an explicit range. start and end must satisfy 0 <= start <= end <= length();
	 * otherwise setSpan throws and the error is only printed.
	 */
	public void setTextStyle(int start, int end,int color, int textSize,int type){
		try {
			AbsoluteSizeSpan sizeSpan=new AbsoluteSizeSpan(textSize);

			this.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(color);
			this.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			StyleSpan styleSpan=new StyleSpan(type);
			this.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
