/*
 * Receives the text of a tapped list item rather than its position.
 */
package com.galmera.gameplus.listener;

/**
 * 点击列表项时回传该项的文字
 */
public interface TextInItemClickListener {
    void onTextClick(String text);
}
