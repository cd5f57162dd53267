// Stand-in for com.bmlib.http.ServiceCallback of the maker's base library (bmlib), which is not served.
package com.bmlib.http;

/**
 * Answer of one request made through OkHttpHelp. Subclass it anonymously with the result type as
 * the type argument: OkHttpHelp reads that argument to parse the body.
 */
public abstract class ServiceCallback<T> {

    public abstract void done(int what, T obj);

    public abstract void error(String msg);
}
