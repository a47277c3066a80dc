/*
 * Lets the player pick a phone region code from a list built out of a string-array resource, and
 * reports the pick through a GetDataCallback. onCreate first parses the resource into countryObjs
 * and only then derives a map from each category to its first row, because that map is built from
 * the finished list. The list, the map and the last chosen code feed an AlphabetListView, which is
 * scrolled to the row of that code. The chosen code lives in a static field, so every instance
 * shares it and it carries over between openings of the dialog; it starts as "+86".
 */
package com.galmera.gameplus.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.velrizo.sdk.R;
import com.galmera.gameplus.adapter.RegionAdapter;
import com.galmera.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.customized.AlphabetListView;
import com.galmera.gameplus.customized.AlphabetView;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.model.CountryCodeModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 区号选项dialog
 */
public class CountryCodeDialog extends BaseDialog {
    /**
     * Receives the result: the third argument is the chosen code, or "" when the close icon is
     * tapped.
     */
    private GetDataCallback callback;

    /**
     * Static so a later dialog opens on the code picked last; it is also handed to RegionAdapter
     * and used to choose the starting scroll row.
     */
    private static String countryCode = "+86";
    private ArrayList<CountryCodeModel> countryObjs = new ArrayList<CountryCodeModel>();
    /**
     * Index letters handed to AlphabetView: one leading "热" entry followed by A to Z, 27 entries
     * in all.
     */
    public static String[] mAlphabetList = new String[]{"热", "A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public CountryCodeDialog(Context context, int theme, GetDataCallback pCallback) {
        super(context, theme);
        callback = pCallback;
    }

    /**
     * 根据数据获得条目所前所在位置。
     *
     * @param pCode
     * @return
     */
    private int getCodePositionFromList(String pCode) {
        // Returns the first row whose code equals pCode; with no match the result stays 0, the
        // same as a match on the first row, so the list then starts at the top. pCode must not be
        // null, since equals is called on it.
        int index = 0;
        if (countryObjs != null) {
            for (int i = 0; i < countryObjs.size(); i++) {
                if (pCode.equals(countryObjs.get(i).getCode())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.isActive();
        }
    }

    /**
     * 初始化数据
     */
    private void initializeCountrycodeList() {
        String[] codes = getContext().getResources().getStringArray(R.array.gl_youyun_region_codes);
        //取得所有国家/地区名称和代码
        for (String code : codes) {
            // Each resource line must hold exactly three space-separated fields; lines with more
            // or fewer are skipped, so a value containing a space drops its whole entry. Entries
            // are appended in resource order, which the category map below relies on.
            String[] fields = code.split(" ");
            if (fields.length == 3) {
                //添加到countryObjs列表中
                CountryCodeModel mCodemodel = new CountryCodeModel(fields[0], fields[1], fields[2]);
                countryObjs.add(mCodemodel);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.gl_dialog_country_code);

        //列出所有国家名称和所在的条目位置
        initializeCountrycodeList();

        //点击事件
        findViewById(R.id.iv_close).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                cancel();
                if (callback != null) {
                    callback.callback(0, "", "");
                }
            }
        });


        // Records, for each category, the row where it first appears, by comparing each entry's
        // category with the previous entry's; row 0 always opens a group. For categories 热, 热, A,
        // A, B the map becomes {热=0, A=2, B=4}. A category that reappeared after a different one
        // would be stored again with its later row, so the resource must keep categories grouped
        // together.
        HashMap alphabetIndex = new HashMap<>();
        CountryCodeModel oCountrycodeModel;
        CountryCodeModel pCountrycodeModel;

        for (int i = 0; i < countryObjs.size(); i++) {
            //取得CountryCodeModel对象
            oCountrycodeModel = countryObjs.get(i);
            int countryCodePos = (i - 1);
            if (countryCodePos >= 0) {
                pCountrycodeModel = countryObjs.get(countryCodePos);
            } else {
                pCountrycodeModel = null;
            }
            if ((oCountrycodeModel != null && pCountrycodeModel == null)
                    || (pCountrycodeModel != null && oCountrycodeModel != null && !pCountrycodeModel.getCountrycodeCategory().equals(oCountrycodeModel.getCountrycodeCategory()))) {
                alphabetIndex.put(oCountrycodeModel.getCountrycodeCategory(), i);
            }
        }

        RegionAdapter adapter = new RegionAdapter(getContext(), countryObjs, countryCode);
        AlphabetListView alphabetListView = findViewById(R.id.alphabet_listView_country_code);
        alphabetListView.setAlphabetIndex(alphabetIndex);
        alphabetListView.setAdapter(adapter);
        // Starts the list at the row of the last chosen code, as found by getCodePositionFromList.
        alphabetListView.SetAlphabetListToPosition(getCodePositionFromList(countryCode));
        alphabetListView.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                //根据item的位置获得国家信息对象
                CountryCodeModel model = countryObjs.get(position);
                onCountryCodeSelected(model);
            }
        });
        alphabetListView.listView.setDivider(null);
        AlphabetView.initList(mAlphabetList);
        hideKeyboard();
        // The letter bar is initialised with mAlphabetList but then hidden, so the user moves
        // through the list by scrolling.
        alphabetListView.setAlphabetViewVisibility(View.GONE);

    }

    /**
     * 解析数据
     *
     * @param key
     * @param context
     * @return
     */
    public String[] getArray(String key, Context context) {
        // Returns null without a context; otherwise returns the same region array that
        // initializeCountrycodeList parses.
        if (context == null) {
            return null;
        }
        return context.getResources().getStringArray(R.array.gl_youyun_region_codes);
    }

    public void onCountryCodeSelected(CountryCodeModel model) {
        // Stored in the static field before cancel and the callback, so the next dialog opens on
        // this code.
        countryCode = model.getCode();
        cancel();
        if (callback != null) {
            callback.callback(0, "", countryCode);
        }
    }

    @Override
    public String getPageName() {
        return "手机归属地";
    }

}
