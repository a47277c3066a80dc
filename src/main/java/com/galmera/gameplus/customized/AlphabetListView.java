/*
 * Combines a ListView, a side AlphabetView letter strip and a popup TextView, all inflated from
 * one layout and looked up by resource name. It registers itself as the strip's listener. A
 * touched letter is looked up in the map from setAlphabetIndex, and the list jumps to that row;
 * until the map is set, touches never move the list. The remaining methods pass appearance,
 * adapter, visibility and click settings through to the two child views.
 */
package com.galmera.gameplus.customized;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmera.gameplus.utils.ResourceFinder;

import java.util.HashMap;

public class AlphabetListView extends RelativeLayout implements AlphabetView.OnTouchingLetterChangedListener {
	public ListView listView;
	private AlphabetView alphabetView;
	/**
	 * Maps a letter string to its list row; it stays null until setAlphabetIndex, and it is read
	 * on every letter change.
	 */
	private HashMap<String, Integer> alphaIndexer;

	public AlphabetListView(Context context) {
		super(context);
		init(context);

	}

	public AlphabetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AlphabetListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Inflating with attach set to true adds the layout's children to this view, which is what
		// lets the findViewById calls below find them.
		LayoutInflater.from(context).inflate(ResourceFinder.getLayoutId(context, "gl_alphabet_list"), this, true);
		listView = findViewById(ResourceFinder.getId(context, "gl_tal_list_view"));
		alphabetView = findViewById(ResourceFinder.getId(context, "gl_tal_alphabet_view"));
		TextView textView = findViewById(ResourceFinder.getId(context, "alphabet"));
		new Handler();
		// The strip shows and hides this popup itself as the finger moves, so this class never
		// touches it again.
		alphabetView.setTextView(textView);
		alphabetView.setOnTouchingLetterChangedListener(this);
	}

	public void setAlphabetIndex(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		if (alphaIndexer == null) {
			return;
		}
		// A letter missing from the map is ignored: with {"A"→0, "C"→5}, touching "B" leaves the
		// list where it is.
		Integer integer = alphaIndexer.get(s);
		if (integer != null) {
			listView.setSelection(integer);
		}
	}

	/**
	 * Unlike the setters below, this has no null check, so it throws if the layout had no list
	 * view id.
	 */
	public void SetAlphabetListToPosition(int position) {
		listView.setSelection(position);
	}

	public void setListViewBackgroundResource(int resId) {
		// findViewById returns null when the layout lacks an id, so each pass-through skips a
		// missing child instead of throwing.
		if (listView != null) {
			listView.setBackgroundResource(resId);
		}
	}

	public void setListViewBackgroundDrawable(Drawable drawable) {
		if (listView != null) {
			listView.setBackgroundDrawable(drawable);
		}
	}

	public void setListViewDivider(Drawable drawable) {
		if (listView != null) {
			listView.setDivider(drawable);
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		if (listView != null) {
			listView.setAdapter(adapter);
		}
	}

	public void setListViewsetVisibility(int visibility) {
		if (listView != null) {
			listView.setVisibility(visibility);
		}
	}

	public void setDefaultColor(int defaultColor) {
		if (alphabetView != null) {
			alphabetView.setDefaultColor(defaultColor);
		}
	}

	public void setSelectColor(int selectColor) {
		if (alphabetView != null) {
			alphabetView.setSelectColor(selectColor);
		}
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		if (listView != null) {
			// The given listener is captured in a platform listener; passing null installs a
			// wrapper that does nothing on clicks.
			listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (listener != null) {
						listener.onItemClick(parent, view, position, id);
					}
				}
			});
		}
	}

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		if (listView != null) {
			listView.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					if (listener != null) {
						listener.onItemLongClick(parent, view, position, id);
					}
					// Reports the long click as not consumed, whatever the wrapped listener does.
					return false;
				}
			});
		}
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(AdapterView<?> parent, View view, int position, long id);
	}

	/**
	 * Hides or shows only the letter strip; the list keeps its own visibility.
	 */
	public void setAlphabetViewVisibility(int visibility) {
		if (alphabetView != null) {
			alphabetView.setVisibility(visibility);
		}
	}
}
