/*
 * Holds a code version string and a list of CodeItem entries, each pairing a code with title,
 * text, button text, type and source strings. The outer getters return fields as stored, so
 * codeArray is null until set. Every CodeItem getter maps a null field to an empty string, letting
 * callers read an item without null checks. Fields are public, so reading them directly skips that
 * mapping.
 */
package com.galmera.gameplus.impl.object;

import java.util.List;

public class GetErrorCodeResponse {

    public String codeVersion;
    public List<CodeItem> codeArray;

    public String getCodeVersion() {
        return codeVersion;
    }

    public void setCodeVersion(String codeVersion) {
        this.codeVersion = codeVersion;
    }

    public List<CodeItem> getCodeArray() {
        return codeArray;
    }

    public void setCodeArray(List<CodeItem> codeArray) {
        this.codeArray = codeArray;
    }

    /**
     * One entry of the list; its six strings start null and each is exposed through a getter that
     * yields an empty string in place of null.
     */
    public static class CodeItem {

        public String btntext;
        public String code;
        public String msg_from;
        public String text;
        public String title;
        public String type;

        /**
         * Example: for an item whose btntext was never set, this returns "" while the public field
         * itself still reads null.
         */
        public String getBtntext() {
            return btntext == null ? "" : btntext;
        }

        public void setBtntext(String btntext) {
            this.btntext = btntext;
        }

        public String getCode() {
            return code == null ? "" : code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getText() {
            return text == null ? "" : text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitle() {
            return title == null ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type == null ? "" : type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMsg_from() {
            return msg_from == null ? "" : msg_from;
        }

        public void setMsg_from(String msg_from) {
            this.msg_from = msg_from;
        }
    }
}
