package com.veldatia.ezdx.ezdx.patient.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Abstract Pagination Scroll Listener
 */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private boolean loading = true;
    private int startingPageIndex = 0;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Kept per instance of the listener, so resetState on one of them zeroes only its own count.
     */
    public int previousTotalItemCount;

    /**
     * onScrolled and the item-visibility checks cast the layout manager back to
     * LinearLayoutManager, so only that type is accepted here.
     */
    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    /**
     * Returns the largest position in the array. An empty array returns 0.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;

        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }

        return maxSize;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisiblePosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();

        // A smaller count than before means the list was replaced or cleared, so paging starts
        // again from startingPageIndex. A count of 0 also sets loading again, so the next growth
        // is taken as the end of a load.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }

        /// if it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        // check for totalItemCount > previousTotalItemCount because totalItemCount comes 0 at first and make
        // error while checking condition lastVisiblePosition + visibleThreshold > totalItemCount
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // it's time to load more by checking sum of lastvisible and visibleThreshold (no of row more to display).

        if (!loading && lastVisiblePosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount, recyclerView);
            loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            stopedScrolling();
        } else {
            scrolling();
        }

        onFirstItemDisplaying(isFirstDisplaying(recyclerView));
        onLastItemDisplaying(isLastItemDisplaying(recyclerView));
    }

    /**
     * Defines the process for actually loading more data based on page
     *
     * @param page
     */
    public abstract void onLoadMore(int page, int totalItemCount, RecyclerView recyclerView);

    public abstract void scrolling();

    public abstract void stopedScrolling();

    /**
     * Call this when the data set is replaced. It sets loading to true, so no page is requested
     * until the item count grows.
     */
    public void resetState() {
        this.currentPage = this.startingPageIndex;
        this.previousTotalItemCount = 0;
        this.loading = true;
    }

    public abstract void onFirstItemDisplaying(boolean isDisplay);

    public abstract void onLastItemDisplaying(boolean isDisplay);

    private boolean isFirstDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            return true;
        }

        int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        return firstVisibleItem == recyclerView.getAdapter().getItemId(0) + 1;
    }

    private boolean isLastItemDisplaying(RecyclerView recyclerView) {
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            return false;
        }

        int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        // -1 means no item is completely visible.
        if (lastVisibleItem != -1
                && lastVisibleItem == recyclerView.getAdapter().getItemCount() - 1) {
            return true;
        }

        return false;
    }
}
