/*
 * Shows the texture list from the intent in a grid and returns the position of the first cell
 * tapped, as TEXTURE_ID with RESULT_OK, closing at once. The list and path are kept in saved
 * instance state, so a recreated window shows the same entries. Touching outside the window on API
 * level 11 and later closes it without setting a result, so no TEXTURE_ID is returned.
 */
package pkg.AutoQ3D;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

public class TextureSelect extends Activity 
{
	ArrayList<String> Textures;
	GridView gridview;
	int Position = -1;
	String strFilenamePATH;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.texture_select);
		Bundle extras;
 
		gridview = (GridView) findViewById(R.id.gridView1);
		
		extras = getIntent().getExtras();                          
		if (savedInstanceState != null)
		  {
			Textures = savedInstanceState.getStringArrayList("Textures");
			strFilenamePATH = savedInstanceState.getString("FILENAME_PATH");
			}
		else if( extras != null )
		  {
			Textures = extras.getStringArrayList("Textures");
			strFilenamePATH = extras.getString("FILENAME_PATH");
			}
		gridview.setAdapter(new TextureGridAdapter(this, Textures,strFilenamePATH,true));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> adap, View view, int ePosition, long arg3) {
	    Intent cintent = new Intent();
	    // ePosition is the zero-based grid index of the tapped cell.
	    cintent.putExtra("TEXTURE_ID", ePosition);
        setResult(RESULT_OK, cintent);
		finish();
	  }
 		});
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
		outState.putStringArrayList("Textures", Textures);
		outState.putString("FILENAME_PATH", strFilenamePATH);
		super.onSaveInstanceState(outState);
    }
    

}
