/*
 * Lists a master account followed by its extended accounts from a SmallAccountModel. Position 0 is
 * the master and position n is extended account n-1, so the count is the extended list size plus
 * one. A position-to-Boolean map marks one row as selected. setSelectPosition rebuilds it, and the
 * constructor selects row 0. A selected row shows its arrow and an emphasized text style.
 */
package com.galmera.gameplus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.gameplus.impl.object.SmallAccountModel;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.TextViewHelper;

import java.util.HashMap;
import java.util.Map;

public class SmallAccountAdapter extends BaseAdapter {
    public Context context;
    public SmallAccountModel smallAccountModel;
    /**
     * Maps each row position, master row included, to whether it is selected; getView unboxes it,
     * so each row shown needs an entry.
     */
    private Map<Integer, Boolean> isSelected;

    public SmallAccountAdapter(Context context, SmallAccountModel smallAccountModel) {
        this.context = context;
        this.smallAccountModel = smallAccountModel;
        isSelected = new HashMap<>();
        setSelectPosition(0);
    }

    public void setSelectPosition(int position) {
        // The bound has +1 for the master row: with 2 extended accounts, entries 0 to 2 are
        // written, true only at position.
        for (int i = 0; i < smallAccountModel.getExtendAccs().size() + 1; i++) {
            if (i == position) {
                isSelected.put(position, true);
            } else {
                isSelected.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        // Gives one row even when there are no extended accounts, because the master row is always
        // counted.
        return smallAccountModel.getExtendAccs().size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        int smallAccountLoginTheme = ResourceFinder.getStyleId(context, "gl_app_theme_light");
        ContextThemeWrapper light_wrapper = new ContextThemeWrapper(context, smallAccountLoginTheme);

        SmallAccountViewHolder holder = null;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(light_wrapper);
            view = inflater.inflate(ResourceFinder.getLayoutId(context, "gl_small_account_item"), null);
            holder = new SmallAccountViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (SmallAccountViewHolder) view.getTag();
        }

        // Row 0 shows the master account's username; the other rows map to extended accounts.
        if (position == 0) {
            holder.content.setText(smallAccountModel.getMasterAcc().getUsername());
        } else {
            // The index is shifted by one for the master row: position 2 reads extended account 1.
            // An empty description falls back to the account name.
            String desc = smallAccountModel.getExtendAccs().get(position - 1).getAccdesc();
            if (TextUtils.isEmpty(desc)) {
                desc = smallAccountModel.getExtendAccs().get(position - 1).getAccname();
            }
            holder.content.setText(desc);
        }
        // The selected row shows the arrow in gl_important_txt1_light; the others hide it with
        // GONE and use gl_input_txt_light.
        if (isSelected.get(position)) {
            holder.arrow.setVisibility(View.VISIBLE);
            TextViewHelper.setTextAppearance(light_wrapper, holder.content, ResourceFinder.getStyleId(light_wrapper, "gl_important_txt1_light"));
        } else {
            holder.arrow.setVisibility(View.GONE);
            TextViewHelper.setTextAppearance(light_wrapper, holder.content, ResourceFinder.getStyleId(light_wrapper, "gl_input_txt_light"));
        }
        return view;
    }

    public class SmallAccountViewHolder {
        public ImageView arrow;
        public TextView content;

        public SmallAccountViewHolder(View view) {
            // The ids are resolved with the view's own context, which is the theme wrapper the row
            // was inflated from.
            this.arrow = view.findViewById(ResourceFinder.getId(view.getContext(), "iv_select_arrow"));
            this.content = view.findViewById(ResourceFinder.getId(view.getContext(), "tv_small_account"));
        }
    }
}
