/*
 * Adapts parallel arrays of labels and drawable resource ids to rows that each hold an icon and a
 * checkbox. Each checkbox mirrors one bit of snap_mode[0], a mask array shared with the caller by
 * reference, so ticking a row writes straight into the caller's array. Row views are recycled
 * through ViewHolder.
 */
package pkg.AutoQ3D;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;

public class Img_textchk extends BaseAdapter implements ListAdapter {

	private LayoutInflater mInflater;
	String txt_data[];
	Bitmap img_data[];
	int count;

	/**
	 * Only element 0 is used. Bit n stands for row n.
	 */
	int snap_mode[];
	int snap_on;
	
	public Img_textchk(Context context, String[] etxt_data, int[] eimg_data, int[]esnap_mode) {
		snap_mode=esnap_mode;
		
		mInflater = LayoutInflater.from(context);
		txt_data = etxt_data;

		// count comes from eimg_data, so txt_data must be at least as long. All bitmaps are
		// decoded up front, one per resource id.
		count = eimg_data.length;
		img_data = new Bitmap[count];
		for (int i = 0; i < count; i++) {

			img_data[i] = BitmapFactory.decodeResource(context.getResources(),
					eimg_data[i]);

		}

	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the position itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_viewchk, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.img_view);
			holder.chk1 = (CheckBox) convertView
					.findViewById(R.id.chk1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		holder.chk1.setText(txt_data[position]);
		holder.icon.setImageBitmap(img_data[position]);


		// The tag must be set before setChecked below. On a recycled view setChecked fires this
		// listener, which reads its row from the tag and rewrites that row's bit with the value
		// just read, leaving the mask unchanged.
		holder.chk1.setTag(position);
		holder.chk1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
	    {
	        @Override
	        public void onCheckedChanged(CompoundButton chk, boolean evalue)
	        {
	        	Integer row=(Integer)chk.getTag();
	        	
	        	// toggle the bit of this row in the snap mode mask
	        	int eval=1;
	        	// For example, row 3 gives eval 8: checking it ORs in 8 and unchecking it ANDs
	        	// with ~8. Java uses only the low five bits of an int shift count, so row 32 would
	        	// address bit 0 again.
	        	eval <<= row;
	        	if (evalue)
	        		snap_mode[0]=snap_mode[0]| eval;
	        	else snap_mode[0]=snap_mode[0]& (~eval);
	        }
	    });

		
		if ((snap_mode[0] & (1 << position)) > 0)
			holder.chk1.setChecked(true);
		else holder.chk1.setChecked(false);
		return convertView;
	}
	/**
	 * Caches the row's child views in its tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView icon;
		CheckBox chk1;
	}	

	public void changechk(int position) {
		
	}
}
