/*
 * Runs the Tapjoy flow in which the user earns points and trades them for turning ads off. The
 * constructor shows calculating labels and starts an asynchronous connect. On success it sets
 * inited, shows the get-points button and requests the balance three seconds later; on failure it
 * closes the screen. Each balance reply goes through updateText, which redraws the labels and
 * calls spendPoints once the balance reaches CLOSE_PRICE. A successful spend stores isAd=false in
 * the default shared preferences, and isAd reads that flag back.
 */
package com.ixrabex.downloader.removeAd;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyOffersNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.ixrabex.downloader.R;

import java.util.Hashtable;

public class tapJoyHelper {
	removeAdActitvity con;
	// price
	public static int CLOSE_PRICE = 200;
	/**
	 * Set only by connectSuccess; removeAdActitvity.onResume checks it before asking for a
	 * balance.
	 */
	public boolean inited = false;

	public tapJoyHelper(removeAdActitvity con) {
		this.con = con;

		((TextView) con.findViewById(R.id.now_text)).setText(Html.fromHtml(con
				.getResources().getString(R.string.now_you_have_calculating)));
		((TextView) con.findViewById(R.id.need_text)).setText(Html
				.fromHtml(con.getResources().getString(
						R.string.need_coollect_calculating)));

		Hashtable<String, String> flags = new Hashtable<String, String>();
		flags.put("enable_logging", "true");

		String tapjoyAppID = "YOUR_TAPJOY_APP_ID";
		String tapjoySecretKey = "YOUR_TAPJOY_SECRET_KEY";

		TapjoyConnect.requestTapjoyConnect(con, tapjoyAppID, tapjoySecretKey,
				flags, new TapjoyConnectNotifier() {
					@Override
					public void connectSuccess() {
						inited = true;
						con.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// hide wait label
								con.findViewById(R.id.wait_).setVisibility(
										View.INVISIBLE);
								con.findViewById(R.id.get_points_bn)
										.setVisibility(View.VISIBLE);

								// The Handler is created inside this UI-thread runnable, so
								// updateBalance runs on the UI thread three seconds after the
								// connect succeeds.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										updateBalance();
									}
								}, 3000);
							}
						});
					}

					@Override
					public void connectFail() {
						con.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// On failure the screen is closed.
								con.finish();
								Toast.makeText(
										con,
										con.getResources().getString(
												R.string.tapjoy_error), Toast.LENGTH_LONG)
										.show();

							}
						});
					}
				});
	}

	public void showOffers() {
		TapjoyConnect.getTapjoyConnectInstance().showOffers(
				new TapjoyOffersNotifier() {
					@Override
					public void getOffersResponse() {
						// When the offers call reports success, the balance is requested again.
						updateBalance();
					}

					@Override
					public void getOffersResponseFailed(String error) {
						message(error);
					}
				});
	}

	/**
	 * Shows the wait label, then asks Tapjoy for the point total. A reply goes to updateText,
	 * which hides the label again; a failure only shows a toast, so the wait label stays visible.
	 */
	void updateBalance() {
		// show wait label
		con.findViewById(R.id.wait_).setVisibility(View.VISIBLE);

		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(
				new TapjoyNotifier() {
					@Override
					public void getUpdatePoints(String currencyName,
							int pointTotal) {
						updateText(pointTotal);
					}

					@Override
					public void getUpdatePointsFailed(String error) {
						message("Update balance fail: " + error);
					}
				});
	}

	void updateText(final int balance) {
		con.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				con.findViewById(R.id.now_text_calculating1).setVisibility(
						View.GONE);
				con.findViewById(R.id.now_text_calculating2).setVisibility(
						View.GONE);
				
				String now_you_have = String.format(
						con.getResources()
								.getString(R.string.now_you_have), balance);
				((TextView) con.findViewById(R.id.now_text))
						.setText(now_you_have);

				// Worked example with CLOSE_PRICE 200: a balance of 150 shows 50 still needed. A
				// balance of 250 gives -50, which is clamped to 0 below, and spendPoints is
				// started.
				int need_balance = CLOSE_PRICE - balance;

				// This runs on every update where the balance reaches the price, including updates
				// from onResume, and each call starts a new spend request.
				if (CLOSE_PRICE <= balance) {
					spendPoints();
				}

				if (need_balance <= 0) {
					need_balance = 0;
				}

				String need_to_collect = String.format(
						con.getResources().getString(R.string.need_to_collect),
						need_balance);
				((TextView) con.findViewById(R.id.need_text))
						.setText(need_to_collect);

				// hide wait label
				con.findViewById(R.id.wait_).setVisibility(View.INVISIBLE);
			
			}
		});

	}

	/**
	 * Spends CLOSE_PRICE points. On success it shows the no-ads toast, writes isAd=false and
	 * closes the screen; on failure it only shows the error.
	 */
	public void spendPoints() {
		TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(CLOSE_PRICE,
				new TapjoySpendPointsNotifier() {
					@Override
					public void getSpendPointsResponse(String currencyName,
							int pointTotal) {
						con.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										con,
										con.getResources().getString(
												R.string.tapjoy_no_ad), Toast.LENGTH_LONG)
										.show();
								setNoAD();

								con.finish();
							}
						});
					}

					@Override
					public void getSpendPointsResponseFailed(String error) {
						message("Error: " + error);
					}
				});

	}

	/**
	 * Posts a long toast on the UI thread, so SDK callbacks can call it directly.
	 */
	void message(final String text) {
		con.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(con, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * commit writes synchronously, so the flag is stored before the spend callback finishes the
	 * activity.
	 */
	void setNoAD() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(con);
		SharedPreferences.Editor spe = sp.edit();
		spe.putBoolean("isAd", false);
		spe.commit();
	}

	/**
	 * Defaults to true, so ads stay on until setNoAD has stored false.
	 */
	public static boolean isAd(Activity con) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(con);
		return sp.getBoolean("isAd", true);
	}
}
