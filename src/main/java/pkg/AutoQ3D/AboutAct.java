/*
 * Shows an about screen with two HTML-formatted text views, the second holding a link, and closes
 * itself when onClickOK runs or, on API 11 and later, when the user touches outside the window.
 */
package pkg.AutoQ3D;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

public class AboutAct extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_about);		
		

		
  		TextView t4= (TextView)this.findViewById(R.id.txtname);
   		t4.setText(Html.fromHtml("<p>Example Developers</p>" +
 				"<p>Copyright 2004-2013 All rights reserved.</p>"));
 		
   		TextView t3= (TextView)this.findViewById(R.id.txtLink);
   		t3.setText(Html.fromHtml("<p>For documentation visit:</p>" +
 				"<a href=\"http://www.docs.example\">www.docs.example</a>"));  
   		 // Without LinkMovementMethod the anchor would render styled but would not respond to
   		 // taps.
   		 t3.setMovementMethod(LinkMovementMethod.getInstance());
   		 
	 	if (Build.VERSION.SDK_INT >=11) 
	 		{this.setFinishOnTouchOutside(true);}
	}
	
	public void onClickOK(View v) {finish();}
	}
