// Stand-in for the Tapjoy SDK's offer-wall callback.
package com.tapjoy;

public interface TapjoyOffersNotifier {
	void getOffersResponse();

	void getOffersResponseFailed(String error);
}
