/*
 * Drives paging for a RecyclerView with a LinearLayoutManager. On each scroll it compares the item
 * count with the last count it saw, and calls onLoadMore with the next page number when the last
 * visible row reaches the end. The loading flag blocks repeat requests until the count grows. For
 * example, when 20 items arrive, loading clears; once the last visible position is 19, 20 <= 19 +
 * 1, so onLoadMore(1, 20) fires and loading stays set until the count passes 20.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private int visibleThreshold = 1;
    private LinearLayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotal = 0;
    private boolean loading = true;
    private int startingPage = 0;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int current_page, int totalItemCount);

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // Holds the last visible position, not a count, which is why the threshold test adds
        // visibleThreshold to it.
        int visibleItemCount = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        // A shrinking list, such as after a reload, resets paging to startingPage. An emptied list
        // also waits for its first data before paging again.
        if (totalItemCount < previousTotal) {
            this.currentPage = this.startingPage;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }
        if (!loading && (totalItemCount <= (visibleItemCount + visibleThreshold))) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }
}
