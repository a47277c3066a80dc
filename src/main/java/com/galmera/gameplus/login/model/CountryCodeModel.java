/*
 * Immutable triple of category, region name and dialing code, given in that order; e.g. new
 * CountryCodeModel("热", "中国大陆", "+86") returns "+86" from getCode.
 */
package com.galmera.gameplus.login.model;

/**
 * 国家/地区区号，字段顺序与gl_youyun_region_codes条目一致：分类 国家/地区 区号（如"热 中国大陆 +86"）
 */
public class CountryCodeModel {
    private String countrycodeCategory;
    private String country;
    private String code;

    public CountryCodeModel(String countrycodeCategory, String country, String code) {
        this.countrycodeCategory = countrycodeCategory;
        this.country = country;
        this.code = code;
    }

    public String getCountrycodeCategory() {
        return countrycodeCategory;
    }

    public String getCountry() {
        return country;
    }

    public String getCode() {
        return code;
    }
}
