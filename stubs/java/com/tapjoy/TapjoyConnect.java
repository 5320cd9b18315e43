// Stand-in for the Tapjoy offer wall (a billing service): it connects, shows no offers and answers
// unpaid; the balance starts at 0 and spending more than it fails. No method adds points: only test
// code may give points, by reflection on the private static int field `points`.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

public class TapjoyConnect {
	private static final String CURRENCY = "Points";
	private static int points = 0;
	private static TapjoyConnect instance;

	public static void requestTapjoyConnect(Context context, String appID, String secretKey,
			Hashtable<String, String> flags, TapjoyConnectNotifier notifier) {
		instance = new TapjoyConnect();
		notifier.connectSuccess();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	// No wall is shown; the notifier touches views, so it is answered on the main thread.
	public void showOffers(final TapjoyOffersNotifier notifier) {
		Log.d("TapjoyConnect", "showOffers: offer wall not available");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				notifier.getOffersResponse();
			}
		});
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, points);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount > points) {
			notifier.getSpendPointsResponseFailed("Balance too low");
			return;
		}
		points -= amount;
		notifier.getSpendPointsResponse(CURRENCY, points);
	}
}
