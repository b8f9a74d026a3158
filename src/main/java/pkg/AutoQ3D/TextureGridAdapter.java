/*
 * Loads each named texture file from one directory into a 128x128 thumbnail with a numbered
 * caption, all at once in the constructor. getView then reads these parallel arrays by position
 * and reuses row views through a holder kept in each view's tag. In select mode, a blank white
 * entry takes index 0 and every texture moves one slot later.
 */
package pkg.AutoQ3D;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class TextureGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    Bitmap[] img_data;
    String[] txt_data;
    String pathName;
    int count;

    public TextureGridAdapter(Context c, ArrayList<String> Textures, String epathName, boolean selectmode) {
        mInflater = LayoutInflater.from(c);
        // Select mode reserves one extra slot for the blank entry, so three textures give a count
        // of 4.
        if (selectmode)count=(Textures.size()+1); else count=(Textures.size());
        img_data = new Bitmap[count];
        txt_data = new String[count];
        pathName=epathName;
        if (selectmode){
        	txt_data[0]="#0";
            img_data[0]= Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            img_data[0].eraseColor(Color.WHITE);
        	for (int i=1;i<count;i++){
        		img_data[i]= BitmapFactory.decodeFile(pathName+File.separator+Textures.get(i-1));
        		// A file that fails to decode becomes a green placeholder, so the scaling step
        		// below never receives null.
        		if (img_data[i]==null){
        			img_data[i]= Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        			img_data[i].eraseColor(Color.GREEN);
        		}
        		img_data[i] = Bitmap.createScaledBitmap(img_data[i], 128, 128, true);
        		// The caption number equals the texture's list position plus one. For example,
        		// Textures.get(0) sits at i=1 and reads "#1-" followed by its name, the same label
        		// the non-select branch gives it.
        		txt_data[i]="#"+i+"-"+Textures.get(i-1);
        	}
        }
        else {
        	for (int i=0;i<count;i++){
        		img_data[i]= BitmapFactory.decodeFile(pathName+File.separator+Textures.get(i));
        		if (img_data[i]==null){
        			img_data[i]= Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        			img_data[i].eraseColor(Color.GREEN);
        		}
        		img_data[i] = Bitmap.createScaledBitmap(img_data[i], 128, 128, true);
        		txt_data[i]="#"+(i+1)+"-"+Textures.get(i);
        	}
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bitmap or the caption.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a new view only when no recycled view is offered. Otherwise the holder stored
        // in the view's tag is reused, which skips the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.texture_item, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.txt1);
            holder.icon = (ImageView) convertView.findViewById(R.id.img1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(txt_data[position]);
        holder.icon.setImageBitmap(img_data[position]);
        return convertView;
    }

    static class ViewHolder {
        TextView text;
        ImageView icon;
    }
}
