/*
 * Receives a database row id as a long value.
 */
package com.velsaria.diarywithlock.kutuscretmore;

public interface RowIdCallback<T> 
{ 
	void onRowId(long rowId); 
}
