package com.velsaria.diarywithlock.kutuscretmore;

/**
 * One row of table_location: the place attached to the note that noteId and noteSection name.
 */
public class LocationInfo {
    public long id;
    public String noteId;
    /** The note_bolum column: "note" or "calender_note". */
    public String noteSection;
    public String name;
    public String address;
    public String latitude;
    public String longitude;
}
