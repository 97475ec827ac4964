/*
 * Collects name-value pairs in insertion order; append returns the builder so calls chain, and
 * getParamList hands out the same internal list.
 */
package com.belvilor.android.general.config;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * GET 请求参数, 按添加顺序
 */
public class ParamBuilder {

    private List<NameValuePair> paramList = new ArrayList<NameValuePair>();

    public ParamBuilder append(String name, Object value) {
        // Null values become empty strings and repeated names are kept, e.g. append("a", null)
        // adds a pair with value "".
        paramList.add(new BasicNameValuePair(name, value == null ? "" : String.valueOf(value)));
        return this;
    }

    public List<NameValuePair> getParamList() {
        return paramList;
    }
}
