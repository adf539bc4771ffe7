/*
 * Builds the shop home screen: a sliding image pager, eight banner images, two horizontal product
 * grids, a search box and two "more" buttons. onCreateView inflates the layout, looks up and sizes
 * the views, parses four JSON arrays from the fragment arguments into fields, shows the banners
 * and wires the buttons, which replace R.id.container with a FragmentProductList given a CID
 * string. onResume then calls BindData, which posts a message to handler so the pager and grids
 * get adapters built from those same fields. LoadSliderImage is a separate AsyncTask path that
 * fetches the slider and product lists over HTTP and binds them the same way.
 */
package com.dortetia.vandvshop;

import adapterclasses.GridProductListAdapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import common.AppFunction;
import common.JSONParser;
import common.SystemSetting;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import slideshow.CirclePageIndicator;
import slideshow.ImageSlideAdapter;
import slideshow.PageIndicator;

import twowaygrid.TwoWayAdapterView;
import twowaygrid.TwoWayGridView;

public class HomeFragment extends Fragment {
    public static final String ARG_ITEM_ID = "home_fragment";
    private static final long ANIM_VIEWPAGER_DELAY = 5000;
    private static final long ANIM_VIEWPAGER_DELAY_USER_VIEW = 10000;
    TextView lblWishListCount,lblCartCount;
    /**
     * ImageLoader is a process-wide singleton, so every fragment instance shares this loader and
     * its caches.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    boolean stopSliding = false;
    String message;
    AlertDialog alertDialog;
    JSONParser jParserSlider;
    JSONParser jParserNewLaunch;
    JSONParser jParserBestSeller;     JSONArray SliderArray, NewLaunchArray, BestSellerArray;
    JSONObject jObjSlider, jObjNewLAunch, jObjBestSeller;
    JSONArray BannerArray;
    SystemSetting ss = new SystemSetting();
    private ImageLoadingListener imageListener;
    PageIndicator mIndicator;
    // ViewPager Object
    private ViewPager mViewPager;
    ImageButton btnSearch;
    EditText txtSearch;
    ImageView imgBanner1, imgBanner2, imgBanner3, imgBanner4, imgBanner5, imgBanner6, imgBanner7, imgBanner8;
    DisplayImageOptions options;
    TwoWayGridView grdNewLaunches, grdBestSeller;
    Button btnMoreNewlaunch, btnMoreBestReseller;
    FragmentActivity activity;
    TextView imgNameTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        BindData();
        // The count labels are only refreshed when they have been assigned; otherwise the counts
        // are skipped.
        if(lblCartCount!= null) {
            AppFunction.getCartCount(getActivity(), lblCartCount);
        }
        if(lblWishListCount!= null) {
            AppFunction.getWishlistCount(getActivity(), lblWishListCount);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // Initialisation failures are printed and view setup carries on with whatever state the
        // loader already has.
        try {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageListener = new ImageDisplayListener();
        // Failed loads show ic_error, ic_launcher is shown while loading, ic_empty is shown for an
        // empty URI, and results are cached in memory and on disc.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_error)
                .showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_empty)				
				.cacheInMemory()
				.cacheOnDisc()
                .build();

        findViewById(view);
        Bundle bundle = this.getArguments();
        try {
            // Each of the four argument keys must hold a JSON array string; a malformed one throws
            // a JSONException, which skips everything after it inside this try, including the
            // button listeners.
            SliderArray = new JSONArray(bundle.getString("strSliderArray"));
            NewLaunchArray = new JSONArray(bundle.getString("strNewLaunches"));
            BestSellerArray = new JSONArray(bundle.getString("strBestSeller"));
            BannerArray = new JSONArray(bundle.getString("strBanner"));

            // Banner slots read entries 0 to 7, so BannerArray needs at least eight objects. Fewer
            // entries throw a JSONException, which skips the remaining banners and all three
            // button listeners below.
            imageLoader.displayImage(BannerArray.getJSONObject(0).getString("image").toString(), imgBanner1, options, imageListener);
            imageLoader.displayImage(BannerArray.getJSONObject(1).getString("image").toString(), imgBanner2, options, imageListener);
            imageLoader.displayImage(BannerArray.getJSONObject(2).getString("image").toString(), imgBanner3, options, imageListener);
            imageLoader.displayImage(BannerArray.getJSONObject(3).getString("image").toString(), imgBanner4, options, imageListener);
            imageLoader.displayImage(BannerArray.getJSONObject(4).getString("image").toString(), imgBanner5, options, imageListener);
            imageLoader.displayImage(BannerArray.getJSONObject(5).getString("image").toString(), imgBanner6, options, imageListener);
            imageLoader.displayImage(BannerArray.getJSONObject(6).getString("image").toString(), imgBanner7, options, imageListener);
            imageLoader.displayImage(BannerArray.getJSONObject(7).getString("image").toString(), imgBanner8, options, imageListener);

            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty search box only shows an error toast and does not navigate.
                    if (txtSearch.getText().length() > 0) {
                        FragmentManager fragmentManager = getFragmentManager();
                        Bundle args = new Bundle();
                        // The typed text is encoded after "0&filter_name=", so CID carries the
                        // name filter for the product list and its next pages.
                        try {
                            // If encoding fails, CID is never put into args and the product list
                            // opens without it.
                            args.putString("CID", "0&filter_name=" + URLEncoder.encode(txtSearch.getText().toString(), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        FragmentProductList fragmentProduct = new FragmentProductList();
                        fragmentProduct.setArguments(args);
                        // replace drops this fragment from the container, so returning to home
                        // recreates its view and runs onCreateView again.
                        fragmentManager.beginTransaction().replace(R.id.container, fragmentProduct).commit();
                    } else {
                        AppFunction.ToastShow(getActivity(), R.drawable.errorbg, R.drawable.erroricon, "Search box is empty.");
                    }
                }
            });
            btnMoreNewlaunch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fragmentManager = getFragmentManager();
                    Bundle args = new Bundle();
                    // CID "0" asks the product list for all categories without a filter.
                    args.putString("CID", "0");

                    FragmentProductList fragmentProduct = new FragmentProductList();
                    fragmentProduct.setArguments(args);
                    fragmentManager.beginTransaction().replace(R.id.container, fragmentProduct).commit();

                }
            });
            btnMoreBestReseller.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fragmentManager = getFragmentManager();
                    Bundle args = new Bundle();
                    // The best_seller flag rides on the same CID string as the search filter does.
                    args.putString("CID", "0&best_seller=1");

                    FragmentProductList fragmentProduct = new FragmentProductList();
                    fragmentProduct.setArguments(args);
                    fragmentManager.beginTransaction().replace(R.id.container, fragmentProduct).commit();

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Grid listeners sit outside the JSON try, so item clicks work even when argument parsing
        // failed.
        grdNewLaunches.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> twoWayAdapterView, View view, int i, long l) {
                // The product id comes from the tag on the cell's lblProductName view and the
                // image path from imgProduct's tag, so each cell must carry both tags or toString
                // throws a NullPointerException.
                TextView ProductName = (TextView) view.findViewById(R.id.lblProductName);
                String strProductId = ProductName.getTag().toString();
                ImageView imgProduct = (ImageView) view.findViewById(R.id.imgProduct);
                Intent ProductDetail = new Intent(getActivity(), ProductDetailActivity.class);
                ProductDetail.putExtra("ProductID", strProductId);
                // CategoryID 0 matches the all-categories CID used by the "more" buttons.
                ProductDetail.putExtra("CategoryID", 0);
                ProductDetail.putExtra("ImagePath",imgProduct.getTag().toString());
                startActivity(ProductDetail);
            }
        });
        grdBestSeller.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(TwoWayAdapterView<?> twoWayAdapterView, View view, int i, long l) {
                TextView ProductName = (TextView) view.findViewById(R.id.lblProductName);
                String strProductId = ProductName.getTag().toString();
                // Unlike the new-launch grid, no ImagePath extra is sent for best sellers.
                Intent ProductDetail = new Intent(getActivity(), ProductDetailActivity.class);
                ProductDetail.putExtra("ProductID", strProductId);
                ProductDetail.putExtra("CategoryID", 0);
                startActivity(ProductDetail);
            }
        });


        return view;
    }

    /**
     * Looks up every view this fragment touches, then sizes them; SetResponsiveHightAndWidth needs
     * mViewPager and all eight banners found first.
     */
    private void findViewById(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
        btnSearch = (ImageButton) view.findViewById(R.id.btnSearch);
        txtSearch = (EditText) view.findViewById(R.id.txtSearch);

        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        grdNewLaunches = (TwoWayGridView) view.findViewById(R.id.grdProduct);
        grdBestSeller = (TwoWayGridView) view.findViewById(R.id.grdBestSeller);
        imgBanner1 = (ImageView) view.findViewById(R.id.imgBanner1);
        imgBanner2 = (ImageView) view.findViewById(R.id.imgBanner2);
        imgBanner3 = (ImageView) view.findViewById(R.id.imgBanner3);
        imgBanner4 = (ImageView) view.findViewById(R.id.imgBanner4);
        imgBanner5 = (ImageView) view.findViewById(R.id.imgBanner5);
        imgBanner6 = (ImageView) view.findViewById(R.id.imgBanner6);
        imgBanner7 = (ImageView) view.findViewById(R.id.imgBanner7);
        imgBanner8 = (ImageView) view.findViewById(R.id.imgBanner8);

        btnMoreNewlaunch = (Button) view.findViewById(R.id.btnMoreNewLaunch);
        btnMoreBestReseller = (Button) view.findViewById(R.id.btnMoreBestSeller);
        SetResponsiveHightAndWidth();
    }



    @SuppressLint("NewApi")
	public void SetResponsiveHightAndWidth(){
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
        // getSize reports the usable display area, so the results follow the current orientation.
        display.getSize(size);
        int sizex = size.x;
        int y = size.y;        
        mViewPager.getLayoutParams().height = sizex-(sizex*35/100);
        
        imgBanner1.getLayoutParams().width = sizex/2-5;
        imgBanner1.getLayoutParams().height = sizex-(sizex*40/100);
        imgBanner2.getLayoutParams().width = sizex/2-5;
        imgBanner2.getLayoutParams().height = sizex-(sizex*40/100);
        imgBanner3.getLayoutParams().width = sizex/2-5;
        imgBanner3.getLayoutParams().height = sizex-(sizex*40/100);
        imgBanner4.getLayoutParams().width = sizex/2-5;
        imgBanner4.getLayoutParams().height = sizex-(sizex*40/100);
        imgBanner5.getLayoutParams().width = sizex/2-5;
        imgBanner5.getLayoutParams().height = sizex-(sizex*40/100);
        imgBanner6.getLayoutParams().width = sizex/2-5;
        imgBanner6.getLayoutParams().height = sizex-(sizex*40/100);
        imgBanner7.getLayoutParams().width = sizex/2-5;
        imgBanner7.getLayoutParams().height = sizex-(sizex*40/100);
        imgBanner8.getLayoutParams().width = sizex/2-5;
        imgBanner8.getLayoutParams().height = sizex-(sizex*40/100);
	}
    
    public void BindData() {
        // The message routes binding through handler; arg1 0 is the only value handleMessage acts
        // on, and obj is not read there, which binds from the fields instead.
        try {
            Message msg = new Message();
            msg.arg1 = 0;
            msg.obj = SliderArray;

            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Binds the slider and product grids from the arrays passed in the arguments
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                // A null array or missing view throws inside this try, which is printed and leaves
                // the remaining adapters unset.
                try {
                    ImageSlideAdapter imageAdapter = new ImageSlideAdapter(getActivity(), SliderArray);
                    mViewPager.setAdapter(imageAdapter);
                    mIndicator.setViewPager(mViewPager);

                    // The string arguments are the JSON keys the adapter reads for each product,
                    // used exactly as spelled, with the last two left empty.
                    GridProductListAdapter categoryGridAdapter = new GridProductListAdapter(getActivity(), NewLaunchArray, "name", "image", "pirce", "", "");
                    grdNewLaunches.setAdapter(categoryGridAdapter);

                    GridProductListAdapter BestSellerGridAdapter = new GridProductListAdapter(getActivity(), BestSellerArray, "name", "image", "pirce", "", "");
                    grdBestSeller.setAdapter(BestSellerGridAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Fades an image in the first time its URI finishes loading and shows it instantly afterwards.
     */
    private static class ImageDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static and synchronized, so the record of shown URIs is shared by every listener and
         * every fragment instance and is safe to touch from loader threads.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was loaded, so the URI is not recorded and a later
            // successful load still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;

                boolean firstDisplay = !displayedImages.contains(imageUri);

                if (firstDisplay) {
                    // The fade lasts 500 ms.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Fetches slider, new-launch and best-seller data in the background, then binds them to the
     * pager and grids like handleMessage does.
     */
    class LoadSliderImage extends AsyncTask<String, String, String> {
        ProgressDialog pDialog;
        /**
         * These fields shadow the fragment's arrays of the same names, so results fetched here are
         * bound only by this task and are not seen by BindData.
         */
        JSONArray SliderArray, NewLaunchArray, BestSellerArray;
        JSONArray BannerArray;

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Please wait...");
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Expects at least three parameters; a shorter call throws
            // ArrayIndexOutOfBoundsException before any request is made.
            String Slider = params[0];
            String NewLaunchesw = params[1];
            String BestSeller = params[2];
            // The same empty parameter list is sent with all three GET requests.
            List<NameValuePair> p = new ArrayList<NameValuePair>();
            jParserSlider = new JSONParser();
            jParserBestSeller = new JSONParser();
            jParserNewLaunch = new JSONParser();
            // Requests run one after another inside a single try, so a failure leaves that array
            // and every later one null.
            try {
                jObjSlider = jParserSlider.makeHttpRequest(Slider, "GET", p);
                // The slider uses the first inner array of "banners", not "banners" itself.
                SliderArray = jObjSlider.getJSONArray("banners").getJSONArray(0);
                jObjNewLAunch = jParserNewLaunch.makeHttpRequest(NewLaunchesw, "GET", p);
                NewLaunchArray = jObjNewLAunch.getJSONArray("products");

                // The third request goes to ss.BestSeller; params[2] is read into BestSeller but
                // is not passed to any request.
                jObjBestSeller = jParserBestSeller.makeHttpRequest(ss.BestSeller, "GET", p);
                BestSellerArray = jObjBestSeller.getJSONArray("products");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

            // onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable
            // immediately; getActivity returns null if the fragment has been detached by then, and
            // the call throws.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Null arrays from a failed fetch reach the adapters here, with no try around
                    // them, unlike handleMessage.
                    ImageSlideAdapter imageAdapter = new ImageSlideAdapter(getActivity(), SliderArray);
                    mViewPager.setAdapter(imageAdapter);
                    mIndicator.setViewPager(mViewPager);

                    GridProductListAdapter categoryGridAdapter = new GridProductListAdapter(getActivity(), NewLaunchArray, "name", "image", "pirce", "", "");
                    grdNewLaunches.setAdapter(categoryGridAdapter);

                    GridProductListAdapter BestSellerGridAdapter = new GridProductListAdapter(getActivity(), BestSellerArray, "name", "image", "pirce", "", "");
                    grdBestSeller.setAdapter(BestSellerGridAdapter);
                    pDialog.dismiss();
                }
            });
        }
    }
}
