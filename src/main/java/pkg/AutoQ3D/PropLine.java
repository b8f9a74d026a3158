package pkg.AutoQ3D;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Dialog-style editor for the end points, the two end colors and the snap value of the selected
 * lines. Apply returns the edited values together with a bitmask that marks which of them changed.
 */
public class PropLine extends Activity {
	// activity request codes
	private static final int R_COLOR1 = 0;
	private static final int R_COLOR2 = 1;

	// text views
	EditText edx1,edy1,edz1,edx2,edy2,edz2,edsnap;
	Button bcolor1,bcolor2;
	int color1, color2;
	int orcolor1, orcolor2;

	// the text view that shows the number of selected lines
	TextView titleline;

	// original values received from the caller
	int[] inum = new int[2]; // TOTAL, SNAP
	double[] dnum = new double[6]; // coords of the 2 end points

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.propline);

		// get our text views
		edx1 = (EditText)findViewById(R.id.edx1);
		edy1 = (EditText)findViewById(R.id.edy1);
		edz1 = (EditText)findViewById(R.id.edz1);
		edx2 = (EditText)findViewById(R.id.edx2);
		edy2 = (EditText)findViewById(R.id.edy2);
		edz2 = (EditText)findViewById(R.id.edz2);
		edsnap = (EditText)findViewById(R.id.edsnap);
		titleline = (TextView)findViewById(R.id.LineTitle);

		// colors
		bcolor1 = (Button)findViewById(R.id.bcolor1);
		bcolor2 = (Button)findViewById(R.id.bcolor2);

		// Obtain the bundle object
		Bundle extras = getIntent().getExtras();

		// load up the extras and populate our variables
		if (extras != null) {
			// TOTAL is used only in the title line.
			inum[0] = extras.getInt("TOTAL");
			inum[1] = extras.getInt("SNAP");

			dnum[0] = extras.getDouble("V1X");
			dnum[1] = extras.getDouble("V1Y");
			dnum[2] = extras.getDouble("V1Z");
			dnum[3] = extras.getDouble("V2X");
			dnum[4] = extras.getDouble("V2Y");
			dnum[5] = extras.getDouble("V2Z");

			// pack the RGB float components into 0xRRGGBB
			orcolor1 = color1 = rgb(extras, "C1");
			orcolor2 = color2 = rgb(extras, "C2");

			// then feed that to the text views
			edx1.setText(dnum[0]+"");
			edy1.setText(dnum[1]+"");
			edz1.setText(dnum[2]+"");
			edx2.setText(dnum[3]+"");
			edy2.setText(dnum[4]+"");
			edz2.setText(dnum[5]+"");
			edsnap.setText(inum[1]+"");

			// Title
			titleline.setText(" " + inum[0] + " Line(s)");
		} // End: Bundle is not Null

		// check for orientation change
		if (savedInstanceState != null) {
			edx1.setText(savedInstanceState.getString("V1X"));
			edy1.setText(savedInstanceState.getString("V1Y"));
			edz1.setText(savedInstanceState.getString("V1Z"));
			edx2.setText(savedInstanceState.getString("V2X"));
			edy2.setText(savedInstanceState.getString("V2Y"));
			edz2.setText(savedInstanceState.getString("V2Z"));
			edsnap.setText(savedInstanceState.getString("SNAP"));
			// These restore the colors picked in ColorAct, which are not held in any view.
			color1 = savedInstanceState.getInt("Color1");
			color2 = savedInstanceState.getInt("Color2");
		}

		// show the colors
		bcolor1.setBackgroundColor(0xff000000+color1);
		bcolor2.setBackgroundColor(0xff000000+color2);

		// place the window in the corner
		getWindow().setGravity( Gravity.TOP|Gravity.RIGHT);

		// the following test makes the window closable by clicking outside (outside the actual DIALOG CONTROLS)
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(true);
		}
	} // onCreate

	// saves details to the bundle for resuming later
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("V1X", edx1.getText().toString());
		outState.putString("V1Y", edy1.getText().toString());
		outState.putString("V1Z", edz1.getText().toString());
		outState.putString("V2X", edx2.getText().toString());
		outState.putString("V2Y", edy2.getText().toString());
		outState.putString("V2Z", edz2.getText().toString());
		outState.putString("SNAP", edsnap.getText().toString());
		outState.putInt("Color1",color1);
		outState.putInt("Color2",color2);
		super.onSaveInstanceState(outState);
	}

	public void OnClickColor1(View v) {
		// The current color is sent and read back under the same "COLOR" key, as 0xRRGGBB.
		Intent intent = new Intent(this, ColorAct.class);
		intent.putExtra("COLOR", color1);
		startActivityForResult(intent, R_COLOR1);
	}

	public void OnClickColor2(View v) {
		Intent intent = new Intent(this, ColorAct.class);
		intent.putExtra("COLOR", color2);
		startActivityForResult(intent, R_COLOR2);
	}

	// the float components under key+"R", key+"G" and key+"B" packed into 0xRRGGBB; the other
	// editors use it too
	static int rgb(Bundle extras, String key) {
		return ((int)(extras.getFloat(key+"R")*255.0)<<16)+
				((int)(extras.getFloat(key+"G")*255.0)<<8)+
				((int)(extras.getFloat(key+"B")*255.0));
	}

	// the field as a double, 0 when it does not parse; the other editors use it too
	static double num(EditText ed) {
		try {
			return Double.parseDouble(ed.getText().toString());
		} catch(Exception ex) {
			return 0;
		}
	}

	// function to apply changes
	public void OnClickApply(View v) {
		Intent cintent = new Intent();

		// define flags
		int flag = 0;
		if (color1 != orcolor1) flag |= 1;
		if (color2 != orcolor2) flag |= 2;

		// An untouched field matches the text it was filled with, so only an edit sets a bit.
		if (!edx1.getText().toString().equals(dnum[0]+"")) flag |= 8;
		if (!edy1.getText().toString().equals(dnum[1]+"")) flag |= 16;
		if (!edz1.getText().toString().equals(dnum[2]+"")) flag |= 32;
		if (!edx2.getText().toString().equals(dnum[3]+"")) flag |= 64;
		if (!edy2.getText().toString().equals(dnum[4]+"")) flag |= 128;
		if (!edz2.getText().toString().equals(dnum[5]+"")) flag |= 256;
		if (!edsnap.getText().toString().equals(inum[1]+"")) flag |= 512;

		// When nothing differs from what the caller sent, no bundle is returned and the caller
		// gets RESULT_CANCELED, as with Cancel.
		if (flag == 0) {
			setResult(RESULT_CANCELED,cintent);
		} else {
			Bundle bundle = new Bundle();
			// to eliminate the a(alpha)
			bundle.putInt("COLOR1",color1&0xffffff);
			bundle.putInt("COLOR2",color2&0xffffff);
			// flag that determines what items changed.
			bundle.putInt("FLAGMOD",flag);
			try {
				bundle.putInt("SNAP", Integer.parseInt(edsnap.getText().toString()));
			} catch(Exception ex) {
				bundle.putInt("SNAP", 0);
			}
			// The final result will be in the edit text boxes
			bundle.putDouble("V1X", num(edx1));
			bundle.putDouble("V1Y", num(edy1));
			bundle.putDouble("V1Z", num(edz1));
			bundle.putDouble("V2X", num(edx2));
			bundle.putDouble("V2Y", num(edy2));
			bundle.putDouble("V2Z", num(edz2));
			cintent.putExtras(bundle);
			setResult(RESULT_OK,cintent);
		}
		this.finish();
	}

	// function to cancel all changes
	public void OnClickCancel(View v) {
		setResult(RESULT_CANCELED,new Intent());
		this.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getExtras() == null) return;
		Bundle extras = data.getExtras();
		switch(requestCode) {
		case R_COLOR1:
			color1 = extras.getInt("COLOR");
			bcolor1.setBackgroundColor(0xff000000+color1);
			break;
		case R_COLOR2:
			color2 = extras.getInt("COLOR");
			bcolor2.setBackgroundColor(0xff000000+color2);
			break;
		default:
			break;
		}
	}

} // End Class
