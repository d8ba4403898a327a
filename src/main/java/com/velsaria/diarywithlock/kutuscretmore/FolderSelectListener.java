/*
 * Receives the folder picked from the dialog, or a cancel.
 */
package com.velsaria.diarywithlock.kutuscretmore;

import com.velsaria.diarywithlock.mencretemore.FolderItem;

public interface FolderSelectListener<T> 
{
	void onFolderSelected(FolderItem item);
	void onCancel();
}
