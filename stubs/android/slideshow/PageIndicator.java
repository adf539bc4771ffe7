// Stand-in for the outside slideshow library's PageIndicator, written for this app.
package slideshow;

import android.support.v4.view.ViewPager;

public interface PageIndicator {
	void setViewPager(ViewPager view);
}
