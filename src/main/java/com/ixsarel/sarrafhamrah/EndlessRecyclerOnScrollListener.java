/*
 * Asks for the next page of a RecyclerView once the user scrolls close to its end. The two flags
 * keep it from asking again for the same list length. A subclass supplies onLoadMore and adds the
 * rows it gets back.
 */
package com.ixsarel.sarrafhamrah;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once each time the list comes within visibleThreshold rows of its end, and
 * again only after the list has grown.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private final int visibleThreshold = 3;
    private int previousTotal = 0;
    /**
     * Starts as true, so nothing is requested until the first rows exist and previousTotal is
     * raised above 0. An empty list therefore never asks for a page.
     */
    private boolean loading = true;
    private int current_page = 0;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int totalItemCount = layoutManager.getItemCount();
        // Loading ends only when the count grows. With 10 rows and previousTotal 10, repeated
        // scrolls keep loading true, so no second request is made until row 11 arrives.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Fires when the last visible position plus 3 reaches the count. With 10 rows, position 7
        // gives 10 >= 10 and fires; position 6 gives 9 and does not.
        if (!loading && layoutManager.findLastVisibleItemPosition() + visibleThreshold >= totalItemCount) {
            current_page++;
            onLoadMore(current_page);
            loading = true;
        }
    }

    public abstract void onLoadMore(int current_page);
}
