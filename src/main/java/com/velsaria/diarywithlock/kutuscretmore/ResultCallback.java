/*
 * Reports whether an operation succeeded as a single boolean.
 */
package com.velsaria.diarywithlock.kutuscretmore;

public interface ResultCallback<T> 
{ 
	void onResult(boolean result); 
}
