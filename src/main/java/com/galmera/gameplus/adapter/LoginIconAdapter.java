/*
 * Supplies the rows of a login-icon list or grid from a list of icon models, each row holding one
 * ImageView. A row's view is inflated from a layout found by name through ResourceFinder and then
 * reused through a holder kept in the view's tag. getView sets the drawable that the model names.
 * It also wires a click on the icon that hands the model's button text to the
 * TextInItemClickListener given at construction.
 */
package com.galmera.gameplus.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galmera.gameplus.listener.TextInItemClickListener;
import com.galmera.gameplus.login.model.LoginIconModel;
import com.galmera.gameplus.utils.ResourceFinder;

import java.util.ArrayList;

public class LoginIconAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<LoginIconModel> iconList;
    private TextInItemClickListener listener;

    public LoginIconAdapter(Context context, ArrayList<LoginIconModel> iconList, TextInItemClickListener listener) {
        this.context = context;
        this.iconList = iconList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the host view has nothing to ask getView for.
        return iconList != null ? iconList.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise the position must lie inside the list,
        // since it goes straight to get.
        return iconList != null && iconList.size() > 0 ? iconList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        LoginIconViewHolder holder;
        // Inflation and the child id lookup run only when no recycled view is passed in; a
        // recycled view brings its holder in its tag, so the lookup happens once per created view.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(ResourceFinder.getLayoutId(context, "gl_login_icon_item"), null);

            holder = new LoginIconViewHolder();
            holder.ivIcon = view.findViewById(ResourceFinder.getId(context, "iv_login_icon"));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (LoginIconViewHolder) view.getTag();
        }

        // The position has to index a non-null model before the row is bound; otherwise the view
        // is returned as it came, still showing whatever its last binding left.
        if(iconList != null && iconList.size() > 0 && iconList.get(position) != null){
            final LoginIconModel dataIcon = iconList.get(position);
            if(dataIcon != null){
                // A null or empty icon name skips setImageDrawable, so a recycled view keeps the
                // image of the row it showed before.
                if(dataIcon.getLoginIconName() != null && !dataIcon.getLoginIconName().equals("")){
                    Drawable drawable = context.getResources().getDrawable(ResourceFinder.getDrawableId(context, dataIcon.getLoginIconName()));
                    holder.ivIcon.setImageDrawable(drawable);
                }

                // A new listener is set on every bind so that it captures this row's model; the
                // final local lets the anonymous class read it.
                holder.ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Null or empty button text makes the tap do nothing; only non-empty text
                        // reaches the listener.
                        if(dataIcon.getLoginIconBtText() != null && !dataIcon.getLoginIconBtText().equals("")){
                            listener.onTextClick(dataIcon.getLoginIconBtText());
                        }
                    }
                });

            }
        }
        return view;
    }

    public static class LoginIconViewHolder{
        public ImageView ivIcon;
    }
}
