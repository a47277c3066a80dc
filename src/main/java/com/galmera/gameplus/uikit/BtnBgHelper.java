/*
 * Enables a button only while every registered input holds text. setBtnBg builds an InputWatcher
 * that attaches itself to each input, records it per button in a weak map and applies the state at
 * once; every later text change reruns the check. Registering the same button again first detaches
 * its previous watcher from the old inputs, so those inputs no longer toggle the button.
 */
package com.galmera.gameplus.uikit;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 按钮状态：所有输入框都有内容时按钮才可用（背景由按钮的state_enabled选择器切换）
 */
public class BtnBgHelper {

    /**
     * 每个按钮当前的监听，同一按钮再次注册时替换之前的。
     * 监听由输入框持有，这里只弱引用，页面释放后一并回收
     */
    private static final Map<TextView, WeakReference<InputWatcher>> watchers = new WeakHashMap<>();

    public static void setBtnBg(EditText input, TextView btn) {
        setBtnBg(Collections.singletonList(input), btn);
    }

    public static void setBtnBg(EditText input1, EditText input2, TextView btn) {
        setBtnBg(Arrays.asList(input1, input2), btn);
    }

    public static void setBtnBg(List<? extends View> inputs, TextView btn) {
        WeakReference<InputWatcher> oldRef = watchers.remove(btn);
        InputWatcher old = oldRef != null ? oldRef.get() : null;
        if (old != null) {
            old.detach();
        }
        InputWatcher watcher = new InputWatcher(inputs, btn);
        watchers.put(btn, new WeakReference<>(watcher));
        // Applying the state right away covers inputs that already hold text; e.g. a prefilled
        // account field with an empty password field leaves the button disabled until the password
        // is typed.
        watcher.update();
    }

    private static class InputWatcher implements TextWatcher {
        private final List<EditText> inputs = new ArrayList<>();
        private final TextView btn;

        InputWatcher(List<? extends View> views, TextView btn) {
            this.btn = btn;
            for (View view : views) {
                // Every view must be an EditText; any other view type throws ClassCastException
                // here.
                EditText input = (EditText) view;
                input.addTextChangedListener(this);
                inputs.add(input);
            }
        }

        void detach() {
            for (EditText input : inputs) {
                input.removeTextChangedListener(this);
            }
        }

        void update() {
            boolean allFilled = true;
            for (EditText input : inputs) {
                if (TextUtils.isEmpty(input.getText())) {
                    // An empty input list leaves allFilled true, so a button registered with no
                    // inputs is always enabled.
                    allFilled = false;
                    break;
                }
            }
            btn.setEnabled(allFilled);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            update();
        }
    }
}
