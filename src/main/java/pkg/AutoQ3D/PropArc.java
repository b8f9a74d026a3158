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
import android.widget.TextView;

/**
 * Dialog-style editor for the color, centre, radius, plane and end angles of the selected arcs.
 * The caller sends the centre (V1) and the start and end points (V2, V3); the editor shows the
 * radius as the distance from the centre to the start point and the angles of the two points
 * about the centre in the chosen plane. Apply returns the edited centre, radius and angles (in
 * radians) together with a bitmask that marks which of them changed.
 */
public class PropArc extends Activity {
	// activity request codes
	private static final int R_COLOR1 = 0;

	// the radio buttons of planes 0, 1 and 2, named by their normal axis
	static final int[] PLANE_IDS = {R.id.radX, R.id.radY, R.id.radZ};

	// text views
	EditText edx1,edy1,edz1,edRadius,edP1,edP2;
	RadioGroup rPlane,rAngleUnits;
	Button bcolor1;
	int color1, orcolor1;

	// the text view that shows the number of selected arcs
	TextView titleline;

	// original values received from the caller
	int[] inum = new int[2]; // TOTAL, PLANE
	double[] dnum = new double[9]; // centre, start point, end point

	// the text the editor filled in for the radius and, for the current plane and unit, the angles
	String strRadius = "", strP1 = "", strP2 = "";

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.proparc);

		// get our text views
		edx1 = (EditText)findViewById(R.id.edx1);
		edy1 = (EditText)findViewById(R.id.edy1);
		edz1 = (EditText)findViewById(R.id.edz1);
		edRadius = (EditText)findViewById(R.id.edRadius);
		edP1 = (EditText)findViewById(R.id.edP1);
		edP2 = (EditText)findViewById(R.id.edP2);
		rPlane = (RadioGroup)findViewById(R.id.rPlane);
		rAngleUnits = (RadioGroup)findViewById(R.id.rAngleUnits);
		titleline = (TextView)findViewById(R.id.CircleTitle);
		bcolor1 = (Button)findViewById(R.id.bcolor1);

		// Obtain the bundle object
		Bundle extras = getIntent().getExtras();

		// load up the extras and populate our variables
		if (extras != null) {
			// TOTAL is used only in the title line.
			inum[0] = extras.getInt("TOTAL");
			inum[1] = extras.getInt("PLANE");

			dnum[0] = extras.getDouble("V1X");
			dnum[1] = extras.getDouble("V1Y");
			dnum[2] = extras.getDouble("V1Z");
			dnum[3] = extras.getDouble("V2X");
			dnum[4] = extras.getDouble("V2Y");
			dnum[5] = extras.getDouble("V2Z");
			dnum[6] = extras.getDouble("V3X");
			dnum[7] = extras.getDouble("V3Y");
			dnum[8] = extras.getDouble("V3Z");

			// pack the RGB float components into 0xRRGGBB
			orcolor1 = color1 = PropLine.rgb(extras, "C1");

			// the radius is the distance from the centre to the start point
			strRadius = Math.sqrt((dnum[3]-dnum[0])*(dnum[3]-dnum[0])+
					(dnum[4]-dnum[1])*(dnum[4]-dnum[1])+
					(dnum[5]-dnum[2])*(dnum[5]-dnum[2]))+"";

			// then feed that to the text views
			edx1.setText(dnum[0]+"");
			edy1.setText(dnum[1]+"");
			edz1.setText(dnum[2]+"");
			edRadius.setText(strRadius);

			// Title
			titleline.setText(" " + inum[0] + " Arc(s)");
		} // End: Bundle is not Null

		// plane and unit: the caller's plane in degrees, or those in use before a recreation
		int plane = inum[1];
		boolean degrees = true;
		if (savedInstanceState != null) {
			plane = savedInstanceState.getInt("PLANE");
			degrees = savedInstanceState.getBoolean("DEGREES");
		}
		if (plane >= 0 && plane < 3) rPlane.check(PLANE_IDS[plane]);
		rAngleUnits.check(degrees ? R.id.radD : R.id.radR);
		fillAngles();

		// check for orientation change
		if (savedInstanceState != null) {
			edx1.setText(savedInstanceState.getString("V1X"));
			edy1.setText(savedInstanceState.getString("V1Y"));
			edz1.setText(savedInstanceState.getString("V1Z"));
			edRadius.setText(savedInstanceState.getString("RADIUS"));
			edP1.setText(savedInstanceState.getString("AP1"));
			edP2.setText(savedInstanceState.getString("AP2"));
			// This restores the color picked in ColorAct, which is not held in any view.
			color1 = savedInstanceState.getInt("Color1");
		}

		// changing the plane or the unit shows the original points' angles again
		RadioGroup.OnCheckedChangeListener refill = new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				fillAngles();
			}
		};
		rPlane.setOnCheckedChangeListener(refill);
		rAngleUnits.setOnCheckedChangeListener(refill);

		// show the color
		bcolor1.setBackgroundColor(0xff000000+color1);

		// place the window in the corner
		getWindow().setGravity( Gravity.TOP|Gravity.RIGHT);

		// the following test makes the window closable by clicking outside (outside the actual DIALOG CONTROLS)
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(true);
		}
	} // onCreate

	// the checked plane: 0 X, 1 Y, 2 Z; the text editor uses it too
	static int planeIndex(RadioGroup rPlane) {
		int id = rPlane.getCheckedRadioButtonId();
		return id == R.id.radX ? 0 : id == R.id.radY ? 1 : 2;
	}

	boolean inDegrees() {
		return rAngleUnits.getCheckedRadioButtonId() != R.id.radR;
	}

	// angle in radians about the centre of the point at dnum[i..i+2], in the plane named by its
	// normal: X uses (y,z), Y uses (z,x), Z uses (x,y)
	double angle(int plane, int i) {
		double dx = dnum[i]-dnum[0], dy = dnum[i+1]-dnum[1], dz = dnum[i+2]-dnum[2];
		if (plane == 0) return Math.atan2(dz, dy);
		if (plane == 1) return Math.atan2(dx, dz);
		return Math.atan2(dy, dx);
	}

	// fills edP1, edP2 with the start and end points' angles for the current plane and unit
	void fillAngles() {
		double a1 = angle(planeIndex(rPlane), 3), a2 = angle(planeIndex(rPlane), 6);
		if (inDegrees()) {
			a1 = Math.toDegrees(a1);
			a2 = Math.toDegrees(a2);
		}
		strP1 = a1+"";
		strP2 = a2+"";
		edP1.setText(strP1);
		edP2.setText(strP2);
	}

	// saves details to the bundle for resuming later
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("V1X", edx1.getText().toString());
		outState.putString("V1Y", edy1.getText().toString());
		outState.putString("V1Z", edz1.getText().toString());
		outState.putString("RADIUS", edRadius.getText().toString());
		outState.putString("AP1", edP1.getText().toString());
		outState.putString("AP2", edP2.getText().toString());
		outState.putInt("PLANE", planeIndex(rPlane));
		outState.putBoolean("DEGREES", inDegrees());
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
		if (!edRadius.getText().toString().equals(strRadius)) flag |= 64;
		// the angles are compared with the text filled in for the current plane and unit
		if (!edP1.getText().toString().equals(strP1)) flag |= 128;
		if (!edP2.getText().toString().equals(strP2)) flag |= 256;
		if (planeIndex(rPlane) != inum[1]) flag |= 512;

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
			bundle.putInt("PLANE",planeIndex(rPlane));
			// The final result will be in the edit text boxes, the angles in radians
			bundle.putDouble("V1X", PropLine.num(edx1));
			bundle.putDouble("V1Y", PropLine.num(edy1));
			bundle.putDouble("V1Z", PropLine.num(edz1));
			bundle.putDouble("RADIUS", PropLine.num(edRadius));
			bundle.putDouble("AP1", inDegrees() ? Math.toRadians(PropLine.num(edP1)) : PropLine.num(edP1));
			bundle.putDouble("AP2", inDegrees() ? Math.toRadians(PropLine.num(edP2)) : PropLine.num(edP2));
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
