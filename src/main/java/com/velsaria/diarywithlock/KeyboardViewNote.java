/*
 * Numeric keypad view that inflates its own layout, holding an EditText and the keys 0–9, clear
 * and backspace, and routes every key click to onClick, which edits that field.
 */
package com.velsaria.diarywithlock;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class KeyboardViewNote extends FrameLayout implements View.OnClickListener {
    private EditText inputField;
    
    /**
     * Each key is looked up in the inflated layout and gets this view as its click listener; an id
     * missing from the layout would make findViewById return null and this call throw.
     */
    public KeyboardViewNote(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        inflate(getContext(), R.layout.keysdsdsview_note, this);
        
        inputField = (EditText) super.findViewById(R.id.editText1);
        
        super.findViewById(R.id.t9_key_0).setOnClickListener(this);        
        super.findViewById(R.id.t9_key_1).setOnClickListener(this);
        super.findViewById(R.id.t9_key_2).setOnClickListener(this);
        super.findViewById(R.id.t9_key_3).setOnClickListener(this);
        super.findViewById(R.id.t9_key_4).setOnClickListener(this);
        super.findViewById(R.id.t9_key_5).setOnClickListener(this);
        super.findViewById(R.id.t9_key_6).setOnClickListener(this);
        super.findViewById(R.id.t9_key_7).setOnClickListener(this);
        super.findViewById(R.id.t9_key_8).setOnClickListener(this);
        super.findViewById(R.id.t9_key_9).setOnClickListener(this);
        super.findViewById(R.id.t9_key_clear).setOnClickListener(this);
        super.findViewById(R.id.t9_key_backspace).setOnClickListener(this);
    }
    
    @Override
	public void onClick(View v) {
		// Keys tagged number_button append their own label, so the character typed is whatever the
		// key shows; the remaining keys are told apart by id.
		if(v.getTag()!=null && "number_button".equals(v.getTag())) {
			inputField.append(((TextView) v).getText());
		}
		else {
			switch(v.getId()) {
				case R.id.t9_key_backspace:
					Editable editable = inputField.getText();
					int charCount = editable.length();
					// Removes only the last character and does nothing on an empty field.
					if(charCount > 0) {
						editable.delete(charCount - 1, charCount);
					}
					break;
				case R.id.t9_key_clear:
					inputField.setText(null);
					break;
			}			
		}
	}   
    
}
