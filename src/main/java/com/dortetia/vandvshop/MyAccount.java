/*
 * Shows the logged-in user's name and email, a three-entry menu leading to the address book,
 * password change and order history screens, and a spinner of currencies read from the local
 * database. onCreate loads the currencies once, fills the list and spinner, preselects the current
 * default currency, and only then attaches the selection listener. A currency the user picks is
 * copied into static SystemSetting fields and IsCurrencyChanged is set to true.
 */
package com.dortetia.vandvshop;

import adapterclasses.CurrencyAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import common.AppFunction;
import common.SystemSetting;

import customviews.TextViewRobotoRegular;

import dbLayer.Currency;
import dbLayer.DatabaseHalper;

import java.util.ArrayList;
import java.util.List;

public class MyAccount extends ActionBarActivity {
	ListView lstMyAccount;
	TextView lblCartCount,lblWishListCount;
	Spinner spnCurrency;
	SystemSetting ss=new SystemSetting();
	//----------------------------------------------------------------------------
	//user detail textbox reference
	TextViewRobotoRegular lblName;
	TextViewRobotoRegular lblEmailID;
	//----------------------------------------------------------------------------
	private List<Currency> listCurrency = new ArrayList<Currency>();
	/**
	 * False until the first selection callback, which reports the preselected default rather than
	 * a user choice, so that call is not written back to SystemSetting.
	 */
	Boolean isChanged=false;
	static String  CurrencyName;
	/**
	 * The item click handler maps positions 0, 1 and 2 to the address book, change password and
	 * order history screens, so this order must match it.
	 */
	String [] arrayMyAccount={"Manage Address book","Change Password","Order History"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		 
		lblName=(TextViewRobotoRegular)findViewById(R.id.lblName);
		lblEmailID=(TextViewRobotoRegular)findViewById(R.id.lblEmail);
		lblName.setText(SystemSetting.loginDetail.getFirstName()+" "+SystemSetting.loginDetail.getLastName());
		lblEmailID.setText(SystemSetting.loginDetail.getUserName());
		//----------------------------------------------------------------------------
		spnCurrency=(Spinner)findViewById(R.id.spnCurrency);
		lstMyAccount=(ListView)findViewById(R.id.lstMyAccount);
		DatabaseHalper db=new DatabaseHalper(MyAccount.this);
		listCurrency=db.getAllCurrency();
		// The helper is closed right after reading because the currencies are held in memory from
		// then on.
		db.close();
		fillList();
		fillCurrencySpinner();
		// setDefault runs before the listener is attached, so the preselection does not count as a
		// user change.
		setDefault();
		spnCurrency_SelectedIndexChanged();
		lstMyAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0 to 2 do nothing.
        if(position==0){
        	Intent intentManageAddress=new Intent(MyAccount.this,ManageAddress.class);
        	startActivity(intentManageAddress);
        	
        }
        if(position==1){
        	Intent intentChangePassword=new Intent(MyAccount.this,ChangePassword.class);
        	startActivity(intentChangePassword);
        }
        if(position==2){
        	Intent intentOeder=new Intent(MyAccount.this,OrderHistory.class);
        	startActivity(intentOeder);
        }
        } });
		
	}
	public void fillCurrencySpinner()
    {
		CurrencyAdapter adapter = new CurrencyAdapter(MyAccount.this,listCurrency);
		spnCurrency.setAdapter(adapter);
    }
	
	public void fillList(){
		
		ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(
				this, R.layout.my_account_list_row,R.id.lbltext,
				arrayMyAccount);
		lstMyAccount.setAdapter(itemsAdapter);
	}
	public void  spnCurrency_SelectedIndexChanged() {
		spnCurrency.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
	       @Override
	        public void onItemSelected(AdapterView<?> parent, View view,
	        int position, long id) {
	    		   if(isChanged)
	    		   {
	    			   if(listCurrency.size()!=0)
	    			   {
	    			   // parseInt requires the stored currency id to be a decimal integer string
	    			   // and throws NumberFormatException otherwise.
	    			   SystemSetting.intDefaltCurrencyId=Integer.parseInt(listCurrency.get(position).getCurrencyId());
	    			   }
	    			   SystemSetting.strDefaultCurrencyDecimal=listCurrency.get(position).getDecimalPalace();
	    			   SystemSetting.strDefaultCurrencyCode=listCurrency.get(position).getCurrencyCode();
	    			   SystemSetting.strDefaultCurerncyRate=listCurrency.get(position).getValue();
	    			   SystemSetting.strDefaultCurrencyLeftSymbol=listCurrency.get(position).getSymboleLeft();
	    			   SystemSetting.strDefaultCurrencyRightSymbol=listCurrency.get(position).getSymboleRight();
	    			   // For example, picking the third entry copies the decimal places, code,
	    			   // rate and both symbols from listCurrency.get(2).
	    			   SystemSetting.IsCurrencyChanged=true;
	    		   }
	    	     
	    	   isChanged=true;
	        }
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        } });
		}
    /**
     * Selects the currency whose code equals SystemSetting.strDefaultCurrencyCode, which must be
     * non-null because equals is called on it; with duplicate codes the last match is selected,
     * and with none the spinner keeps its first entry.
     */
    public void setDefault()
    {
    	
    	for(int i=0;i < listCurrency.size();i++)
    	{
    		if(SystemSetting.strDefaultCurrencyCode.equals(listCurrency.get(i).getCurrencyCode()))
    		{
    			spnCurrency.setSelection(i);
    		}
    	}
    }
  //*****************************************************************************
  	//Menu items
  	//*****************************************************************************
      @Override
      public boolean onCreateOptionsMenu(Menu menu) {
          // Inflate the menu; this adds items to the action bar if it is present.
          getMenuInflater().inflate(R.menu.main, menu);
             	
          MenuItem item = menu.findItem(R.id.action_cartList);
         
          MenuItemCompat.setActionView(item, R.layout.actionbar_notification_count);
          View view = MenuItemCompat.getActionView(item);
          lblCartCount=(TextView)view.findViewById(R.id.lblCount);
          // As in ManageAddress, the cart and wish list items are replaced by custom views whose
          // count labels AppFunction fills.
          AppFunction.getCartCount(MyAccount.this,lblCartCount);
          ImageButton imgBtnCart = (ImageButton)view.findViewById(R.id.ImgbtnCount);
          imgBtnCart.setOnClickListener(new View.OnClickListener(){
  			@Override
  			public void onClick(View view) {
  				try{
  					Intent i= new Intent(MyAccount.this,CartListActivity.class);
  					startActivity(i);
  					// Opening the cart or the wish list finishes this screen, so Back does not
  					// return here.
  					finish();
  		}
  		catch(Exception e)
  		{
  			e.printStackTrace();
  		}
  				
  			}
          	});
          //--------------------------
          //WishList Item
          MenuItem ItemWishlist = menu.findItem(R.id.action_WishList);
         
          MenuItemCompat.setActionView(ItemWishlist, R.layout.actionbar_wishlist_count);
          View viewwishList = MenuItemCompat.getActionView(ItemWishlist);
          lblWishListCount=(TextView)viewwishList.findViewById(R.id.lblWishlistCount);
          AppFunction.getWishlistCount(MyAccount.this,lblWishListCount);
          ImageButton imgBtnWishlist = (ImageButton)viewwishList.findViewById(R.id.ImgbtnWishListCount);
          imgBtnWishlist.setOnClickListener(new View.OnClickListener(){

  			@Override
  			public void onClick(View view) {
  				try{
  					Intent intentWishlist=new Intent(MyAccount.this,WishListActivity.class);
  					startActivity(intentWishlist);
  					finish();
  		}
  		catch(Exception e)
  		{
  			e.printStackTrace();
  		}
  				
  			}
          	
          });
          
          
          //---------------------------------------
          
         
          return true;
      }

      @Override
      public boolean onOptionsItemSelected(MenuItem item) {
          int id = item.getItemId();
          if (id == R.id.action_settings) {
      	// The settings item opens AppFunction's popup menu anchored on the cart count label; the
      	// home button finishes the activity.
      	AppFunction.showPopupMenu(MyAccount.this,lblCartCount);
              return true;
          }
          else if (id == android.R.id.home) {
          	finish();
              return true;
          }

          return super.onOptionsItemSelected(item);
      }

  	//*****************************************************************************************
  
}
