/*
 * Delivers a loaded list of FolderItem objects, or signals that loading failed.
 */
package com.velsaria.diarywithlock.kutuscretmore;

import com.velsaria.diarywithlock.mencretemore.FolderItem;

import java.util.List;

public interface ItemListListener<T> {

    void onItemsLoaded(List<FolderItem> items);

    void onLoadError();
}
