/*
 * Shows the help screen, filling five text views from string resources that are parsed as HTML so
 * that markup in those strings is rendered as styled text instead of shown literally.
 */
package com.lorderen.amtalee.main;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.lorderen.amtalee.R;

public class HelpActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.help);
		
		// The order of lookups does not matter: each view id is paired with the string resource of
		// the same number, and TextView01 and TextView02 are left as the layout defines them.
		final TextView help7 = (TextView)findViewById(R.id.TextView07);
		help7.setText(Html.fromHtml(getString(R.string.help_07)));
		
		final TextView help3 = (TextView)findViewById(R.id.TextView03);
		help3.setText(Html.fromHtml(getString(R.string.help_03)));
		
		final TextView help4 = (TextView)findViewById(R.id.TextView04);
		help4.setText(Html.fromHtml(getString(R.string.help_04)));
		
		final TextView help5 = (TextView)findViewById(R.id.TextView05);
		help5.setText(Html.fromHtml(getString(R.string.help_05)));	
		
		final TextView help6 = (TextView)findViewById(R.id.TextView06);
		help6.setText(Html.fromHtml(getString(R.string.help_06)));	
		
	}

}
