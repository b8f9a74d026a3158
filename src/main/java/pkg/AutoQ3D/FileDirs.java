/*
 * Feeds a list view with rows that each show a text entry and an icon chosen from a parallel array
 * of integer codes. getView inflates a row layout once per recycled view and caches its two child
 * views in a holder stored as the view's tag. The number of rows is fixed by the text array's
 * length when the adapter is built.
 */
package pkg.AutoQ3D;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

public class FileDirs extends BaseAdapter implements ListAdapter {

	String[] txt_data;
	int[] img_data;
	int count;
	private LayoutInflater mInflater;

	public FileDirs(Context context, String[] etxt_data, int[] eimg_data) {
		mInflater = LayoutInflater.from(context);
		txt_data = etxt_data;
		img_data = eimg_data;
		// The row count comes only from the text array, so img_data must be at least as long as
		// txt_data or getView fails on the last rows.
		count = etxt_data.length;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than the row's text or icon code.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileHolder holder;

		// A new row is inflated only when there is no view to recycle. A recycled view reuses its
		// tagged holder and skips the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_filedialogrow, null);

			holder = new FileHolder();
			holder.text = (TextView) convertView.findViewById(R.id.txt_view);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_view);
			convertView.setTag(holder);
		} else {
			holder = (FileHolder) convertView.getTag();
		}
		holder.text.setText(txt_data[position]);
		// Codes 0, 1 and 3 select their own icons. Code 2 and any other value fall back to
		// ic_nofile.
		if (img_data[position] == 0)
			holder.icon.setImageResource(R.drawable.ic_fileopen);
		else if (img_data[position] == 1)
			holder.icon.setImageResource(R.drawable.ic_3dqfile);
		else if (img_data[position] == 3)
			holder.icon.setImageResource(R.drawable.ic_imgfile);
		else
			holder.icon.setImageResource(R.drawable.ic_nofile);

		return convertView;
	}

	static class FileHolder {
		TextView text;
		ImageView icon;
	}
}
