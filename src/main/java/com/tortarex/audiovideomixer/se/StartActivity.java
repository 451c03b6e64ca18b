/*
 * Home screen: it shows a native ad, asks for storage permission, and opens the gallery, output
 * list, store page and a popup menu from its buttons, with a grid of promoted apps read from a
 * JSON feed. AppListLoader fetches the feed off the UI thread and splits its entries into the two
 * static lists. It saves each list as Gson JSON in the default SharedPreferences, and populateGrid
 * binds the first list to the grid. When offline at start, the grid is filled from the saved copy
 * through loadAppList instead. ConnectivityChangeReceiver is registered in onCreate and
 * unregistered in onDestroy, and it retries the fetch four seconds after a connectivity broadcast.
 */
package com.tortarex.audiovideomixer.se;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.dorsalia.fragmentexamplenew.ActivityOutputFragmentNew;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tortarex.audiovideomixer.R;
import com.tortarex.audiovideomixer.gallery.GalleryActivityNew;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdsHelper;
import unnamed.AppGridAdapter;
import unnamed.AppItem;
import unnamed.AppUtils;
import unnamed.JsonFetcher;

public class StartActivity extends Activity {
	/**
	 * Static, so it outlives the activity: a recreated StartActivity finds it non-empty and binds
	 * it without fetching. It holds at most the first eight feed entries, in shuffled order.
	 */
	public static ArrayList<AppItem> firstGroupApps = new ArrayList<AppItem>();

	/**
	 * Key of the array in the feed response; the other three keys are read from each of its
	 * entries.
	 */
	static String DATA_KEY = "data";

	static String NAME_KEY = "name";

	static String APP_LINK_KEY = "app_link";

	static String ICON_KEY = "icon";

	static String ACCOUNT_LINK_KEY = "account_link";

	private GridView appGrid;

	/**
	 * Preference key of the saved first group, read back when offline and when a grid item is
	 * clicked.
	 */
	public static String APP_LIST_PREF_KEY = "applistmain";

	private AppGridAdapter appAdapter;

	boolean loadingApps = false;

	/**
	 * Set true only when a fetch returns a non-null response; the receiver's delayed retry runs
	 * only while it is false.
	 */
	boolean appsFetched = false;

	BroadcastReceiver networkReceiver;

	@Override
	public void onBackPressed() {

		// super.onBackPressed is not called, so this activity is not finished here; Exit_Activity
		// is started on top and the shared interstitial is shown if already loaded.
		final Intent intent = new Intent(StartActivity.this, Exit_Activity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

		if (AdsHelper.interstitialAd.impl.isLoaded()) {
			AdsHelper.interstitialAd.show();
		}

	}

	/**
	 * Not the code used by the permission requests below, which pass 1, 10 and 12.
	 */
	final int requestCode = 1234;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only code 1, the combined read and write request from onCreate, gets a response; results
		// for 10 and 12 from the button handlers do nothing, so the user must tap again after
		// granting.
		switch (requestCode) {
			case 1: {

				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0) {

					boolean readPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
					// Reads two results, matching the two permissions asked together in onCreate.
					boolean writePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;

					if (readPermission && writePermission) {
						Toast.makeText(StartActivity.this, "Permission Granted", Toast.LENGTH_LONG).show();
					}
				}
				return;
			}
		}
	}

	NativeAd nativeAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);


		// Prepares the shared interstitial that the back key and the buttons show when loaded.
		AdsHelper.initAds(this, AdsHelper.interstitialAdId);

		nativeAd = new NativeAd(this, AdsHelper.nativeAdId);
		nativeAd.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {

			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Renders the loaded ad in the 300-high template and appends it to the
				// linear_layout container; on error nothing is added.
				View adView = NativeAdView.render(StartActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
				LinearLayout nativeAdContainer = findViewById(R.id.linear_layout);
				nativeAdContainer.addView(adView);
			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});
		nativeAd.loadAd();

		int readPermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.READ_EXTERNAL_STORAGE);

		int writePermissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Both permissions must be granted; otherwise one request with code 1 asks for both.
		boolean storageGranted = (readPermissionCheck == PackageManager.PERMISSION_GRANTED && writePermissionCheck == PackageManager.PERMISSION_GRANTED);

		if (!storageGranted) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}

		SpannableString content = new SpannableString("Privacy Policy");
		content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

		loadingApps = true;

		appGrid = findViewById(R.id.gridLayout);
		appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (AppUtils.isInternetAvailable(StartActivity.this)) {
					try {
						// packageName holds the feed's app_link value, used here as a URI, from
						// the list the grid shows: the loaded one, else the saved one. Any
						// failure to parse or launch is swallowed.
						Uri uri = Uri.parse((firstGroupApps.size() > 0 ? firstGroupApps
								: loadAppList(StartActivity.this, APP_LIST_PREF_KEY)).get(position).packageName);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
					}
				} else {
					Toast.makeText(StartActivity.this, "Start Internet Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Three start paths: empty list and online, fetch; empty and offline, show the saved list
		// if one exists; non-empty, bind the static list again.
		if (firstGroupApps.size() == 0) {
			if (isNetworkConnected(StartActivity.this)) {
				AppListLoader loader = new AppListLoader(AppUtils.appListUrl, StartActivity.this);
				loader.execute();
			} else {
				appsFetched = false;
				// Each loadAppList call re-reads and re-parses the stored JSON; the adapter built
				// here is not kept in appAdapter.
				if (loadAppList(StartActivity.this, APP_LIST_PREF_KEY) != null) {
					System.out.println("DD-" + "" + loadAppList(StartActivity.this, APP_LIST_PREF_KEY));
					AppGridAdapter adapter = new AppGridAdapter(StartActivity.this, loadAppList(StartActivity.this, APP_LIST_PREF_KEY));
					appGrid.setAdapter(adapter);


				}
			}
		} else {
			populateGrid(StartActivity.this);
		}
		// Must stay paired with unregisterReceiver in onDestroy, which throws
		// IllegalArgumentException for a receiver that was never registered.
		networkReceiver = new ConnectivityChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkReceiver, intentFilter);

		findViewById(R.id.allcutters).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Below API 23 permissions are granted at install, so the gallery opens at once;
				// from 23 on it opens only if read permission is held, else read is requested with
				// code 10.
				if (Build.VERSION.SDK_INT < 23) {


					Intent intent = new Intent(StartActivity.this, GalleryActivityNew.class);
					intent.putExtra("flag", "AddAudio");
					startActivity(intent);
					if (AdsHelper.interstitialAd.impl.isLoaded()) {
						AdsHelper.interstitialAd.show();
					}
				} else {

					if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
						Intent intent = new Intent(StartActivity.this, GalleryActivityNew.class);
						intent.putExtra("flag", "AddAudio");
						startActivity(intent);
						if (AdsHelper.interstitialAd.impl.isLoaded()) {
							AdsHelper.interstitialAd.show();
						}
					} else {
						// Always true here, as the outer check already failed.
						if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
							requestPermissions(
									new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
									10);
						}
					}

				}
			}

		});


		// Same pattern as the gallery button, with request code 12 and the output list as target.
		findViewById(R.id.finishedvideo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Build.VERSION.SDK_INT < 23) {

					startActivity(new Intent(StartActivity.this, ActivityOutputFragmentNew.class));
					if (AdsHelper.interstitialAd.impl.isLoaded()) {
						AdsHelper.interstitialAd.show();
					}

				} else {

					if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
						startActivity(new Intent(StartActivity.this, ActivityOutputFragmentNew.class));
						if (AdsHelper.interstitialAd.impl.isLoaded()) {
							AdsHelper.interstitialAd.show();
						}
					} else {
						if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {
							requestPermissions(
									new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
									12);
						}
					}
				}
			}
		});
		findViewById(R.id.rateus).setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				// Uses the activity's own network check, while the grid and menu use
				// AppUtils.isInternetAvailable.
				if (isNetworkConnected(StartActivity.this)) {
					// The store page of this app. ActivityNotFoundException is shown as a toast when
					// nothing handles it.
					Uri uri = Uri.parse("market://details?id=" + StartActivity.this.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try {
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "No Internet Connection Available", Toast.LENGTH_SHORT).show();
				}
			}
		});


		// The temp photo goes to the external storage root when it is mounted, else to the app's
		// internal files directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else {
			tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
		}
		final ImageView menuButton = findViewById(R.id.menu_button);

		findViewById(R.id.menu_button).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupMenu popupMenu = new PopupMenu(StartActivity.this, menuButton);

				MenuInflater menuInflater = popupMenu.getMenuInflater();
				menuInflater.inflate(R.menu.popup_menu, popupMenu.getMenu());
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {

						// Only moreapp has an action; every click returns true, marking it
						// handled.
						switch (item.getItemId()) {
							case R.id.moreapp:

								if (AppUtils.isInternetAvailable(StartActivity.this)) {
									try {
										Uri uri = Uri.parse(AppUtils.moreAppsUrl);

										Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
										try {
											startActivity(goToMarket);
										} catch (ActivityNotFoundException e) {
											Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_SHORT).show();
										}

									} catch (Exception e) {
									}
								} else {
									Toast.makeText(getApplicationContext(), "No Internet Conection Available", Toast.LENGTH_SHORT).show();
								}
								break;
						}

						return true;
					}
				});

				popupMenu.show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the native ad created in onCreate before the activity goes away.
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	/**
	 * Returns null when the key has no stored string.
	 */
	public static ArrayList<AppItem> loadAppList(Context context, String key) {
		ArrayList<AppItem> appList = null;
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		Gson gson = new Gson();
		String json = sharedPrefs.getString(key, null);
		Type type = new TypeToken<ArrayList<AppItem>>() {
		}.getType();
		// A list saved as null is stored as the text "null", which Gson parses back to null, so
		// callers get null for both a missing key and a saved null list.
		if (json != null) {
			// Gson.fromJson(String, Type) rejects text left after the first JSON value
			appList = gson.fromJson(json, type);
		}
		return appList;
	}


	/**
	 * Binds firstGroupApps itself, whatever it holds at the time, including an empty list after a
	 * failed fetch.
	 */
	final void populateGrid(Context context) {
		appAdapter = new AppGridAdapter(context, firstGroupApps);
		appGrid.setAdapter(appAdapter);
	}

	/**
	 * Raw AsyncTask: doInBackground runs off the UI thread, and its result reaches onPostExecute
	 * on the UI thread as an Object that is cast to JSONObject.
	 */
	final class AppListLoader extends AsyncTask {
		String url;

		Context context;

		JSONArray apps = new JSONArray();

		AppListLoader(String url, Context context) {
			this.url = url;
			this.context = context;
		}

		/**
		 * Both static groups are cleared on the UI thread before the fetch, and again when its
		 * answer arrives, so a load never appends to earlier results, not even to those of a
		 * second load that was running at the same time.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			firstGroupApps.clear();
			secondGroupApps.clear();
		}

		protected Object doInBackground(Object[] params) {
			JsonFetcher jsonFetcher = new JsonFetcher();

			// May yield null; onPostExecute treats that as a failed fetch.
			return jsonFetcher.fetchJson(url);
		}

		protected void onPostExecute(Object result) {
			JSONObject response = (JSONObject) result;
			// On a null response both lists stay empty from onPreExecute and appsFetched stays
			// false, so the receiver can try again.
			if (response != null) {
				appsFetched = true;
				firstGroupApps.clear();
				secondGroupApps.clear();
				try {

					apps = response.getJSONArray(DATA_KEY);

					// getString throws JSONException when any of the four keys is missing; the
					// catch then ends the loop, keeping the entries already added and saved.
					for (int i = 0; i < apps.length(); i++) {
						AppItem item = new AppItem();
						JSONObject objApp = apps.getJSONObject(i);

						String title = objApp.getString(NAME_KEY);
						String packageName = objApp.getString(APP_LINK_KEY);
						String linkAcc = objApp.getString(ACCOUNT_LINK_KEY);
						String imageUrl = objApp.getString(ICON_KEY);
						item.title = title;
						item.packageName = packageName;
						item.link = linkAcc;
						item.imageUrl = imageUrl;

						// The first eight entries go to the main grid, the rest to the secondary list
						if (i < 8) {
							firstGroupApps.add(item);
							Collections.shuffle(firstGroupApps);
							saveAppList(context, firstGroupApps, APP_LIST_PREF_KEY);
						} else if (i > 7) {
							secondGroupApps.add(item);
							Collections.shuffle(secondGroupApps);
							saveAppList(context, secondGroupApps, GRID_BACK_PREF_KEY);
						}


					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Runs whether or not the fetch succeeded, so the grid always shows the current first
			// group.
			populateGrid(context);

		}
	}

	/**
	 * commit writes to disk on the calling thread, here the UI thread, and its success result is
	 * ignored.
	 */
	final void saveAppList(Context context, ArrayList<AppItem> appItems, String key) {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		Gson gson = new Gson();
		String jsonString;
		// A null list is written as the JSON literal null
		jsonString = gson.toJson(appItems);
		editor.putString(key, jsonString);
		editor.commit();

	}


	/**
	 * Preference key under which AppListLoader saves the second group.
	 */
	public static String GRID_BACK_PREF_KEY = "appgridback";


	/**
	 * Static holder of feed entries from index 8 on, cleared at the start of each load.
	 */
	public static ArrayList<AppItem> secondGroupApps = new ArrayList<AppItem>();


	/**
	 * Counts a network that is still connecting as connected; returns false when there is no
	 * active network.
	 */
	public final boolean isNetworkConnected(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
	}

	public final class ConnectivityChangeReceiver extends BroadcastReceiver {
		/**
		 * True until the first broadcast; that first call also sets loadingApps and then goes
		 * through the same checks as later calls.
		 */
		boolean firstEvent = true;

		@Override
		public void onReceive(final Context context, final Intent intent) {
			Log.d("Network Available ", "Flag No 11");

			if (firstEvent) {
				firstEvent = false;
				loadingApps = true;
				Log.d("Network Available ", "Flag No 22");
			}

			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// At least one of wifi or mobile must report available before the active-network
			// check.
			if ((wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable())) {
				Log.d("Network Available ", "Flag No 1");
				if (isNetworkConnected(context)) {
					Log.d("Network Available ", "Flag No 2");
					System.out.println("SA-okok");
					// The Handler binds to the looper of the thread running onReceive, so the
					// retry runs there 4000 ms later; it re-checks connectivity because the
					// network may drop in between. Each qualifying broadcast posts its own retry,
					// so several close events can start several loaders.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (!appsFetched && isNetworkConnected(context)) {
								try {
									if (firstGroupApps.size() == 0) {
										AppListLoader loader = new AppListLoader(AppUtils.appListUrl, context);
										loader.execute();
									} else {
										populateGrid(context);
									}
								} catch (Exception e) {
								}
							}
						}
					}, 4000);

					// appsFetched is cleared right after posting, so the retry always runs unless
					// a fetch finishes within the 4000 ms. After an earlier successful fetch the
					// first group is non-empty, and the retry rebinds the grid instead of fetching
					// again.
					loadingApps = false;
					appsFetched = false;

				}
			}


		}
	}

	/**
	 * Location of the temp photo, chosen in onCreate from the external storage state.
	 */
	private File tempPhotoFile;


}
