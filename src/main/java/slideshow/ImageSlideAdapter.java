/*
 * Feeds a ViewPager from a JSON array of slides. The page count is the array length, and each page
 * is a new ImageView stretched to fill the pager, into which ImageLoader loads that entry's
 * "image" URL. The view returned by instantiateItem is itself the page key, so isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package slideshow;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import common.ImageLoader;

import org.json.JSONArray;

/**
 * Home slider pages: one ImageView per slide, showing the slide's "image" URL.
 */
public class ImageSlideAdapter extends PagerAdapter {

	Activity activity;
	JSONArray jArray;
	ImageLoader imageLoader;

	public ImageSlideAdapter(Activity activity, JSONArray jArray) {
		this.activity = activity;
		this.jArray = jArray;
		imageLoader = new ImageLoader(activity);
	}

	@Override
	public int getCount() {
		return jArray.length();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imgSlide = new ImageView(activity);
		imgSlide.setScaleType(ImageView.ScaleType.FIT_XY);
		// A missing entry or "image" key is only printed; the empty ImageView is still added, so
		// the pager keeps one page per array entry.
		try {
			imageLoader.DisplayImage(jArray.getJSONObject(position).getString("image"), imgSlide);
		} catch (Exception e) {
			e.printStackTrace();
		}
		container.addView(imgSlide, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imgSlide;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
