/*
 * Mutable note model whose public fields are filled by one of two constructors, or set directly
 * after the no-argument one. The first constructor takes a read flag and leaves the date null. The
 * second takes a date and sets the read flag to 0. Neither sets id or selectedIndex, which stay 0
 * until assigned.
 */
package com.velsaria.diarywithlock;

public final class Note {
	public int colorCode;
	public String content;
	public String title;
	public String date;
	public String layout;
	public String photo;
	public String video;
	public String sound;
	public String alarm;
	public String lockState;
	public int readFlag;
	public int selectedIndex;
	public int noteColor;
	public int noteTextColor;
	public int id;
	 
	public Note()
	  {
	  }
	 
	 /**
	  * Parameters renk, kilit and okuma go to colorCode, lockState and readFlag, the same names
	  * the tablenotes columns use.
	  */
	 public Note( String title, String content, int renk, String kilit, String layout, String photo, String video, String sound, 
			 String alarm, int okuma, int note_color, int note_textcolor) {
	 
	        this.title = title;
	        this.content = content;
	        this.colorCode = renk;
	        this.lockState = kilit;
	        this.layout = layout;
	        this.photo = photo;
	        this.video = video;
	        this.sound = sound;
	        this.alarm = alarm;
	        this.readFlag = okuma;
	        this.noteColor = note_color;
	        this.noteTextColor = note_textcolor;
	    }
	 public Note( String title, String content, int renk, String kilit, String tarih, String layout, String photo, String video, String sound, 
			 String alarm, int note_color, int note_textcolor) {
	 
	        this.title = title;
	        this.content = content;
	        this.colorCode = renk;
	        this.lockState = kilit;
	        this.date = tarih;
	        this.layout = layout;
	        this.photo = photo;
	        this.video = video;
	        this.sound = sound;
	        this.alarm = alarm;
	        this.readFlag = 0;
	        this.noteColor = note_color;
	        this.noteTextColor = note_textcolor;
	    }
	  }
