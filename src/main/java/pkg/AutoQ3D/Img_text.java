/*
 * Turns an array of strings and an array of drawable resource ids into list rows, decoding every
 * image once in the constructor and reusing recycled row views through a holder kept in each
 * view's tag.
 */
package pkg.AutoQ3D;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * Icon-and-text list where row n shows icon n and text n.
 */
public class Img_text extends BaseAdapter implements ListAdapter {

	private LayoutInflater mInflater;
	String txt_data[];
	Bitmap img_data[];
	int count;

	public Img_text(Context context, String[] etxt_data, int[] eimg_data) {
		mInflater = LayoutInflater.from(context);
		txt_data = etxt_data;

		// The row count comes from the image ids alone, so txt_data must hold at least as many
		// entries or getView fails on a missing index.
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
		// The item is just its position; callers get no string or bitmap back.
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
			// A null convertView means no row to recycle, so one is inflated and its two child
			// lookups are cached in a holder.
			convertView = mInflater.inflate(R.layout.list_view, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.img_view);
			holder.text = (TextView) convertView
					.findViewById(R.id.txt_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both views are set on every call because a recycled row still shows its previous
		// position's text and icon.
		holder.text.setText(txt_data[position]);
		holder.icon.setImageBitmap(img_data[position]);
		return convertView;
	}
	static class ViewHolder {
		ImageView icon;
		TextView text;
	}
}
