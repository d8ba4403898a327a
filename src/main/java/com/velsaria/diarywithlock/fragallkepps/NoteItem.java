package com.velsaria.diarywithlock.fragallkepps;

/**
 * One row of any of the four note tables, as the NoteDatabase readers fill it. section names the
 * table: 1 tablenotes, 2 archivenotes, 3 deletenotes, 4 calendernotes.
 */
public class NoteItem {
    public long id;
    public int section;
    public String title;
    public String content;
    /** The renk column: the item_obid of the note's checklist, 0 for a note without one. */
    public int colorCode;
    /** The kilit column: " " for an unlocked note, otherwise its password. */
    public String password;
    /** The tarih column, "yyyy-MM-dd HH:mm:ss". */
    public String date;
    /** The duzen column, the time of the last edit. */
    public String editDate;
    /** Photo file names joined by '-'. */
    public String photo;
    public String video;
    public String sound;
    public String alarm;
    public String folderId;
    /** The okuma column, the read count. */
    public int readFlag;
    public int noteColor;
    public int textColor;
    /** The delete_silme column, the time the note went to the trash. */
    public String deletedDate;
}
