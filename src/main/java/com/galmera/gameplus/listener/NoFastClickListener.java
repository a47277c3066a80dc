/*
 * Passes a click on to onNoFastClick only when this listener's own FastClickChecker does not
 * report it as a fast click.
 */
package com.galmera.gameplus.listener;

import android.view.View;

import com.galmera.gameplus.utils.FastClickChecker;

/**
 * 不响应快速点击listener
 */
public abstract class NoFastClickListener implements android.view.View.OnClickListener{
    /**
     * Each listener instance has its own checker, so fast clicks are judged per listener, not
     * across listeners.
     */
    private final FastClickChecker checker = new FastClickChecker();


    @Override
    public void onClick(View v) {
        if (!checker.isFastClick()) {
            onNoFastClick(v);
        }
    }

    public abstract void onNoFastClick(View v);

}
