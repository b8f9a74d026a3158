/*
 * Edits viewport display settings: near and far clip values, a size value, background and grid
 * colors, a render mode and four on/off options. Initial values come from intent extras, with
 * colors given as float RGB components and packed into ARGB ints; saved instance state, when
 * present, overrides them. The two color buttons open ColorAct with the current int color and
 * store the COLOR it returns. Apply parses the fields into a result bundle, masks the colors to
 * 24-bit RGB, and sets FLAGMOD bit 1 when the background color differs from the one first
 * received. Cancel returns RESULT_CANCELED.
 */
package pkg.AutoQ3D;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

public class VportSetup extends Activity
{
	/**
	 * fnum holds near, far and the size value; inum holds the render mode (0, 1 or 2), then the
	 * lighting, links, normals and UCS flags as 0 or 1.
	 */
	float[] fnum = new float[3];
	int[] inum = new int[6];
	Button BgColor;
	Button GridColor;
	EditText edNear,edFar,edNSize;
	CheckBox chLight,chLink,chBW,chUCS;
	RadioButton rwire,rSmooth,rHide;
	private static final int R_GRIDCOLOR = 0;
	private static final int R_BGCOLOR = 1;
	/**
	 * orbgcolor keeps the background color as first received, so Apply can tell whether it
	 * changed.
	 */
	int bgcolor,orbgcolor,gridcolor;
  @Override
  public void onCreate(final Bundle savedInstanceState)
  {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.vport_setup);
	  edNear = (EditText)findViewById(R.id.eNear);
	  edFar = (EditText)findViewById(R.id.eFar);
	  edNSize = (EditText)findViewById(R.id.edNSize);
	  chLink = (CheckBox)findViewById(R.id.chLink);
	  chLight = (CheckBox)findViewById(R.id.chLight);
	  chUCS  = (CheckBox)findViewById(R.id.chUCS);
	  chBW = (CheckBox)findViewById(R.id.chBW);
	  rwire = (RadioButton)findViewById(R.id.rwire);
	  rSmooth = (RadioButton)findViewById(R.id.rSmooth);
	  rHide = (RadioButton)findViewById(R.id.rHide);
	  BgColor = (Button)findViewById(R.id.BgColor);
	  GridColor = (Button)findViewById(R.id.GridColor);
	  Bundle extras = getIntent().getExtras();
	  if(extras !=null)
	    {  
	      // pack the float RGB components into an opaque ARGB int
	      bgcolor = ((int)(extras.getFloat("BGCR")  * 255.0) << 16) - 16777216
	    		  + ((int)(extras.getFloat("BGCG")  * 255.0) << 8)
	    		  + (int)(extras.getFloat("BGCB")  * 255.0);
	      orbgcolor = bgcolor;
	      
	      // Example: CR 1.0, CG 0.5 and CB 0 give 0xFF0000 + 0x7F00 + 0 - 16777216, which is
	      // 0xFFFF7F00. The cast truncates, so 0.5 becomes 127, not 128.
	      gridcolor = ((int)(extras.getFloat("CR")  * 255.0) << 16) - 16777216
		    		  + ((int) (extras.getFloat("CG")  * 255.0) << 8)
		    		  + (int)(extras.getFloat("CB")  * 255.0);

	      inum[0] = extras.getInt("RENDERMODE");
	      inum[1] = extras.getInt("LIGHTING");
	      inum[2] = extras.getInt("SHOWLINKS");
	      inum[3] = extras.getInt("SHOWNORMALS");
	      inum[4] = extras.getInt("SHOWUCS");
	      fnum[0] = extras.getFloat("ZNEAR");
	      fnum[1] = extras.getFloat("ZFAR");
	      fnum[2] = extras.getFloat("NS");
		  edNear.setText(""+fnum[0]);
		  edFar.setText(""+fnum[1]);
	    }
	  // This runs after the extras, so the restored text fields, colors, mode and options replace
	  // what the intent supplied. fnum[0] and fnum[1] keep the intent values because only the text
	  // is restored.
	  if (savedInstanceState != null)
      {
		  edNear.setText(savedInstanceState.getString("ZNEAR"));
		  edFar.setText(savedInstanceState.getString("ZFAR"));
		  // Saved colors are masked to 0x00RRGGBB; subtracting 16777216 (0x01000000) wraps that to
		  // 0xFFRRGGBB, so 0x00336699 becomes 0xFF336699.
		  bgcolor = savedInstanceState.getInt("BGCOLOR") - 16777216;
	      gridcolor = savedInstanceState.getInt("GRIDCOLOR") - 16777216;
	      inum[0] = savedInstanceState.getInt("RENDERMODE");
	      inum[1] = savedInstanceState.getBoolean("LIGHTING") ? 1 : 0;
	      inum[2] = savedInstanceState.getBoolean("SHOWLINKS") ? 1 : 0;
	      inum[3] = savedInstanceState.getBoolean("SHOWNORMALS") ? 1 : 0;
	      inum[4] = savedInstanceState.getBoolean("SHOWUCS") ? 1 : 0;
	      fnum[2] = savedInstanceState.getFloat("NS");
      }

	  // The buttons show the stored color minus 0x01000000, which lowers the alpha byte by one:
	  // 0xFF336699 shows as 0xFE336699, and 0x00336699 as 0xFF336699.
	  GridColor.setBackgroundColor(gridcolor - 16777216);
	  BgColor.setBackgroundColor(bgcolor - 16777216);
  	  edNSize.setText(""+fnum[2]);
	  if(inum[1] == 1) chLight.setChecked(true);
	  if(inum[2] == 1) chLink.setChecked(true);
	  if(inum[3] == 1) chBW.setChecked(true);
	  if(inum[4] == 1) chUCS.setChecked(true);
	  // A render mode other than 0, 1 or 2 leaves all three radio buttons unchecked, and saving or
	  // Apply then reports mode 2.
	  if(inum[0] == 0) rwire.setChecked(true);
	  if(inum[0] == 1) rSmooth.setChecked(true);
	  if(inum[0] == 2) rHide.setChecked(true);
// set window position
	  getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);

	if (android.os.Build.VERSION.SDK_INT >= 11)
      {
		setFinishOnTouchOutside(true);
        }
    
  }
  @Override
protected void onSaveInstanceState(Bundle outState)
  {
	  outState.putString("ZNEAR", edNear.getText().toString());
	  outState.putString("ZFAR", edFar.getText().toString());
	  // Colors are saved without the alpha byte, and onCreate adds it back when restoring.
	  outState.putInt("BGCOLOR", bgcolor & 0xFFFFFF);
	  outState.putInt("GRIDCOLOR", gridcolor & 0xFFFFFF);
      if (rwire.isChecked()) outState.putInt("RENDERMODE",0);
      else if (rSmooth.isChecked()) outState.putInt("RENDERMODE",1);
      else outState.putInt("RENDERMODE",2);

      outState.putBoolean("LIGHTING", chLight.isChecked());
      outState.putBoolean("SHOWLINKS", chLink.isChecked());
      outState.putBoolean("SHOWNORMALS", chBW.isChecked());
      outState.putBoolean("SHOWUCS", chUCS.isChecked());
      outState.putString("NS", edNSize.getText().toString());

	  super.onSaveInstanceState(outState);
  }

  
  public void OnClickGridColor(View view) {
     Intent intent = new Intent(this,ColorAct.class);
     intent.putExtra("COLOR", gridcolor);
     startActivityForResult(intent,R_GRIDCOLOR);
 }
  public void OnClickBGColor(View view) {
      Intent intent = new Intent(this,ColorAct.class);
      intent.putExtra("COLOR", bgcolor);
      startActivityForResult(intent,R_BGCOLOR);
  }

	public void OnClickApply(View view) {
		  int flagmod = 0;
    Bundle bundle = new Bundle();
    Intent cintent = new Intent();
	// Only a background change sets bit 1 of FLAGMOD; a new grid color alone leaves the flag at 0.
	if(orbgcolor != bgcolor) flagmod = flagmod | 1;
    // Text that does not parse as a float falls back to a default: 0.2 for the size, -1000 for
    // near and 1000 for far.
    try {
    bundle.putFloat("NS", Float.parseFloat(edNSize.getText().toString()));
    } catch (Exception e) {
   	bundle.putFloat("NS", 0.2f); 
    }
   
    try {
    bundle.putFloat("ZNEAR", Float.parseFloat(edNear.getText().toString()));
     } catch (Exception e) {
   	bundle.putFloat("ZNEAR", -1000f); 
    }

    try {
    bundle.putFloat("ZFAR", Float.parseFloat(edFar.getText().toString()));
     } catch (Exception e) {
   	bundle.putFloat("ZFAR", 1000f); 
    }
    // The result carries colors as 24-bit RGB with the alpha byte cleared, unlike the float
    // components this activity received.
    bundle.putInt("GRIDCOLOR", gridcolor & 0xFFFFFF);
    bundle.putInt("BGCOLOR", bgcolor & 0xFFFFFF);
    if (rwire.isChecked()) bundle.putInt("RENDERMODE",0);
    else if (rSmooth.isChecked()) bundle.putInt("RENDERMODE",1);
    else bundle.putInt("RENDERMODE",2);
    if (chLight.isChecked()) bundle.putInt("LIGHTING",1); 
    else bundle.putInt("LIGHTING",0);
    if (chLink.isChecked()) bundle.putInt("SHOWLINKS",1); 
    else bundle.putInt("SHOWLINKS", 0);
    if (chBW.isChecked()) bundle.putInt("SHOWNORMALS",1); 
    else bundle.putInt("SHOWNORMALS",0);
    if (chUCS.isChecked()) bundle.putInt("SHOWUCS",1); 
    else bundle.putInt("SHOWUCS",0);
    bundle.putInt("FLAGMOD", flagmod);
    cintent.putExtras(bundle);
    setResult(RESULT_OK, cintent);
    finish();
    }
    	
  public void OnClickCancel(View view) {
                         Intent cintent = new Intent();
                         setResult(RESULT_CANCELED, cintent);
                         finish();
      }  
@Override
protected void onActivityResult(int requestCode, int resultCode,Intent data) 
{
	super.onActivityResult(requestCode, resultCode, data);
	Bundle extras = null;
	if(data != null) extras = data.getExtras();
	switch (requestCode) 
	{
	case R_GRIDCOLOR:
		if (resultCode == RESULT_OK) 
          {
				// The returned COLOR replaces the grid color as it is, and the button shows it
				// minus 0x01000000, as in onCreate.
				gridcolor = extras.getInt("COLOR");
				GridColor.setBackgroundColor(gridcolor - 16777216);
		    }
			break;
	case R_BGCOLOR:
		if (resultCode == RESULT_OK) 
        {
				bgcolor = extras.getInt("COLOR");
				BgColor.setBackgroundColor(bgcolor - 16777216);
		  }
			break;
		default:
			break;
	}
}
}
