package common;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads an image URL into an ImageView through Picasso. The context is taken from the view, so an
 * ImageLoader can be made before its activity is ready.
 */
public class ImageLoader {

	public ImageLoader(Context context) {

	}

	public void DisplayImage(String url, ImageView imageView) {
		Picasso.with(imageView.getContext()).load(url).into(imageView);
	}
}
