// Stand-in for the QQ login SDK (com.tencent.tauth; no registry serves it).
// Result of a QQ request: onComplete gets the answer (a JSONObject for login).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
