// Stand-in for com.bmlib.http.result.CommonResult of the maker's base library (bmlib), which is not served.
package com.bmlib.http.result;

public class CommonResult<T> extends BaseResult {
    public T data;
}
