/*
 * Shows a help screen whose buttons each open a fixed web page through an ACTION_VIEW intent, and
 * closes when OK is pressed or, on API 11 and later, when the user touches outside it.
 */
package pkg.AutoQ3D;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

public class HelpAct extends Activity {


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_help);

		if (Build.VERSION.SDK_INT >= 11) {
		// finish on outside touch
		setFinishOnTouchOutside(true);
		}

		
	}
	
	
	/**
	 * The handler names here must match the onClick names in the lay_help layout, since nothing in
	 * this class calls them.
	 */
	public void onClickOK(View v) {
		finish();
	}


	
	public void onGetstart(View v) {
		  // ACTION_VIEW with an http Uri lets the system pick a browser to show the page.
		  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cadapp.example/documentation/getting-started-guide-for-android"));
	        startActivity(browserIntent);    
		    
	}


	
	public void onintrovid(View v) {
		  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cadapp.example/documentation/video-tutorials/introductional-video-for-android"));
	        startActivity(browserIntent);    
	}


	
	public void ondoc(View v) {
		  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://cadapp.example/documentation"));
	        startActivity(browserIntent);    
	}


	
	public void onavideos(View v) {
		  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://youtube.com/user/cadapp-example"));
	        startActivity(browserIntent);    
	}
	
}
