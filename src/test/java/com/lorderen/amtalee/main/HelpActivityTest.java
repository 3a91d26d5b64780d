/*
 * Opens the help screen and checks its seven text views. Each must show non-empty text whose HTML
 * has been turned into styling, with no '<' left and at least one StyleSpan. The third view must
 * also equal Html.fromHtml of its string resource.
 */
package com.lorderen.amtalee.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.lorderen.amtalee.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void showsTheHelpTextsWithTheirMarkupRendered() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		int[] views = { R.id.TextView01, R.id.TextView02, R.id.TextView03, R.id.TextView04,
				R.id.TextView05, R.id.TextView06, R.id.TextView07 };
		for (int id : views) {
			CharSequence text = ((TextView) help.findViewById(id)).getText();
			// Each assertion's message is the failing text, so a failure shows which view broke.
			assertFalse(text.toString(), text.toString().trim().isEmpty() || text.toString().contains("<"));
			Spanned styled = (Spanned) text;
			// A view with no StyleSpan would show its text without the styling its markup gives.
			assertFalse(styled.toString(), styled.getSpans(0, styled.length(), StyleSpan.class).length == 0);
		}
		assertEquals(((TextView) help.findViewById(R.id.TextView03)).getText().toString(),
				android.text.Html.fromHtml(help.getString(R.string.help_03)).toString());
	}
}
