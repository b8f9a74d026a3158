/*
 * Shows a file browser for 3D model files in one of three modes, chosen by the launching intent:
 * open (no extras), insert (a "TITLE" extra) and save-as (path and name extras). filldata lists
 * the non-hidden entries of search_path into a FileDirs adapter, giving each entry an icon code.
 * Tapping a directory descends into it, and onBackClick goes up. Tapping a model file returns its
 * directory and name to the caller, or, in save-as mode, copies the name into the edit field. The
 * spinner and OnClickSave keep the name's extension in step with ext_type. search_path, ext_type
 * and saveas survive recreation through onSaveInstanceState.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;

public class GFileDialogActivity extends ListActivity {

  	/**
  	 * Directory currently listed. Every navigation step changes it before calling filldata, and it
  	 * is mirrored in tview1.
  	 */
  	String search_path="/mnt/sdcard";    //search path

    Button bback = null;
    Spinner cext = null;
    
	TextView tview1 = null;
	EditText efilename = null;
    
	/**
	 * Set only in the save-as branch of onCreate or from saved state. It decides whether tapping a
	 * model file returns it or only copies its name into efilename.
	 */
	Boolean saveas = false; // TRUE if saveas-DIALOG; not open-DIALOG
	/**
	 * Always equal to the spinner position, through onItemSelected and setSelection, so the
	 * spinner entries must follow the order of the EXT_ constants.
	 */
	int ext_type =0; //File extension type: 0=3DQ, 1=DXF, 2=STL, 3=OBJ

	/**
	 * Dialog id handled by onCreateDialog, shown when a tapped file has no accepted extension.
	 */
	private static final int DIALOG_NOVALID = 0;
	private static final int EXT_3DQ = 0;
	private static final int EXT_DXF = 1;
	private static final int EXT_STL = 2;
	private static final int EXT_OBJ = 3;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.list_filedialog);
        
        bback = (Button)findViewById(R.id.bback);
        tview1 = (TextView)findViewById(R.id.textView1);
        efilename = (EditText)findViewById(R.id.efilename);
        cext = (Spinner)findViewById(R.id.cext);
        
        
        // Suffixes count only in all-lower or all-upper case. A mixed-case suffix such as "a.Stl"
        // is not recognised, so choosing DXF appends to it and gives "a.Stl.dxf".
        cext.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
           public void onItemSelected(
              AdapterView<?> parent, View v, int position, long id)
           {
	           // Replace or append the extension of the selected type
	           ext_type = position;
	           String str = efilename.getText().toString();
	           // Each type branch works the same way: a known foreign suffix is swapped for this
	           // type's suffix, no suffix gets this type's suffix appended, and the matching
	           // suffix is left alone. For example, "part" with 3DQ becomes "part.3dq".
	           if (ext_type == EXT_3DQ) {
	        	   if (str.endsWith(".obj")
	        			|| str.endsWith(".stl")
	        			|| str.endsWith(".dxf")
	        			|| str.endsWith(".OBJ")
		        		|| str.endsWith(".STL")
		        		|| str.endsWith(".DXF")
		        			) {
	        		   // The endsWith test guarantees a dot, so lastIndexOf is never -1 here. For
	        		   // example, "part.obj" is cut to "part" and becomes "part.3dq".
	        		   efilename.setText(str.substring(0,str.lastIndexOf("."))+".3dq");
	        	   } else {
	                   if (!(str.endsWith(".3dq")
	                	 || str.endsWith(".3DQ")
	        			 ) )	        		   
	        		   efilename.setText(str+".3dq");
	        	   }
	           } //3dq
	           if (ext_type == EXT_DXF) {
	        	   if (str.endsWith(".obj")
	        			|| str.endsWith(".stl")
	        			|| str.endsWith(".3dq")
	        			|| str.endsWith(".OBJ")
		        		|| str.endsWith(".STL")
		        		|| str.endsWith(".3DQ")
	        			) {
	        		   // Cuts at the last dot, so "a.b.stl" becomes "a.b.dxf".
	        		   efilename.setText(str.substring(0,str.lastIndexOf("."))+".dxf");
	        	   } else {
	                   if (!(str.endsWith(".dxf")
			                	 || str.endsWith(".DXF")
			        			 ) )	        		   
			        		   efilename.setText(str+".dxf");
	        	   }
	           } //dxf
	           if (ext_type == EXT_STL) {
	        	   if (str.endsWith(".obj")
	        			|| str.endsWith(".3dq")
	        			|| str.endsWith(".dxf")
	        			|| str.endsWith(".OBJ")
		        		|| str.endsWith(".3DQ")
		        		|| str.endsWith(".DXF")
	        			) {
	        		   efilename.setText(str.substring(0,str.lastIndexOf("."))+".stl");
	        	   } else {
	                   if (!(str.endsWith(".stl")
			                	 || str.endsWith(".STL")
			        			 ) )	        		   
			        		   efilename.setText(str+".stl");
	        	   }
	           } //STL
	           
	           if (ext_type == EXT_OBJ) {
	        	   if (str.endsWith(".3dq")
	        			|| str.endsWith(".stl")
	        			|| str.endsWith(".dxf")
	        			|| str.endsWith(".3DQ")
		        		|| str.endsWith(".STL")
		        		|| str.endsWith(".DXF")
	        			) {
	        		   efilename.setText(str.substring(0,str.lastIndexOf("."))+".obj");
	        	   } else {
	                   if (!(str.endsWith(".obj")
			                	 || str.endsWith(".OBJ")
			        			 ) )	        		   
			        		   efilename.setText(str+".obj");
	        	   }
	           } //obj
	           
        	   

           }
           // The following method must be included, although it isn't used here
           public void onNothingSelected(AdapterView<?> arg0)
           {
            
           }
         });//spinner
        
		LinearLayout lay2 = (LinearLayout) findViewById(R.id.lay2);
		

		// The extras pick the mode. Insert and open hide lay2, the name and type row, and leave
		// saveas false, so both return the tapped file the same way.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getString("TITLE")!= null) { // insert data dialog
				lay2.setVisibility(View.GONE);
				setTitle("File Insert");
			} else {
				// Save-as mode starts in the caller's directory with the caller's file name
				// already filled in, and the spinner at that name's type, so that its first
				// selection keeps the name.
				search_path = extras.getString("FILENAME_PATH");
				String name = extras.getString("FILENAME");
				efilename.setText(name);
				// When no other suffix matches, ext_type keeps its initial value, EXT_3DQ.
				if (name.endsWith(".dxf") || name.endsWith(".DXF")) ext_type = EXT_DXF;
				if (name.endsWith(".stl") || name.endsWith(".STL")) ext_type = EXT_STL;
				if (name.endsWith(".obj") || name.endsWith(".OBJ")) ext_type = EXT_OBJ;
				cext.setSelection(ext_type);
				saveas = true;
				setTitle("Save as ...");
			}
		} else {
					lay2.setVisibility(View.GONE);
		            setTitle("File open");
		}

		// Saved state is read after the intent, so after recreation it overrides the intent's
		// path, mode and type.
		if (savedInstanceState != null) {

			saveas = savedInstanceState.getBoolean("SAVEASDIALOG");
			ext_type = savedInstanceState.getInt("FILEEXT");
			search_path = savedInstanceState.getString("PATH");
			cext.setSelection(ext_type);
		}
		
		
        tview1.setText(search_path);
		// filldata throws when the directory cannot be listed. The exception is dropped here, so
		// the activity opens with no list adapter set.
		try {
    		filldata();
        } catch (SecurityException e) {
        }
                
        
        // set right top of main screen
        getWindow().setGravity(Gravity.TOP|Gravity.RIGHT);
        
        // setFinishOnTouchOutside is only available from API level 11.
        if (Build.VERSION.SDK_INT >= 11) {
        // finish on outside touch
        setFinishOnTouchOutside(true);
        }
    }

    /**
     * Goes up one directory level and relists it.
     */
    public void onBackClick(View v) {
    	
    	
    	// "/mnt" is the top level for Back, e.g. "/mnt/sdcard" goes up to "/mnt" and stops there.
    	// A path outside it stops at the root, which has no parent.
    	if (!search_path.equals("/mnt") && new File(search_path).getParent() != null) {
    	File dir = new File(search_path);
    	search_path =dir.getParent();  
    	    // If the parent cannot be listed, the list falls back to "/mnt/sdcard". If that also
    	    // fails, the previous adapter stays on screen while tview1 shows "/mnt/sdcard".
    	    try {
				 filldata();
		    } catch (SecurityException e) {
		    	search_path ="/mnt/sdcard";
		    	 try {
					 filldata();
			    } catch (SecurityException e1) {
			    } 
		    }
         tview1.setText(search_path);
	     }
    }
    
    /**
     * Only the mode, type and path are saved here. The text in efilename is not among them.
     */
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("SAVEASDIALOG", saveas);
		outState.putInt("FILEEXT", ext_type);
		outState.putString("PATH", search_path);
		super.onSaveInstanceState(outState);
	}
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
 	
		TextView txtv = (TextView) v.findViewById(R.id.txt_view);
		// The row's text is the bare entry name written by filldata, so the full path is rebuilt
		// from search_path.
		String compl = search_path+File.separator+txtv.getText(); //complete path + filename
    	
    	
    	
	File dir = new File(compl);
	// Descending keeps the old path, so that an unreadable directory can restore it and relist the
	// previous view.
	if (dir.isDirectory()) {
		String save_search_path=search_path ;
		search_path =compl;         
         try {
			 filldata();
	    } catch (SecurityException e) {
	    	search_path =save_search_path ;         
	    	 try {
				 filldata();
		    } catch (SecurityException e1) {
		    } 
	    }
         tview1.setText(search_path);

    	} else {
		// Only these eight suffixes, each with a dot and in all-lower or all-upper case, are
		// accepted. Any other file shows DIALOG_NOVALID.
		if ((dir.getName().endsWith(".dxf")
				|| dir.getName().endsWith(".3dq")
				|| dir.getName().endsWith(".stl")
				|| (dir.getName().endsWith(".obj"))
				|| (dir.getName().endsWith(".DXF"))
				|| (dir.getName().endsWith(".3DQ"))
				|| (dir.getName().endsWith(".STL"))
				|| (dir.getName().endsWith(".OBJ")))
			)
		 {
			
			// In save-as mode, picking an existing file copies its name and sets the spinner to
			// its type. The name already ends with that type's suffix, so the spinner listener
			// leaves it unchanged.
			if (saveas) {
				 if ((dir.getName().endsWith(".dxf")
							|| dir.getName().endsWith(".DXF")))
						ext_type = EXT_DXF;
				 if ((dir.getName().endsWith(".3dq")
						|| dir.getName().endsWith(".3DQ")))
					ext_type = EXT_3DQ;

				if ((dir.getName().endsWith(".stl")
						|| dir.getName().endsWith(".STL")))
					ext_type = EXT_STL;

				if ((dir.getName().endsWith(".obj")
						|| dir.getName().endsWith(".OBJ")))
					ext_type = EXT_OBJ;
				cext.setSelection(ext_type);
				efilename.setText(txtv.getText());
			} else {
			// The directory and the file name are returned separately, so the caller must join
			// them.
			Bundle bundle = new Bundle();
			
			bundle.putString("FILEOPEN_PATH", search_path);
			bundle.putString("FILEOPEN_VALUE", txtv.getText().toString());
			Intent cintent = new Intent();
			cintent.putExtras(bundle);
			setResult(RESULT_OK,cintent);
			finish();}
		} else {
	        showDialog(DIALOG_NOVALID);      
		}
    	}
		
			
    }


	/**
	 * The OK button's listener is empty, so the dialog is only dismissed.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch(id) {
		case DIALOG_NOVALID:
			dialog = new AlertDialog.Builder(GFileDialogActivity.this)
				.setTitle(R.string.No_valid_message)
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
	
	////Save As- Dialog
	public void OnClickSave(View v) {
		Bundle bundle = new Bundle();
		
		if (!(efilename.getText().toString().endsWith(".3dq")
			|| efilename.getText().toString().endsWith(".3DQ")
			|| efilename.getText().toString().endsWith(".dxf")
			|| efilename.getText().toString().endsWith(".DXF")
			|| efilename.getText().toString().endsWith(".stl")
			|| efilename.getText().toString().endsWith(".STL")
			|| efilename.getText().toString().endsWith(".obj")
			|| efilename.getText().toString().endsWith(".OBJ"))) {
				switch (ext_type) {
				case EXT_3DQ:
					efilename.setText(efilename.getText().toString()+".3dq");
					break;
				case EXT_DXF:
					efilename.setText(efilename.getText().toString()+".dxf");
					break;
				case EXT_STL:
					efilename.setText(efilename.getText().toString()+".stl");
					break;
				case EXT_OBJ:
					efilename.setText(efilename.getText().toString()+".obj");
					break;
				}
			}
		// Like the open result, the path and name go back as separate extras.
		bundle.putString("FILESAVEAS_PATH", search_path );
		bundle.putString("FILESAVEAS_VALUE", efilename.getText().toString());
		Intent cintent = new Intent();
		cintent.putExtras(bundle);
		setResult(RESULT_OK,cintent);
		finish();
		
	}
    
    /**
     * Rebuilds the list adapter from search_path. It throws SecurityException when listing fails,
     * and callers rely on that to restore a previous path. Otherwise it always returns 0.
     */
    int filldata() throws SecurityException  {
    	
    	int iarr;
   	 
    	File dir = new File(search_path);
   	 FileFilter filt =  new FileFilter() {
	    	 
	    	   
	    	        public boolean accept(File pathname) {
	    	        	return ! pathname.isHidden();
	    	        }
	    	    };
    	// listFiles returns null when the path is not a readable directory, and that case is
    	// turned into the exception below. The entries keep the order listFiles gives, with no
    	// sorting.
    	File[] filearr = dir.listFiles( filt);

    	
    	
    	
    	if( filearr == null ) {
    		throw new SecurityException();
    	}
    	String etxt_data[]= new String[filearr.length];
        int eimg_data[]= new int[filearr.length];
    	

    	for (iarr=0;iarr< filearr.length;iarr++) {
    		
       		// Icon codes handed to FileDirs: 0 is a directory, 1 a model file, 3 an image and 2
       		// anything else. These tests have no dot, so a name such as "notedxf" also gets code
       		// 1.
       		if (filearr[iarr].isDirectory())
       			eimg_data[iarr]=0;
       		else if (filearr[iarr].getName().endsWith("dxf")
       				|| filearr[iarr].getName().endsWith("3dq")
       				|| filearr[iarr].getName().endsWith("stl")
       				|| (filearr[iarr].getName().endsWith("obj"))
       				|| (filearr[iarr].getName().endsWith("DXF"))
       				|| (filearr[iarr].getName().endsWith("3DQ"))
       				|| (filearr[iarr].getName().endsWith("STL"))
       				|| (filearr[iarr].getName().endsWith("OBJ")))
       			eimg_data[iarr]=1;
       		else if ( (filearr[iarr].getName().endsWith("jpg"))
       				||(filearr[iarr].getName().endsWith("png"))
       				||(filearr[iarr].getName().endsWith("bmp")) 
       				|| (filearr[iarr].getName().endsWith("JPG"))
       				||(filearr[iarr].getName().endsWith("PNG"))
       				||(filearr[iarr].getName().endsWith("BMP")))
       			eimg_data[iarr]=3;
       		else eimg_data[iarr]=2;

    		etxt_data[iarr]=filearr[iarr].getName();

        }
    	FileDirs iadapt = new FileDirs(this, etxt_data, eimg_data);
        
        setListAdapter(iadapt);

 
    	return 0; 
    }
    
}
