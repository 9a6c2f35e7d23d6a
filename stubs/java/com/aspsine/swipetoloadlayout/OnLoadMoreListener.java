// Stand-in for the library SwipeToLoadLayout (com.aspsine.swipetoloadlayout), written for this
// app: that library is served by no registry. Only the members the app calls are here.
package com.aspsine.swipetoloadlayout;

/**
 * Told when the user has scrolled the layout's target to its end and more rows are wanted.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
