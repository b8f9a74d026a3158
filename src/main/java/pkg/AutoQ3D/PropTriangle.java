/*
 * Lets the user edit one triangle's properties: three vertex positions, three normals, three
 * texture coordinates, three vertex colors and a texture ID. onCreate fills the fields from the
 * launching intent's extras and then, after recreation, overwrites them with the saved text. The
 * color buttons start ColorAct and the texture button starts TextureSelect, and onActivityResult
 * stores what comes back. OnClickApply compares each field with the original values kept in inum,
 * dnum, fnum and the orcolor fields, builds bitmask flags of what differs, and returns the parsed
 * values to the caller, or RESULT_CANCELED when nothing differs.
 */
package pkg.AutoQ3D;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class PropTriangle extends Activity {
	// activity request codes
	private static final int R_COLOR1 = 0;
	private static final int R_COLOR2 = 1;
	private static final int R_COLOR3 = 2;
	private static final int R_TEXTURESELECT = 3;

	// text views
	EditText edx1,edy1,edz1,edx2,edy2,edz2,edx3,edy3,edz3,nedx1,nedy1,nedz1,nedx2,nedy2,nedz2,nedx3,nedy3,nedz3,tedx1,tedy1,tedx2,tedy2,tedx3,tedy3;
	Button bcolor1,bcolor2,bcolor3;
	/**
	 * Current vertex colors packed as 0xRRGGBB with no alpha bits; 0xff000000 is added only when
	 * painting the buttons.
	 */
	int color1, color2, color3;
	/**
	 * Colors as first received, compared with color1..color3 in OnClickApply to set flag bits 1, 2
	 * and 4; set only from the intent extras, never from saved state.
	 */
	int orcolor1, orcolor2, orcolor3;
	
	ImageButton imgTexture;
	
	// TextView
	TextView txtTextureID;
	/**
	 * Directory that holds the texture files; the preview path is this, File.separator, then the
	 * texture's name.
	 */
	String strFilenamePATH;

	// texture file names
	ArrayList<String> Textures;

	// the text view that shows the number of selected triangles
	TextView titleline;

	// original values received from the caller
	int[] inum = new int[2];
	/**
	 * Kept so OnClickApply can spot edits by comparing field text with these values turned to
	 * strings the same way onCreate shows them; a value retyped as "1" where "1.0" was shown
	 * differs as a string and so counts as changed.
	 */
	double[] dnum = new double[9]; // vertex coords of the 3 vertices
	float[] fnum = new float[15]; // normals of the 3 vertices + texture coords of the 3 vertices

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		// The view lookups must come first, because both the extras branch and the saved-state
		// branch write into these fields.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.proptriangle);

		// get our text views
		edx1 = (EditText)findViewById(R.id.edx1);
		edy1 = (EditText)findViewById(R.id.edy1);
		edz1 = (EditText)findViewById(R.id.edz1);

		edx2 = (EditText)findViewById(R.id.edx2);
		edy2 = (EditText)findViewById(R.id.edy2);
		edz2 = (EditText)findViewById(R.id.edz2);

		edx3 = (EditText)findViewById(R.id.edx3);
		edy3 = (EditText)findViewById(R.id.edy3);
		edz3 = (EditText)findViewById(R.id.edz3);

		nedx1 = (EditText)findViewById(R.id.nedx1);
		nedy1 = (EditText)findViewById(R.id.nedy1);
		nedz1 = (EditText)findViewById(R.id.nedz1);

		nedx2 = (EditText)findViewById(R.id.nedx2);
		nedy2 = (EditText)findViewById(R.id.nedy2);
		nedz2 = (EditText)findViewById(R.id.nedz2);

		nedx3 = (EditText)findViewById(R.id.nedx3);
		nedy3 = (EditText)findViewById(R.id.nedy3);
		nedz3 = (EditText)findViewById(R.id.nedz3);

		tedx1 = (EditText)findViewById(R.id.tedx1);
		tedy1 = (EditText)findViewById(R.id.tedy1);

		tedx2 = (EditText)findViewById(R.id.tedx2);
		tedy2 = (EditText)findViewById(R.id.tedy2);

		tedx3 = (EditText)findViewById(R.id.tedx3);
		tedy3 = (EditText)findViewById(R.id.tedy3);
		titleline = (TextView)findViewById(R.id.LineTitle);

		txtTextureID = (TextView)findViewById(R.id.txtTextureID);
		imgTexture = (ImageButton)findViewById(R.id.imgTexture);

		// colors
		bcolor1  = (Button)findViewById(R.id.bcolor1);
		bcolor2  = (Button)findViewById(R.id.bcolor2);
		bcolor3  = (Button)findViewById(R.id.bcolor3);

		// Obtain the bundle object
		Bundle extras = getIntent().getExtras();

		// load up the extras and populate our variables
		if (extras != null) {
			
			// Copy existing Textures
			Textures = extras.getStringArrayList("Textures");
			// The texture list and path are needed both for the preview below and for
			// OnClickTextureID, which passes them on.
			strFilenamePATH = extras.getString("FILE_PATH");

			// getInt returns 0 for a missing key, so a missing TEXTURE_ID reads as texture 0,
			// which is shown as a plain white preview below.
			inum[0] = extras.getInt("TOTAL"); 		// number of triangles selected
			inum[1] = extras.getInt("TEXTURE_ID"); 	// TextureID is information in the Face
			
			// Vertex Location
			dnum[0] = extras.getDouble("V1X");
			dnum[1] = extras.getDouble("V1Y");
			dnum[2] = extras.getDouble("V1Z");

			dnum[3] = extras.getDouble("V2X");
			dnum[4] = extras.getDouble("V2Y");
			dnum[5] = extras.getDouble("V2Z");

			dnum[6] = extras.getDouble("V3X");
			dnum[7] = extras.getDouble("V3Y");
			dnum[8] = extras.getDouble("V3Z");

			// Vertex Normal
			fnum[0] = extras.getFloat("N1X");
			fnum[1] = extras.getFloat("N1Y");
			fnum[2] = extras.getFloat("N1Z");

			fnum[3] = extras.getFloat("N2X");
			fnum[4] = extras.getFloat("N2Y");
			fnum[5] = extras.getFloat("N2Z");

			fnum[6] = extras.getFloat("N3X");
			fnum[7] = extras.getFloat("N3Y");
			fnum[8] = extras.getFloat("N3Z");

			// Texture coords
			fnum[9]  = extras.getFloat("T1X");
			fnum[10] = extras.getFloat("T1Y");
			
			fnum[11] = extras.getFloat("T2X");
			fnum[12] = extras.getFloat("T2Y");
			
			fnum[13] = extras.getFloat("T3X");
			fnum[14] = extras.getFloat("T3Y");

			// pack the RGB float components into 0xRRGGBB
			orcolor1 = color1 = ((int)(extras.getFloat("C1R")*255.0)<<16)+
					((int)(extras.getFloat("C1G")*255.0)<<8)+
					((int)(extras.getFloat("C1B")*255.0));
			// Each float channel is scaled by 255, truncated and shifted into place; for example
			// R=1.0, G=0.5, B=0 gives (255<<16)+(127<<8)+0 = 0xFF7F00.
			orcolor2 = color2 = ((int)(extras.getFloat("C2R")*255.0)<<16)+
					((int)(extras.getFloat("C2G")*255.0)<<8)+
					((int)(extras.getFloat("C2B")*255.0));
			orcolor3 = color3 = ((int)(extras.getFloat("C3R")*255.0)<<16)+
					((int)(extras.getFloat("C3G")*255.0)<<8)+
					((int)(extras.getFloat("C3B")*255.0));

			// This text field is the working copy of the texture ID: the preview, the saved state
			// and OnClickApply all read it from here.
			txtTextureID.setText(inum[1]+"");

			// then feed that to the text views
			edx1.setText(dnum[0]+"");
			edy1.setText(dnum[1]+"");
			edz1.setText(dnum[2]+"");

			edx2.setText(dnum[3]+"");
			edy2.setText(dnum[4]+"");
			edz2.setText(dnum[5]+"");

			edx3.setText(dnum[6]+"");
			edy3.setText(dnum[7]+"");
			edz3.setText(dnum[8]+"");

			nedx1.setText(fnum[0]+"");
			nedy1.setText(fnum[1]+"");
			nedz1.setText(fnum[2]+"");

			nedx2.setText(fnum[3]+"");
			nedy2.setText(fnum[4]+"");
			nedz2.setText(fnum[5]+"");

			nedx3.setText(fnum[6]+"");
			nedy3.setText(fnum[7]+"");
			nedz3.setText(fnum[8]+"");

			tedx1.setText(fnum[9]+"");
			tedy1.setText(fnum[10]+"");
			tedx2.setText(fnum[11]+"");
			tedy2.setText(fnum[12]+"");
			tedx3.setText(fnum[13]+"");
			tedy3.setText(fnum[14]+"");

			// Title
			titleline.setText(" " + inum[0] + " Triangle(s)");

		} // End: Bundle is not Null

		// check for orientation change
		if (savedInstanceState != null) {

			// reload text fields and other controls
			txtTextureID.setText(savedInstanceState.getString("TEXTURE_ID"));

			// Runs after the extras branch, so restored text replaces what the extras put in the
			// fields, while dnum, fnum, inum and the orcolor fields keep the caller's values for
			// change detection.
			edx1.setText(savedInstanceState.getString("V1X"));
			edy1.setText(savedInstanceState.getString("V1Y"));
			edz1.setText(savedInstanceState.getString("V1Z"));

			edx2.setText(savedInstanceState.getString("V2X"));
			edy2.setText(savedInstanceState.getString("V2Y"));
			edz2.setText(savedInstanceState.getString("V2Z"));

			edx3.setText(savedInstanceState.getString("V3X"));
			edy3.setText(savedInstanceState.getString("V3Y"));
			edz3.setText(savedInstanceState.getString("V3Z"));

			nedx1.setText(savedInstanceState.getString("N1X"));
			nedy1.setText(savedInstanceState.getString("N1Y"));
			nedz1.setText(savedInstanceState.getString("N1Z"));

			nedx2.setText(savedInstanceState.getString("N2X"));
			nedy2.setText(savedInstanceState.getString("N2Y"));
			nedz2.setText(savedInstanceState.getString("N2Z"));

			nedx3.setText(savedInstanceState.getString("N3X"));
			nedy3.setText(savedInstanceState.getString("N3Y"));
			nedz3.setText(savedInstanceState.getString("N3Z"));

			tedx1.setText(savedInstanceState.getString("T1X"));
			tedy1.setText(savedInstanceState.getString("T1Y"));
			
			tedx2.setText(savedInstanceState.getString("T2X"));
			tedy2.setText(savedInstanceState.getString("T2Y"));
			
			tedx3.setText(savedInstanceState.getString("T3X"));
			tedy3.setText(savedInstanceState.getString("T3Y"));

			// Colors are restored as ints because they live in fields, not in views whose text is
			// saved.
			color1 = savedInstanceState.getInt("Color1");
			color2 = savedInstanceState.getInt("Color2");
			color3 = savedInstanceState.getInt("Color3");

		}
		// The preview is rebuilt from the field text rather than saved, so it follows whichever
		// texture ID is current after a restore.
		int tempTex = Integer.parseInt(txtTextureID.getText().toString());
		Bitmap bm;
		// ID 0 stands for no texture and gets a plain white 32x32 square.
		if(tempTex==0) {
			bm = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
			bm.eraseColor(0xFFFFFFFF);
			imgTexture.setImageBitmap(bm);
		} else {
			// IDs are 1-based indexes into Textures; with two names, ID 2 maps to index 1 and ID 3
			// gives 2 >= 2, so a green placeholder is shown.
			if( (tempTex-1) >= Textures.size() ) {
				bm = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
				bm.eraseColor(0xFF00FF00);
			} else {
				bm = BitmapFactory.decodeFile(strFilenamePATH + File.separator + Textures.get(tempTex-1) );
				// decodeFile returns null when the file can't be read or decoded, so a green
				// square takes its place before scaling.
				if(bm == null) {
					bm = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
					bm.eraseColor(0xFF00FF00);
				}
				// Scales a decoded texture or the placeholder to a fixed 64x64 preview, with
				// filtering on.
				bm = Bitmap.createScaledBitmap( bm, 64, 64, true);
			}
			imgTexture.setImageBitmap(bm);			
		}

		// Activity Done Loading

		// show the colors
		bcolor1.setBackgroundColor(0xff000000+color1);
		// Adding 0xff000000 sets full alpha, which works because the packed colors have no alpha
		// bits.
		bcolor2.setBackgroundColor(0xff000000+color2);
		bcolor3.setBackgroundColor(0xff000000+color3);

		// place the window in the corner
		getWindow().setGravity( Gravity.TOP|Gravity.RIGHT);

		// the following test makes the window closable by clicking outside (outside the actual DIALOG CONTROLS)
		if (Build.VERSION.SDK_INT >= 11) {
			// setFinishOnTouchOutside exists only from API 11, so older systems skip it.
			setFinishOnTouchOutside(true);
		}

	} // onCreate



	// saves details to the bundle for resuming later
	protected void onSaveInstanceState(Bundle outState) {
		// store stuff in our bundle
		outState.putString("V1X", edx1.getText().toString());
		// Field text is saved raw, so a half-typed or unparsable value survives recreation
		// unchanged and only gets parsed in OnClickApply.
		outState.putString("V1Y", edy1.getText().toString());
		outState.putString("V1Z", edz1.getText().toString());

		outState.putString("V2X", edx2.getText().toString());
		outState.putString("V2Y", edy2.getText().toString());
		outState.putString("V2Z", edz2.getText().toString());

		outState.putString("V3X", edx3.getText().toString());
		outState.putString("V3Y", edy3.getText().toString());
		outState.putString("V3Z", edz3.getText().toString());

		outState.putString("N1X", nedx1.getText().toString());
		outState.putString("N1Y", nedy1.getText().toString());
		outState.putString("N1Z", nedz1.getText().toString());
		outState.putString("N2X", nedx2.getText().toString());
		outState.putString("N2Y", nedy2.getText().toString());
		outState.putString("N2Z", nedz2.getText().toString());
		outState.putString("N3X", nedx3.getText().toString());
		outState.putString("N3Y", nedy3.getText().toString());
		outState.putString("N3Z", nedz3.getText().toString());
		outState.putString("T1X", tedx1.getText().toString());
		outState.putString("T1Y", tedy1.getText().toString());
		outState.putString("T2X", tedx2.getText().toString());
		outState.putString("T2Y", tedy2.getText().toString());
		outState.putString("T3X", tedx3.getText().toString());
		outState.putString("T3Y", tedy3.getText().toString());

		// Saving the ID is enough to rebuild the texture preview in onCreate.
		outState.putString("TEXTURE_ID", txtTextureID.getText().toString());

		outState.putInt("Color1",color1);
		outState.putInt("Color2",color2);
		outState.putInt("Color3",color3);

		// The superclass call is kept last so the keys written above go in the same bundle that it
		// fills.
		super.onSaveInstanceState(outState);
	}

	/**
	 * Sends the current color as the starting value; the chosen one arrives in onActivityResult
	 * under R_COLOR1.
	 */
	public void OnClickColor1(View v) {
		// launch the next activity
		Intent intent = new Intent(this, ColorAct.class);
		intent.putExtra("COLOR", color1);
		startActivityForResult(intent, R_COLOR1);
	}

	/**
	 * Same as OnClickColor1, for the second vertex color.
	 */
	public void OnClickColor2(View v) {
		Intent intent = new Intent(this, ColorAct.class);
		intent.putExtra("COLOR", color2);
		startActivityForResult(intent, R_COLOR2);
	}

	/**
	 * Same as OnClickColor1, for the third vertex color.
	 */
	public void OnClickColor3(View v) {
		Intent intent = new Intent(this, ColorAct.class);
		intent.putExtra("COLOR", color3);
		startActivityForResult(intent, R_COLOR3);

	}

	// function to apply changes
	public void OnClickApply(View v) {
		// Gets its result by comparing every field with the originals, then either cancels or
		// returns all values, changed or not, with flags saying which ones differ.
		Bundle bundle;
		Intent cintent = new Intent();

		// define flags
		int flag = 0; // for color and vertices
		// flag uses bits 1, 2 and 4 for the three colors and bits 8 to 2048 for vertex
		// coordinates, three bits per vertex in x, y, z order; flag2 uses the same 8 to 2048
		// positions for normals.
		int flag2 = 0; // normals
		// flag3 bit 1 marks a new texture ID and bits 8 to 256 mark texture coordinates, two bits
		// per vertex in x, y order.
		int flag3 = 0; // Textures

		if (color1 != orcolor1)
			flag |= 1;
		if (color2 != orcolor2)
			flag |= 2;
		if (color3 != orcolor3)
			flag |= 4;

		// Editing only vertex two's y leaves flag at 128, so the caller can tell exactly which
		// coordinate changed.
		if (!edx1.getText().toString().equals(dnum[0]+"")) flag |= 8;
		if (!edy1.getText().toString().equals(dnum[1]+"")) flag |= 16;
		if (!edz1.getText().toString().equals(dnum[2]+"")) flag |= 32;

		if (!edx2.getText().toString().equals(dnum[3]+"")) flag |= 64;
		if (!edy2.getText().toString().equals(dnum[4]+"")) flag |= 128;
		if (!edz2.getText().toString().equals(dnum[5]+"")) flag |= 256;

		if (!edx3.getText().toString().equals(dnum[6]+"")) flag |= 512;
		if (!edy3.getText().toString().equals(dnum[7]+"")) flag |= 1024;
		if (!edz3.getText().toString().equals(dnum[8]+"")) flag |= 2048;

		// Normals
		if (!nedx1.getText().toString().equals(fnum[0]+"")) flag2 |= 8;
		if (!nedy1.getText().toString().equals(fnum[1]+"")) flag2 |= 16;
		if (!nedz1.getText().toString().equals(fnum[2]+"")) flag2 |= 32;

		if (!nedx2.getText().toString().equals(fnum[3]+"")) flag2 |= 64;
		if (!nedy2.getText().toString().equals(fnum[4]+"")) flag2 |= 128;
		if (!nedz2.getText().toString().equals(fnum[5]+"")) flag2 |= 256;

		if (!nedx3.getText().toString().equals(fnum[6]+"")) flag2 |= 512;
		if (!nedy3.getText().toString().equals(fnum[7]+"")) flag2 |= 1024;
		if (!nedz3.getText().toString().equals(fnum[8]+"")) flag2 |= 2048;

		// If texture ID changed
		if (!txtTextureID.getText().toString().equals(inum[1]+"")) flag3 |= 1;	    

		// If Texture Changed
		if (!tedx1.getText().toString().equals(fnum[9]+"")) flag3 |= 8;
		// Texture coordinate bits: 8 and 16 for vertex one, 32 and 64 for vertex two, 128 and 256
		// for vertex three.
		if (!tedy1.getText().toString().equals(fnum[10]+"")) flag3 |= 16;
		
		if (!tedx2.getText().toString().equals(fnum[11]+"")) flag3 |= 32;
		if (!tedy2.getText().toString().equals(fnum[12]+"")) flag3 |= 64;
		
		if (!tedx3.getText().toString().equals(fnum[13]+"")) flag3 |= 128;
		if (!tedy3.getText().toString().equals(fnum[14]+"")) flag3 |= 256;

		bundle = new Bundle();
		// With no differences the caller gets RESULT_CANCELED, just as with the Cancel button, so
		// it does nothing.
		if(flag == 0 && flag2 == 0 && flag3 == 0) {
			setResult(RESULT_CANCELED,cintent);
		} else {
			// to eliminate the a(alpha) 
			bundle.putInt("COLOR1",((color1)&0xffffff));
			// Masking with 0xffffff keeps only the RGB bits, whatever ColorAct returned.
			bundle.putInt("COLOR2",(color2)&0xffffff);
			bundle.putInt("COLOR3",(color3)&0xffffff);
			// flag that determines what items changed.
			bundle.putInt("FLAGMOD",flag); // COLOR and VERTEX
			bundle.putInt("FLAGMOD1",flag2); // NORMAL
			bundle.putInt("FLAGMOD2",flag3); // TEXTURE

			// The final result will be in the edit text boxes
			try {
				// A field that doesn't parse is sent as 0; because its text also differs from the
				// original, its flag bit is set too, so an emptied field means "set to 0".
				bundle.putDouble("V1X", Double.parseDouble(edx1.getText().toString()));
			} catch(Exception ex) {
				bundle.putDouble("V1X", 0);
			}
			try {
				bundle.putDouble("V1Y", Double.parseDouble(edy1.getText().toString()));
			} catch(Exception ex) {
				bundle.putDouble("V1Y", 0);
			}
			try {
				bundle.putDouble("V1Z", Double.parseDouble(edz1.getText().toString()));
			} catch(Exception ex) {
				bundle.putDouble("V1Z", 0);
			}

			// Vertex Two
			try {
				bundle.putDouble("V2X", Double.parseDouble(edx2.getText().toString()));
			} catch(Exception ex) {
				bundle.putDouble("V2X", 0);
			}
			try {
				bundle.putDouble("V2Y", Double.parseDouble(edy2.getText().toString()));
			} catch(Exception ex) {
				bundle.putDouble("V2Y", 0);
			}
			try {
				bundle.putDouble("V2Z", Double.parseDouble(edz2.getText().toString()));
			} catch(Exception ex) {
				bundle.putDouble("V2Z", 0);
			}

			// Vertex Three
			try {
				bundle.putDouble("V3X", Double.parseDouble(edx3.getText().toString()));
			} catch(Exception ex) {
				bundle.putDouble("V3X", 0);
			}
			try {
				bundle.putDouble("V3Y", Double.parseDouble(edy3.getText().toString()));
			} catch(Exception ex) {
				bundle.putDouble("V3Y", 0);
			}
			try {
				bundle.putDouble("V3Z", Double.parseDouble(edz3.getText().toString()));
			} catch(Exception ex) {
				bundle.putDouble("V3Z", 0.0);
			}

			// NORMALS 
			// Vertex One
			try {
				bundle.putFloat("N1X", Float.parseFloat(nedx1.getText().toString()));
			} catch(Exception ex) {
				bundle.putFloat("N1X", 0);
			}
			try {
				bundle.putFloat("N1Y", Float.parseFloat(nedy1.getText().toString()));
			} catch(Exception ex) {
				bundle.putFloat("N1Y", 0);
			}
			try {
				bundle.putFloat("N1Z", Float.parseFloat(nedz1.getText().toString()));
			} catch(Exception ex) {
				bundle.putFloat("N1Z", 0);
			}

			// Vertex Two
			try {
				bundle.putFloat("N2X", Float.parseFloat(nedx2.getText().toString()));
			} catch(Exception ex) {
				bundle.putFloat("N2X", 0);
			}
			try {
				bundle.putFloat("N2Y", Float.parseFloat(nedy2.getText().toString()));
			} catch(Exception ex) {
				bundle.putFloat("N2Y", 0);
			}
			try {
				bundle.putFloat("N2Z", Float.parseFloat(nedz2.getText().toString()));
			} catch(Exception ex) {
				bundle.putFloat("N2Z", 0);
			}

			// Vertex Three
			try {
				bundle.putFloat("N3X", Float.parseFloat(nedx3.getText().toString()));
			} catch(Exception ex) {
				bundle.putFloat("N3X", 0);
			}
			try {
				bundle.putFloat("N3Y", Float.parseFloat(nedy3.getText().toString()));
			} catch(Exception ex) {
				bundle.putFloat("N3Y", 0);
			}
			try {
				bundle.putFloat("N3Z", Float.parseFloat(nedz3.getText().toString()));
			} catch(Exception ex) {
				bundle.putFloat("N3Z", 0);
			}

			// TEXTURES

			try {
				// The texture ID falls back to 0, which means no texture, when its text doesn't
				// parse.
				bundle.putInt("TEXTURE_ID", Integer.parseInt(txtTextureID.getText().toString()));
			} catch(Exception ex) {
				bundle.putInt("TEXTURE_ID", 0);
			}
			try {
				bundle.putFloat("T1X", Float.parseFloat(tedx1.getText().toString()));
			} catch(Exception ex) {
				bundle.putFloat("T1X", 0);
			}
			try {
				bundle.putFloat("T1Y", Float.parseFloat(tedy1.getText().toString()));
			} catch(Exception ex) {
				bundle.putFloat("T1Y", 0);
			}
			
			try {
				bundle.putFloat("T2X", Float.parseFloat(tedx2.getText().toString()));
			} catch(Exception ex) {
				bundle.putFloat("T2X", 0);
			}
			try {
				bundle.putFloat("T2Y", Float.parseFloat(tedy2.getText().toString()));
			} catch(Exception ex) {
				bundle.putFloat("T2Y", 0);
			}
			
			try {
				bundle.putFloat("T3X", Float.parseFloat(tedx3.getText().toString()));
			} catch(Exception ex) {
				bundle.putFloat("T3X", 0);
			}
			try {
				bundle.putFloat("T3Y", Float.parseFloat(tedy3.getText().toString()));
			} catch(Exception ex) {
				bundle.putFloat("T3Y", 0);
			}
			
			// The extras are attached only on the changed path, so a canceled result carries none.
			cintent.putExtras(bundle);
			setResult(RESULT_OK,cintent);
		}
		// Both branches end here, so Apply always closes the dialog.
		this.finish();
	}

	// function to cancel all changes
	public void OnClickCancel(View v) {
		// Returns no extras, so the caller keeps the triangle unchanged.
		Intent cintent = new Intent();
		setResult(RESULT_CANCELED,cintent);
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data may be null, for instance when the child is closed without setting a result; extras
		// is read only on RESULT_OK.
		super.onActivityResult(requestCode, resultCode, data);
		Bundle extras = null;
		if(data != null)
			extras = data.getExtras();
		switch(requestCode) {
		// colors
		case R_COLOR1:
			if(resultCode == RESULT_OK) {
				// The new color is kept in the field and shown at once; orcolor1 stays as it was,
				// so Apply sees the change.
				color1 = extras.getInt("COLOR");
				bcolor1.setBackgroundColor(0xff000000+color1);
			}
			break;
		case R_COLOR2:
			if(resultCode == RESULT_OK) {
				color2 = extras.getInt("COLOR");
				bcolor2.setBackgroundColor(0xff000000+color2);
			}
			break;
		case R_COLOR3:
			if(resultCode == RESULT_OK) {
				color3 = extras.getInt("COLOR");
				bcolor3.setBackgroundColor(0xff000000+color3);
			}			
			break;
		case R_TEXTURESELECT:
			if(resultCode == RESULT_OK) {
				// The ID goes into the text field, which OnClickApply compares with inum[1] to set
				// flag3 bit 1.
				txtTextureID.setText("" + extras.getInt("TEXTURE_ID"));
				
				// Update Image Texture View
				int tempTex = Integer.parseInt(txtTextureID.getText().toString());
				
				if(tempTex==0) {
					Bitmap bm = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
					bm.eraseColor(0xFFFFFFFF);
					imgTexture.setImageBitmap(bm);
				} else {
					Bitmap bm = BitmapFactory.decodeFile(strFilenamePATH + File.separator + Textures.get(tempTex-1) );
					if(bm == null) {
						bm = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
						bm.eraseColor(0xFF00FF00);
					}
					bm = Bitmap.createScaledBitmap( bm, 64, 64, true);
				
					imgTexture.setImageBitmap(bm);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hands TextureSelect the directory and texture list so it can show the choices; the picked ID
	 * comes back in onActivityResult under R_TEXTURESELECT.
	 */
	public void OnClickTextureID(View v) {
		// launch the next activity
		Intent intent = new Intent(this, TextureSelect.class);
		// The key here is FILENAME_PATH, unlike FILE_PATH received in onCreate, so the two must
		// stay matched with their own activities.
		intent.putExtra("FILENAME_PATH", strFilenamePATH);
		intent.putStringArrayListExtra("Textures", Textures);
		
		// comeback to this page with the NEW ID
		startActivityForResult(intent, R_TEXTURESELECT);
	}


} // End Class
