/*
 * Provides a keypad window pinned top-right for typing a command value and returns it as the
 * CMD_VALUE extra with RESULT_OK, or gives RESULT_CANCELED on cancel or on an empty or "<" entry.
 */
package pkg.AutoQ3D;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class CmdValue extends Activity {
 
	static final String CMD_VALUE="CMD_VALUE";
	EditText eText=null;
    
	 public void onCreate(Bundle savedInstanceState)
		{
		 	super.onCreate(savedInstanceState);
		    setContentView(R.layout.cmd_value);
        	
		 	eText=(EditText)findViewById(R.id.eText);
	
		 	getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
		 	if (Build.VERSION.SDK_INT >=11) 
				{this.setFinishOnTouchOutside(true);}
		  
	    }    
    
    /**
     * Every key must be a Button, since the view is cast before the switch.
     */
    public void OnClickKey(View v) 
     {
    	Button bt =(Button) v; 
    	Intent intent;
    	
    	
 		switch(v.getId()) 
 		{
 		case R.id.bat:
 		// Toggles a leading "@": "12" becomes "@12" and back.
 		if (eText.getText().toString().startsWith("@")) {eText.setText(eText.getText().toString().substring(1));}
 		else eText.setText("@"+eText.getText());
 		break;
 		case R.id.b7:case R.id.b8:case R.id.b9:case R.id.bmen:
 		case R.id.b4:case R.id.b5:case R.id.b6:case R.id.bang:	
 		case R.id.b1:case R.id.b2:case R.id.b3:
 		case R.id.b0:case R.id.bdot:case R.id.bcom:
 			eText.setText(eText.getText()+ (String)bt.getText());
 			break;	

         case R.id.bdr:
         	// Swaps every d for r or every r for d, so "45d" becomes "45r" and back; with neither
         	// letter, d is appended.
         	if(eText.getText().toString().indexOf("d")>=0) eText.setText(eText.getText().toString().replaceAll("d", "r"));
	        else if(eText.getText().toString().indexOf("r")>=0) eText.setText(eText.getText().toString().replaceAll("r", "d"));
	        else eText.setText(eText.getText()+ "d");	    
	        break;
         case R.id.bmsec:
        	 // Cycles the minute and second marks: a trailing mark is swapped, so 10' becomes 10",
        	 // a value holding ' gets " after its last ', so 10'5 becomes 10'5", and otherwise '
        	 // is appended.
        	 if (eText.getText().toString().endsWith("\"")) { eText.setText(eText.getText().toString().substring(0,eText.getText().toString().length()-1)+"'");} 
        	 else if (eText.getText().toString().endsWith("'")) { eText.setText(eText.getText().toString().substring(0,eText.getText().toString().length()-1)+"\"");}
        	 else if (eText.getText().toString().indexOf("'")>=0)
        		 {
        		 if (eText.getText().toString().indexOf("\"")<0)
        		 	{eText.setText(eText.getText()+ "\"");} 
        		 else if (eText.getText().toString().lastIndexOf("'")>eText.getText().toString().lastIndexOf("\""))
        			 {eText.setText(eText.getText()+ "\"");}
        		 else eText.setText(eText.getText()+ "'");
        		 }
	         else eText.setText(eText.getText()+ "'");	    
	         break;
        case R.id.bback:
 			// Removes the last character; an empty field is left unchanged.
 			if (eText.getText().length()>0) eText.setText( eText.getText().toString().substring(0,eText.getText().length()-1));
        		break;
 		case R.id.bcancel: 
 			intent = new Intent();
 	        setResult(Activity.RESULT_CANCELED,intent);
 	        finish();		
 			break;
 		case R.id.bok: 
 			if (eText.getText().toString().length()>0 && !eText.getText().toString().equals("<"))
 				{
 				Bundle bundle = new Bundle();
 		        bundle.putString(CmdValue.CMD_VALUE, eText.getText().toString());
 		        intent = new Intent();
 		        intent.putExtras(bundle);
 		        setResult(Activity.RESULT_OK,intent);
 		        finish(); 				
 				}
 			else {
 				 Intent cintent=new Intent(); 
	   		     setResult(Activity.RESULT_CANCELED,cintent); 
	   		     finish();
	   		     }
 			break;  
 	  		} 
      }
	}
