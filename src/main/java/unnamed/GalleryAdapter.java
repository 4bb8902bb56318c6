/*
 * Adapter over file paths whose rows are bare ImageViews, each decoding the file at its path.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The gallery's rows: each shows the image file at its path.
 */
public class GalleryAdapter extends ArrayAdapter<String> {

    public GalleryAdapter(Context context, List<String> images) {
        // Resource id 0 works because getView builds its own views and never inflates a layout.
        super(context, 0, images);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever creates ImageViews.
        ImageView imageView = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
        imageView.setAdjustViewBounds(true);
        // The whole file is decoded on every bind; a path that can't be decoded gives a null
        // bitmap and an empty row.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getItem(position)));
        return imageView;
    }
}
