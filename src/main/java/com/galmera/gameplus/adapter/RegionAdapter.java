/*
 * Feeds a sectioned list of region codes in which each row shows a country name and its code. A
 * header label and a top line appear where a row's category differs from the previous row's, so
 * the list has to arrive grouped by category, or a category will get a second header. The row
 * whose code equals currentRegionCode is also given the header. The content divider is hidden only
 * on the last row.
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

import com.galmera.gameplus.login.model.CountryCodeModel;
import com.galmera.gameplus.utils.ResourceFinder;

import java.util.ArrayList;

public class RegionAdapter extends BaseAdapter {
    private Context context;
    /**
     * Compared against each row's getCode; a match makes that row show the header views.
     */
    private String currentRegionCode;
    private ArrayList<CountryCodeModel> regionList;
    public RegionAdapter(Context context, ArrayList<CountryCodeModel> regionList,String currentRegionCode) {
        this.context = context;
        this.regionList = regionList;
        this.currentRegionCode = currentRegionCode;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        return regionList != null && regionList.size() > 0? regionList.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        return regionList != null && regionList.size() > 0? regionList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            int layoutId = ResourceFinder.getLayoutId(context, "gl_alphalistview_item");
            // The layout is inflated through a light-theme wrapper, so its styled attributes
            // resolve against that theme and not the plain context.
            LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context, ResourceFinder.getStyleId(context, "gl_app_theme_light")));
            view = inflater.inflate(layoutId, null);
            holder.firstAlphaTextView = view.findViewById(ResourceFinder.getId(context, "gl_tai_first_alpha"));
            holder.headLineIv = view.findViewById(ResourceFinder.getId(context, "gl_head_line"));
            holder.contentLineIv = view.findViewById(ResourceFinder.getId(context, "gl_content_line"));
            holder.nameTextView = view.findViewById(ResourceFinder.getId(context, "gl_item_countrycode_name"));
            holder.codeTextView = view.findViewById(ResourceFinder.getId(context, "gl_item_countrycode"));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }


        if (regionList != null && regionList.size() > 0) {
            CountryCodeModel nameModel = regionList.get(position);
            if (null != nameModel) {
                // Rows with an empty country name skip the name, code and current-region
                // visibility, keeping whatever a recycled view showed.
                if (!TextUtils.isEmpty(nameModel.getCountry())) {
                    holder.nameTextView.setText(nameModel.getCountry());
                    holder.codeTextView.setText(nameModel.getCode());
                    // A match only makes the header visible. The category check below can still
                    // overwrite that: a matching row whose category equals the previous row's ends
                    // up with its header GONE.
                    if(currentRegionCode != null && currentRegionCode.equals(nameModel.getCode())){
                        holder.firstAlphaTextView.setVisibility(View.VISIBLE);
                        holder.headLineIv.setVisibility(View.VISIBLE);
                    }else{
                        holder.firstAlphaTextView.setVisibility(View.INVISIBLE);
                        holder.headLineIv.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // Stays null for the first row, so that row is judged on its own category and not by
            // comparison.
            CountryCodeModel lastModel = null;
            if ((position - 1) >= 0) {
                lastModel = regionList.get(position - 1);
            }
            if (lastModel == null) {
                // For the first row the header is shown only when its category equals this
                // literal, and its text then comes from the gl_hot_regions string, not from the
                // category. Any other first row keeps the visibility set above.
                if(nameModel.getCountrycodeCategory().equals("热")){
                    holder.firstAlphaTextView.setVisibility(View.VISIBLE);
                    holder.headLineIv.setVisibility(View.VISIBLE);
                    holder.firstAlphaTextView.setText(context.getResources().getString(ResourceFinder.getStringId(context,"gl_hot_regions")));
                }
            }else {
                // A category change starts a new section. With a previous category "A" and this
                // row's "B", the header shows "B".
                if (lastModel != null && !lastModel.getCountrycodeCategory().equals(nameModel.getCountrycodeCategory())) {
                    holder.firstAlphaTextView.setVisibility(View.VISIBLE);
                    holder.headLineIv.setVisibility(View.VISIBLE);
                    // An empty category leaves the header text as it was in this view.
                    if (!TextUtils.isEmpty(nameModel.getCountrycodeCategory())) {
                        holder.firstAlphaTextView.setText(nameModel.getCountrycodeCategory());
                    }
                } else {
                    // Same category as the previous row hides both header views with GONE, which
                    // collapses their space, unlike the INVISIBLE used above, which keeps it.
                    holder.headLineIv.setVisibility(View.GONE);
                    holder.firstAlphaTextView.setVisibility(View.GONE);
                }
            }
        }

        // Only the last row hides the content divider; every other row shows it, also in a reused
        // view.
        if (regionList.size() == position + 1) {
            holder.contentLineIv.setVisibility(View.GONE);
        } else {
            holder.contentLineIv.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Caches the row's child views so that a recycled row skips findViewById.
     */
    public class ViewHolder {
        public TextView firstAlphaTextView;
        public ImageView headLineIv;
        public ImageView contentLineIv;
        public TextView nameTextView;
        public TextView codeTextView;
    }


}
