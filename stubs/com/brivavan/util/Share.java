// Stand-in for the maker's engine (not served anywhere): shares a text through Android's chooser.
package com.brivavan.util;

import android.app.Activity;
import android.content.Intent;

public class Share {
	public static void shareText(Activity activity, String chooserTitle, String subject, String text, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, chooserTitle));
	}
}
