/*
 * Public-field holder of two ints and five strings with no accessors or logic; every field keeps
 * its Java default until assigned.
 */
package com.galmera.gameplus.impl.object;

public class GeetestDataResponse {

    public int new_captcha;
    public String challenge;
    public int success;
    public String gt;
    public String gt_url;
    public String width;
    public String height;
}
