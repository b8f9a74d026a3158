/*
 * Lets the user pick an opaque RGB colour and returns it to the calling activity as a 24-bit
 * value. The colour can be set with three seek bars, each rewriting one byte of the shared color
 * field, or with a grid of 48 preset buttons. The start colour comes from the intent's COLOR
 * extra, and the saved instance state replaces it when the activity is recreated. Every change of
 * color is mirrored into the preview view's background and its "r,g,b" label.
 */
package pkg.AutoQ3D;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorAct extends Activity {
	/**
	 * Each bar drives one 8-bit channel. Its progress is shifted straight into place, so it is
	 * expected to stay within 0..255.
	 */
	SeekBar seekR, seekG, seekB;
	/**
	 * Preview of the current colour, also labelled with its decimal red, green and blue values.
	 */
	TextView txt_sel = null;
	/**
	 * Current colour in ARGB form, shared by the three listeners and the click handlers. The
	 * initial value is used only when neither the intent extras nor the saved state supply one.
	 */
	int color = 0xff7f7fff;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.colorlayout);
		txt_sel = (TextView) findViewById(R.id.selcolor);
		seekR = (SeekBar) findViewById(R.id.seekR);
		seekG = (SeekBar) findViewById(R.id.seekG);
		seekB = (SeekBar) findViewById(R.id.seekB);
		seekR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Clears only the red byte (bits 16..23) and ORs the progress in, keeping alpha,
				// green and blue. Example: 0xff7f7fff with progress 200 (0xc8) gives 0xff007fff |
				// 0xc80000 = 0xffc87fff, labelled "200,127,255".
				color = (color & 0xff00ffff) | (progress << 16);
				txt_sel.setBackgroundColor(color);
				// The label always shows all three channels, read back from color rather than from
				// the bars.
				txt_sel.setText(new StringBuilder()
						.append((color & 0x00ff0000) >> 16).append(",")
						.append((color & 0x0000ff00) >> 8).append(",")
						.append(color & 0x000000ff).toString());
			}
		});

		seekG.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Same scheme as the red bar, but for the green byte in bits 8..15.
				color = (color & 0xffff00ff) | (progress << 8);
				txt_sel.setBackgroundColor(color);
				txt_sel.setText(new StringBuilder()
						.append((color & 0x00ff0000) >> 16).append(",")
						.append((color & 0x0000ff00) >> 8).append(",")
						.append(color & 0x000000ff).toString());
			}
		});

		seekB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Blue sits in the low byte, so the progress is ORed in without a shift.
				color = (color & 0xffffff00) | progress;
				txt_sel.setBackgroundColor(color);
				txt_sel.setText(new StringBuilder()
						.append((color & 0x00ff0000) >> 16).append(",")
						.append((color & 0x0000ff00) >> 8).append(",")
						.append(color & 0x000000ff).toString());
			}
		});

		int lwidth;
		// One eighth of the display width, so a row of eight preset buttons (c11..c18 and so on)
		// fills the screen. For example, a 480 px wide display gives 60 px square buttons.
		lwidth = getWindowManager().getDefaultDisplay().getWidth() / 8;
		// Only extra-large screens, or large screens in landscape, keep the sizes given in the
		// layout. Every other case resizes the presets.
		final int sret = (getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK);
		if (sret == Configuration.SCREENLAYOUT_SIZE_XLARGE
				|| (sret == Configuration.SCREENLAYOUT_SIZE_LARGE && getResources()
						.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			// Large screens keep the layout's button sizes
		} else {
			// Each of the 48 preset buttons, six rows of eight, is made lwidth wide and tall. The
			// params object is modified and then set again so the button is laid out anew with the
			// square size.
			Button btt;
			ViewGroup.LayoutParams lay;
			btt = (Button) findViewById(R.id.c11);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c12);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c13);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c14);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c15);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c16);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c17);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c18);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c21);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c22);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c23);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c24);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c25);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c26);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c27);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c28);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c31);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c32);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c33);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c34);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c35);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c36);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c37);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c38);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c41);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c42);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c43);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c44);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c45);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c46);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c47);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c48);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c51);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c52);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c53);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c54);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c55);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c56);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c57);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c58);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c61);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c62);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c63);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c64);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c65);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c66);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c67);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
			btt = (Button) findViewById(R.id.c68);
			lay = btt.getLayoutParams();
			lay.width = lwidth;
			lay.height = lwidth;
			btt.setLayoutParams(lay);
		}
		// The caller passes a 24-bit RGB value. When the activity is recreated, the saved state
		// below takes precedence over it.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Adding 0xff000000 turns the 24-bit RGB from the caller into an opaque ARGB value,
			// e.g. 0x0000ff becomes 0xff0000ff. If the bundle lacks the key, getInt yields 0 and
			// the colour becomes opaque black.
			color = extras.getInt("COLOR") + 0xff000000;
		}
		// Restore saved instance state
		if (savedInstanceState != null) {
			// The saved value already carries its alpha byte, so nothing is added here.
			color = savedInstanceState.getInt("COLOR");
		}

		// The colour is split back into channels. setProgress then fires each bar's listener,
		// which rewrites that same channel with the same value, so color is unchanged.
		txt_sel.setBackgroundColor(color);
		int r, g, b;
		r = (color & 0x00ff0000) >> 16;
		g = (color & 0x0000ff00) >> 8;
		b = (color & 0x000000ff);
		seekR.setProgress(r);
		seekG.setProgress(g);
		seekB.setProgress(b);
		txt_sel.setText(new StringBuilder().append(r).append(",").append(g)
				.append(",").append(b).toString());

		// Anchors the window to the bottom-right corner of the screen.
		getWindow().setGravity(Gravity.RIGHT | Gravity.BOTTOM);

		// API LEVEL 11 or greater: the activity is closed by touching
		// outside
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(true);
		}
	}

	/**
	 * Stores the full ARGB value, so onCreate can restore it without adding alpha again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		outState.putInt("COLOR", color);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Returns the picked colour to the caller with RESULT_OK under the same COLOR key that
	 * onCreate reads.
	 */
	public void OnClickSelect(View v) {
		Bundle bundle = new Bundle();
		// Masking strips the alpha byte, so the caller receives plain 24-bit RGB. For example,
		// 0xffc87fff is sent as 0xc87fff. onCreate adds the alpha back when this value is passed
		// in again.
		bundle.putInt("COLOR", 0xffffff & color);
		Intent cintent = new Intent();
		cintent.putExtras(bundle);
		setResult(RESULT_OK, cintent);
		finish();
	}

	/**
	 * Ends with RESULT_CANCELED and an intent without extras, so the caller gets no colour.
	 */
	public void OnClickCancel(View v) {
		Intent cintent = new Intent();
		setResult(RESULT_CANCELED, cintent);
		finish();
	}

	/**
	 * Maps the clicked preset button's id to a fixed opaque colour. An id not listed in the switch
	 * leaves color as it was, but the preview and bars are still refreshed.
	 */
	public void OnClickCass(View v) {
		switch (v.getId()) {
		case R.id.c11:
			color = 0xffff8080;
			break;
		case R.id.c12:
			color = 0xffffff80;
			break;
		case R.id.c13:
			color = 0xff80ff80;
			break;
		case R.id.c14:
			color = 0xff00ff80;
			break;
		case R.id.c15:
			color = 0xff80ffff;
			break;
		case R.id.c16:
			color = 0xff0080ff;
			break;
		case R.id.c17:
			color = 0xffff80c0;
			break;
		case R.id.c18:
			color = 0xffff80ff;
			break;
		case R.id.c21:
			color = 0xffff0000;
			break;
		case R.id.c22:
			color = 0xffffff00;
			break;
		case R.id.c23:
			color = 0xff80ff00;
			break;
		case R.id.c24:
			color = 0xff00ff40;
			break;
		case R.id.c25:
			color = 0xff00ffff;
			break;
		case R.id.c26:
			color = 0xff0080c0;
			break;
		case R.id.c27:
			color = 0xff8080c0;
			break;
		case R.id.c28:
			color = 0xffff00ff;
			break;
		case R.id.c31:
			color = 0xff804040;
			break;
		case R.id.c32:
			color = 0xffff8040;
			break;
		case R.id.c33:
			color = 0xff00ff00;
			break;
		case R.id.c34:
			color = 0xff008080;
			break;
		case R.id.c35:
			color = 0xff004080;
			break;
		case R.id.c36:
			color = 0xff8080ff;
			break;
		case R.id.c37:
			color = 0xff800040;
			break;
		case R.id.c38:
			color = 0xffff0080;
			break;
		case R.id.c41:
			color = 0xff800000;
			break;
		case R.id.c42:
			color = 0xffff8000;
			break;
		case R.id.c43:
			color = 0xff008000;
			break;
		case R.id.c44:
			color = 0xff008040;
			break;
		case R.id.c45:
			color = 0xff0000ff;
			break;
		case R.id.c46:
			color = 0xff0000a0;
			break;
		case R.id.c47:
			color = 0xff800080;
			break;
		case R.id.c48:
			color = 0xff8000ff;
			break;
		case R.id.c51:
			color = 0xff400000;
			break;
		case R.id.c52:
			color = 0xff804000;
			break;
		case R.id.c53:
			color = 0xff004000;
			break;
		case R.id.c54:
			color = 0xff004040;
			break;
		case R.id.c55:
			color = 0xff000080;
			break;
		case R.id.c56:
			color = 0xff0000c0;
			break;
		case R.id.c57:
			color = 0xff400040;
			break;
		case R.id.c58:
			color = 0xff400080;
			break;
		case R.id.c61:
			color = 0xff000000;
			break;
		case R.id.c62:
			color = 0xff7f7fff;
			break;
		case R.id.c63:
			color = 0xff808040;
			break;
		case R.id.c64:
			color = 0xff808080;
			break;
		case R.id.c65:
			color = 0xff408080;
			break;
		case R.id.c66:
			color = 0xffc0c0c0;
			break;
		case R.id.c67:
			color = 0xff400040;
			break;
		case R.id.c68:
			color = 0xffffffff;
			break;
		}
		// Refreshes the preview and bars in the same way as the end of onCreate. The listeners
		// fired by setProgress leave color unchanged because each one rewrites its channel with
		// the value it already holds.
		txt_sel.setBackgroundColor(color);
		int r, g, b;
		r = (color & 0x00ff0000) >> 16;
		g = (color & 0x0000ff00) >> 8;
		b = (color & 0x000000ff);
		seekR.setProgress(r);
		seekG.setProgress(g);
		seekB.setProgress(b);
		txt_sel.setText(new StringBuilder().append(r).append(",").append(g)
				.append(",").append(b).toString());
	}

}
