// Stand-in for com.bmlib.http.result.BaseResult of the maker's base library (bmlib), which is not served.
package com.bmlib.http.result;

/**
 * The envelope of every server answer: status 1 is success, msg the server's message.
 */
public class BaseResult {
    public int status;
    public String msg;
}
