package pkg.AutoQ3D;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Dialog-style editor for the color, insertion point, plane, alignment, angle, height and string
 * of the selected texts. Apply returns the edited values together with a bitmask that marks which
 * of them changed.
 */
public class PropText extends Activity {
	// activity request codes
	private static final int R_COLOR1 = 0;

	// text views
	EditText edx1,edy1,edz1,edangle,edheight,edText;
	RadioGroup rPlane,rFlip;
	Spinner spAlign;
	Button bcolor1;
	int color1, orcolor1;

	// the text view that shows the number of selected texts
	TextView titleline;

	// original values received from the caller
	int[] inum = new int[4]; // TOTAL, PLANE, ALIGN, FLIP
	double[] dnum = new double[5]; // insertion point, angle, height
	String strText = "";

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.proptext);

		// get our text views
		edx1 = (EditText)findViewById(R.id.edx1);
		edy1 = (EditText)findViewById(R.id.edy1);
		edz1 = (EditText)findViewById(R.id.edz1);
		edangle = (EditText)findViewById(R.id.edangle);
		edheight = (EditText)findViewById(R.id.edheight);
		edText = (EditText)findViewById(R.id.edText);
		rPlane = (RadioGroup)findViewById(R.id.rPlane);
		rFlip = (RadioGroup)findViewById(R.id.rFlip);
		spAlign = (Spinner)findViewById(R.id.spAlign);
		titleline = (TextView)findViewById(R.id.TextTitle);
		bcolor1 = (Button)findViewById(R.id.bcolor1);

		// Obtain the bundle object
		Bundle extras = getIntent().getExtras();

		// load up the extras and populate our variables
		if (extras != null) {
			// TOTAL is used only in the title line, FLIP is only shown.
			inum[0] = extras.getInt("TOTAL");
			inum[1] = extras.getInt("PLANE");
			inum[2] = extras.getInt("ALIGN");
			inum[3] = extras.getInt("FLIP");

			dnum[0] = extras.getDouble("V1X");
			dnum[1] = extras.getDouble("V1Y");
			dnum[2] = extras.getDouble("V1Z");
			dnum[3] = extras.getDouble("ANGLE");
			dnum[4] = extras.getDouble("HEIGHT");
			if (extras.getString("TEXT") != null) strText = extras.getString("TEXT");

			// pack the RGB float components into 0xRRGGBB
			orcolor1 = color1 = PropLine.rgb(extras, "C1");

			// then feed that to the text views
			edx1.setText(dnum[0]+"");
			edy1.setText(dnum[1]+"");
			edz1.setText(dnum[2]+"");
			edangle.setText(dnum[3]+"");
			edheight.setText(dnum[4]+"");
			edText.setText(strText);
			if (inum[1] >= 0 && inum[1] < 3) rPlane.check(PropArc.PLANE_IDS[inum[1]]);
			if (inum[2] >= 0 && inum[2] < spAlign.getCount()) spAlign.setSelection(inum[2]);
			rFlip.check(inum[3] != 0 ? R.id.radTrue : R.id.radFalse);

			// Title
			titleline.setText(" " + inum[0] + " Text(s)");
		} // End: Bundle is not Null

		// check for orientation change
		if (savedInstanceState != null) {
			edx1.setText(savedInstanceState.getString("V1X"));
			edy1.setText(savedInstanceState.getString("V1Y"));
			edz1.setText(savedInstanceState.getString("V1Z"));
			edangle.setText(savedInstanceState.getString("ANGLE"));
			edheight.setText(savedInstanceState.getString("HEIGHT"));
			edText.setText(savedInstanceState.getString("TEXT"));
			rPlane.check(PropArc.PLANE_IDS[savedInstanceState.getInt("PLANE")]);
			spAlign.setSelection(savedInstanceState.getInt("ALIGN"));
			// This restores the color picked in ColorAct, which is not held in any view.
			color1 = savedInstanceState.getInt("Color1");
		}

		// show the color
		bcolor1.setBackgroundColor(0xff000000+color1);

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
		outState.putString("ANGLE", edangle.getText().toString());
		outState.putString("HEIGHT", edheight.getText().toString());
		outState.putString("TEXT", edText.getText().toString());
		outState.putInt("PLANE", PropArc.planeIndex(rPlane));
		outState.putInt("ALIGN", spAlign.getSelectedItemPosition());
		outState.putInt("Color1",color1);
		super.onSaveInstanceState(outState);
	}

	public void OnClickColor1(View v) {
		// The current color is sent and read back under the same "COLOR" key, as 0xRRGGBB.
		Intent intent = new Intent(this, ColorAct.class);
		intent.putExtra("COLOR", color1);
		startActivityForResult(intent, R_COLOR1);
	}

	// function to apply changes
	public void OnClickApply(View v) {
		Intent cintent = new Intent();

		// define flags
		int flag = 0;
		if (color1 != orcolor1) flag |= 1;
		if (!edx1.getText().toString().equals(dnum[0]+"")) flag |= 8;
		if (!edy1.getText().toString().equals(dnum[1]+"")) flag |= 16;
		if (!edz1.getText().toString().equals(dnum[2]+"")) flag |= 32;
		if (!edangle.getText().toString().equals(dnum[3]+"")) flag |= 64;
		if (!edheight.getText().toString().equals(dnum[4]+"")) flag |= 128;
		if (!edText.getText().toString().equals(strText)) flag |= 256;
		if (spAlign.getSelectedItemPosition() != inum[2]) flag |= 512;
		if (PropArc.planeIndex(rPlane) != inum[1]) flag |= 1024;

		// When nothing differs from what the caller sent, no bundle is returned and the caller
		// gets RESULT_CANCELED, as with Cancel.
		if (flag == 0) {
			setResult(RESULT_CANCELED,cintent);
		} else {
			Bundle bundle = new Bundle();
			// to eliminate the a(alpha)
			bundle.putInt("COLOR1",color1&0xffffff);
			// flag that determines what items changed.
			bundle.putInt("FLAGMOD",flag);
			bundle.putInt("ALIGN",spAlign.getSelectedItemPosition());
			bundle.putInt("PLANE",PropArc.planeIndex(rPlane));
			// The final result will be in the edit text boxes
			bundle.putDouble("V1X", PropLine.num(edx1));
			bundle.putDouble("V1Y", PropLine.num(edy1));
			bundle.putDouble("V1Z", PropLine.num(edz1));
			bundle.putDouble("ANGLE", PropLine.num(edangle));
			bundle.putDouble("HEIGHT", PropLine.num(edheight));
			bundle.putString("TEXT", edText.getText().toString());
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
		if (requestCode == R_COLOR1 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			color1 = data.getExtras().getInt("COLOR");
			bcolor1.setBackgroundColor(0xff000000+color1);
		}
	}

} // End Class
