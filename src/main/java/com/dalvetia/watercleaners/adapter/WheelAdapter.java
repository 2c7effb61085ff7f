/*
 * Lets a wheel picker read item text by index, the item count and a maximum length.
 */
package com.dalvetia.watercleaners.adapter;

public interface WheelAdapter {
   public String getItem(int index);

   public int getItemsCount();

   public int getMaximumLength();
}
