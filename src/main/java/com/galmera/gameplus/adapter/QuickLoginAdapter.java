/*
 * Shows the saved quick-login entries of a QuickLoginModel, one row per element of its quick
 * array, and highlights one row as selected. Selection lives in a position-to-Boolean map that
 * setSelectPosition rewrites, and the constructor seeds it with row 0. getView labels each row
 * with the phone string or a shortened guest id and picks a text style from the map. A tap on the
 * row's arrow reports the row's position to the DeleteQuickLoginCallback.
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

import com.galmera.gameplus.callback.DeleteQuickLoginCallback;
import com.galmera.gameplus.impl.object.QuickLoginModel;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.TextViewHelper;

import java.util.HashMap;
import java.util.Map;

public class QuickLoginAdapter extends BaseAdapter {
    public Context context;
    public QuickLoginModel quickLoginModel;
    /**
     * Maps row position to selection. getView unboxes the value for the position it binds, so
     * every row on screen needs an entry here; call setSelectPosition again after the quick array
     * grows.
     */
    private Map<Integer, Boolean> isSelected;

    private DeleteQuickLoginCallback callback;

    public QuickLoginAdapter(Context context, QuickLoginModel quickLoginModel, DeleteQuickLoginCallback callback) {
        this.context = context;
        this.quickLoginModel = quickLoginModel;
        isSelected = new HashMap<>();
        this.callback = callback;
        // Seeds one entry per current row so the first row starts out selected.
        setSelectPosition(0);
    }

    /**
     * Writes an entry for every index of the current quick array: true at position and false
     * elsewhere. With 3 rows and position 1 this gives {0:false, 1:true, 2:false}. A position
     * outside the range leaves every row false. Entries for indexes past a shrunken array stay in
     * the map.
     */
    public void setSelectPosition(int position) {
        for (int i = 0; i < quickLoginModel.getQuickArray().size(); i++) {
            if (i == position) {
                isSelected.put(position, true);
            } else {
                isSelected.put(i, false);
            }
        }
    }

    @Override
    public int getCount() {
        return quickLoginModel.getQuickArray().size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are addressed only by position through the callback, so no item object is exposed
        // and every id is 0.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The light-theme wrapper is rebuilt on every call. Both the inflater and the
        // text-appearance lookups below resolve against it.
        int quickLoginTheme = ResourceFinder.getStyleId(context, "gl_app_theme_light");
        ContextThemeWrapper light_wrapper = new ContextThemeWrapper(context, quickLoginTheme);

        SmallAccountViewHolder holder = null;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(light_wrapper);
            view = inflater.inflate(ResourceFinder.getLayoutId(context, "gl_quick_login_item"), null);
            holder = new SmallAccountViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (SmallAccountViewHolder) view.getTag();
        }
        // A non-empty guest id takes priority; only when it is null or empty is the phone string
        // shown.
        String guestId = quickLoginModel.getQuickArray().get(position).getGuestId();
        if (TextUtils.isEmpty(guestId)){
            String phoneStr = quickLoginModel.getQuickArray().get(position).getPhoneStr();
            holder.phoneNumber.setText(phoneStr);
        }else {
            // Only ids longer than four characters set the text, to the fixed label followed by
            // the last four characters; "12345678" shows the label plus "5678". Ids of one to four
            // characters leave the text from an earlier binding of this view.
            if (guestId.length() > 4){
                holder.phoneNumber.setText("游客 " + guestId.substring(guestId.length() - 4, guestId.length()));
            }
        }

        // The selected row gets the gl_important_txt1_light style and every other row gets
        // gl_body_txt1_light.
        if (isSelected.get(position)) {
            TextViewHelper.setTextAppearance(light_wrapper, holder.phoneNumber, ResourceFinder.getStyleId(light_wrapper, "gl_important_txt1_light"));
        } else {
            TextViewHelper.setTextAppearance(light_wrapper, holder.phoneNumber, ResourceFinder.getStyleId(light_wrapper, "gl_body_txt1_light"));
        }

        // The listener is replaced on each bind so it reports this row's final position, not the
        // position of the row the view was recycled from.
        holder.arrow.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                callback.onClick(position);
            }
        });
        return view;
    }

    public class SmallAccountViewHolder {
        public ImageView arrow;
        public TextView phoneNumber;

        public SmallAccountViewHolder(View view) {
            this.arrow = view.findViewById(ResourceFinder.getId(view.getContext(), "iv_quick_login_select_arrow"));
            this.phoneNumber = view.findViewById(ResourceFinder.getId(view.getContext(), "tv_quick_login_phone_number"));
        }
    }
}
