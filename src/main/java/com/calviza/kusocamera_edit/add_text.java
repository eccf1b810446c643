/*
 * Lets the user type or edit a text and pick one of six colours, then returns both to the calling
 * activity in the result intent. onCreate reads the "nowtext" and "type" extras. When type is
 * "change", the old text is prefilled, Complete answers with result code 2 instead of 1, and Back
 * answers with code 3 instead of just finishing. Each colour handler overwrites nowcolor and
 * repaints the editor, so Complete sends whichever colour was pressed last.
 */
package com.calviza.kusocamera_edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class add_text extends Activity {
	private EditText addTexted;
	String nowtext,type;
	private int nowcolor;
	private LinearLayout colorview;
	private int colors[];
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_text_view);
		
	    // "type" has no default and is dereferenced without a null check here, in Complete and in
	    // Back, so callers must always pass it.
	    nowtext=this.getIntent().getExtras().getString("nowtext","");
	    type=this.getIntent().getExtras().getString("type");
		// Black is the starting colour, so Complete sends black when no colour button was pressed.
		nowcolor=this.getResources().getColor(R.color.black);
		addTexted=(EditText)findViewById(R.id.addTextEdt);
		if(type.equals("change")){
		addTexted.setText(nowtext);
		}
	

	}

	public void Complete(View v) {
		nowtext = addTexted.getText().toString();
		Intent i = new Intent();
		if (nowtext == null || nowtext.equals("")) {
			nowtext="";
		}
		// An empty text is still returned, as "" under "text", together with the current colour
		// under "nowcolor".
		i.putExtra("text", nowtext);
		i.putExtra("nowcolor", nowcolor);
		// The caller can tell an edited text from a new one only by this code: 2 for an edit, 1
		// for a new text.
		if(type.equals("change")){
			this.setResult(2, i);
			finish();		
		}
		else{
		this.setResult(1, i);
		finish();		
		}	
	}


	public void Back(View v) {
		// Cancelling an edit returns code 3 with an intent; cancelling a new text finishes with
		// the activity's default result.
		if(type.equals("change")){
			System.out.println("");
			Intent i = new Intent();
			i.putExtra("test", "test");
			this.setResult(3, i);
			finish();
		}
		else{
		finish();
		}
	}
	
	
	/**
	 * Each Pad_ handler has the View-parameter signature of a click handler and ignores the view
	 * it receives.
	 */
	public void Pad_black(View v) {
		nowcolor = addTexted.getResources().getColor(R.color.black);
		addTexted.setTextColor(nowcolor);
	}

	public void Pad_blue(View v) {

		nowcolor = addTexted.getResources().getColor(R.color.padblue);
		addTexted.setTextColor(nowcolor);

	}

	public void Pad_yellow(View v) {

		nowcolor = addTexted.getResources().getColor(R.color.padyellow);
		addTexted.setTextColor(nowcolor);

	}

	public void Pad_purple(View v) {

		nowcolor = addTexted.getResources().getColor(R.color.fuchsia);
		addTexted.setTextColor(nowcolor);
	}

	public void Pad_green(View v) {

		nowcolor = addTexted.getResources().getColor(R.color.padgreen);
		addTexted.setTextColor(nowcolor);

	}

	public void Pad_red(View v) {

		nowcolor = addTexted.getResources().getColor(R.color.padred);
	
		addTexted.setTextColor(nowcolor);
	}
	
	
}
