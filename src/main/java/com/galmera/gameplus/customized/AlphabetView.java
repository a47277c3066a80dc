/*
 * Draws a vertical strip of letters and turns touches on it into letter choices. The letters live
 * in a static array that initList sets, so every instance shares them. onDraw splits the height
 * into equal rows and highlights the selected row. dispatchTouchEvent maps the touch height to a
 * row, notifies the listener, shows the popup and highlights it, then clears everything on
 * release.
 */
package com.galmera.gameplus.customized;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galmera.gameplus.utils.ResourceFinder;

public class AlphabetView extends View {

	private Paint paint = new Paint();
	/**
	 * Empty until initList runs; an empty array makes onDraw draw nothing and makes every touch
	 * index fall out of range.
	 */
	public static String[] alphabetList = new String[0];

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	/**
	 * Only swaps the shared array; existing views use it on their next draw.
	 */
	public static void initList(String[] alphabetList) {
		AlphabetView.alphabetList = alphabetList;
	}

	public AlphabetView(Context context) {
		super(context);
	}

	public AlphabetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphabetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 选中 */
	private int currentIndex = -1;
	/** 弹出框 */
	private TextView mTextDialog;

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	/**
	 * 重写这个方法
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Nothing is drawn until initList has given letters; integer division by a zero length
		// would throw ArithmeticException.
		if (alphabetList.length == 0) {
			return;
		}
		// Integer division: a height of 530 with 26 letters gives rows of 20, leaving 10 blank
		// pixels at the bottom.
		int singleHeight = height / alphabetList.length;
		for (int i = 0; i < alphabetList.length; i++) {
			paint.setColor(defaultColor);
			paint.setAntiAlias(true);
			// Paint sizes are in pixels, so the letters stay 28 pixels high whatever the row
			// height.
			paint.setTextSize(28);
			// 选中的状态
			if (i == currentIndex) {
				paint.setColor(selectColor);
				paint.setFakeBoldText(true);
			}
			// Centers each letter horizontally; yPos is the row's bottom edge used as the
			// baseline, so row 0 sits at 20 and row 1 at 40 when rows are 20 high.
			float xPos = width / 2 - paint.measureText(alphabetList[i]) / 2;
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(alphabetList[i], xPos, yPos, paint);
			// reset clears color, size and bold, which is why every iteration sets them again and
			// why bold does not leak past the selected letter.
			paint.reset();
		}
	}
	
	private int defaultColor=Color.parseColor("#999999");
	/**
	 * 默认颜色
	 * @param defaultColor
	 */
	public void setDefaultColor(int defaultColor){
		this.defaultColor=defaultColor;
	}
	
	private int selectColor=Color.parseColor("#3399ff");
	/**
	 * 选中颜色
	 * @param selectColor
	 */
	public void setSelectColor(int selectColor){
		this.selectColor=selectColor;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = currentIndex;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Scales the touch height to a row index: a height of 520 with 26 letters and a touch at
		// 130 gives 6.5, truncated to 6. A touch above or below the strip gives an index out of
		// range, which the checks below filter out.
		final int c = (int) (y / getHeight() * alphabetList.length);
		switch (action) {
		case MotionEvent.ACTION_UP:
			// Releasing the touch clears the highlight, the background and the popup, but does not
			// notify the listener.
			currentIndex = -1;
			setBackgroundDrawable(null);
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(INVISIBLE);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// Fires only when the row differs from the one already selected, and only while a
			// listener is set.
			if (oldChoose != c) {
				if (listener != null) {
					if (c >= 0 && c < alphabetList.length) {
						listener.onTouchingLetterChanged(alphabetList[c]);
						currentIndex = c;
						if (mTextDialog != null) {
							mTextDialog.setText(alphabetList[c]);
							mTextDialog.setVisibility(VISIBLE);
						}
						// Unlike a move, a press also puts the background drawable behind the
						// strip; the release removes it.
						setBackgroundResource(ResourceFinder.getDrawableId(getContext(), "alphabet_list_bg"));
						invalidate();
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldChoose != c) {
				if (listener != null) {
					if (c >= 0 && c < alphabetList.length) {
						listener.onTouchingLetterChanged(alphabetList[c]);
						currentIndex = c;
						if (mTextDialog != null) {
							mTextDialog.setText(alphabetList[c]);
							mTextDialog.setVisibility(VISIBLE);
						}
						invalidate();
					}
				}
			}
			break;
		}
		// Consuming every event, including the first press, keeps the whole gesture coming to this
		// view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
