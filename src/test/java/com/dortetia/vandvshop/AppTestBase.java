package com.dortetia.vandvshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import common.Mail;
import common.SystemSetting;
import dbLayer.DatabaseHalper;
import dbLayer.Login;
import shopstub.ShopServer;

/** Starts the stand-in shop and mail server for each test and points the app at them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected ShopServer shop;
	protected GreenMail mail;

	@Before
	public void startStandIns() {
		shop = ShopServer.start();
		SystemSetting.BaseUrl = shop.url();
		mail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		mail.setUser("orders@shop.example", "orders@shop.example", "MAIL_PASSWORD");
		mail.start();
		Mail.host = "127.0.0.1";
		Mail.port = mail.getSmtp().getPort();
		// the app's statics outlive a test in the same sandbox
		SystemSetting.loginDetail = null;
		SystemSetting.intCartCount = 0;
		SystemSetting.intWishListCount = 0;
		SystemSetting.filterurl = null;
		SystemSetting.IsCurrencyChanged = false;
		SystemSetting.intDefaltCurrencyId = 0;
		SystemSetting.strDefaultCurrencyCode = "INR";
		SystemSetting.strDefaultCurerncyRate = "1";
		SystemSetting.strDefaultCurrencyDecimal = "2";
		SystemSetting.strDefaultCurrencyLeftSymbol = "Rs";
		SystemSetting.strDefaultCurrencyRightSymbol = "";
	}

	@After
	public void stopStandIns() {
		shop.stop();
		mail.stop();
	}

	/** Logs in the shop's customer 1 the way LoginActivity stores a member. */
	public static void loginMember() {
		DatabaseHalper db = new DatabaseHalper(RuntimeEnvironment.getApplication());
		db.InsertLogin(new Login("asha@shop.example", "asha123", "Asha", "Patel", "1", "true"));
		SystemSetting.loginDetail = db.getlogin(1);
	}

	/** The text of the latest toast, plain or AppFunction.ToastShow's. */
	public static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() != null && toast.getView().findViewById(R.id.lblToastMessage) != null) {
			return ((TextView) toast.getView().findViewById(R.id.lblToastMessage)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Drains the main looper until the condition holds, as answers arrive from other threads. */
	public static void waitFor(Callable<Boolean> condition) {
		long deadline = System.currentTimeMillis() + 60000;
		try {
			while (true) {
				// moves the clock too, so that posted work (Picasso, toasts) comes due
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				if (System.currentTimeMillis() > deadline) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A product list's sort spinner is laid out, so it has made its first selection. */
	private static boolean sortLaidOut(Activity screen) {
		View sort = screen.findViewById(R.id.SpnShortBy);
		return sort != null && sort.isLaidOut();
	}

	/** A product list's loads have ended: its sort spinner has made its first selection (which may start a second load) and no load dialog shows. */
	public static boolean loadsEnded(Activity screen) {
		return sortLaidOut(screen) && !ShadowDialog.getLatestDialog().isShowing();
	}

	/**
	 * Opens a product list with the shop held (ShopServer.handle is synchronized on it) until the
	 * list's sort spinner is laid out and has made its first selection: on a device that first
	 * layout comes long before the shop's answer, but here the answer could arrive in between.
	 */
	protected <T extends Activity> T openList(Callable<T> open) {
		synchronized (shop) {
			try {
				final T screen = open.call();
				waitFor(() -> sortLaidOut(screen));
				return screen;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The next activity that the given one starts. */
	public static Intent nextStarted(final Activity activity) {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Every shown text under the view, one a line. */
	public static String textOf(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				sb.append(textOf(group.getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
