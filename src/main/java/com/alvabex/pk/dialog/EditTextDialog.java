/*
 * Wraps the shared dialog around one text field. The constructor loads the field's layout through
 * inflateContent and then looks the field up, so the lookup must come after that call.
 */
package com.alvabex.pk.dialog;

import android.content.Context;
import android.widget.EditText;

import com.alvabex.pk.GenericDialog;
import com.alvabex.pk.R;

public class EditTextDialog extends GenericDialog {

	private EditText editText;

	public EditTextDialog(Context context) {
		super(context);

		inflateContent(R.layout.include_dialog_edittext);
		editText = (EditText) findViewById(R.id.dialog_edittext_enter);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
	}
	
	// trimmed input, or null when nothing was entered
	public String getText() {
		String text = null;
		// Input is trimmed before the check, so whitespace-only text such as "   " also gives
		// null.
		if(!isEmpty(editText)){
	    	text = editText.getText().toString().trim();
	    	
		}
    	return text;
	}
	
	public void setText(CharSequence text){
		editText.setText(text);
	}
	
	private boolean isEmpty(EditText input) {
		return input.getText().toString().trim() == null || input.getText().toString().trim().length() <= 0 ? true : false;
	}
	
}
