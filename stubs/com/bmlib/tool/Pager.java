// Stand-in for com.bmlib.tool.Pager of the maker's base library (bmlib), which is not served.
package com.bmlib.tool;

/**
 * Keeps track of paged loading. Pages count from 1: after setFirstPage() the next page is 1.
 * setCurrentPage(page, count) records a loaded page; a page with fewer than pageSize items is the
 * last one, and isLastPage() then stays true until setFirstPage().
 */
public class Pager {
    private int pageSize;
    private int currentPage;
    private boolean lastPage;

    public Pager(int pageSize) {
        this.pageSize = pageSize;
        setFirstPage();
    }

    public void setFirstPage() {
        currentPage = 0;
        lastPage = false;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public int nextPage() {
        return currentPage + 1;
    }

    public String nextPageToStr() {
        return String.valueOf(nextPage());
    }

    public String getPageSize() {
        return String.valueOf(pageSize);
    }

    public void setCurrentPage(int page, int countOfThisPage) {
        currentPage = page;
        lastPage = countOfThisPage < pageSize;
    }
}
