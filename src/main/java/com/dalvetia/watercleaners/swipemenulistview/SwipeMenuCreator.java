/*
 * Callback that fills a given SwipeMenu with its items.
 */
package com.dalvetia.watercleaners.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
