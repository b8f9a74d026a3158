package pkg.AutoQ3D;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Dialog-style editor for the ID, name, opacity and the two corner points of the selected group,
 * which also shows how many lines, triangles, arcs and texts it holds. Apply returns the edited
 * values together with a bitmask that marks which of them changed.
 */
public class PropGroup extends Activity {
	// text views
	EditText edID,edName,edOpacity,edx1,edy1,edz1,edx2,edy2,edz2;

	// the text views that show the number of selected items and the counts per kind
	TextView titleline,swLines,swTriangles,swCircle,swText;

	// original values received from the caller
	int[] inum = new int[6]; // TOTAL, ID, LNCOUNT, TRCOUNT, ARCOUNT, TTCOUNT
	double[] dnum = new double[6]; // the 2 points
	float opacity;
	String strName = "";

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.propgroup);

		// get our text views
		edID = (EditText)findViewById(R.id.edID);
		edName = (EditText)findViewById(R.id.edName);
		edOpacity = (EditText)findViewById(R.id.edOpacity);
		edx1 = (EditText)findViewById(R.id.edx1);
		edy1 = (EditText)findViewById(R.id.edy1);
		edz1 = (EditText)findViewById(R.id.edz1);
		edx2 = (EditText)findViewById(R.id.edx2);
		edy2 = (EditText)findViewById(R.id.edy2);
		edz2 = (EditText)findViewById(R.id.edz2);
		titleline = (TextView)findViewById(R.id.GroupTitle);
		swLines = (TextView)findViewById(R.id.swLines);
		swTriangles = (TextView)findViewById(R.id.swTriangles);
		swCircle = (TextView)findViewById(R.id.swCircle);
		swText = (TextView)findViewById(R.id.swText);

		// Obtain the bundle object
		Bundle extras = getIntent().getExtras();

		// load up the extras and populate our variables
		if (extras != null) {
			// TOTAL and the counts are only shown.
			inum[0] = extras.getInt("TOTAL");
			inum[1] = extras.getInt("ID");
			inum[2] = extras.getInt("LNCOUNT");
			inum[3] = extras.getInt("TRCOUNT");
			inum[4] = extras.getInt("ARCOUNT");
			inum[5] = extras.getInt("TTCOUNT");
			opacity = extras.getFloat("OPACITY");
			if (extras.getString("NAME") != null) strName = extras.getString("NAME");

			dnum[0] = extras.getDouble("V1X");
			dnum[1] = extras.getDouble("V1Y");
			dnum[2] = extras.getDouble("V1Z");
			dnum[3] = extras.getDouble("V2X");
			dnum[4] = extras.getDouble("V2Y");
			dnum[5] = extras.getDouble("V2Z");

			// then feed that to the text views
			edID.setText(inum[1]+"");
			edName.setText(strName);
			edOpacity.setText(opacity+"");
			edx1.setText(dnum[0]+"");
			edy1.setText(dnum[1]+"");
			edz1.setText(dnum[2]+"");
			edx2.setText(dnum[3]+"");
			edy2.setText(dnum[4]+"");
			edz2.setText(dnum[5]+"");

			swLines.setText("Lines: " + inum[2]);
			swTriangles.setText("Triangles: " + inum[3]);
			swCircle.setText("Arcs: " + inum[4]);
			swText.setText("Texts: " + inum[5]);

			// Title
			titleline.setText(" " + inum[0] + " Item(s)");
		} // End: Bundle is not Null

		// check for orientation change
		if (savedInstanceState != null) {
			edID.setText(savedInstanceState.getString("ID"));
			edName.setText(savedInstanceState.getString("NAME"));
			edOpacity.setText(savedInstanceState.getString("OPACITY"));
			edx1.setText(savedInstanceState.getString("V1X"));
			edy1.setText(savedInstanceState.getString("V1Y"));
			edz1.setText(savedInstanceState.getString("V1Z"));
			edx2.setText(savedInstanceState.getString("V2X"));
			edy2.setText(savedInstanceState.getString("V2Y"));
			edz2.setText(savedInstanceState.getString("V2Z"));
		}

		// place the window in the corner
		getWindow().setGravity( Gravity.TOP|Gravity.RIGHT);

		// the following test makes the window closable by clicking outside (outside the actual DIALOG CONTROLS)
		if (Build.VERSION.SDK_INT >= 11) {
			setFinishOnTouchOutside(true);
		}
	} // onCreate

	// saves details to the bundle for resuming later
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("ID", edID.getText().toString());
		outState.putString("NAME", edName.getText().toString());
		outState.putString("OPACITY", edOpacity.getText().toString());
		outState.putString("V1X", edx1.getText().toString());
		outState.putString("V1Y", edy1.getText().toString());
		outState.putString("V1Z", edz1.getText().toString());
		outState.putString("V2X", edx2.getText().toString());
		outState.putString("V2Y", edy2.getText().toString());
		outState.putString("V2Z", edz2.getText().toString());
		super.onSaveInstanceState(outState);
	}

	// function to apply changes
	public void OnClickApply(View v) {
		Intent cintent = new Intent();

		// define flags
		int flag = 0;
		if (!edID.getText().toString().equals(inum[1]+"")) flag |= 1;
		if (!edOpacity.getText().toString().equals(opacity+"")) flag |= 2;
		if (!edName.getText().toString().equals(strName)) flag |= 4;
		if (!edx1.getText().toString().equals(dnum[0]+"")) flag |= 8;
		if (!edy1.getText().toString().equals(dnum[1]+"")) flag |= 16;
		if (!edz1.getText().toString().equals(dnum[2]+"")) flag |= 32;
		if (!edx2.getText().toString().equals(dnum[3]+"")) flag |= 64;
		if (!edy2.getText().toString().equals(dnum[4]+"")) flag |= 128;
		if (!edz2.getText().toString().equals(dnum[5]+"")) flag |= 256;

		// When nothing differs from what the caller sent, no bundle is returned and the caller
		// gets RESULT_CANCELED, as with Cancel.
		if (flag == 0) {
			setResult(RESULT_CANCELED,cintent);
		} else {
			Bundle bundle = new Bundle();
			// flag that determines what items changed.
			bundle.putInt("FLAGMOD",flag);
			try {
				bundle.putInt("ID", Integer.parseInt(edID.getText().toString()));
			} catch(Exception ex) {
				bundle.putInt("ID", 0);
			}
			// the caller reads the opacity back as an int
			bundle.putInt("OPACITY", (int)PropLine.num(edOpacity));
			bundle.putString("NAME", edName.getText().toString());
			// The final result will be in the edit text boxes
			bundle.putDouble("V1X", PropLine.num(edx1));
			bundle.putDouble("V1Y", PropLine.num(edy1));
			bundle.putDouble("V1Z", PropLine.num(edz1));
			bundle.putDouble("V2X", PropLine.num(edx2));
			bundle.putDouble("V2Y", PropLine.num(edy2));
			bundle.putDouble("V2Z", PropLine.num(edz2));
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

} // End Class
