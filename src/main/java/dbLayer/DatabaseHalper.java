/*
 * Keeps a local SQLite store of four tables (cart, wishlist, login and currency), creates them on
 * first open and rebuilds them on upgrade, and wraps each table with insert, update, delete, count
 * and read helpers that map rows to Cart, Wishlist, Login and Currency objects. Every column is
 * text except each table's integer _id and the cart quantity, so prices, weights and the login and
 * default-currency flags ("true" or "false") are stored as strings. The readers that build objects
 * take columns by position, so they depend on the column order in the CREATE statements. Cart and
 * wishlist rows are checked and deleted by product code, while quantity and wishlist updates key
 * on _id.
 */
package dbLayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHalper extends SQLiteOpenHelper {
	// Logcat tag
	private static final String LOG = "DatabaseHelper";

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "vandvshop";

	// Table Names
	private static final String TABLE_CART = "tblCart";
	private static final String TABLE_lOGIN = "tblLogin";
	private static final String TABLE_WISHLIST= "tblWishList";
	private static final String TABLE_CURRENCY = "tblCurrency";

	// tblCart Table - column names
	private static final String CART_ID = "_id";
	/**
	 * These strings are the real column names on disk; because every CREATE statement uses IF NOT
	 * EXISTS, editing one here does not change a table that already exists, and queries would then
	 * name a missing column until onUpgrade rebuilds the tables.
	 */
	private static final String CART_PRODUCTNAME = "AppProductName";
	private static final String CART_PRODUCTCODE = "AppProductCode";
	private static final String CART_PRODUCTPRICE = "AppProductPrice";
	private static final String CART_IMAGEPATH = "AppImagePath";
	/**
	 * In the created table the quantity comes right after the code and before the price, and it is
	 * the only INTEGER data column, which is why getAllCart reads it at index 3.
	 */
	private static final String CART_PRODUCTQTY = "AppQty";
	private static final String CART_WEIGHT = "AppWeight";

	// WishList Table -Column names
	private static final String WISH_ID = "_id";
	private static final String WISH_PRODUCTID= "AppProductID";
	private static final String WISH_PRODUCTNAME= "AppProductName";
	private static final String WISH_PRODUCTCODE= "AppProductCode";
	private static final String WISH_PRODUCTPRICE= "AppProductPrice";
	private static final String WISH_IMAGEPATH= "AppImagePath";
	private static final String WISH_WEIGHT= "AppWeight";

	// tblLlogin Table - column names
	private static final String LOGIN_ID = "_id";
	private static final String LOGIN_USERNAME = "AppUserName";
	private static final String LOGIN_PASSWORD = "AppPassword";
	private static final String LOGIN_FIRSTNAME = "AppFiestName";
	private static final String LOGIN_LASTNAME = "AppLastName";
	private static final String LOGIN_CUSTOMERID = "AppCustomerID";
	private static final String LOGIN_ISLOGIN = "AppIsLogin";

	//tblcurrency Table - column names
	private static final String CURRENCY_TABLEID = "_id";
	/**
	 * AppCurrencyId is the key used for currency lookups and upserts; it is separate from the
	 * row's own _id.
	 */
	private static final String CURRENCY_ID= "AppCurrencyId";
	private static final String CURRENCY_CODE= "AppCurrencyCode";
	private static final String CURRENCY_NAME= "AppCurrencyName";
	private static final String CURRENCY_SYMBOL_RIGHT = "AppSymboleRight";
	private static final String CURRENCY_SYMBOLE_LEFT = "AppSymboleLeft";
	private static final String CURRENCY_DECIMAL_PALACE= "AppdecimalPlace";
	private static final String CURRENCY_VALUE= "AppValue";
	/**
	 * Holds the text 'true' for the default currency, and getDefaultCurrency filters on that exact
	 * string.
	 */
	private static final String CURRENCY_ISDEFAULT= "AppIsDefault";

	// Table Create Statements
	private static final String CREATE_TABLE_CART = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CART + "(" + CART_ID	+" INTEGER PRIMARY KEY," + CART_PRODUCTNAME + " TEXT,"
			+ CART_PRODUCTCODE + " TEXT," 
			+ CART_PRODUCTQTY	+" INTEGER,"
			+ CART_PRODUCTPRICE + " TEXT," 
			+ CART_IMAGEPATH + " TEXT,"
			+ CART_WEIGHT	+" TEXT" +")";
	// Create Query for WishList
	private static final String CREATE_TABLE_WISHLIST= "CREATE TABLE IF NOT EXISTS "
			+ TABLE_WISHLIST + "(" + WISH_ID	+" INTEGER PRIMARY KEY,"					
			+ WISH_PRODUCTNAME + " TEXT,"	
			+ WISH_PRODUCTCODE + " TEXT,"
			+ WISH_PRODUCTPRICE + " TEXT," 
			+ WISH_IMAGEPATH + " TEXT" +","
			+WISH_WEIGHT	+" TEXT" +")";
	//Create Query for Login
	private static final String CREATE_TABLE_LOGIN = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_lOGIN + "(" + LOGIN_ID	+" INTEGER PRIMARY KEY," + LOGIN_USERNAME + " TEXT,"
			+ LOGIN_PASSWORD + " TEXT,"+ LOGIN_ISLOGIN + " TEXT" +","
			+ LOGIN_FIRSTNAME + " TEXT," 
			+ LOGIN_LASTNAME + " TEXT" +","
			+ LOGIN_CUSTOMERID + " TEXT" +")";
	//Create Query for Currency
	private static final String CREATE_TABLE_CURRENCY = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_CURRENCY + "(" + CURRENCY_TABLEID	+" INTEGER PRIMARY KEY," + CURRENCY_ID + " TEXT,"
			+ CURRENCY_CODE + " TEXT,"+ CURRENCY_NAME + " TEXT" +","
			+ CURRENCY_DECIMAL_PALACE + " TEXT," 
			+ CURRENCY_SYMBOLE_LEFT + " TEXT" +","
			+ CURRENCY_SYMBOL_RIGHT + " TEXT" +","
			+ CURRENCY_VALUE + " TEXT" +","					
			+ CURRENCY_ISDEFAULT + " TEXT" +")";

	/**
	 * Opening is lazy: the file is created and onCreate runs on the first getReadableDatabase or
	 * getWritableDatabase call, not in this constructor.
	 */
	public DatabaseHalper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// creating required tables
		db.execSQL(CREATE_TABLE_CART);
		db.execSQL(CREATE_TABLE_LOGIN);
		db.execSQL(CREATE_TABLE_WISHLIST);
		// Only the currency table creation is guarded. An error there is printed and the other
		// three tables still exist, while a failure on any of the first three propagates out of
		// onCreate.
		try {
			db.execSQL(CREATE_TABLE_CURRENCY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any version bump discards every stored cart, wishlist, login and currency row, because all
	 * four tables are dropped and onCreate then recreates them empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// on upgrade drop older tables and create them anew
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_lOGIN);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_WISHLIST);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CURRENCY);
		onCreate(db);
	}

	// This method is to INSERT values into Cart
	public void InsertCart(Cart cart) {
		// Adds a new row on every call without looking for an existing product code; IsrecordExist
		// is how to tell whether the product is already in the cart. The database is closed
		// afterwards, and the next helper call reopens it.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(CART_PRODUCTNAME, cart.getName());
		values.put(CART_PRODUCTCODE, cart.getCode());
		values.put(CART_PRODUCTPRICE, cart.getprice());
		values.put(CART_IMAGEPATH, cart.getImagepath());
		values.put(CART_PRODUCTQTY, cart.getQty());
		values.put(CART_WEIGHT, cart.getweight());

		db.insert(TABLE_CART, null, values);

		db.close();
	}

	// This method is to Update query in Cart
	public int UpdateQryInCart(int id,int Qty) {
		// Returns the number of rows changed. That is 1 when a row with this _id exists, and 0
		// when none does or when the update throws, because the exception is only printed.
		int i=0;
		try {

			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(CART_PRODUCTQTY, (Qty));
			i=db.update(TABLE_CART, values, CART_ID
					+ " = ?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}


	//This method is to Delete Cart item from the Cart
	public int DeleteCart(String productid){
		// Deletes by product code, not by _id, so every cart row sharing that code is removed; the
		// returned count is the number of rows deleted, for example 2 if the same code was
		// inserted twice.
		SQLiteDatabase db = this.getWritableDatabase();
		int i=0;

		String DeleteQuery="DELETE FROM "+TABLE_CART+" WHERE "+CART_PRODUCTCODE+" = ?";

		SQLiteStatement statement=db.compileStatement(DeleteQuery);
		// String.valueOf turns a null id into the text "null", so bindString never receives null.
		statement.bindString(1, String.valueOf(productid));
		i=statement.executeUpdateDelete();
		statement.close();

		db.close();
		return i;
	}

	// This method is to   Get cart count
	public int getCartCount() {
		// Counts by selecting every row and taking the cursor size, so an empty table gives 0.
		int i=0;
		String countQuery = "SELECT  * FROM " + TABLE_CART;
		Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);
		if(cursor!=null && !cursor.isClosed()){	
			i=cursor.getCount();

			cursor.close();
		}

		return i;
	}


	// This method is to   Check is Record Exist into the Cart
	public boolean IsrecordExist(String strprodictId) {
		// True when at least one cart row has this product code; the argument is matched against
		// AppProductCode, not _id.
		boolean Isrec=false;
		String countQuery = "SELECT  * FROM " + TABLE_CART +" WHERE "+CART_PRODUCTCODE+" = ?";
		Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, new String[] { String.valueOf(strprodictId) });
		if(cursor!=null && !cursor.isClosed()){	
			if(cursor.getCount()>0)
			Isrec=true;			

			cursor.close();
		}
		return Isrec;
	}

	// This method is to   Get All Cart
	public List<Cart> getAllCart() {
		List<Cart> cartList = new ArrayList<Cart>();
		String selectQuery = "SELECT  * FROM " + TABLE_CART;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Cart cart = new Cart();
				// Positions follow CREATE_TABLE_CART: 0 _id, 1 name, 2 code, 3 quantity, 4 price,
				// 5 image path, 6 weight.
				cart.setId(Integer
						.parseInt(cursor.getString(0)));
				cart.setName(cursor.getString(1));
				cart.setCode(cursor.getString(2));
				cart.setQty((Integer.parseInt(cursor.getString(3))));
				cart.setPrice(cursor.getString(4));
				cart.setImagePath(cursor.getString(5));
				// Weight is stored as text and parsed here, so a null or non-numeric weight makes
				// this throw and no list is returned.
				cart.setWeight(Float.parseFloat(cursor.getString(6)));
				cartList.add(cart);

			} while (cursor.moveToNext());
		}
		// The cursor is closed here but the database is left open, unlike in the insert and delete
		// methods.
		cursor.close();
		return cartList;
	}


	//****************************************************************************************************
	//WishList
	//This method is to Add in WishList
	public void InsertWishlistItem(Wishlist wishlist){
		// Like InsertCart, this adds a row without checking the product code; this table has no
		// quantity column.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(WISH_PRODUCTNAME, wishlist.getName());
		values.put(WISH_PRODUCTCODE, wishlist.getCode());
		values.put(WISH_PRODUCTPRICE, wishlist.getprice());
		values.put(WISH_IMAGEPATH, wishlist.getImagepath());
		values.put(WISH_WEIGHT, wishlist.getWeight());

		db.insert(TABLE_WISHLIST, null, values);
		db.close();

	}

	//This method is to update in WishList
	public int UpdateWishlistItem(Wishlist wishlist){
		// Rewrites every stored field of the row whose _id equals wishlist.getId(), including the
		// product code, and returns how many rows changed (0 or 1).
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(WISH_PRODUCTNAME, wishlist.getName());
		values.put(WISH_PRODUCTCODE, wishlist.getCode());
		values.put(WISH_PRODUCTPRICE, wishlist.getprice());
		values.put(WISH_IMAGEPATH, wishlist.getImagepath());
		values.put(WISH_WEIGHT, wishlist.getWeight());

		return db.update(TABLE_WISHLIST, values, WISH_ID + " = ?",
				new String[] { String.valueOf(wishlist.getId()) });
	}

	//This method is to Delete item from the WishList
	public int DeleteWishlistItem(String productid){
		// Removes every wishlist row with this product code and returns how many were deleted; a
		// null code is bound as the text "null".
		SQLiteDatabase db = this.getWritableDatabase();
		int i=0;

		String DeleteQuery="DELETE FROM "+TABLE_WISHLIST+" WHERE "+WISH_PRODUCTCODE+" = ?";

		SQLiteStatement statement=db.compileStatement(DeleteQuery);
		statement.bindString(1, String.valueOf(productid));
		i=statement.executeUpdateDelete();
		statement.close();

		db.close();
		return i;

	}

	//This method is to count items to the WishList
	public int getWishListItemCount(){
		// Counts by loading all wishlist rows and taking the cursor size, so an empty table gives
		// 0.
		int i=0;
		String countQuery = "SELECT  * FROM " + TABLE_WISHLIST;
		Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);
		if(cursor!=null && !cursor.isClosed()){	
			i=cursor.getCount();

			cursor.close();
		}

		return i;
	}

	// This method is to Check is Record Exist into the WishList
	public boolean IsrecordExistInWishList(String strprodictId) {
		// True when at least one wishlist row has this product code.
		boolean Isrec=false;
		String countQuery = "SELECT  * FROM " + TABLE_WISHLIST +" WHERE "+WISH_PRODUCTCODE+" = ?";
		Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, new String[] { String.valueOf(strprodictId) });
		if(cursor!=null && !cursor.isClosed()){	
			if(cursor.getCount()>0)
				Isrec=true;			

			cursor.close();
		}
		return Isrec;
	}


	public List<Wishlist> getAllWishListItem() {
		List<Wishlist> objwishlist = new ArrayList<Wishlist>();
		String selectQuery = "SELECT  * FROM " + TABLE_WISHLIST;
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Wishlist wishlist = new Wishlist();
				// Positions follow CREATE_TABLE_WISHLIST: 0 _id, 1 name, 2 code, 3 price, 4 image
				// path, 5 weight. The weight parsing rule of getAllCart applies here too.
				wishlist.setId(Integer
						.parseInt(cursor.getString(0)));
				wishlist.setName(cursor.getString(1));
				wishlist.setCode(cursor.getString(2));
				wishlist.setPrice(cursor.getString(3));
				wishlist.setImagePath(cursor.getString(4));
				wishlist.setWeight(Float.parseFloat(cursor.getString(5)));
				objwishlist.add(wishlist);

			} while (cursor.moveToNext());
		}
		cursor.close();
		return objwishlist;
	}


	//****************************************************************************************************
	//Login
	//This method is to Insert into Login(username,password,is Login)
	public void InsertLogin(Login login) {
		// Each call appends a row. IsLogin and UpdateLogin act only on _id 1, so they see the
		// first row inserted into an empty table, which SQLite numbers 1.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(LOGIN_USERNAME, login.getUserName());
		values.put(LOGIN_PASSWORD, login.getPassWord());
		values.put(LOGIN_FIRSTNAME, login.getFirstName());
		values.put(LOGIN_LASTNAME, login.getLastName());
		values.put(LOGIN_CUSTOMERID, login.getCustomerId());
		values.put(LOGIN_ISLOGIN, login.getIsLogin());

		db.insert(TABLE_lOGIN, null, values);
		db.close(); // Closing database connection
	}


	// This method is to  get All Values from Login
	public Login getlogin(int id) {
		// Expects a row with this _id. When none matches, moveToFirst leaves the cursor before the
		// first row and getString throws. The id comes back as text and is parsed to int for the
		// seven-argument Login constructor, whose argument order matches the projection.
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursorLogin = db.query(TABLE_lOGIN, new String[] { LOGIN_ID,
				LOGIN_USERNAME, LOGIN_PASSWORD,LOGIN_FIRSTNAME,LOGIN_LASTNAME,LOGIN_CUSTOMERID,LOGIN_ISLOGIN }, LOGIN_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		if (cursorLogin != null)
			cursorLogin.moveToFirst();

		Login login = new Login(Integer.parseInt(cursorLogin.getString(0)),
				cursorLogin.getString(1), cursorLogin.getString(2), 
				cursorLogin.getString(3), cursorLogin.getString(4), 
				cursorLogin.getString(5), cursorLogin.getString(6));
		cursorLogin.close();
		return login;
	}

	// This method is to  Get login count
	public int getLoginCount() {
		// Any exception, such as a missing table, is printed and gives 0.
		int i=0;
		try {
			String countQuery = "SELECT  * FROM " + TABLE_lOGIN;
			Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, null);
			if(cursor!=null && !cursor.isClosed()){	
				i=cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return i;
	}

	// This method is to  get is Login exist
	public boolean IsLogin() {
		boolean Islogin = false;
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursorLogin = db.query(TABLE_lOGIN, new String[] {

				LOGIN_ISLOGIN }, LOGIN_ID + "=?",
				new String[] { String.valueOf(1) }, null, null, null, null);
		if (cursorLogin != null)
			try {
				cursorLogin.moveToFirst();

				// Only the exact lowercase text "true" counts as logged in. A missing row 1 or a
				// null flag throws inside the try and leaves the result false.
				if (cursorLogin.getString(cursorLogin
						.getColumnIndex(LOGIN_ISLOGIN)).toString().equals("true")) {
					Islogin = true;
				} else {
					Islogin = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		return Islogin;
	}

	// This method is to   Update Login

	public void UpdateLogin(Login login) {
		// Overwrites all fields of row _id 1 whatever login.getId() holds; if that row does not
		// exist, nothing is written.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(LOGIN_USERNAME, login.getUserName());
		values.put(LOGIN_PASSWORD, login.getPassWord());
		values.put(LOGIN_FIRSTNAME, login.getFirstName());
		values.put(LOGIN_LASTNAME, login.getLastName());
		values.put(LOGIN_CUSTOMERID, login.getCustomerId());
		values.put(LOGIN_ISLOGIN, login.getIsLogin());

		// updating row
		db.update(TABLE_lOGIN, values, LOGIN_ID + " = ?",
				new String[] { String.valueOf(1) });
		db.close(); // Closing database connection
	}

	// This method is to Logout 
	public int LogOut(int id)
	{
		// Only sets the flag to "false" for the given _id and keeps the username and other fields.
		// It returns the number of rows changed, and because IsLogin reads row 1, any other id
		// leaves IsLogin's answer unchanged.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(LOGIN_ISLOGIN, "false");
		return db.update(TABLE_lOGIN, values, LOGIN_ID + " = ?",
				new String[] { String.valueOf(id) });
	}

	//*******************************************************************************************
	//Currency
		/*****************************************************************************
		 * @Description 		: Method to insert currency into database.
		 * @param				: Currency cr
		 * @return None
		 */

		@SuppressWarnings("static-access")
		public void InsertCurrencyItem(Currency cr){


			SQLiteDatabase db =  this.getWritableDatabase();		

			ContentValues values=new ContentValues();

			values.put(CURRENCY_ID, cr.getCurrencyId());
			values.put(CURRENCY_CODE, cr.getCurrencyCode());
			values.put(CURRENCY_NAME, cr.getCurrencyName());
			values.put(CURRENCY_SYMBOL_RIGHT, cr.getSymboleRight());
			values.put(CURRENCY_SYMBOLE_LEFT, cr.getSymboleLeft());
			values.put(CURRENCY_DECIMAL_PALACE, cr.getDecimalPalace());
			values.put(CURRENCY_VALUE, cr.getValue());
			values.put(CURRENCY_ISDEFAULT, cr.getDefault());

			// This is an upsert keyed on AppCurrencyId: an existing currency with the same id is
			// overwritten in place, so saving the same currency id twice leaves one row.
			if(this.IsrecordExistInCurrency(cr.getCurrencyId())){

				db.update(TABLE_CURRENCY, values, CURRENCY_ID+" = ?", 
						new String[]{String.valueOf(cr.getCurrencyId())});
			}else
				db.insert(TABLE_CURRENCY, null, values);

			db.close();
		}

		/*****************************************************************************
		 * @Description 		: This method is to get All Currency
		 * @return 				: List<Currency>
		 */
		public List<Currency> getAllCurrency() {

			List<Currency> currencyList = new ArrayList<Currency>();
			String selectQuery = "SELECT * FROM " + TABLE_CURRENCY;

			SQLiteDatabase db = this.getWritableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					Currency crList = new Currency();
					// Index 0 (_id) is skipped. Positions 1 to 8 follow CREATE_TABLE_CURRENCY,
					// where the decimal place column comes before the left and then the right
					// symbol.
					crList.setCurrencyId(cursor.getString(1));
					crList.setCurrencyCode(cursor.getString(2));
					crList.setCurrencyName(cursor.getString(3));
					crList.setDecimalPlace(cursor.getString(4));
					crList.setSymboleLeft(cursor.getString(5));
					crList.setSymboleRight(cursor.getString(6));
					crList.setvalue(cursor.getString(7));
					crList.setDefault(cursor.getString(8));
					// Adding currency to list
					currencyList.add(crList);
				} while (cursor.moveToNext());
			}
			cursor.close();
			// return currencyList list
			return currencyList;
		}
		/*****************************************************************************
		 * @Description 		: This method check Is currency ID Exist into database
		 * @param 				: String strCurrencyID
		 * @return 				: boolean True or false for exist 
		 */

		public boolean IsrecordExistInCurrency(String strCurrencyID) {
			// True when at least one currency row has this AppCurrencyId; InsertCurrencyItem uses
			// it to choose between update and insert.
			boolean Isrec=false;
			String countQuery = "SELECT  * FROM " + TABLE_CURRENCY +" WHERE "+CURRENCY_ID+" = ?";
			Cursor cursor = this.getReadableDatabase().rawQuery(countQuery, new String[] { String.valueOf(strCurrencyID) });
			if(cursor!=null && !cursor.isClosed()){	
				if(cursor.getCount()>0)
					Isrec=true;			

				cursor.close();
			}
			return Isrec;
		}
		/*****************************************************************************
		 * @Description 		: This method get default currency 
		 * @return 				: return default Cursor object
		 */
		public Cursor getDefaultCurrency(){
			// Returns the live cursor unread and unclosed, so the caller owns it and must close
			// it. It holds every row whose flag is the text 'true', which may be none or several.
			SQLiteDatabase db = this.getWritableDatabase();
			String SelectQuery = "SELECT * FROM " + TABLE_CURRENCY+" WHERE "+CURRENCY_ISDEFAULT+ " = 'true'";

			return db.rawQuery(SelectQuery, null);
		}

}
