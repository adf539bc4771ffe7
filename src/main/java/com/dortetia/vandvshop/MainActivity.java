/*
 * Hosts the shop's main screen: a navigation drawer built from category lists passed in the
 * launching intent, and a container where this class only ever places a HomeFragment fed with four
 * JSON strings from that intent. Each drawer selection also refetches the currency list from the
 * server through Volley and records the default currency in SystemSetting. The action bar carries
 * cart and wishlist badges whose counts are refreshed when the menu is built, on resume and after
 * each add. The static addToCart and addToWishList helpers, shared with other screens, find the
 * product from the clicked button's row and either call the server for a logged-in user or write
 * to the local database otherwise. Back from another fragment returns to the home fragment, and
 * back from home asks before quitting through LandingActivity.
 */
package com.dortetia.vandvshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import common.AppFunction;
import common.JSONParser;
import common.SystemSetting;

import dbLayer.Cart;
import dbLayer.Currency;
import dbLayer.DatabaseHalper;
import dbLayer.Wishlist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import volley.AppController;

/**
 * Implements the drawer callback so each drawer selection reaches onNavigationDrawerItemSelected.
 */
public class MainActivity extends ActionBarActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    /**
     * Supplies the server URLs and JSON key names read as instance fields, such as the currency
     * URL and keys used in getCurrency().
     */
    SystemSetting ss = new SystemSetting();
    /**
     * Count badges inside the cart and wishlist action views; both stay null until
     * onCreateOptionsMenu inflates them, which is why onResume checks them.
     */
    TextView lblCartCount,lblWishListCount;
    /**
     * Static so the static add helpers can use them; each call creates a fresh parser and
     * overwrites the response field, which the task's onPostExecute then reads instead of its
     * result parameter.
     */
    static JSONParser jParserAddWishlist,jParserAddCart;
    static JSONObject jObjAddcartResponce,jObjAddWishListResponce;
    /**
     * Home screen JSON strings copied from the intent extras on each drawer selection; being
     * static, they outlive this instance and are reused by onCreate and onBackPressed to rebuild
     * the home fragment.
     */
    static String strTopSliderArray,strNewLaunches,strBestSeller,strBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // get Category list
        Intent i=getIntent();
        // The drawer's menu comes from the launching intent: a list of category names and a map
        // from each category to its subcategory rows.
        ArrayList<String> categoryList=i.getStringArrayListExtra("CategoryList");
        HashMap<String, List<HashMap<String, String>>> SubCategoryList= (HashMap<String, List<HashMap<String, String>>>) i.getSerializableExtra("SubCategoryList");

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();
        // Set up the drawer.

        mNavigationDrawerFragment.setupMenu(categoryList, SubCategoryList);
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        // Passes the static strings as they stand now, holding whatever
        // onNavigationDrawerItemSelected last stored in this process, or null if it has not yet
        // run.
        mNavigationDrawerFragment.setupHomeScreenData(strTopSliderArray,strNewLaunches,strBestSeller,strBanner);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badges exist only after the options menu is built, so a resume before that skips the
        // refresh; later resumes, such as returning from the cart or wishlist screens, update the
        // counts.
        if(lblCartCount!=null)
        {
            AppFunction.getCartCount(MainActivity.this, lblCartCount);
        }
        if(lblWishListCount!=null)
        {
            AppFunction.getWishlistCount(MainActivity.this, lblWishListCount);
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // The position is not used: every selection refetches currencies and shows a new
        // HomeFragment built from the intent's four JSON extras.
        getCurrency();
        Intent i=getIntent();
        strTopSliderArray=i.getStringExtra("TopSliderArray");
        strNewLaunches=i.getStringExtra("NewLaunchArray");
        strBestSeller=i.getStringExtra("BestSellerArray");
        strBanner=i.getStringExtra("BannerArray");
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getSupportFragmentManager();

        HomeFragment fragmentHome=new HomeFragment();
        Bundle bundle=new Bundle();
        // onBackPressed builds a bundle with the same four keys, so a key changed here must be
        // changed there too.
        bundle.putString("strSliderArray", strTopSliderArray);
        bundle.putString("strNewLaunches",strNewLaunches);
        bundle.putString("strBestSeller",strBestSeller);
        bundle.putString("strBanner",strBanner);
        fragmentHome.setArguments(bundle);


        fragmentManager.beginTransaction()
                .replace(R.id.container, fragmentHome)
                .commit();
    }

    public void onSectionAttached(int number) {
        // Maps section numbers 1 to 3 to their title strings; any other number leaves mTitle
        // unchanged, and restoreActionBar shows it on the next menu build.
        switch (number) {
            case 1:
                mTitle = getString(R.string.title_section1);
                break;
            case 2:
                mTitle = getString(R.string.title_section2);
                break;
            case 3:
                mTitle = getString(R.string.title_section3);
                break;
        }
    }

    /**
     * Called at the end of onCreateOptionsMenu so the action bar shows mTitle in standard
     * navigation mode.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_cartList);
        // The menu item's view is replaced by a custom layout, so taps land on the image button
        // inside it and the listener below opens the cart screen, not onOptionsItemSelected.
        MenuItemCompat.setActionView(item, R.layout.actionbar_notification_count);
        View view = MenuItemCompat.getActionView(item);
        lblCartCount = (TextView) view.findViewById(R.id.lblCount);
        // Fills the badge as soon as it exists; onResume and the add helpers refresh it later.
        AppFunction.getCartCount(MainActivity.this, lblCartCount);
        ImageButton imgBtnCart = (ImageButton) view.findViewById(R.id.ImgbtnCount);


        imgBtnCart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(MainActivity.this, CartListActivity.class);
                    startActivity(i);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

        // Same arrangement for the wishlist: custom action view, badge lookup, count fill and a
        // button that opens WishListActivity.
        MenuItem ItemWishlist = menu.findItem(R.id.action_WishList);
        MenuItemCompat.setActionView(ItemWishlist, R.layout.actionbar_wishlist_count);
        View viewwishList = MenuItemCompat.getActionView(ItemWishlist);
        lblWishListCount = (TextView) viewwishList.findViewById(R.id.lblWishlistCount);
       AppFunction.getWishlistCount(MainActivity.this,lblWishListCount);
        ImageButton imgBtnWishlist = (ImageButton) viewwishList.findViewById(R.id.ImgbtnWishListCount);

        imgBtnWishlist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent intentWishlist = new Intent(MainActivity.this, WishListActivity.class);
                    startActivity(intentWishlist);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        restoreActionBar();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean status=false;
        int id = item.getItemId();

        // The settings item opens the popup menu anchored on the cart badge; other items fall
        // through to the default handling.
        if (id == R.id.action_settings) {

            AppFunction.showPopupMenu(MainActivity.this, lblCartCount);
            status=true;
        }
        else {
            status= super.onOptionsItemSelected(item);
        }
        return status;
    }

    /**
     * Takes the clicked view so addToCart can find the product row around it; the badge passed is
     * this activity's cart label, which is null before the menu is built.
     */
    public void btnAddToCart_click(View v)
    {
        addToCart(MainActivity.this, v, lblCartCount);
    }

    // Shared by every screen that shows product rows; the badge is the calling screen's.
    public static void addToCart(Activity activity, View v, TextView lblCartCount)
    {
        // A local SystemSetting gives this static method the AddToCart URL.
        SystemSetting ss = new SystemSetting();

        DatabaseHalper db=new DatabaseHalper(activity);
        jParserAddCart=new JSONParser();
        // The button's grandparent is taken as the product row and every view is looked up inside
        // it, so the button must sit exactly two levels below the row. The name label's tag holds
        // the product id, and the price label's and image's tags are stored with a guest's cart
        // item, so the row layout must set these tags.
        View parentRow = (View) v.getParent().getParent();
        TextView lblProductName = (TextView) parentRow.findViewById(R.id.lblProductName);
        TextView lblProductPrice = (TextView) parentRow.findViewById(R.id.lblPrice);
        TextView lblProductWeight = (TextView) parentRow.findViewById(R.id.lblWeight);


        ImageView img= (ImageView) parentRow.findViewById(R.id.imgProduct);

        String strPrice=lblProductPrice.getText().toString();



        // A logged-in user's cart lives on the server, a guest's in the local database.
        if(db.IsLogin())
        {
            List<NameValuePair> params=new ArrayList<NameValuePair>();
            // The product id comes from the name label's tag, and the quantity is always 1. The
            // request runs off the UI thread; a failed one (no answer) is caught below and adds
            // nothing.
            new AsyncTask<Void, Void, JSONObject>() {
                @Override
                protected JSONObject doInBackground(Void... args) {
                    jObjAddcartResponce=jParserAddCart.makeHttpRequest(ss.AddToCart+"customer_id="+ SystemSetting.loginDetail.getCustomerId()+"&product_id="+lblProductName.getTag().toString()+"&qty=1&option[]=anyValue&measure[]=anyvalue","GET",params);
                    return jObjAddcartResponce;
                }

                // Runs on the UI thread after the request; the badge is refreshed again here
                // because the refresh at the end of addToCart ran before the server answered.
                @Override
                protected void onPostExecute(JSONObject result) {
                    try {
                        SystemSetting.intCartCount=jObjAddcartResponce.getInt("count");
                        showMessage(activity, "Product successfully added in cart.");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppFunction.getCartCount(activity, lblCartCount);
                }
            }.execute();
        }
        else
        {
            // A guest can hold each product once: the product id is checked first, and a repeat
            // only shows a message. A new row gets quantity 1 and the weight label's text parsed
            // as a float, so a non-numeric weight throws NumberFormatException.
            boolean status=db.IsrecordExist(lblProductName.getTag().toString());
            if(!status)
            {

                db.InsertCart(new Cart(lblProductName.getText().toString(), lblProductName.getTag().toString(), 1, lblProductPrice.getTag().toString()
                        , img.getTag().toString(), Float.parseFloat(lblProductWeight.getText().toString())));

                showMessage(activity, "Product successfully added in cart.");
            }
            else
            {
                showMessage(activity, "Product already exist in cart");
            }
        }
        // In the logged-in case this runs right after the request is started, so the badge shows
        // the count from before the server answers until onPostExecute refreshes it.
        db.close();
        AppFunction.getCartCount(activity, lblCartCount);
    }

    public static void showMessage(Activity activity, String strmessage)
    {
        // A short toast centered on screen, used for every add result in both helpers.
        Toast t=Toast.makeText(activity, strmessage, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER,0,0);
        t.show();
    }


    /**
     * Wishlist counterpart of btnAddToCart_click, passing this activity's wishlist badge.
     */
    public void btnAddToWishList_click(View v)
    {
        addToWishList(MainActivity.this, v, lblWishListCount);
    }

    // lblWishListCount is null on a screen without a wishlist badge.
    public static void addToWishList(Activity activity, View v, TextView lblWishListCount)
    {
        // Same row lookup as addToCart without the weight label; the server call sends only the
        // customer and product ids, with no quantity.
        SystemSetting ss = new SystemSetting();
        DatabaseHalper db=new DatabaseHalper(activity);
        jParserAddWishlist=new JSONParser();
        View parentRow = (View) v.getParent().getParent();
        TextView lblProductName = (TextView) parentRow.findViewById(R.id.lblProductName);
        TextView lblProductPrice = (TextView) parentRow.findViewById(R.id.lblPrice);

        ImageView img= (ImageView) parentRow.findViewById(R.id.imgProduct);

        String strPrice=lblProductPrice.getText().toString();



       if(db.IsLogin())
       {
           List<NameValuePair> params=new ArrayList<NameValuePair>();
           new AsyncTask<Void, Void, JSONObject>() {
               @Override
               protected JSONObject doInBackground(Void... args) {
                   jObjAddWishListResponce=jParserAddWishlist.makeHttpRequest(ss.AddToWishList+"customer_id="+ SystemSetting.loginDetail.getCustomerId() +"&product_id="+lblProductName.getTag().toString(),"GET",params);
                   return jObjAddWishListResponce;
               }

               @Override
               protected void onPostExecute(JSONObject result) {
                   try {
                       SystemSetting.intWishListCount=jObjAddWishListResponce.getInt("count");
                       showMessage(activity, "Product successfully added in wishlist.");
                   } catch (Exception e) {
                       e.printStackTrace();
                   }
                   // The null check lets screens without a wishlist badge reuse this helper.
                   if(lblWishListCount!=null)
                       AppFunction.getWishlistCount(activity, lblWishListCount);
               }
           }.execute();
       }
       else
       {
                boolean status=db.IsrecordExistInWishList(lblProductName.getTag().toString());
                if(!status) {

                    // Stores the price label's text with the Rs prefix and commas removed, e.g.
                    // "Rs 1,250" becomes " 1250" with its leading space kept, plus the price
                    // label's tag parsed as a float, which throws if it is not numeric.
                    db.InsertWishlistItem(new Wishlist(lblProductName.getText().toString(), lblProductName.getTag().toString(), lblProductPrice.getText().toString().replace("Rs", "").replace(",", "")
                        , img.getTag().toString(), Float.parseFloat(lblProductPrice.getTag().toString())));
                    showMessage(activity, "Product successfully added in wishlist.");
                }
                else
                {
                    showMessage(activity, "Product already exist in wishlist.");
                }
       }
        // As in addToCart, for a logged-in user this refresh runs before the server answers.
        if(lblWishListCount!=null)
            AppFunction.getWishlistCount(activity, lblWishListCount);
        db.close();
    }
    @Override
    public void onBackPressed()
    {
        Fragment currentFragment= getSupportFragmentManager().findFragmentById(R.id.container);
        HomeFragment fragmentHome=new HomeFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Detects the home screen by the fragment's toString, which for a support Fragment starts
        // with its class's simple name, so renaming HomeFragment would break this check.
        if(currentFragment.toString().startsWith("HomeFragment"))
        {
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(MainActivity.this);

            // Setting Dialog Title
            alertDialog.setTitle("Confirm Quit...");

            // Setting Dialog Message
            alertDialog.setMessage("Are you sure you want Quit from Application?");

            //Setting Positive "Yes" Button
            alertDialog.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id)
                        {

                            // Quitting goes through LandingActivity: CLEAR_TOP removes the
                            // activities above an existing LandingActivity in the task, and the
                            // EXIT extra is set for it to read.
                            Intent intent = new Intent(MainActivity.this,
                                    LandingActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("EXIT", true);
                            startActivity(intent);
                        }
                    });

            // Setting Negative "NO" Button
            alertDialog.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            // Showing Alert Message
            AlertDialog alert = alertDialog.create();
            alert.show();
        }
        else
        {
            // Any other fragment is replaced by a fresh HomeFragment built from the static
            // strings, rather than popping the back stack.
            Bundle bundle=new Bundle();
            bundle.putString("strSliderArray", strTopSliderArray);
            bundle.putString("strNewLaunches",strNewLaunches);
            bundle.putString("strBestSeller",strBestSeller);
            bundle.putString("strBanner",strBanner);
            fragmentHome.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragmentHome)
                    .commit();
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflates the plain section layout with no data bound to it.
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);
            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            // Reports the section number so the activity can set its title; hosting this fragment
            // in any other activity fails the cast.
            super.onAttach(activity);
            ((MainActivity) activity).onSectionAttached(
                    getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }

    // get currency data and save in database
    public void getCurrency() {

        // Volley delivers the reply on the main thread, where the currencies are written to the
        // database.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                ss.getCurrency, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    String strCurrencyCode="";

                    JSONArray jArray = response.getJSONArray("data");
                    // An empty data array leaves the stored currencies and the SystemSetting
                    // defaults untouched.
                    if (jArray.length()>0) {
                        DatabaseHalper db= new DatabaseHalper(MainActivity.this);
                        // Column 2 of the stored default currency row is taken as its code; with
                        // no rows the default falls back to INR, and with a null or closed cursor
                        // it stays empty, so no entry with a non-empty code is marked default.
                        Cursor c=db.getDefaultCurrency();

                        if(c!=null && !c.isClosed())
                        {
                            if(c.getCount()>0)
                            {
                                c.moveToFirst();
                                strCurrencyCode=c.getString(2);
                            }
                            else {
                                strCurrencyCode="INR";
                            }

                            c.close();
                        }
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jobj=jArray.getJSONObject(i);
                            Currency cr=new Currency();
                            cr.setCurrencyId(jobj.getString(ss.strCurrencyId));
                            cr.setCurrencyCode(jobj.getString(ss.strCurrencyCode));
                            cr.setCurrencyName(jobj.getString(ss.strCurrencyName));
                            cr.setSymboleLeft(jobj.getString(ss.strSymboleLeft));
                            cr.setSymboleRight(jobj.getString(ss.strSymboleRight));
                            cr.setDecimalPlace(jobj.getString(ss.strDecimalePalace));
                            cr.setvalue(jobj.getString(ss.strValue));

                            // Example: with USD stored as default, the entry whose code is USD is
                            // flagged true and its id, code, rate, symbols and decimals become the
                            // SystemSetting defaults; every other entry is flagged false, and each
                            // entry is inserted either way.
                            if(strCurrencyCode.equals(jobj.getString(ss.strCurrencyCode)))
                            {
                                cr.setDefault("true");
                                SystemSetting.intDefaltCurrencyId=jobj.getInt(ss.strCurrencyId);
                                SystemSetting.strDefaultCurrencyCode=jobj.getString(ss.strCurrencyCode);
                                SystemSetting.strDefaultCurerncyRate=jobj.getString(ss.strValue);
                                SystemSetting.strDefaultCurrencyLeftSymbol=jobj.getString(ss.strSymboleLeft);
                                SystemSetting.strDefaultCurrencyRightSymbol=jobj.getString(ss.strSymboleRight);
                                SystemSetting.strDefaultCurrencyDecimal=jobj.getString(ss.strDecimalePalace);
                            }
                            else
                            {
                                cr.setDefault("false");
                            }
                            db.InsertCurrencyItem(cr);
                        }
                        db.close();
                    }

                } catch (JSONException e) {
                    // A malformed entry stops the loop; entries inserted before it remain.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error nothing is written and the previously stored
                // currencies stay in use.
                Toast.makeText(MainActivity.this,
                        "Sorry, server is not responding",Toast.LENGTH_SHORT).show();
            }
        });

        // Adding request to request queue

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

}
