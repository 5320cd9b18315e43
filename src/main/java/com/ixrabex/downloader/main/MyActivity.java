/*
 * Main screen of the downloader: a four-page tabbed pager, an ad helper tied to the lifecycle, and
 * two broadcast receivers. One receiver starts a loadTask for each shared video; the other reloads
 * the downloads page, and onResume triggers that reload by broadcasting to itself. A Facebook SDK
 * session is created at startup. shareOnFacebook opens it for publishing when needed, and
 * sendRequests posts an image, a video object and an action in one batch. pendingRequest and msg
 * carry a share across the login round trip through onActivityResult.
 */
package com.ixrabex.downloader.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.astuetz.PagerSlidingTabStrip;
import com.facebook.AppEventsLogger;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.ixrabex.downloader.R;
import com.ixrabex.downloader.ad;
import com.ixrabex.downloader.adapter.ViewPagerAdapter;
import com.ixrabex.downloader.enums.VideoOrder;
import com.ixrabex.downloader.fragment.AdultFragment;
import com.ixrabex.downloader.fragment.BookmarksFragment;
import com.ixrabex.downloader.fragment.DownloadsFragment;
import com.ixrabex.downloader.fragment.SearchFragment;
import com.ixrabex.downloader.helpActivity;
import com.ixrabex.downloader.lib.MyVolley;
import com.ixrabex.downloader.lib.fileLib;
import com.ixrabex.downloader.main.manual.manual_main_dialog;
import com.ixrabex.downloader.main.video_tab.LoadNotification_;
import com.ixrabex.downloader.main.video_tab.loadTask;
import com.ixrabex.downloader.removeAd.removeAdActitvity;
import com.ixrabex.downloader.removeAd.tapJoyHelper;
import com.ixrabex.downloader.settingActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends SherlockFragmentActivity {


	/**
	 * Self reference used as the Context inside inner classes and SDK callbacks.
	 */
	MyActivity con;

	/**
	 * True while a publish login started by shareOnFacebook is outstanding; it is saved and
	 * restored across recreation and cleared once a batch is sent.
	 */
	public boolean pendingRequest;
	public static final String PENDING_REQUEST_BUNDLE_KEY = "com.facebook.samples.graphapi:PendingRequest";
	public Session session;

	String TAG = "service!";
	static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	
	private static final String PERMISSION = "publish_actions";
	public boolean started = true;

	/**
	 * Set by advertiseBox while its rating dialog is open, so a second prompt is not stacked on
	 * top.
	 */
	public boolean isDialogShowed = false;

	
	private BroadcastReceiver mReceiver;
	public ad Ad;
	
	/**
	 * Filled in setupTabsAndViewPager with the DownloadsFragment at index 0, which the USB
	 * receiver and the sort menu cast directly.
	 */
	public List<SherlockFragment> fragmentList;
	public String[] fragmentTitles;
	private ViewPagerAdapter fragmentAdapter;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabs;
	private MenuItem removeAdMenuItem;
	private LinearLayout bannerLayout;
	// the Downloads list's order; onResume's refresh starts it in time order
	private VideoOrder videoOrder = VideoOrder.ORDER_TIME;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		con = this;

		setContentView(R.layout.activity_main);

		bannerLayout = (LinearLayout)findViewById(R.id.banner_contaner);

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(R.layout.action_bar_custom_title);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.ab_solid_apptheme));


		// Builds the pager and fragmentList before the receivers below are registered, since both
		// receivers' work reaches fragmentList.
		initMainScreen();
		new manual_main_dialog(con);

		// Initialized with the application context, which outlives this activity.
		MyVolley.init(getApplication());


		Ad = new ad(con);


		dirUtil dirCl = new dirUtil(con);
		dirCl.cleanFolders();

		fileLib fileController = new fileLib(con);
		// Marks the app as started; onDestroy writes 0 to the same key.
		fileController.writeStorage("start", "1");


		setUrlData();

		IntentFilter intFil = new IntentFilter("com.clipflick.free.share.ev");
	    // Each broadcast carries url, title, thumbnail_url and an int type (default 0), and starts
	    // a new loadTask for that video.
	    mReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	String url = intent.getStringExtra("url");
	        	String title = intent.getStringExtra("title");
	        	String pathImg = intent.getStringExtra("thumbnail_url");
	        	int vType = intent.getIntExtra("type", 0);
	            
	            Log.d("InchooTutorial", url);
	            new loadTask(con,url,title,pathImg,vType);
	        }
	    };
	    registerReceiver(mReceiver, intFil);

		IntentFilter intFiUSB = new IntentFilter("com.clipflick.free.share.evUSB");
		// Reloads the downloads page in the current sort order; onResume sends this action to
		// itself 100 ms after each resume.
		usbReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				DownloadsFragment downloadsFragment = (DownloadsFragment)fragmentList.get(0);
				downloadsFragment.updateDownloadedVideosList(videoOrder);
			}
		};
		registerReceiver(usbReceiver, intFiUSB);

		/// Facebook init

		session = createSession();
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Keeps the current value when the key is absent from the bundle.
		pendingRequest = savedInstanceState.getBoolean(PENDING_REQUEST_BUNDLE_KEY, pendingRequest);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(PENDING_REQUEST_BUNDLE_KEY, pendingRequest);
	}

	private String msg = "";
	private String videoTitle;

	public String previousMsg = "";



	/**
	 * Sends each distinct message once: a repeat of the last sent message, compared ignoring case,
	 * returns at once. Without publish permission it only asks for it, leaving the resend to
	 * onActivityResult. Otherwise it queues three dependent requests into one batch and sends it
	 * asynchronously.
	 */
	public void sendRequests(String msg, String videoTitle) {
			if (previousMsg.equalsIgnoreCase(msg)){
				return;
			} else {
			previousMsg = msg;
			}
			List<String> permissions = session.getPermissions();
			if (!permissions.contains(PERMISSION)) {
				previousMsg = ""; // not sent yet: the retry after the grant sends it
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, PERMISSION);
				session.requestNewPublishPermissions(newPermissionsRequest);
			} else {
				// Order in the batch matters: the object request refers to the image upload's
				// result, and the action request refers to the created object, both by batch entry
				// name.
				RequestBatch requestBatch = new RequestBatch();

				Bundle imageParams = new Bundle();
				// The app icon is decoded afresh as the uploaded image on every share.
				Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cf_icon);
				imageParams.putParcelable("file", imageBitmap);

				Request.Callback imgReqCallback = new Request.Callback() {
					public void onCompleted(Response response) {
						FacebookRequestError error = response.getError();
						if (error != null) {
							Log.i(TAG, error.getErrorMessage());
						}
					}
				};
				// Uses the static active session, which createSession keeps as the same object
				// that is held in session.
				Request imageRequest = new Request(Session.getActiveSession(), "me/staging_resources", imageParams, HttpMethod.POST, imgReqCallback);
				imageRequest.setBatchEntryName("imageUpload");
				requestBatch.add(imageRequest);

				JSONObject video = new JSONObject();
				try {
					// Takes the uploaded image's URI from the batch entry named imageUpload, so
					// the upload has to be added to the batch first.
					video.put("image", "{result=imageUpload:$.uri}");
					video.put("title", videoTitle);
					video.put("url", "http://apphome.example/");
					video.put("description", "Clipflick is a FREE Professional Video Downloader for all Android Devices. \n" +
							"You can search and download videos to your device with a just one tap \u2013 it is really, very easy! ");

				Bundle objectParams = new Bundle();
				objectParams.putString("object", video.toString());
				Request.Callback objectReqCallback = new Request.Callback() {
					public void onCompleted(Response response) {
						FacebookRequestError error = response.getError();
						if (error != null) {
							Log.i(TAG, error.getErrorMessage());
						}
					}
				};

				Request objectRequest = new Request(Session.getActiveSession(), "me/objects/video.other", objectParams, HttpMethod.POST, objectReqCallback);

				objectRequest.setBatchEntryName("objectCreate");
				requestBatch.add(objectRequest);

				Bundle params = new Bundle();
				// Points the action at the id returned by the objectCreate entry.
				params.putString("other", "{result=objectCreate:$.id}");
				params.putString("message", msg);
				params.putString("al:web:url", "http://apphome.example/");
				params.putString("al:windows:url", "http://apphome.example/");
				params.putString("fb:explicitly_shared", "true");
				params.putString("al:android:url", "http://apphome.example/");
				params.putString("al:android:package", "com.clipflick.downloader");
				params.putString("al:android:app_name", "Clipflick Video Downloader");
				params.putString("al:android:class", ".splashActivity");

	            // Only this last callback reports to the user, as a toast; the two earlier
	            // callbacks just log their errors.
	            Request.Callback actionReqCallback = new Request.Callback() {
	                public void onCompleted(Response response) {
	                    FacebookRequestError error = response.getError();
	                    if (error != null)
	    					Toast.makeText(con, error.getErrorMessage(), Toast.LENGTH_LONG).show();
	                    else
	                    	Toast.makeText(con, getString(R.string.post_made), Toast.LENGTH_LONG).show();
	                }
	            };
	    		Request actionRequest = new Request(Session.getActiveSession(), "me/clipflick:download", params, HttpMethod.POST, actionReqCallback);

				requestBatch.add(actionRequest);
				requestBatch.executeAsync();

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Cleared even when building the JSON failed, so onActivityResult does not resend
				// this message.
				pendingRequest = false;
			}
	}

	/**
	 * Reuses the SDK's active session unless there is none or it is closed. In that case it builds
	 * a new one for APP_ID and registers it as active.
	 */
	private Session createSession() {
		Session activeSession = Session.getActiveSession();
		if (activeSession == null || activeSession.getState().isClosed()) {
			activeSession = new Session.Builder(con).setApplicationId(APP_ID).build();
			Session.setActiveSession(activeSession);
		}
		return activeSession;
	}

	/**
	 * Stores msg and videoTitle in fields so that both the status callback and onActivityResult
	 * can resend them after login. With an open session it sends right away; otherwise it opens
	 * the session for publishing.
	 */
	public void shareOnFacebook(String msg, String videoTitle){

		this.msg = msg;
		this.videoTitle = videoTitle;

		if (session.isOpened()) {
			sendRequests(this.msg, this.videoTitle);
		} else {
			Session.StatusCallback statusCb = new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					// On a login error it shows the message and refreshes session through
					// createSession, which builds a new session if the failed one is closed.
					if (exception != null) {
						new AlertDialog.Builder(con)
								.setTitle(R.string.login_failed_dialog_title)
								.setMessage(exception.getMessage())
								.setPositiveButton(R.string.ok_button, null)
								.show();
						MyActivity.this.session = createSession();
					} else if (session.isOpened()) {
						sendRequests(MyActivity.this.msg, MyActivity.this.videoTitle);
					}
				}
			};
			// Set before opening, so that onActivityResult resends the stored message once login
			// returns.
			pendingRequest = true;
			session.openForPublish(new Session.OpenRequest(con).setCallback(statusCb).setPermissions("publish_actions"));
		}
	}

	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}
	/**
	 * tabId is an index into fragmentList: 0 downloads, 1 search, 2 adult, 3 bookmarks.
	 */
	public void switchToTabByNumber(int tabId) {
		viewPager.setCurrentItem(tabId);
	}

	/**
	 * Only shows the text of an ACTION_SEND launch intent in a toast; nothing else is done with
	 * it.
	 */
	private void setUrlData() {
		Intent intent = getIntent();
		String action = intent.getAction();

		// определяем откуда был произведен запуск
		if (action != null && (action.equalsIgnoreCase(Intent.ACTION_SEND) && intent.hasExtra(Intent.EXTRA_TEXT))) {
			String text_url = intent.getStringExtra(Intent.EXTRA_TEXT);
			Toast.makeText(this, text_url, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Does nothing when the layout has no tab strip, which leaves viewPager and fragmentList null.
	 */
	private void initMainScreen() {	
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		if (tabs == null) return;
		setupTabsAndViewPager();
	}
	
	private void setupTabsAndViewPager() {
		// Titles line up by index with the fragments added below.
		fragmentTitles = new String[] {getString(R.string.downloads), getString(R.string.search), getString(R.string.adult), getString(R.string.bookmarks)};
	
		tabs.setShouldExpand(true);
		tabs.setIndicatorColorResource(R.color.tabs_indicator_color);
		tabs.setTextColorResource(android.R.color.white);
		
		// Converts 15 sp to pixels for the current display; for example, at 2 px per sp this gives
		// 30.
		int _15SpInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
		tabs.setTextSize(_15SpInPixels);
		
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		
		fragmentList = new ArrayList<SherlockFragment>();
		fragmentList.add(DownloadsFragment.newInstance());
		fragmentList.add(SearchFragment.newInstance());
		fragmentList.add(AdultFragment.newInstance());
		fragmentList.add(BookmarksFragment.newInstance());
		
		fragmentAdapter = new ViewPagerAdapter(this.getSupportFragmentManager(), fragmentList, fragmentTitles);
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setOffscreenPageLimit(fragmentList.size()); // pages reach each other (loadTask uses page 0)
		
		int _4DpInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		viewPager.setPageMargin(_4DpInPixels);
		
		tabs.setViewPager(viewPager);
	}

    /**
     * Unregisters both receivers from onCreate and writes start=0 before the ad helper and the
     * superclass are torn down.
     */
    @Override
    public void onDestroy(){
    	started = false;
    	unregisterReceiver(mReceiver);
		unregisterReceiver(usbReceiver);
    	
    	fileLib fileController = new fileLib(con);
		fileController.writeStorage("start", "0");

		Ad.onDestroy();

    	super.onDestroy();

    	Runtime.getRuntime().gc();
    }
	
	protected void onStop() {
		super.onStop();
		Ad.onStop();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Ad.OnStart();
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
            	  
            }
        };
        handler.postDelayed(r, 200);
    }
    
	@Override
	public void onPause() {
		super.onPause();
		Ad.OnPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Ad.onResume();

		// When tapJoyHelper reports that ads are off, hides the banner and, if the menu already
		// exists, the remove-ad item. onCreateOptionsMenu covers the case where the menu is built
		// later.
		if (!tapJoyHelper.isAd(this)) {
			if(bannerLayout != null) { bannerLayout.setVisibility(View.GONE); }
			if(removeAdMenuItem!=null) removeAdMenuItem.setVisible(false);
		}

		// Fires the action handled by usbReceiver, so each resume reloads the downloads list after
		// 100 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent("com.clipflick.free.share.evUSB");
				sendBroadcast(intent);
			}
		}, 100);

        // Logs 'install' and 'app activate' App Events.
        AppEventsLogger.activateApp(this, APP_ID);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Hands the result to the session first. A share is resent only when the session consumed
		// the result, a request is pending, the session is open and a message is stored.
		if (session.onActivityResult(this, requestCode, resultCode, data) && pendingRequest && session.getState().isOpened() && !TextUtils.isEmpty(msg)) {
			sendRequests(msg, videoTitle);
		}
	}

	@Override 
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; unknown ids go to the superclass.
        switch (item.getItemId()) { 
    		case R.id.menu_remove_ad_item:
				startActivity(new Intent(con, removeAdActitvity.class));
    			break;
    			
    		case R.id.menu_sort_item:
    			// Toggles between name and time order. The item's title then names the order the
    			// next tap would switch to: after switching to name, it reads time.
    			videoOrder = videoOrder == VideoOrder.ORDER_NAME ? VideoOrder.ORDER_TIME : VideoOrder.ORDER_NAME;
    			((DownloadsFragment)fragmentList.get(0)).updateDownloadedVideosList(videoOrder);
    			item.setTitle(videoOrder == VideoOrder.ORDER_NAME ? R.string.menu_sort_order_time : R.string.menu_sort_order_name);
    			break;
    		case R.id.menu_help:
    			startActivity(new Intent(con, helpActivity.class));
    			break;
    		case R.id.menu_settings_item:
    			startActivity(new Intent(con, settingActivity.class));
    			break;

    		case R.id.menu_exit_item:
				// Cancels all notifications through LoadNotification_ before finishing the
				// activity.
				LoadNotification_.cancelAll(con);
    			finish();
    			break;
    			
            default:
                return super.onOptionsItemSelected(item); 
        } 
        
        return true; 
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.activity_main, menu); 
        removeAdMenuItem = menu.findItem(R.id.menu_remove_ad_item);
        if (!tapJoyHelper.isAd(con)) removeAdMenuItem.setVisible(false);
		return super.onCreateOptionsMenu(menu);	
	}
	
	/**
	 * Stored in this activity's own preferences, and read back by isOnceFacebookApproved with
	 * false as the default.
	 */
	public void putIsOnceFacebookApproved(boolean isApproved) {
		SharedPreferences sp = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("is_once_facebook_approved", isApproved);
		edit.commit();
	}
	
	public boolean isOnceFacebookApproved() {
		SharedPreferences sp = getPreferences(MODE_PRIVATE);
		return sp.getBoolean("is_once_facebook_approved", false);
	}

	/**
	 * Created and registered in onCreate, unregistered in onDestroy.
	 */
	private BroadcastReceiver usbReceiver;
}
