/*
 * Holds one folder row for FolderAdapter: name, icon, count with a flag to show it, and a path;
 * the icon always starts visible and sort order 0.
 */
package com.velsaria.diarywithlock.analzforforfun;

final class FolderItem {
    String name;
    int iconRes;
    boolean showCount;
    boolean showIcon;
    int sortOrder;
    String path;
    int count;

    FolderItem(String folderName, int iconResource, boolean showFolderCount, String folderPath, int fileCount) {
        this.name = folderName;
        this.iconRes = iconResource;
        this.showCount = showFolderCount;
        this.showIcon = true;
        this.sortOrder = 0;
        this.path = folderPath;
        this.count = fileCount;
    }


}
