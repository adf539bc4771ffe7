package common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import dbLayer.Login;

public class SystemSetting {

	/**
	 * The shop's web API. A setting: the start and the tests point it at the shop they run on
	 * this machine (system property "shop.url"), before any screen makes a SystemSetting.
	 */
	public static String BaseUrl = System.getProperty("shop.url", "http://127.0.0.1:8080/");

	// Each URL ends so that what its caller appends makes a valid query.
	public String Login = BaseUrl + "api/Login?";
	public String Registration = BaseUrl + "api/Registration?";
	public String AddToCart = BaseUrl + "api/AddToCart?";
	public String getcartproduct = BaseUrl + "api/getcartproduct?customer_id=";
	public String RemovefromCart = BaseUrl + "api/RemovefromCart?";
	public String AddToWishList = BaseUrl + "api/AddToWishList?";
	public String getWishList = BaseUrl + "api/getWishList?customer_id=";
	public String RemoveFromWishList = BaseUrl + "api/RemoveFromWishList?";
	public String getCurrency = BaseUrl + "api/getCurrency";
	public String ProductByCategory = BaseUrl + "api/ProductByCategory?category_id=";
	public String AllProduct = BaseUrl + "api/AllProduct?";
	public String FilterValueByCategory = BaseUrl + "api/FilterValueByCategory?category_id=";
	public String ProductDetailById = BaseUrl + "api/ProductDetailById?product_id=";
	public String SimmilerProduct = BaseUrl + "api/SimmilerProduct?catalog_id=";
	public String Relatedproduct = BaseUrl + "api/Relatedproduct?category_id=";
	public String BestSeller = BaseUrl + "api/BestSeller";
	public String getCouponValidation = BaseUrl + "api/getCouponValidation?";
	public String getShipmentCharge = BaseUrl + "api/getShipmentCharge?";
	public String getCountries = BaseUrl + "api/getCountries?";
	public String getState = BaseUrl + "api/getState?country_id=";
	public String getAddressofCustomer = BaseUrl + "api/getAddressofCustomer?customer_id=";
	public String PostNewAddress = BaseUrl + "api/PostNewAddress?";
	public String deleteAddress = BaseUrl + "api/deleteAddress?";
	public String ChangePassword = BaseUrl + "api/ChangePassword?";
	public String getOrderHistory = BaseUrl + "api/getOrderHistory?";
	public String GetOrderDetail = BaseUrl + "api/GetOrderDetail?";
	public String getTurmsAndCondition = BaseUrl + "api/getTurmsAndCondition";
	public String getTurmsAndConditionDetail = BaseUrl + "api/getTurmsAndConditionDetail?information_id=";
	public String WriteReview = BaseUrl + "api/WriteReview?";
	public String ImagePreUrl = BaseUrl + "image/";
	// the launcher's and the payment step's calls
	public String getCategories = BaseUrl + "api/getCategories";
	public String getSlider = BaseUrl + "api/getSlider";
	public String getBanner = BaseUrl + "api/getBanner";
	public String NewLaunches = BaseUrl + "api/NewLaunches";
	public String PlaceOrder = BaseUrl + "api/PlaceOrder?";

	// key names of the shop's currency answer
	public String strCurrencyId = "currency_id";
	public String strCurrencyCode = "code";
	public String strCurrencyName = "title";
	public String strSymboleLeft = "symbol_left";
	public String strSymboleRight = "symbol_right";
	public String strDecimalePalace = "decimal_place";
	public String strValue = "value";

	// sort orders, in the order the product lists test the positions
	public String[] ShortByArray = { "Newest", "Price: Low to High", "Price: High to Low", "Top Seller" };

	// the chosen currency, INR until the shop's list or the user picks another
	public static int intDefaltCurrencyId = 0;
	public static String strDefaultCurrencyCode = "INR";
	public static String strDefaultCurerncyRate = "1";
	public static String strDefaultCurrencyDecimal = "2";
	public static String strDefaultCurrencyLeftSymbol = "Rs";
	public static String strDefaultCurrencyRightSymbol = "";
	public static boolean IsCurrencyChanged = false;

	public static String strCountryName = "India";
	public static String filterurl = null;
	public static int intCartCount = 0;
	public static int intWishListCount = 0;

	public static Login loginDetail;

	// filled by the launcher, read back by ActivitySuccess
	public static ArrayList<String> categoryList = new ArrayList<String>();
	public static HashMap<String, List<HashMap<String, String>>> SubCategoryList = new HashMap<String, List<HashMap<String, String>>>();
	public static JSONArray SliderArray = new JSONArray();
	public static JSONArray NewLaunchArray = new JSONArray();
	public static JSONArray BestSellerArray = new JSONArray();
	public static JSONArray BannerArray = new JSONArray();
}
