/*
 * Lets the user edit a list of texture file strings shown in a grid, then hands the list back to
 * the calling activity. The list and a folder path come from intent extras, or from saved instance
 * state after a recreation, and each change rebuilds the grid adapter over the same list. Add and
 * Change open GFileDialogActivityTex with the path, and onActivityResult appends or replaces an
 * entry with the returned FILESELECT_VALUE. Change and Remove act on Position, which a grid tap
 * sets. OK returns the edited list with RESULT_OK, and Cancel returns RESULT_CANCELED with no
 * list.
 */
package pkg.AutoQ3D;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

public class TextureLoad extends Activity 
{
	/**
	 * Request codes that let onActivityResult tell an appended file from a replacement of the
	 * selected entry.
	 */
	private static final int R_FILESELECT = 0;
	private static final int R_FILESELECT_CHANGE = 1;

	ArrayList <String> Textures;
	GridView gridview;
	/**
	 * Index of the tapped grid cell, or -1 while nothing is selected. It is saved with the
	 * instance state, so a pick started by Change still has its entry after a recreation.
	 */
	int Position = -1;
	String strFilenamePATH;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.texture_load);
		Bundle extras;
 
		gridview = (GridView) findViewById(R.id.gridView1);
		
		extras = getIntent().getExtras();                          
		// Saved state is checked first, so after a recreation the edited list wins over the list
		// the intent first carried.
		if (savedInstanceState != null)
		  {
			Textures = savedInstanceState.getStringArrayList("Textures");
			strFilenamePATH = savedInstanceState.getString("FILENAME_PATH");
			Position = savedInstanceState.getInt("POSITION");
			}
		else if( extras != null )
		  {
			Textures = extras.getStringArrayList("Textures");
			strFilenamePATH = extras.getString("FILENAME_PATH");
			}
		gridview.setAdapter(new TextureGridAdapter(this, Textures,strFilenamePATH,false));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adap, View view, int ePosition, long arg3) {
			Position = ePosition;
			view.setSelected(true);
		  }
 		});
		gridview.setSelection(0);
		gridview.setSelected(true);
// set window position
		getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);

		// setFinishOnTouchOutside exists from API level 11 on, so older platforms skip the call
		// and keep their default behaviour.
		if (android.os.Build.VERSION.SDK_INT >= 11)
	      {
			setFinishOnTouchOutside(true);
	        }
    
    }
    @Override
	protected void onSaveInstanceState(Bundle outState)
    {
		outState.putStringArrayList("Textures", Textures);
		outState.putString("FILENAME_PATH", strFilenamePATH);
		outState.putInt("POSITION", Position);

		super.onSaveInstanceState(outState);
    }
    
	public void OnClickRemove(View view)
	{
		if(Position >= 0)
		{
			// ArrayList.remove(int) shifts later entries down by one, so indexes after Position
			// now name different textures.
			Textures.remove(Position);
			// the grid is rebuilt, so no item stays selected
			Position = -1;
			gridview.setAdapter(new TextureGridAdapter(this, Textures,strFilenamePATH,false));
		}
	}

	public void OnClickAdd(View view)
	{
			Intent intent = new Intent(this,GFileDialogActivityTex.class);
			intent.putExtra("FILENAME_PATH",strFilenamePATH);
	        startActivityForResult(intent,R_FILESELECT);	 		
	}
	public void OnClickChange(View view)
	{
		// Without a selection no dialog opens, because a returned file would have no slot to
		// replace.
		if(Position >= 0)
		  {
			Intent intent = new Intent(this,GFileDialogActivityTex.class);
			intent.putExtra("FILENAME_PATH",strFilenamePATH);
	        startActivityForResult(intent,R_FILESELECT_CHANGE);
			}
		else Toast.makeText(this,"Select item before",Toast.LENGTH_LONG).show();
	}
	
	public void OnClickCancel(View view)
	{
		Intent cintent = new Intent();
		setResult(RESULT_CANCELED, cintent);
		finish();
	}
	
	public void OnClickOK(View view)
	{
    Intent cintent = new Intent();
    cintent.putStringArrayListExtra("Textures", this.Textures);
    setResult(RESULT_OK, cintent);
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
		// An OK result appends the chosen file at the end of the list; a cancelled dialog leaves
		// the list as it was.
		case R_FILESELECT:
			if (resultCode == RESULT_OK) 
              {
				Textures.add(extras.getString("FILESELECT_VALUE"));
				gridview.setAdapter(new TextureGridAdapter(this, Textures,strFilenamePATH,false));				 
			    }
				break;
		case R_FILESELECT_CHANGE:
			if (resultCode == RESULT_OK) 
              {
				// Position is the slot selected before Change was pressed; the new value
				// overwrites it in place, so the list length stays the same.
				Textures.set(Position,extras.getString("FILESELECT_VALUE"));
				gridview.setAdapter(new TextureGridAdapter(this, Textures,strFilenamePATH,false));				 
			    }
				break;
			default:
				break;
		}
	}
}
