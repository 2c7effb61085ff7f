/*
 * Result callback: onSuccess receives S data, onFailed an F error.
 */
package com.dalvetia.watercleaners.data;

public interface Callback<S,F> {

	public void onSuccess(S data);
	
	public void onFailed(F error);
}
