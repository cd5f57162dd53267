// Stand-in for com.bmlib.http.result.CommonListResult of the maker's base library (bmlib), which is not served.
package com.bmlib.http.result;

import java.util.List;

public class CommonListResult<T> extends BaseResult {
    public List<T> data;
}
