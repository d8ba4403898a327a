/*
 * Mutable holder for one String whose package-visible field starts null unless passed in.
 */
package com.velsaria.diarywithlock;

public final class StringBox {
	String text;
	public StringBox(){}
	
	public StringBox(String text)
	{
	  this.text = text;
	}
	}
