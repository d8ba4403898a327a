package com.velsaria.diarywithlock.mencretemore;

/**
 * One row of table_folder. path is filled only by the folder lists that show the parent chain.
 */
public class FolderItem {
    public long id;
    /** The fol_id column, the key that tablenotes.folderid holds. */
    public String folderId;
    public String name;
    /** The fol_icon column, a drawable resource id. */
    public int icon;
    public int color;
    /** The fol_altid column, the _id of the parent folder, 0 at the top level. */
    public int parentId;
    public int noteCount;
    public String path;
}
