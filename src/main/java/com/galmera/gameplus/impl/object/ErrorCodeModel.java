/*
 * Holds one error entry: a code, an int type, an int message source, and the title, text and
 * button text to show. Two constructors fill it: one parses type and source from strings, the
 * other takes ints. Plain getters and setters follow.
 */
package com.galmera.gameplus.impl.object;

import com.galmera.gameplus.utils.StringUtils;

import java.io.Serializable;

public class ErrorCodeModel implements Serializable {
    /**
     * These are the two named message-source values; msg_from is 0 when the string constructor
     * gets no value.
     */
    public final static int MSG_FROM_CODELIST = 1;
    public final static int MSG_FROM_RETURN = 2;
    private String code;
    private int type;
    private int msg_from;
    private String title;
    private String text;
    private String btntext;

    public ErrorCodeModel(String code, String type, String msg_from, String title, String text, String btntext) {
        this.code = code;
        this.text = text;

        // Unset input gives 0: when StringUtils.isNull is true the field stays 0, otherwise
        // Integer.parseInt runs. So "2" gives 2, while a non-numeric string such as "a" throws
        // NumberFormatException out of the constructor.
        this.msg_from = 0;
        if (!StringUtils.isNull(msg_from)) {
            this.msg_from = Integer.parseInt(msg_from);
        }
        this.type = 0;
        if (!StringUtils.isNull(type)) {
            this.type = Integer.parseInt(type);
        }
        this.title = title;
        this.btntext = btntext;
    }

    public ErrorCodeModel(String code, int type,int msg_from, String title, String text, String btntext) {
        this.code = code;
        this.text = text;
        this.msg_from = msg_from;
        this.type = type;
        this.title = title;
        this.btntext = btntext;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBtntext() {
        return btntext;
    }

    public void setBtntext(String btntext) {
        this.btntext = btntext;
    }

    public int getMsg_from() {
        return msg_from;
    }

    public void setMsg_from(int msg_from) {
        this.msg_from = msg_from;
    }
}
