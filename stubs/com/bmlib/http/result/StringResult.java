// Stand-in for com.bmlib.http.result.StringResult of the maker's base library (bmlib), which is not served.
package com.bmlib.http.result;

public class StringResult extends BaseResult {
    public String data;
}
