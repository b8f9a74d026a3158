/*
 * Runs the main screen of a 3D drawing editor: a drawing surface whose renderer, reached as
 * AGLView.ARender, takes text commands, property arrays and file load and save calls, surrounded
 * by toolbars, menus and pick-list dialogs that turn taps into those calls. Child activities
 * collect values, colors, file names, element properties and view setup, and onActivityResult
 * packs their extras into the renderer's int, float and double arrays. The renderer reports back
 * through the Handler, whose message codes refresh status text or raise dialogs. Opening and
 * inserting files run in an AsyncLoadTask whose static state outlives activity recreation and is
 * reattached in onCreate.
 */
package pkg.AutoQ3D;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Lint's NewApi check is silenced for the whole class; invalidateOptionsMenu, a newer platform
 * call used below, is guarded by an SDK version check in SetViewMode.
 */
@SuppressLint("NewApi")
public class MainAct extends Activity {


   /**
    * Dialog ids passed to showDialog and switched on in onCreateDialog. The framework keeps the
    * dialog it gets back for each id and reuses it on later showDialog calls until removeDialog
    * drops it, so most dialogs below are built only once per activity instance.
    */
   private static final int DIALOG_VIEWS = 0;
   private static final int DIALOG_SNAP = 1;
   private static final int DIALOG_DRAW = 2;
   private static final int DIALOG_CMD_OPTIONS = 3;
   private static final int DIALOG_GRIP_ACTIONS = 4;
   private static final int DIALOG_TOP_OPTS = 5;
   private static final int DIALOG_TEXT_INPUT = 6;
   private static final int DIALOG_MODIFY = 7;
   private static final int DIALOG_GROUP = 8;
   private static final int DIALOG_MISC = 9;
   private static final int DIALOG_FILE = 10;
   private static final int DIALOG_NORMALS = 11;
   private static final int DIALOG_TEXTUREUV = 12;
   private static final int DIALOG_SHOW = 13;
   private static final int DIALOG_LOADING = 14;
   private static final int DIALOG_HELP = 15;
   private static final int DIALOG_EXIT = 16;
   
   
   /**
    * Request codes for startActivityForResult; onActivityResult switches on them to decide which
    * extras to read. R_ABOUTACT is used for both the help and the about screens and has no case
    * there, so their results are ignored.
    */
   private static final int R_CMD_VALUE = 0;
   private static final int R_FILEOPEN = 1;
   private static final int R_FILESAVEAS = 2;
   private static final int R_COLOR = 3;
   private static final int R_PROPLINE = 4;
   private static final int R_PROPARC = 5;
   private static final int R_PROPTEXT = 6;
   private static final int R_PROPGROUP = 7;
   private static final int R_ABOUTACT = 8;
   private static final int R_VPORT_SETUP = 9;
   private static final int R_PROPTRIANGLE = 10;
   
   private static final int R_TEXTURELOAD = 11;
   private static final int R_FILEINSERT = 12;
   
   
   /**
    * Option label that, when picked in the command options dialog, opens CmdValue for a typed
    * value instead of being sent to the renderer as a command.
    */
   private static final String MANVALUE = ">>Value";
   
   
   /**
    * Set in onCreate for extra-large screens, and for large screens only while in landscape; when
    * true most pick-list dialogs are anchored to the right edge of the window instead of being
    * centered.
    */
   private boolean isxlarge = false;
   /**
    * One-element arrays so the int can be shared by reference. tmpsnap_mode is handed to the snap
    * dialog's adapter and is copied into snap_mode only when that dialog's OK is pressed, so
    * Cancel leaves the committed value alone.
    */
   int[] snap_mode = new int[1];
   int[] tmpsnap_mode = new int[1];
   
   /**
    * Choices of the running command, split from ARender.SOpt when the options dialog is built and
    * indexed by its click listener; kept as a field so the listener sees the same array that was
    * shown.
    */
   String [] cmd_opts;
   
   /**
    * Labels and matching values for the Show dialog, refilled from renderer state each time that
    * dialog is built; index 0 is grips, 1 lines, 2 triangles.
    */
   String [] shw_opts = new String[3];
   int [] show_vals = new int[3];
   
   /**
    * Views and layouts looked up in onCreate; every handler and listener below assumes onCreate
    * has run and these are set.
    */
   CADSurf AGLView = null;
   RelativeLayout uplay = null;
   LinearLayout downlay = null;
   RelativeLayout mainlay = null;
   Button bColor = null;
   
   TextView txt_coord = null;
   TextView txt_info = null;
   TextView txt_hist = null;
   TextView txt_cmd = null;
   /**
    * Guards the grip actions dialog so that repeated handler message 3 opens it only once; it is
    * cleared when a grip action is picked or the dialog is cancelled.
    */
   Boolean grip_dialog = false;   
   
   /**
    * Name of the open document without its folder, which lives in ARender.strFilenamePATH. An
    * empty name means the document has never been saved, which turns File Save into Save as.
    */
   String strFilename = "";
   
   /**
    * Drawing color kept without an alpha byte; 0xFF000000 is added whenever it is used as the
    * color button's tint.
    */
   int currentcolor = 0x007f7fff;
   
	/**
	 * Texture file names. The same list object is assigned to ARender.Textures, so clearing or
	 * reading through either reference sees the same entries until an R_TEXTURELOAD result
	 * replaces both.
	 */
	ArrayList<String> Textures;
	
	/**
	 * Static so that a load still running while the activity is recreated keeps its flags and file
	 * names. mLoadError is set by LoadFunction on the worker thread and read in
	 * dismissProgressDialog, mInsertTask picks the open or insert path in both, and the mAsync_
	 * fields describe the file being inserted.
	 */
	static boolean mLoadError = false;
	static boolean mInsertTask = false;
	static AsyncLoadTask mLoadTask = null;
	static String mAsync_tempfilePATH;
	static String mAsync_tempfilename;
	static String mAsync_tempstr = "";
   
   /**
    * Returns the configuration orientation, and only when that is undefined compares display width
    * and height: 480 by 800 gives portrait, 800 by 480 landscape, equal sides square.
    */
   public int screenOrientation() {
	      int orientation = getResources().getConfiguration().orientation;

	      if (orientation == Configuration.ORIENTATION_UNDEFINED) {
	         Display display = getWindowManager().getDefaultDisplay();
	         if (display.getWidth() == display.getHeight()) {
	            orientation = Configuration.ORIENTATION_SQUARE;
	         } else {
	            if (display.getWidth() < display.getHeight()) {
	               orientation = Configuration.ORIENTATION_PORTRAIT;
	            } else {
	               orientation = Configuration.ORIENTATION_LANDSCAPE;
	            }
	         }
	      }
	      return orientation;
   }
   
   /**Handles Messages from threads and updates the content*/
   Handler handler = new Handler() {
	     public void handleMessage(Message msg) {
	         super.handleMessage(msg);
	         // Codes as this switch handles them: 1 copies the coordinate text, 2 and 4 copy
	         // history and command text, 3 opens the grip actions dialog once, 6 copies history
	         // and command text and then asks for text input; other codes do nothing. The renderer
	         // gets this handler through SetHandler in onCreate, and this class itself sends 2 and
	         // 4.
	         switch (msg.what) {
	         case 1:
	           // ARender's strings are read when the message is handled on the UI thread, not when
	           // it was sent, so the newest values at that moment are shown.
	           txt_coord.setText(AGLView.ARender.SCoord);
	          break;
	         case 2:
		       txt_hist.setText(AGLView.ARender.SHist);
		       txt_cmd.setText(AGLView.ARender.SCmd);
	          break;	
	         case 3:
	           // Without the flag every message 3 would call showDialog again while the grip
	           // dialog is already up.
	           if (!grip_dialog) {
	               grip_dialog = true;
	               showDialog(DIALOG_GRIP_ACTIONS);
	           }
	          break;		            
	         case 4:
			       txt_hist.setText(AGLView.ARender.SHist);
			       txt_cmd.setText(AGLView.ARender.SCmd);	          
		      break;		          
		      case 6:
			       txt_hist.setText(AGLView.ARender.SHist);
			       txt_cmd.setText(AGLView.ARender.SCmd);				      	          	
	             // The text dialog is kept per id and onPrepareDialog only calls the base, so its
	             // field is not cleared between requests and shows the last entry.
	             showDialog(DIALOG_TEXT_INPUT);	          	          
	          break;	     
	     }
	   }
	 };


   /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
               
    	//////Load Layout 
    	if (screenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
    		// Landscape loads main_land; portrait, square and any other orientation load main.
    		setContentView(R.layout.main_land);    	
    	}else {
			setContentView(R.layout.main);        			
		}
    	// Screen size bucket from the configuration: xlarge always sets isxlarge, large only while
    	// in landscape, so rotating a large device changes dialog placement once the activity is
    	// recreated.
    	int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    	if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
    		isxlarge = true;
		}
    	if (size == Configuration.SCREENLAYOUT_SIZE_LARGE) {
    		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        		isxlarge = true;    			
    		}    		
		}
    	
        // A load started by an earlier instance of this activity is still running; attaching
        // points its callbacks at this instance, so onPostExecute calls dismissProgressDialog here
        // rather than on the destroyed one.
        if (mLoadTask != null) {
        	mLoadTask.attach(this);
    	}
        
        //Get Views from xml layout
        snap_mode[0] = 22;                                                                                                 
        AGLView = (CADSurf) findViewById(R.id.surf1);
        downlay = (LinearLayout) findViewById(R.id.downlay);
        uplay = (RelativeLayout) findViewById(R.id.uplay);   
        mainlay = (RelativeLayout) findViewById(R.id.main_lay); 
        txt_coord = (TextView) findViewById(R.id.Coord);
        txt_info = (TextView) findViewById(R.id.txt_info);
        txt_hist = (TextView) findViewById(R.id.txt_hist);  
        txt_cmd = (TextView) findViewById(R.id.txt_cmd);           
        bColor = (Button) findViewById(R.id.bColor);   
        
    // Gives the UI-thread handler to the renderer, which posts the message codes handled above; it
    // comes after the view lookups because handleMessage writes into the text views.
    AGLView.ARender.SetHandler(handler);
    
    // Restoring after recreation; each key here must match one written in onSaveInstanceState, and
    // getString gives null for a key that was never stored.
    if(savedInstanceState != null){
   	 snap_mode[0] = savedInstanceState.getInt("SNAP_MODE");
   	 tmpsnap_mode[0] = savedInstanceState.getInt("TMPSNAP_MODE");
   	 Boolean viewMode = savedInstanceState.getBoolean("ViewMode");
   	 // The rotate-view value saved from GetValue(6) is written back through SetValue slot 4, the
   	 // same pair the RView menu item uses.
   	 AGLView.ARender.ext_native_SetValue(savedInstanceState.getInt("RotateView"),4);
   	 currentcolor = savedInstanceState.getInt("Color");
   	 Textures = savedInstanceState.getStringArrayList("Textures");
   	 AGLView.ARender.strFilenamePATH = savedInstanceState.getString("FILESAVEAS_PATH");   	 
   	 strFilename = savedInstanceState.getString("FILENAME");
   	 
   	// View mode is reapplied through SetViewMode so the toolbars are hidden and the menu refreshed
   	// as well as the renderer flag set.
   	if(viewMode) 
   		SetViewMode(true);
    }
   else{
   	Textures = new ArrayList<String>();   	
   }
    
   // From here on activity and renderer share one list object, either the restored one or the new
   // empty one.
   AGLView.ARender.Textures = Textures;
   // Tints the color button with the current color made opaque: the default 0x007f7fff becomes the
   // filter color 0xFF7F7FFF.
   bColor.getBackground().setColorFilter(0xFF000000 + currentcolor,PorterDuff.Mode.SRC_ATOP);          
    
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	AGLView.onPause();       
    }
    @Override
    protected void onResume() {    	
    	super.onResume();
    	AGLView.onResume();
    }
    void Exits()
    {
    	// Calls the base back handling directly, skipping this class's onBackPressed, which would
    	// reopen the exit dialog instead of leaving; the exit dialog's OK depends on this.
    	super.onBackPressed();    	
    	
    }
    
    /** save activity state*/  
    @Override
    protected void onSaveInstanceState (Bundle outState){               
    	// Each key written here is read back in onCreate when the activity is recreated, so new
    	// state must be added in both places with the same key.
    	outState.putInt("SNAP_MODE", snap_mode[0]);
    	outState.putInt("TMPSNAP_MODE", tmpsnap_mode[0]);
    	outState.putBoolean("ViewMode", AGLView.ARender.getViewMode());
    	outState.putInt("Color", currentcolor);
    	// Stores the value read through GetValue(6), which onCreate writes back through SetValue
    	// slot 4.
    	outState.putInt("RotateView", AGLView.ARender.ext_native_GetValue(6));
    	outState.putStringArrayList("Textures", Textures);
    	outState.putString("FILESAVEAS_PATH",AGLView.ARender.strFilenamePATH);    	
    	outState.putString("FILENAME", strFilename);  

    	super.onSaveInstanceState(outState);
    }
    
    /** On touch back button*/  
    public void onBackPressed(){    	
    	// In view mode Back only leaves view mode and brings the toolbars back; otherwise it asks
    	// for confirmation before exiting.
    	if (AGLView.ARender.getViewMode())
    		SetViewMode(false);
    	else
    		showDialog(DIALOG_EXIT);   			
    }
    
    /** create menu*/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
       // Inflates the full menu once; onPrepareOptionsMenu decides which items are visible and
       // checked each time it is prepared.
       MenuInflater inflater = getMenuInflater();
       inflater.inflate(R.menu.views, menu);   
        return  true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
       // Keeps the RView check mark in step with the renderer value, which can also change through
       // restored state rather than through this item.
       if (AGLView.ARender.ext_native_GetValue(6) == 1)
          menu.findItem(R.id.RView).setChecked(true);
       else
          menu.findItem(R.id.RView).setChecked(false);

       // View mode shows only the viewing items (viewport setup, planes, views, zoom) and hides
       // the editing groups; edit mode shows the reverse. SetViewMode calls invalidateOptionsMenu
       // so this runs again after each switch.
       if(AGLView.ARender.getViewMode()) {
    	  menu.findItem(R.id.VPort_setup_m).setVisible(true);
          menu.findItem(R.id.Plane_m).setVisible(true);
          menu.findItem(R.id.views_m).setVisible(true);
          menu.findItem(R.id.Zoom_m).setVisible(true);
          menu.findItem(R.id.File_m).setVisible(false);
          menu.findItem(R.id.draw_m).setVisible(false);
          menu.findItem(R.id.Modify_m).setVisible(false);
          menu.findItem(R.id.Group_m).setVisible(false);
          menu.findItem(R.id.Misc_m).setVisible(false);
          menu.findItem(R.id.Help_m).setVisible(false);
       }
       else {
    	  menu.findItem(R.id.VPort_setup_m).setVisible(false);
          menu.findItem(R.id.Plane_m).setVisible(false);
          menu.findItem(R.id.views_m).setVisible(false);
          menu.findItem(R.id.Zoom_m).setVisible(false);
          menu.findItem(R.id.File_m).setVisible(true);
          menu.findItem(R.id.draw_m).setVisible(true);
          menu.findItem(R.id.Modify_m).setVisible(true);
          menu.findItem(R.id.Group_m).setVisible(true);
          menu.findItem(R.id.Misc_m).setVisible(true);
          menu.findItem(R.id.Help_m).setVisible(true);          
       }
       	                               
        return  true;
    }    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
       // Scratch arrays for getProperties; the viewport setup branch reads inum up to index 5 and
       // fnum up to index 8 after the call.
       Intent cintent = null;
       int [] inum = new int[9];
       double [] dnum = new double[9];
       float [] fnum = new float[16];
       switch (item.getItemId()) {              
          case R.id.views_m:
              showDialog(DIALOG_VIEWS);
             break;          
          case R.id.ZoomAll_m:
             AGLView.ARender.ext_native_ZoomAll();
             AGLView.requestRender();
             break;
          case R.id.RView:
             // The check state is flipped by hand and written to the renderer as 1 or 0 in
             // SetValue slot 4; onPrepareOptionsMenu re-reads it through GetValue(6) the next time
             // the menu opens.
             item.setChecked(!item.isChecked());
             if(item.isChecked() == true) AGLView.ARender.ext_native_SetValue(1, 4);
             else AGLView.ARender.ext_native_SetValue(0, 4);

             AGLView.requestRender();
             break;
          case R.id.PlaneX_m:
             // ProcessViewMenu gets 1 as its first argument here, with 0, 1 or 2 selecting the
             // plane item; the views dialog calls it with 0 and the list index.
             AGLView.ARender.ProcessViewMenu(1, 0);
             AGLView.requestRender();
             break;
          case R.id.PlaneY_m:
             AGLView.ARender.ProcessViewMenu(1, 1);
             AGLView.requestRender();
             break;
          case R.id.PlaneZ_m:
             AGLView.ARender.ProcessViewMenu(1, 2);
             AGLView.requestRender();
             break;
          case R.id.VPort_setup_m:
             
   	         cintent = new Intent(this,VportSetup.class);
   	         // inum[0] is preset before getProperties, and the filled inum[1..5] and fnum[0..8]
   	         // are copied into named extras for VportSetup. Its edited values return under
   	         // R_VPORT_SETUP, where onActivityResult packs them in a different order.
   	         inum[0] = 2048;
   	         AGLView.ARender.ext_native_getProperties(inum , fnum , dnum);
   	         cintent.putExtra("RENDERMODE", inum[1]);
   	         cintent.putExtra("LIGHTING", inum[2]);
   	         cintent.putExtra("SHOWLINKS", inum[3]);
   	         cintent.putExtra("SHOWNORMALS", inum[4]);
   	         cintent.putExtra("SHOWUCS", inum[5]);
   	         cintent.putExtra("CR", fnum[0]);
   	         cintent.putExtra("CG", fnum[1]);
   	         cintent.putExtra("CB", fnum[2]);
   	         cintent.putExtra("NS", fnum[3]);
   	         cintent.putExtra("ZNEAR", fnum[4]);
   	         cintent.putExtra("ZFAR", fnum[5]);
   	         cintent.putExtra("BGCR", fnum[6]);
   	         cintent.putExtra("BGCG", fnum[7]);
   	         cintent.putExtra("BGCB", fnum[8]);
   	         
   	         startActivityForResult(cintent, R_VPORT_SETUP);  	         
             // Redraws at once; values edited in VportSetup take effect only when its result is
             // handled in onActivityResult.
             AGLView.requestRender();
             break;     
    	  case R.id.File_m:
    		  showDialog(DIALOG_FILE);    		  
    		break;
    	  case R.id.draw_m:
    		  showDialog(DIALOG_DRAW);		
    		break;
    	  case R.id.Modify_m: 
    		  showDialog(DIALOG_MODIFY);
    		break;
    	  case R.id.Group_m:
    		  showDialog(DIALOG_GROUP);
    		break;
    	  case R.id.Misc_m:
    		  showDialog(DIALOG_MISC);
    		break;
    	  case R.id.Help_m:
    		  showDialog(DIALOG_HELP);
    		break;
          default:
             break;
       }

       return false;
    }   
    /**Custom Dialogs*/
    @Override
    protected Dialog onCreateDialog(int id) {
    	
        // Builds each dialog on its first showDialog. Most are pick lists whose click index maps
        // to a renderer command or a child activity, so the order of each string array in the
        // resources must match the index checks and icon arrays here.
        switch (id) {
        case DIALOG_VIEWS://Views Dialog
             // Labels and icons are given to Img_text together; the click index goes unchanged to
             // ProcessViewMenu, so list_view entries must stay in the order of these icons.
             String[] arr = getResources().getStringArray(R.array.list_view);
             int[] imgrs = {R.drawable.ic_vtop,R.drawable.ic_vfront,R.drawable.ic_vright,R.drawable.ic_vbottom,R.drawable.ic_vback,
            		 		R.drawable.ic_vleft,R.drawable.ic_viso};
             Img_text adapter = new Img_text(MainAct.this, arr, imgrs);                
             Dialog viewsDialog = new AlertDialog.Builder(MainAct.this).setTitle(R.string.Views)
             .setAdapter(adapter, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                     
                     AGLView.ARender.ProcessViewMenu(0, which);
                     AGLView.requestRender();                                           
                  }
                }).create();
             // On large screens the dialog is anchored at the top right instead of the center,
             // keeping more of the drawing visible.
             if (isxlarge) {
                 viewsDialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);    	
                }                             
             return viewsDialog;
        
        case DIALOG_SNAP://Snap Dialog
             String[] snap_arr = getResources().getStringArray(R.array.list_snap);             
             int[] snap_imgrs = {R.drawable.ic_snapon,R.drawable.ic_snapend,R.drawable.ic_snapmid,R.drawable.ic_snapnea,
            		R.drawable.ic_snapint,R.drawable.ic_snapcenter,R.drawable.ic_snapgrid};
             // tmpsnap_mode is shared with the adapter as an array reference and OK commits its
             // first element; the list's own click listener does nothing, so choices take effect
             // only through OK.
             Img_textchk snap_adapter = new Img_textchk(MainAct.this, snap_arr, snap_imgrs, tmpsnap_mode);                
             Dialog alsnap = new AlertDialog.Builder(MainAct.this).setTitle(R.string.Snap)
             .setAdapter(snap_adapter, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {

                  }
                }).setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {                        
 					public void onClick(DialogInterface dialog, int whichButton) {

 						// Commits the pending snap value, sends it to the renderer in SetValue
 						// slot 0 and rebuilds the status flags so the S marker follows bit 0 of
 						// the new value.
 						snap_mode[0] = tmpsnap_mode[0];
 						AGLView.ARender.ext_native_SetValue(snap_mode[0], 0);
 						setFlagStatus();
 						AGLView.requestRender();                        
                    }
                }).setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {                        
 					// Cancel leaves snap_mode unchanged; the next SnapOnClick copies it into
 					// tmpsnap_mode again, discarding whatever was left pending.
 					public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();

             if(isxlarge){	
             alsnap.getWindow().setGravity(Gravity.RIGHT | Gravity.BOTTOM);	
             }                        
             return alsnap;         
             
        case DIALOG_DRAW://Draw Dialog
           String[] draw_arr = getResources().getStringArray(R.array.list_draw);           
           int[] draw_imgrs = {R.drawable.ic_line,R.drawable.ic_circle,R.drawable.ic_rect,R.drawable.ic_arc,R.drawable.ic_poly,R.drawable.ic_text,
				     R.drawable.ic_triangles,R.drawable.ic_box,R.drawable.ic_sphere,R.drawable.ic_region,R.drawable.ic_extrude,R.drawable.ic_revolve};
           Img_text draw_adapter = new Img_text(MainAct.this, draw_arr, draw_imgrs);                
           Dialog aldraw = new AlertDialog.Builder(MainAct.this).setTitle(R.string.Draw)
           .setAdapter(draw_adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                   // Index to command name, 0 line through 11 revolve, in the order of draw_imgrs;
                   // an index outside 0 to 11 sends nothing but still requests a redraw.
                   if(which==0) 
                      AGLView.ARender.ext_native_processcmd("line", 0);
                   if(which==1) 
                      AGLView.ARender.ext_native_processcmd("circle", 0);
                   if(which==2) 
                      AGLView.ARender.ext_native_processcmd("rectangle", 0);
                   if(which==3) 
                      AGLView.ARender.ext_native_processcmd("arc", 0);
                   if(which==4) 
                      AGLView.ARender.ext_native_processcmd("polygon", 0);
                   if(which==5) 
                      AGLView.ARender.ext_native_processcmd("text", 0);
                   if(which==6) 
                      AGLView.ARender.ext_native_processcmd("triangle", 0);
                   
                   if(which==7) 
                      AGLView.ARender.ext_native_processcmd("box", 0);
                   if(which==8) 
                      AGLView.ARender.ext_native_processcmd("sphere", 0);
                   if(which==9) 
                      AGLView.ARender.ext_native_processcmd("region", 0);
                   if(which==10) 
                      AGLView.ARender.ext_native_processcmd("extrude", 0);
                   if(which==11) 
                      AGLView.ARender.ext_native_processcmd("revolve", 0);
                   
                   AGLView.requestRender();                       
                }
              }).create();

            if(isxlarge){
            aldraw.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
            }              
           return aldraw;   
              
           
        case DIALOG_CMD_OPTIONS://Options Dialog
        	
           // SOpt holds the running command's choices separated by slashes; for example
           // Close/Undo/>>Value gives three items, the last of which opens CmdValue.
           cmd_opts = AGLView.ARender.SOpt.split("/");
           
            Dialog optsDialog = new AlertDialog.Builder(this).setTitle(R.string.Options).setItems(cmd_opts,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
				// MANVALUE opens CmdValue, whose answer arrives as R_CMD_VALUE; the <Skip> label
				// sends an empty command; any other label is sent as the command text itself.
				if (cmd_opts[which].equals(MANVALUE)) {
					Intent intent = new Intent(MainAct.this, CmdValue.class);
					startActivityForResult(intent, R_CMD_VALUE);
				} else if (cmd_opts[which].equals("<Skip>")) {
					AGLView.ARender.ext_native_processcmd("", 0);
				} else {
					AGLView.ARender.ext_native_processcmd(cmd_opts[which], 0);
				}
                   AGLView.requestRender();                     
                   // Drops any dialog kept for this id, so the options are never reused from an
                   // earlier command.
                   removeDialog(DIALOG_CMD_OPTIONS);  
                }
            }).create();
            
            // The dialog is shown here and the base result is returned instead of it, so the
            // framework keeps nothing for this id and every request builds a fresh list from the
            // current SOpt.
            optsDialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);           
            optsDialog.show();
            
            return super.onCreateDialog(id);
            
            
        case DIALOG_GRIP_ACTIONS://Grips Actions Dialog
           
           String[] grip_actions = getResources().getStringArray(R.array.grip_actions);
           
            // Cancelling must clear grip_dialog, or the guard in handleMessage would stop message
            // 3 from ever showing this dialog again.
            Dialog grip_actionsDialog = new AlertDialog.Builder(MainAct.this).setTitle(R.string.Grip)
            .setOnCancelListener(new OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                   grip_dialog = false;                       
                }
             })
            .setItems(grip_actions,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
      
                   // grip_cmds and grip_actions are separate resource arrays read by the same
                   // position, so their order and length must match.
                   String[] grip_cmd = getResources().getStringArray(R.array.grip_cmds);
                   
                   AGLView.ARender.ext_native_processcmd(grip_cmd[which], 0);
                   grip_dialog = false;                                              
                   AGLView.requestRender();                 
                }
            }).create();
            
            return grip_actionsDialog;
            
        case DIALOG_TOP_OPTS://Top Options Dialog
        	
           String[] top_opts_list = getResources().getStringArray(R.array.list_top_opts); 
           int[] top_opts_imgs =  {R.drawable.ic_undo,R.drawable.ic_erase,R.drawable.ic_ortho,R.drawable.ic_show,R.drawable.ic_copts};
           Img_text top_opts_adapter = new Img_text(MainAct.this, top_opts_list, top_opts_imgs);                
           Dialog altop = new AlertDialog.Builder(MainAct.this).setTitle(R.string.Top_options)
           .setAdapter(top_opts_adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                   // Index 2 writes 3 into SetValue slot 1 and rebuilds the flag text, index 3
                   // opens Show, index 4 opens the properties screen for the current selection,
                   // and any other index sends its own list label as a command.
                   if (which==2){
                      AGLView.ARender.ext_native_SetValue(3,1);
                      setFlagStatus();
                   }else if (which==3) showDialog(DIALOG_SHOW);
                   else if(which==4){
                	   
                	   // Larger than the menu handler's arrays because the triangle branch reads
                	   // fnum up to index 23 and the group branch reads inum up to index 6.
                	   int [] inum = new int [10];
                	   float [] fnum = new float [24];                        
                	   double [] dnum = new double[10];
                
               		    Intent cintent = null;
                              		   
                	     // Cleared first so the TEXT or NAME extra carries only what the
                	     // getProperties call leaves in SGText.
                	     AGLView.ARender.SGText = "";  
                	     
            	         // A zero return launches nothing; otherwise inum[0] picks the editor: 1
            	         // line, 2 arc, 3 text, 5 triangle, any other value the group editor. Each
            	         // editor returns under its own request code and onActivityResult repacks
            	         // the extras with the same kind number.
            	         if (AGLView.ARender.ext_native_getProperties(inum , fnum , dnum)!=0){
            	        	 
            	        	 if (inum[0] == 1){
            	            	 
            	            	 cintent = new Intent(MainAct.this, PropLine.class);
            	               cintent.putExtra("C1R", fnum[0]);
            	               cintent.putExtra("C1G", fnum[1]);
            	               cintent.putExtra("C1B", fnum[2]);
            	               cintent.putExtra("C2R", fnum[3]);
            	               cintent.putExtra("C2G", fnum[4]);
            	               cintent.putExtra("C2B", fnum[5]);
            	               cintent.putExtra("V1X", dnum[0]);
            	               cintent.putExtra("V1Y", dnum[1]);
            	               cintent.putExtra("V1Z", dnum[2]);
            	               cintent.putExtra("V2X", dnum[3]);
            	               cintent.putExtra("V2Y", dnum[4]);
            	               cintent.putExtra("V2Z", dnum[5]);               
            	               cintent.putExtra("SNAP", inum[1]);
            	               cintent.putExtra("TOTAL", inum[2]);            
            	               startActivityForResult(cintent, R_PROPLINE);
            	              }
            	        	 else if (inum[0] == 2){
            	            	 	cintent = new Intent(MainAct.this, PropArc.class);
            	                cintent.putExtra("C1R", fnum[0]);
            	                cintent.putExtra("C1G", fnum[1]);
            	                cintent.putExtra("C1B", fnum[2]);
            	                cintent.putExtra("V1X", dnum[0]);
            	                cintent.putExtra("V1Y", dnum[1]);
            	                cintent.putExtra("V1Z", dnum[2]);
            	                cintent.putExtra("V2X", dnum[3]);
            	                cintent.putExtra("V2Y", dnum[4]);
            	                cintent.putExtra("V2Z", dnum[5]);
            	                cintent.putExtra("V3X", dnum[6]);
            	                cintent.putExtra("V3Y", dnum[7]);
            	                cintent.putExtra("V3Z", dnum[8]);                 
            	                cintent.putExtra("PLANE", inum[1]);
            	                cintent.putExtra("TOTAL", inum[2]);
            	                startActivityForResult(cintent, R_PROPARC);
            	             }
            	        	 else if (inum[0] == 3){
            	            	 
            	               cintent = new Intent(MainAct.this, PropText.class);
            	               
            	               cintent.putExtra("C1R", fnum[0]);
            	               cintent.putExtra("C1G", fnum[1]);
            	               cintent.putExtra("C1B", fnum[2]);                        
            	               cintent.putExtra("V1X", dnum[0]);
            	               cintent.putExtra("V1Y", dnum[1]);
            	               cintent.putExtra("V1Z", dnum[2]);
            	               cintent.putExtra("ANGLE", dnum[3]);
            	               cintent.putExtra("HEIGHT", dnum[4]);                 
            	               cintent.putExtra("PLANE", inum[1]);
            	               cintent.putExtra("TOTAL", inum[2]);
            	               cintent.putExtra("ALIGN", inum[3]);
            	               cintent.putExtra("FLIP", inum[4]);
            	               cintent.putExtra("TEXT", AGLView.ARender.SGText);
            	               
            	               startActivityForResult(cintent, R_PROPTEXT);
            	             }
            	        	 else if (inum[0] == 5){
               	            	
            	            	cintent = new Intent(MainAct.this, PropTriangle.class);
            	               cintent.putExtra("C1R", fnum[0]);
            	               cintent.putExtra("C1G", fnum[1]);
            	               cintent.putExtra("C1B", fnum[2]);
            	               cintent.putExtra("C2R", fnum[3]);
            	               cintent.putExtra("C2G", fnum[4]);
            	               cintent.putExtra("C2B", fnum[5]);
            	               cintent.putExtra("C3R", fnum[6]);
            	               cintent.putExtra("C3G", fnum[7]);
            	               cintent.putExtra("C3B", fnum[8]);
            	               
            	               cintent.putExtra("N1X", fnum[9]);
            	               cintent.putExtra("N1Y", fnum[10]);
            	               cintent.putExtra("N1Z", fnum[11]);
            	               cintent.putExtra("N2X", fnum[12]);
            	               cintent.putExtra("N2Y", fnum[13]);
            	               cintent.putExtra("N2Z", fnum[14]);
            	               cintent.putExtra("N3X", fnum[15]);
            	               cintent.putExtra("N3Y", fnum[16]);
            	               cintent.putExtra("N3Z", fnum[17]);
            	               
            	               cintent.putExtra("T1X", fnum[18]);
            	               cintent.putExtra("T1Y", fnum[19]);
            	               cintent.putExtra("T2X", fnum[20]);
            	               cintent.putExtra("T2Y", fnum[21]);
            	               cintent.putExtra("T3X", fnum[22]);
            	               cintent.putExtra("T3Y", fnum[23]);
            	               
            	               cintent.putExtra("V1X", dnum[0]);
            	               cintent.putExtra("V1Y", dnum[1]);
            	               cintent.putExtra("V1Z", dnum[2]);
            	               cintent.putExtra("V2X", dnum[3]);
            	               cintent.putExtra("V2Y", dnum[4]);
            	               cintent.putExtra("V2Z", dnum[5]);
            	               cintent.putExtra("V3X", dnum[6]);
            	               cintent.putExtra("V3Y", dnum[7]);
            	               cintent.putExtra("V3Z", dnum[8]);
            	               
            	               cintent.putExtra("TOTAL", inum[2]);
            	               cintent.putExtra("TEXTURE_ID", inum[3]);
            	               // The texture names and the document folder travel with the
            	               // triangle data; the TEXTURE_ID the editor returns is packed into
            	               // inum[7] under R_PROPTRIANGLE.
            	               cintent.putStringArrayListExtra("Textures", Textures);
            	               
          					   cintent.putExtra("FILE_PATH", AGLView.ARender.strFilenamePATH);
            	               startActivityForResult(cintent, R_PROPTRIANGLE);
            	        	}
            	        	else {
            	        		// Group editor: two points from dnum[0..5], opacity from fnum[0],
            	        		// id and total from inum[1] and inum[2], four counts from
            	        		// inum[3..6] and the name from SGText.
            	        		cintent = new Intent(MainAct.this, PropGroup.class);
                                cintent.putExtra("V1X", dnum[0]);
                                cintent.putExtra("V1Y", dnum[1]);
                                cintent.putExtra("V1Z", dnum[2]);
                                cintent.putExtra("V2X", dnum[3]);
                                cintent.putExtra("V2Y", dnum[4]);
                                cintent.putExtra("V2Z", dnum[5]);
                                cintent.putExtra("OPACITY", fnum[0]);                 
                                cintent.putExtra("ID", inum[1]);
                                cintent.putExtra("LNCOUNT", inum[3]);
                                cintent.putExtra("TRCOUNT", inum[4]);                 
                                cintent.putExtra("ARCOUNT", inum[5]);
                                cintent.putExtra("TTCOUNT", inum[6]);
                                cintent.putExtra("TOTAL", inum[2]);
                                cintent.putExtra("NAME", AGLView.ARender.SGText);
                                startActivityForResult(cintent, R_PROPGROUP);                 
            	        	}
            	        }            	         
            	     // Sent after the properties branch even when getProperties returns zero, so
            	     // history and command text are refreshed either way.
            	     handler.sendEmptyMessage(4);                     
            }else AGLView.ARender.ext_native_processcmd(top_opts_list[which], 0);
                   AGLView.requestRender();                       
                }
              }).create();
            
            // Unlike most list dialogs this one is anchored bottom right on every screen size, not
            // only on large ones.
            altop.getWindow().setGravity(Gravity.RIGHT | Gravity.BOTTOM);
            
           return altop;
        
        case DIALOG_TEXT_INPUT://Text Input Dialog        
	         LayoutInflater factory = LayoutInflater.from(this);         
	         // Inflated once for the dialog; the OK listener reads the EditText from this same
	         // view.
	         final View textEntryView = factory.inflate(R.layout.text_input, null);      
	         
	   	    Dialog textinputDialog = new AlertDialog.Builder(MainAct.this)
	   	        .setTitle(R.string.Text)
	   	        .setView(textEntryView)
	   	        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {                        
	  					public void onClick(DialogInterface dialog, int whichButton) {

	  			            /*get text*/
	  			            EditText et = (EditText) textEntryView.findViewById(R.id.text_input);
	  					    // Mode 2 marks text entry. The replacement string yields a literal
	  					    // backslash, so a line break becomes backslash and n: lines A and B
	  					    // arrive as the four characters A, backslash, n, B.
	  					    AGLView.ARender.ext_native_processcmd(et.getText().toString().replaceAll("\n", "\\\\n") , 2);      
	                        AGLView.requestRender();       	  					    
	                     }
	                 })
	                 .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {                        
	 					public void onClick(DialogInterface dialog, int whichButton) {

	 				        // Cancel still answers the pending text request, with an empty command
	 				        // in mode 0.
	 				        AGLView.ARender.ext_native_processcmd(""  , 0);      
	                       AGLView.requestRender();                
	                     }
	                 }).create();   	        
	      
	          return textinputDialog;
	          
        case DIALOG_MODIFY: //Modify Dialog
             String[] modify_arr = getResources().getStringArray(R.array.list_modify);            
             int[] modify_imgrs = {R.drawable.ic_erase,R.drawable.ic_snapline,R.drawable.ic_round,R.drawable.ic_trim,R.drawable.ic_fillet,R.drawable.ic_offset,
          		   R.drawable.ic_extend,R.drawable.ic_explode,R.drawable.ic_slice,R.drawable.ic_texuv,R.drawable.ic_norm};
             Img_text modify_adapter = new Img_text(MainAct.this, modify_arr, modify_imgrs);                
             Dialog almodify = new AlertDialog.Builder(MainAct.this).setTitle(R.string.Modify)
             .setAdapter(modify_adapter, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {

                     // Items 9 and 10 open the texture UV and normals dialogs; every other item
                     // sends its own list label as the command, so list_modify entries double as
                     // command names.
                     if(which==9) 
                        showDialog(DIALOG_TEXTUREUV);
                     else if (which==10)
                        showDialog(DIALOG_NORMALS);
                     else AGLView.ARender.ext_native_processcmd(modify_arr[which], 0);
                     
                     AGLView.requestRender();                       
                  }
                }).create(); 
             
          if(isxlarge){
          almodify.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
          }              
             return almodify;  
        
        case DIALOG_GROUP://Group Dialog
             String[] group_arr = getResources().getStringArray(R.array.list_group);            
             int[] group_imgrs = {R.drawable.ic_groupit,R.drawable.ic_groupedit,R.drawable.ic_link,R.drawable.ic_unlink};
             Img_text group_adapter = new Img_text(MainAct.this, group_arr, group_imgrs);                
             Dialog algroup = new AlertDialog.Builder(MainAct.this).setTitle(R.string.Group)
             .setAdapter(group_adapter, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {

                     // Fixed command names by index 0 to 3; the list_group labels are only
                     // displayed, unlike the modify list.
                     if(which==0) 
                        AGLView.ARender.ext_native_processcmd("group", 0);
                     if(which==1) 
                        AGLView.ARender.ext_native_processcmd("gedit", 0);
                     if(which==2) 
                        AGLView.ARender.ext_native_processcmd("link", 0);
                     if(which==3) 
                        AGLView.ARender.ext_native_processcmd("unlink", 0);
                     
                     AGLView.requestRender();                       
                  }
                }).create(); 
        
          if(isxlarge){	
          algroup.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);    	
          }              
             return algroup;         
             
        case DIALOG_MISC://Misc Dialog  
             String[] misc_arr = getResources().getStringArray(R.array.list_misc);           
             int[] misc_imgrs = {R.drawable.ic_dist,R.drawable.ic_area,R.drawable.ic_orioff,R.drawable.ic_dlen,R.drawable.ic_dang,
                                 R.drawable.ic_perpen,R.drawable.ic_tangl};
             Img_text misc_adapter = new Img_text(MainAct.this, misc_arr, misc_imgrs);                
             Dialog almisc = new AlertDialog.Builder(MainAct.this).setTitle(R.string.Misc)
             .setAdapter(misc_adapter, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {

                     // Fixed command names by index 0 to 6, matching the order of misc_imgrs;
                     // other indexes send nothing.
                     if(which==0) 
                        AGLView.ARender.ext_native_processcmd("dist", 0);
                     if(which==1) 
                        AGLView.ARender.ext_native_processcmd("area", 0);
                     if(which==2) 
                        AGLView.ARender.ext_native_processcmd("oriset", 0);
                     if(which==3) 
                        AGLView.ARender.ext_native_processcmd("dlen", 0);
                     if(which==4) 
                        AGLView.ARender.ext_native_processcmd("dang", 0);
                     if(which==5) 
                        AGLView.ARender.ext_native_processcmd("perpendicular", 0);
                     if(which==6) 
                        AGLView.ARender.ext_native_processcmd("tangl", 0);

                     AGLView.requestRender();                       
                  }
                }).create();             
          if(isxlarge){	
             almisc.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
             }              
             return almisc;  
             
        case DIALOG_FILE://File Dialog       
             String[] file_arr = getResources().getStringArray(R.array.list_file);           
             int[] file_imgrs = {R.drawable.ic_filenew,R.drawable.ic_fileopen,R.drawable.ic_filesave,R.drawable.ic_filesaveas,
          		   R.drawable.ic_fileinsert,R.drawable.ic_texfiles,R.drawable.ic_fileclose};
             Img_text file_adapter = new Img_text(MainAct.this, file_arr, file_imgrs);                
             Dialog alfile = new AlertDialog.Builder(MainAct.this).setTitle(R.string.File)
             .setAdapter(file_adapter, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {

                	  // New file: the shared texture list is cleared before the native reset, the
                	  // name is emptied so the next Save asks for one, and the folder is reset to
                	  // /mnt/sdcard as the starting directory.
                	  if(which==0)
                	     {	                    
		                   AGLView.ARender.Textures.clear();
		              	   AGLView.ARender.ext_native_NewFile();
		                   AGLView.ARender.SHist = "New File";
		                   strFilename = "";
		                   AGLView.ARender.strFilenamePATH = "/mnt/sdcard";
		            	   handler.sendEmptyMessage(2);
	                     }
                     if(which==1)
                      {
                          // Only starts the picker; clearing and loading happen under R_FILEOPEN
                          // once a file has been chosen, and the history line is set now.
                          Intent cintent = new Intent(MainAct.this, GFileDialogActivity.class);
                          startActivityForResult(cintent, R_FILEOPEN);
                          AGLView.ARender.SHist = "File Open";
                          handler.sendEmptyMessage(2);
                      }
                     if(which==2)
                      {                         
                        // no file name yet: fall through to "Save as"
                        if(strFilename.length()==0) which = 3;
                        else{                        	                        	
                        	AGLView.ARender.SHist = "Save";
		           		   // ArrayList.toString gives [a, b]; removing the first and last
		           		   // characters leaves a, b, and an empty list gives an empty string. That
		           		   // string and the texture count go to Save3dq.
		           		   String Tex = Textures.toString();
		           		   if(Tex != null){
		    		        	Tex = Tex.substring(1, Tex.length() -1 );
		    		            }
		           		   							
                            // The extension picks the writer, matched only in all lower or all
                            // upper case; a name such as part.Stl matches none of the four checks
                            // and nothing is written.
                            if(strFilename.endsWith(".3dq")||strFilename.endsWith(".3DQ")) 
                               AGLView.ARender.ext_native_Save3dq(AGLView.ARender.strFilenamePATH + File.separator + strFilename,Tex,Textures.size());
                            if(strFilename.endsWith(".dxf")||strFilename.endsWith(".DXF")) 
	                           AGLView.ARender.ext_native_Savedxf(AGLView.ARender.strFilenamePATH + File.separator + strFilename);
                            if(strFilename.endsWith(".stl")||strFilename.endsWith(".STL")) 
	                           AGLView.ARender.ext_native_Savestl(AGLView.ARender.strFilenamePATH + File.separator + strFilename);
                            if(strFilename.endsWith(".obj")||strFilename.endsWith(".OBJ")) 
	                           AGLView.ARender.ext_native_Saveobj(AGLView.ARender.strFilenamePATH + File.separator + strFilename);
			            	handler.sendEmptyMessage(2);
                        }                        
                      }
                     // Reached directly or from Save with no name yet. The picker starts in the
                     // current folder with the current name, and saving happens under R_FILESAVEAS
                     // when it returns.
                     if(which==3)
                     { 
                        							
                       AGLView.ARender.SHist = "Save as";
                       handler.sendEmptyMessage(2);                        
                       Intent cintent = new Intent(MainAct.this, GFileDialogActivity.class);
                       cintent.putExtra("FILENAME_PATH", AGLView.ARender.strFilenamePATH);
                       cintent.putExtra("FILENAME", strFilename);
                       startActivityForResult(cintent, R_FILESAVEAS);
                     }
                     // Insert uses the same picker with its own title; the result arrives as
                     // R_FILEINSERT, which loads without calling NewFile, so the open drawing is
                     // kept.
                     if(which==4) 
                     {
                    	 Intent cintent = new Intent(MainAct.this, GFileDialogActivity.class);
        				 cintent.putExtra("TITLE", "File Insert");
        				 startActivityForResult(cintent, R_FILEINSERT);
        				 AGLView.ARender.SHist = "File Insert";
        				 handler.sendEmptyMessage(2);  
                     }
                     // The texture screen gets the folder and the current list and returns a
                     // replacement list under R_TEXTURELOAD.
                     if(which==5)
                     {                    	 
                    	 Intent cintent = new Intent(MainAct.this, TextureLoad.class);
                         cintent.putExtra("FILENAME_PATH", AGLView.ARender.strFilenamePATH);
                         cintent.putStringArrayListExtra("Textures", Textures);
                         startActivityForResult(cintent, R_TEXTURELOAD);
                     }
                     // Close goes through the same exit confirmation as Back.
                     if(which==6)
                        showDialog(DIALOG_EXIT);
                     AGLView.requestRender();                       
                  }
                }).create();

          if(isxlarge){	
          alfile.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);   
          }              
             return alfile;           
             
        case DIALOG_NORMALS://Normals Dialog 
             String[] norm_arr = getResources().getStringArray(R.array.list_normals);            
             int[] norm_imgrs = {R.drawable.ic_flip,R.drawable.ic_switch,R.drawable.ic_norm,R.drawable.ic_meannorm};            
             Img_text norm_adapter = new Img_text(MainAct.this, norm_arr, norm_imgrs);                
             Dialog alnorm = new AlertDialog.Builder(MainAct.this).setTitle(R.string.Normals)
             .setAdapter(norm_adapter, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {

                     // Fixed command names by index 0 to 3, in the order of norm_imgrs.
                     if(which==0) 
                        AGLView.ARender.ext_native_processcmd("flip", 0);
                     if(which==1) 
                        AGLView.ARender.ext_native_processcmd("switch", 0);
                     if(which==2) 
                        AGLView.ARender.ext_native_processcmd("trinormals", 0);
                     if(which==3)
                        AGLView.ARender.ext_native_processcmd("mnormals", 0);

                     AGLView.requestRender();                       
                  }
                }).create(); 

          if(isxlarge){	
        	  alnorm.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);   
          }              
             return alnorm;   

        case DIALOG_TEXTUREUV://TextureUV Dialog
             String[] texuv_arr = getResources().getStringArray(R.array.list_texturesUV);            
             int[] texuv_imgrs = {R.drawable.ic_texuv,R.drawable.ic_texsp,R.drawable.ic_texyz};                
             Img_text texuv_adapter = new Img_text(MainAct.this, texuv_arr, texuv_imgrs);                
             Dialog altexuv = new AlertDialog.Builder(MainAct.this).setTitle(R.string.Texture_UV)
             .setAdapter(texuv_adapter, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {

                     if(which==0) 
                        AGLView.ARender.ext_native_processcmd("tex", 0);
                     if(which==1) 
                        AGLView.ARender.ext_native_processcmd("texsp", 0);
                     if(which==2) 
                        AGLView.ARender.ext_native_processcmd("texyz", 0);

                     AGLView.requestRender();                       
                  }
                }).create(); 
        	  
          if(isxlarge){	  
        	  altexuv.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);   
          }    
          
             return altexuv;

        case DIALOG_SHOW://Show Dialog

           // Each label is picked from renderer state when the dialog is built: grips from
           // GetValue(2), lines from GetValue(4), triangles from GetValue(3).
           if(AGLView.ARender.ext_native_GetValue(2) < 1) {
              shw_opts[0]="Hide grips";
              show_vals[0] = 1;
           }
           else {               
              shw_opts[0]="Show grips";
              show_vals[0] = 0;                 
           }         

           if(AGLView.ARender.ext_native_GetValue(4) > 0) {
              shw_opts[1]="Hide Lines";
              show_vals[1] = 0;
           }
           else  {
              shw_opts[1]="Show Lines";
              show_vals[1] = 13;                  
           }           

           if(AGLView.ARender.ext_native_GetValue(3) > 0) {
              shw_opts[2]="Hide Triangles";
              show_vals[2] = 0;
           }
           else  {
              shw_opts[2]="Show Triangles";
              show_vals[2] = 2;                  
           }           
           
           Dialog alsh = new AlertDialog.Builder(this).setTitle("Show")
           .setItems( shw_opts,new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {

                     // Only the grips entry writes a value, show_vals[0], into SetValue slot 2;
                     // the lines and triangles entries send the sln and str commands.
                     if(which==0) AGLView.ARender.ext_native_SetValue(show_vals[0], 2);
                     if(which==1) AGLView.ARender.ext_native_processcmd("sln", 0);
                     if(which==2) AGLView.ARender.ext_native_processcmd("str", 0);

                     AGLView.requestRender();
                     // Like the options dialog this one is shown directly and the base result
                     // returned, so each request rebuilds the labels from the current state
                     // instead of reusing stale ones.
                     removeDialog(DIALOG_SHOW);                                              

                  }
                }).create();

           alsh.getWindow().setGravity(Gravity.RIGHT | Gravity.BOTTOM);
           alsh.show();
           return super.onCreateDialog(id);
           
        case DIALOG_LOADING://LOADING
        		// Cannot be cancelled, so it stays up until dismissProgressDialog dismisses it
        		// when the load task finishes.
        		ProgressDialog loadingDialog = new ProgressDialog(this);
        		loadingDialog.setTitle("Loading");
        		loadingDialog.setMessage("Please wait...");
        		loadingDialog.setIndeterminate(true);
        		loadingDialog.setCancelable(false);
        		return loadingDialog;
        
        case DIALOG_HELP://HELP
             String[] help_arr = getResources().getStringArray(R.array.list_help);           
             int[] help_imgrs = {R.drawable.ic_it_help,R.drawable.ic_about};
             Img_text help_adapter = new Img_text(MainAct.this, help_arr, help_imgrs);                
             Dialog alhelp = new AlertDialog.Builder(MainAct.this).setTitle(R.string.Help)
             .setAdapter(help_adapter, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {

                     // Help and About share R_ABOUTACT, which onActivityResult does not handle, so
                     // nothing is done when they close.
                     if(which==0) 
                     {
                    	 Intent cintenthelp = new Intent(MainAct.this,HelpAct.class);
                    	 startActivityForResult(cintenthelp, R_ABOUTACT);
                     }
                     if(which==1) 
                     {
                    	 Intent cintentabout = new Intent(MainAct.this,AboutAct.class);
                    	 startActivityForResult(cintentabout, R_ABOUTACT);
                     }

                     
                  }
                }).create();             
          if(isxlarge){	
             alhelp.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
             }              
             return alhelp;  
        
        case DIALOG_EXIT://EXIT
             return new AlertDialog.Builder(MainAct.this).setTitle(R.string.Exit_message)
            .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {                        
 					public void onClick(DialogInterface dialog, int whichButton) {                     
                     // Native resources are released before the base back handling finishes the
                     // activity.
                     AGLView.ARender.ext_native_Destroy();
                     Exits();
                  }
             })
            .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {                        
 					public void onClick(DialogInterface dialog, int whichButton) {
                  }
             }).create();      
          
        }
      // Ids without a case here reach the base implementation.
      return super.onCreateDialog(id);        
    }
    /**Prepare Custom Dialogs*/
    @Override
     protected void onPrepareDialog (int id, Dialog dialog){        
        super.onPrepareDialog(id, dialog);                
     }           
    @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   // extras stays null when a child returns no Intent; each branch reads it only after
	   // checking for RESULT_OK.
	   super.onActivityResult(requestCode, resultCode, data);
	   	// Fresh zeroed arrays per result; each property case fills only the slots its record kind
	   	// uses and sends all three arrays to setProperties with inum[0] naming the kind.
	   	double [] dnum = new double[9];
	   	float [] fnum = new float[16];
	   	int [] inum = new int [9];
	   	Bundle extras = null;
	   	if(data != null){
	   		extras = data.getExtras();	
	   	}	   		   	   
	   switch(requestCode) {
	   case R_CMD_VALUE: 
		   if(resultCode==RESULT_OK) {
			   String str = extras.getString("CMD_VALUE");	            
	         // Mode 1 marks a typed value, alongside 0 for menu commands and 2 for text input.
	         AGLView.ARender.ext_native_processcmd(str, 1);
	         AGLView.requestRender();	                                                       
		   }
		   break;
	   case R_FILEOPEN: 
		   if(resultCode==RESULT_OK) {
				// Order matters: the path and name are set before the task starts because
				// LoadFunction reads them on the worker thread, and NewFile clears the drawing
				// first. SetLoading(1) is undone in dismissProgressDialog.
				mLoadError = false;
				mInsertTask = false;
			    AGLView.ARender.Textures.clear();
				AGLView.ARender.SGText = "";					   
				AGLView.ARender.strFilenamePATH = extras.getString("FILEOPEN_PATH");
				strFilename = extras.getString("FILEOPEN_VALUE");
				AGLView.ARender.ext_native_NewFile();
				CADRenderer.native_SetLoading(1);                        	                         
		        // Stored in the static field so that a recreated activity finds the task and
		        // reattaches it in onCreate.
		        mLoadTask = new AsyncLoadTask(this);
		        mLoadTask.execute();
		       
		   }
		   break;
	   case R_FILESAVEAS: 
		   if(resultCode==RESULT_OK) {            	   
			   AGLView.ARender.strFilenamePATH = extras.getString("FILESAVEAS_PATH");
			   strFilename = extras.getString("FILESAVEAS_VALUE");                    	
	           // Same extension dispatch and texture string as File Save: with textures a.png and
	           // b.png, Save3dq receives a.png, b.png and the count 2.
	           if (strFilename.endsWith(".3dq")||strFilename.endsWith(".3DQ")){
		           String Tex = Textures.toString();	           
		           if(Tex != null){
		        	Tex = Tex.substring(1, Tex.length() -1 );
		            }	           	           
                   AGLView.ARender.ext_native_Save3dq(AGLView.ARender.strFilenamePATH + File.separator + strFilename,Tex,Textures.size());}
               if(strFilename.endsWith(".dxf") ||strFilename.endsWith(".DXF"))
                   AGLView.ARender.ext_native_Savedxf(AGLView.ARender.strFilenamePATH + File.separator + strFilename);
               if(strFilename.endsWith(".stl") ||strFilename.endsWith(".STL"))
                   AGLView.ARender.ext_native_Savestl(AGLView.ARender.strFilenamePATH + File.separator + strFilename);
               if(strFilename.endsWith(".obj")||strFilename.endsWith(".OBJ")) 
                   AGLView.ARender.ext_native_Saveobj(AGLView.ARender.strFilenamePATH + File.separator + strFilename);                    
              AGLView.requestRender();   
		   }
		   break;
	   case R_COLOR: 
		   if(resultCode==RESULT_OK) {
			    // The returned color is applied three ways: the button tint with opaque alpha
			    // added, the renderer's current color, and the current selection.
			    currentcolor = extras.getInt("COLOR");
		        bColor.getBackground().setColorFilter(0xFF000000 + currentcolor,PorterDuff.Mode.SRC_ATOP);
		        AGLView.ARender.ext_native_SetCurrentColor(currentcolor);	              
		        AGLView.ARender.ext_native_setColortoSelection(currentcolor);   
		   }
		   break;
	   case R_PROPLINE: 
		   if(resultCode==RESULT_OK) {
		         // Line record: kind 1, flags and snap, two colors, and two points in dnum[0..5].
		         inum[0] = 1;
		         inum[1] = extras.getInt("FLAGMOD");
		         inum[2] = extras.getInt("SNAP");
		         inum[3] = extras.getInt("COLOR1");
		         inum[4] = extras.getInt("COLOR2");
		         dnum[0] = extras.getDouble("V1X");
		         dnum[1] = extras.getDouble("V1Y");
		         dnum[2] = extras.getDouble("V1Z");                    
		         dnum[3] = extras.getDouble("V2X");
		         dnum[4] = extras.getDouble("V2Y");
		         dnum[5] = extras.getDouble("V2Z");
		         AGLView.ARender.ext_native_setProperties(inum , fnum , dnum,null);
		   }
		   break;
	   case R_PROPARC: 
		   if(resultCode==RESULT_OK) {               	   
		         // Arc record: kind 2 with inum[2] left zero, plane in inum[4], the V1 point in
		         // dnum[0..2], then RADIUS, AP1 and AP2 in dnum[3..5].
		         inum[0] = 2;
		         inum[1] = extras.getInt("FLAGMOD");                    
		         inum[3] = extras.getInt("COLOR1");
		         inum[4] = extras.getInt("PLANE");
                 dnum[0] = extras.getDouble("V1X");
		         dnum[1] = extras.getDouble("V1Y");
		         dnum[2] = extras.getDouble("V1Z");                    
		         dnum[3] = extras.getDouble("RADIUS");
		         dnum[4] = extras.getDouble("AP1");
		         dnum[5] = extras.getDouble("AP2");
		         AGLView.ARender.ext_native_setProperties(inum , fnum , dnum,null);
		   }
		   break;
	   case R_PROPTEXT:
		   if(resultCode==RESULT_OK) {               	   
		         inum[0] = 3;
		         inum[1] = extras.getInt("FLAGMOD");                    
		         inum[2] = extras.getInt("ALIGN");
		         inum[3] = extras.getInt("COLOR1");
		         inum[4] = extras.getInt("PLANE");
                 dnum[0] = extras.getDouble("V1X");
		         dnum[1] = extras.getDouble("V1Y");
		         dnum[2] = extras.getDouble("V1Z");                    
		         dnum[3] = extras.getDouble("ANGLE");
		         dnum[4] = extras.getDouble("HEIGHT");
                 // Line breaks in the returned text become backslash and n, as in the text input
                 // dialog, before going to setProperties.
                 String txt = extras.getString("TEXT");      
                 txt = txt.replace("\n", "\\n");
		         AGLView.ARender.ext_native_setProperties(inum , fnum , dnum, txt);
		   }
		   break;
	   case R_PROPGROUP:
		   if(resultCode==RESULT_OK) {          		 
		        // Group record: kind 4, flags, id and opacity in inum[1..3], two points in
		        // dnum[0..5], and the name passed as the string argument.
		        inum[0] = 4;
		        inum[1] = extras.getInt("FLAGMOD");                    
		        inum[2] = extras.getInt("ID");
		        inum[3] = extras.getInt("OPACITY");		               
		        dnum[0] = extras.getDouble("V1X");
		        dnum[1] = extras.getDouble("V1Y");
		        dnum[2] = extras.getDouble("V1Z");                    
		        dnum[3] = extras.getDouble("V2X");
		        dnum[4] = extras.getDouble("V2Y");
		        dnum[5] = extras.getDouble("V2Z");
		        AGLView.ARender.ext_native_setProperties(inum , fnum , dnum, extras.getString("NAME"));
		   }
        break;
	   case R_VPORT_SETUP: 
		   if(resultCode==RESULT_OK) {           		 
		         // Viewport record: kind 6, eight ints in inum[1..8] and ZNEAR, ZFAR, NS in
		         // fnum[0..2]; this order differs from the fnum order the menu sends to
		         // VportSetup.
		         inum[0] = 6;
		         inum[1] = extras.getInt("GRIDCOLOR");                    
		         inum[2] = extras.getInt("BGCOLOR");
		         inum[3] = extras.getInt("RENDERMODE");
		         inum[4] = extras.getInt("LIGHTING");
		         inum[5] = extras.getInt("SHOWLINKS");
		         inum[6] = extras.getInt("SHOWNORMALS");
		         inum[7] = extras.getInt("SHOWUCS");
		         inum[8] = extras.getInt("FLAGMOD");
		         fnum[0] = extras.getFloat("ZNEAR");
		         fnum[1] = extras.getFloat("ZFAR");
		         fnum[2] = extras.getFloat("NS");
		         
		         AGLView.ARender.ext_native_setProperties(inum , fnum , dnum,null);
		   }
		   break;
	   case R_PROPTRIANGLE:
		   if(resultCode==RESULT_OK) {		   	         
		         // Triangle record: kind 5, three flag ints, three colors and TEXTURE_ID in
		         // inum[1..7], three points in dnum, N1X to N3Z in fnum[0..8] and T1X to T3Y in
		         // fnum[9..14]; here the normals start at index 0, not 9 as in the extras sent
		         // out.
		         inum[0] = 5;
		         inum[1] = extras.getInt("FLAGMOD");                    
		         inum[2] = extras.getInt("FLAGMOD1");
		         inum[3] = extras.getInt("FLAGMOD2");
		         inum[4] = extras.getInt("COLOR1");
		         inum[5] = extras.getInt("COLOR2");
		         inum[6] = extras.getInt("COLOR3");
		         inum[7] = extras.getInt("TEXTURE_ID");
		         
                 dnum[0] = extras.getDouble("V1X");
		         dnum[1] = extras.getDouble("V1Y");
		         dnum[2] = extras.getDouble("V1Z");                    
		         dnum[3] = extras.getDouble("V2X");
		         dnum[4] = extras.getDouble("V2Y");
		         dnum[5] = extras.getDouble("V2Z");
		         dnum[6] = extras.getDouble("V3X");
		         dnum[7] = extras.getDouble("V3Y");
		         dnum[8] = extras.getDouble("V3Z");
		         
		         fnum[0] = extras.getFloat("N1X");
		         fnum[1] = extras.getFloat("N1Y");
		         fnum[2] = extras.getFloat("N1Z");
		         fnum[3] = extras.getFloat("N2X");
		         fnum[4] = extras.getFloat("N2Y");
		         fnum[5] = extras.getFloat("N2Z");
		         fnum[6] = extras.getFloat("N3X");
		         fnum[7] = extras.getFloat("N3Y");
		         fnum[8] = extras.getFloat("N3Z");
		         
		         fnum[9] = extras.getFloat("T1X");
		         fnum[10] = extras.getFloat("T1Y");
		         fnum[11] = extras.getFloat("T2X");
		         fnum[12] = extras.getFloat("T2Y");
		         fnum[13] = extras.getFloat("T3X");
		         fnum[14] = extras.getFloat("T3Y");
		         
		         AGLView.ARender.ext_native_setProperties(inum , fnum , dnum, null);
		   }
		break;
	   case R_TEXTURELOAD:
		   if(resultCode==RESULT_OK) {	           
		  	   // The list object is replaced, so it is assigned to ARender.Textures again to keep
		  	   // both references on one list; bLoadTextures is set for the renderer before the
		  	   // redraw.
		  	   Textures = extras.getStringArrayList("Textures");
		  	   AGLView.ARender.Textures = Textures; 
		       AGLView.ARender.bLoadTextures = true;
		       AGLView.requestRender();
	       
	       }
		   break;
	   case R_FILEINSERT:
		   if(resultCode==RESULT_OK) { 			   
				mLoadError = false;
				mInsertTask = true;
				AGLView.ARender.SGText = "";
				// Builds the current textures as slash-separated name and index pairs: wood.png
				// and stone.png give /wood.png/0/stone.png/1/, and an empty list gives /.
				// Insert3dq receives this string with the texture count.
				mAsync_tempstr = "/";
				
				for (int i = 0; i < AGLView.ARender.Textures.size(); i++) {
					mAsync_tempstr += Textures.get(i) + "/" + i + "/";
				}
				
				// The inserted file's folder and name go into static temps so strFilename and the
				// document folder keep naming the open document.
				mAsync_tempfilePATH = extras.getString("FILEOPEN_PATH");
				mAsync_tempfilename = extras.getString("FILEOPEN_VALUE");
				
				// No NewFile here, unlike R_FILEOPEN, so the inserted content is added to the
				// current drawing.
				CADRenderer.native_SetLoading(1);                         
		        mLoadTask = new AsyncLoadTask(MainAct.this);
		        mLoadTask.execute();
		   }
		   break;	   
	    } 

   } 
   /////////////////////////////
    public void SetViewMode(boolean eval){
    	
    	// View mode hides both toolbars and sets the renderer flag; leaving it shows them again.
    	if (eval){
    	   AGLView.ARender.setViewMode(true);
           downlay.setVisibility(View.GONE);
           uplay.setVisibility(View.GONE);           
    	}
    	else{    		
    		AGLView.ARender.setViewMode(false);
            downlay.setVisibility(View.VISIBLE);
            uplay.setVisibility(View.VISIBLE);    		
    	 }    	
    	// Before Honeycomb the menu is prepared each time it opens, so onPrepareOptionsMenu picks
    	// up the new mode without invalidation.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
    	  invalidateOptionsMenu();
    }                
    public void ViewOnClick(View v){
    	SetViewMode(true);    	
     }
    /**
     * Copies the committed snap value into the pending one so the dialog starts from the current
     * state and a Cancel discards any edits.
     */
    public void SnapOnClick(View v){
        tmpsnap_mode[0] = snap_mode[0];        
        showDialog(DIALOG_SNAP);
     }    
    public void EscOnClick(View v){ 
    	AGLView.ARender.ext_native_processcmd("**Cancel**", 0); 
        AGLView.requestRender();
     }   
    public void uplayOnClick(View v){
    	
    	// An empty SOpt would split into a single blank item, so the options dialog opens only
    	// when the running command offers choices.
    	if(!AGLView.ARender.SOpt.equals("")) 
        	showDialog(DIALOG_CMD_OPTIONS);
    	
     }        
    public void TopOptsOnClick(View v){ 
    	showDialog(DIALOG_TOP_OPTS);
     }   
    public void OnClickColor(View v){              	
    	// The current color is passed in and the chosen one comes back under R_COLOR.
    	Intent cintent =  new Intent(this,ColorAct.class);
    	cintent.putExtra("COLOR", currentcolor); 
    	startActivityForResult(cintent, R_COLOR);
     }
    ////////////////////////////////////////////////////////////
    
    public void setFlagStatus() {
       // Builds the status flags: O, when GetValue(1) is 1, then S when bit 0 of snap_mode is set.
       // With the start value 22, binary 10110, bit 0 is clear and no S shows; with 23 the text is
       // S, or O,S with the first flag on.
       String str="";
       
       if(AGLView.ARender.ext_native_GetValue(1) == 1) {
          str = "O,";
       }
       
       if((snap_mode[0]&1)>0){
          str += "S";
       }
       
       txt_info.setText(str);
    }    
    //////////////// 
	void dismissProgressDialog() {
		// Runs on the UI thread from onPostExecute. Clearing mLoadTask stops a later onCreate from
		// reattaching a finished task, and SetLoading(0) undoes the flag set before the task
		// started.
		dismissDialog(DIALOG_LOADING);
		mLoadTask = null;
		CADRenderer.native_SetLoading(0);

		// Open path: 3dq and obj files fetch SGText and add their textures, dxf files zoom to fit
		// here while obj and stl were zoomed in LoadFunction, and then any load error is reported.
		if (!mInsertTask) {// OpenTask
			if (strFilename.endsWith(".3dq") || strFilename.endsWith(".3DQ")) {
				AGLView.ARender.ext_native_GetSGText();
				AGLView.ARender.AddTextures();
			}
			if (strFilename.endsWith(".obj") || strFilename.endsWith(".OBJ")) {
				AGLView.ARender.ext_native_GetSGText();
				AGLView.ARender.AddTextures();
			}
			if (strFilename.endsWith(".dxf") || strFilename.endsWith(".DXF")) {
				CADRenderer.native_ZoomAll();
			}
			AGLView.requestRender();
			if (mLoadError)
				Toast.makeText(getApplicationContext(), "Error loading file",
						Toast.LENGTH_LONG).show();
		} else {// InsertTask

			// Insert path: a 3dq error is reported, otherwise the inserted file's textures are
			// merged; an obj insert always gets a notice because LoadFunction sets the error
			// without loading it.
			if (mAsync_tempfilename.endsWith(".3dq") || mAsync_tempfilename.endsWith(".3DQ")) {
				if (mLoadError)
					Toast.makeText(getApplicationContext(),"Error inserting file", Toast.LENGTH_LONG).show();
				else {
					AGLView.ARender.ext_native_GetSGText();
					AGLView.ARender.InsertTextures();
				}
			}
			if (mAsync_tempfilename.endsWith(".obj") || mAsync_tempfilename.endsWith(".OBJ")) {
				Toast.makeText(getApplicationContext(),"This format not support insert, only open", Toast.LENGTH_LONG).show();
			}
			AGLView.requestRender();
		}

	}
	/**
	 * Runs on the worker thread from doInBackground. Each loader that returns 1 succeeded; any
	 * other return sets mLoadError for dismissProgressDialog. A name with none of the known
	 * extensions loads nothing and sets no error.
	 */
	private void LoadFunction() {

		if (!mInsertTask) {// OpenTask
			if (strFilename.endsWith(".3dq") || strFilename.endsWith(".3DQ")) {
				if (CADRenderer.native_Load3dq(AGLView.ARender.strFilenamePATH + File.separator + strFilename) != 1)
					mLoadError = true;
			}
			if (strFilename.endsWith(".obj") || strFilename.endsWith(".OBJ")) {
				// obj gets both the file and its folder with a trailing separator; obj and stl
				// zoom to fit on success. Loadstl and Loaddxf get 0 when opening and 1 when
				// inserting.
				if (CADRenderer.native_Loadobj(AGLView.ARender.strFilenamePATH+ File.separator + strFilename,AGLView.ARender.strFilenamePATH + File.separator) == 1)
					CADRenderer.native_ZoomAll();
				else
					mLoadError = true;

			}
			if (strFilename.endsWith(".stl") || strFilename.endsWith(".STL")) {
				if (CADRenderer.native_Loadstl(AGLView.ARender.strFilenamePATH+ File.separator + strFilename, 0) == 1)
					CADRenderer.native_ZoomAll();
				else
					mLoadError = true;
			}
			if (strFilename.endsWith(".dxf") || strFilename.endsWith(".DXF"))
				CADRenderer.native_Loaddxf(AGLView.ARender.strFilenamePATH+ File.separator + strFilename, 0);

		} else {// InsertTask
			if (mAsync_tempfilename.endsWith(".3dq")
					|| mAsync_tempfilename.endsWith(".3DQ"))
				if (CADRenderer.native_Insert3dq(mAsync_tempfilePATH
						+ File.separator + mAsync_tempfilename,
						mAsync_tempstr, AGLView.ARender.Textures.size()) != 1)
					mLoadError = true;

			AGLView.ARender.SGText = "";
			if (mAsync_tempfilename.endsWith(".dxf")
					|| mAsync_tempfilename.endsWith(".DXF"))
				CADRenderer.native_Loaddxf(mAsync_tempfilePATH
						+ File.separator + mAsync_tempfilename, 1);
			if (mAsync_tempfilename.endsWith(".stl")
					|| mAsync_tempfilename.endsWith(".STL")) {
				if (CADRenderer.native_Loadstl(mAsync_tempfilePATH
						+ File.separator + mAsync_tempfilename, 1) != 1)
					mLoadError = true;
			}

			if (mAsync_tempfilename.endsWith(".obj")
					|| mAsync_tempfilename.endsWith(".OBJ")) {
				// obj insert goes straight to the error flag without calling any loader, leaving
				// the drawing unchanged.
				mLoadError = true;
			}
		}

	}
	/**
	 * Runs LoadFunction off the UI thread, with the loading dialog shown before and dismissed
	 * after. The activity reference is swapped by attach when the activity is recreated, so the
	 * callbacks reach the live instance.
	 */
	private class AsyncLoadTask extends AsyncTask<Void, Void, Void> {
		MainAct activity = null;
		
		private AsyncLoadTask(MainAct eactivity){
			activity=eactivity;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread, so the dialog is up before the worker starts.
			activity.showDialog(DIALOG_LOADING);
		}
		@Override
		protected void onPostExecute(Void unused) {
			// Goes through the current activity, which dismisses the dialog, clears mLoadTask and
			// runs the post-load steps.
			activity.dismissProgressDialog();
		}
		@Override
		protected Void doInBackground(Void... unused) {
			activity.LoadFunction();
			return(null);
		}
		/**
		 * Called from onCreate when a task outlives its activity; later callbacks use the instance
		 * given here.
		 */
		void attach(MainAct activity){
			this.activity=activity;
		}		
	}      
}
