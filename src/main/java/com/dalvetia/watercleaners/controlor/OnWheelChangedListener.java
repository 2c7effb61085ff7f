/*
 * Notified with a WheelView and its old and new values when it changes.
 */
package com.dalvetia.watercleaners.controlor;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);

}
