/*
 * Stand-in for the baoyz SwipeMenuListView library (not served by any registry): fills the swipe
 * menu of a row.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
