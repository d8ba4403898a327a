/*
 * Receives a loaded location, or null when no row matched.
 */
package com.velsaria.diarywithlock.kutuscretmore;

public interface LocationCallback<T> 
{ 
	void onLocationLoaded(LocationInfo location); 
}
