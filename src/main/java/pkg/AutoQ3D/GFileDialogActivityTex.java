/*
 * Lets the user pick a texture image from a single directory, passed in as "FILENAME_PATH" or
 * restored from saved state. filldata lists that directory's non-hidden entries into a FileDirs
 * adapter with icon codes. Tapping a directory only shows an error dialog, so no navigation is
 * possible. Tapping a file returns its bare name under "FILESELECT_VALUE" when it ends in ".jpg",
 * ".png" or ".bmp", and shows a second error dialog otherwise. Only the path is kept across
 * recreation.
 */
package pkg.AutoQ3D;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;

public class GFileDialogActivityTex extends ListActivity {

  	/**
  	 * Starting directory, replaced by the intent's path and then by saved state.
  	 */
  	String search_path="/mnt/sdcard";    //search path

    
	TextView tview1 = null;
    
    
    
	/**
	 * Dialog ids for onCreateDialog: 0 for a tapped directory and 2 for an unsupported file.
	 */
	private static final int DIALOG_NOVALID2 = 2;
	private static final int DIALOG_NOVALIDTEXDIR = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.list_filedialogtex);
        
        tview1 = (TextView)findViewById(R.id.textView1);
		LinearLayout lay2 = (LinearLayout) findViewById(R.id.lay2);
		

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
				search_path = extras.getString("FILENAME_PATH");
		}

		// Saved state is read after the intent, so it wins after recreation.
		if (savedInstanceState != null) {

			search_path = savedInstanceState.getString("PATH");
		}
		
		
        tview1.setText(search_path);
		// An unreadable directory is ignored here, leaving the list without an adapter.
		try {
    		filldata();
        } catch (SecurityException e) {
        }
                
        
        // set right top of main screen
        getWindow().setGravity(Gravity.TOP|Gravity.RIGHT);
        
        if (Build.VERSION.SDK_INT >= 11) {
        // finish on outside touch
        setFinishOnTouchOutside(true);
        }
        
    }
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("PATH", search_path);
		super.onSaveInstanceState(outState);
	}
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
 	
		TextView txtv = (TextView) v.findViewById(R.id.txt_view);
		String compl = search_path+File.separator+txtv.getText(); //complete path + filename
    	
    	
    	
	File dir = new File(compl);
	if (dir.isDirectory()) {
		
		// Directories can't be chosen as texture
	
		showDialog(DIALOG_NOVALIDTEXDIR);
	    	

    	} else {
		// Only lower-case suffixes pass, so "a.JPG" shows DIALOG_NOVALID2.
		if ((dir.getName().endsWith(".jpg")
				|| dir.getName().endsWith(".png")	
				|| dir.getName().endsWith(".bmp")
				)
				)
		 {
			Bundle bundle = new Bundle();
			
			// Only the file name is returned, so the caller has to know the directory it passed
			// in.
			bundle.putString("FILESELECT_VALUE", txtv.getText().toString());
			Intent cintent = new Intent();
			cintent.putExtras(bundle);
			setResult(RESULT_OK,cintent);
			finish();
		} else {
	        showDialog(DIALOG_NOVALID2);      
		}
    	}
		
			
    }


	/**
	 * Both dialogs just show a message with an OK button that dismisses them.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch(id) {
		case DIALOG_NOVALIDTEXDIR:
			dialog = new AlertDialog.Builder(GFileDialogActivityTex.this)
				.setTitle(R.string.No_valid_messagetex)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}})
				.create();
			break;
			
		case DIALOG_NOVALID2:
			dialog = new AlertDialog.Builder(GFileDialogActivityTex.this)
				.setTitle(R.string.No_valid_messagetex2)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}})
				.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
    
    /**
     * Same listing as in the model dialog, including the SecurityException when listFiles returns
     * null, but only "dxf" and "3dq" get the model icon code 1. Files ending in "stl" or "obj" get
     * code 2, and the suffix tests have no dot and are lower case only.
     */
    int filldata() throws SecurityException  {
    	
    	int iarr;
   	 
    	File dir = new File(search_path);
   	 FileFilter filt =  new FileFilter() {
	    	 
	    	   
	    	        public boolean accept(File pathname) {
	    	        	return ! pathname.isHidden();
	    	        }
	    	    };
    	File[] filearr = dir.listFiles( filt);

    	
    	
    	
    	if( filearr == null ) {
    		throw new SecurityException();
    	}
    	String etxt_data[]= new String[filearr.length];
        int eimg_data[]= new int[filearr.length];
    	

    	for (iarr=0;iarr< filearr.length;iarr++) {
    		
       		if (filearr[iarr].isDirectory())
       			eimg_data[iarr]=0;
       		else if (filearr[iarr].getName().endsWith("dxf")
       				|| filearr[iarr].getName().endsWith("3dq"))
       			eimg_data[iarr]=1;
       		else if (filearr[iarr].getName().endsWith("jpg")
       				||filearr[iarr].getName().endsWith("png")
       				||filearr[iarr].getName().endsWith("bmp"))
       			eimg_data[iarr]=3;
       		else eimg_data[iarr]=2;

    		etxt_data[iarr]=filearr[iarr].getName();

        }
    	FileDirs iadapt = new FileDirs(this, etxt_data, eimg_data);
        
        setListAdapter(iadapt);

 
    	return 0; 
    }
    
}
