/*
 * Shows the user's saved favourite devices in a list and lets them open, buy, share, favourite or
 * unfavourite a device, or pick devices to compare. onStart builds a database helper and starts a
 * background task that reads the favourite rows and decodes each stored JSON string into a Device.
 * Its onPostExecute refills device_list, then creates or refreshes the adapter. onStop closes the
 * helper under a lock that the task also holds while it queries. Clicks come back through the two
 * RecyclerUtils listener interfaces as integer type codes, and compare picks live in mCompareList,
 * mirrored in the adapter and shown in a toolbar action mode.
 */
package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.common.primitives.Ints;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.models.DeviceListAdapter;
import com.dralavan.ralnolia.storage.DeviceFavouritesDatabaseHelper;
import com.dralavan.ralnolia.storage.DeviceFavourites_Model;
import com.dralavan.ralnolia.sync.SyncHelper;
import com.dralavan.ralnolia.utils.AccountUtils;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.Share;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.Device;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavouritesActivity extends AppCompatActivity implements RecyclerUtils.ItemClikListener, RecyclerUtils.ImageButtonClickListener, AppBarLayout.OnOffsetChangedListener {

	private static final String TAG = "FavouritesActivity";

	private static final String SCREEN_LABEL = "FavouriteActivity";

	/**
	 * Assigned by the LoadFavouritesListDisplay constructor and then used as the adapter's
	 * listener and the Share context, so it is null until onStart runs the first task.
	 */
	FavouritesActivity mContext;

	private AppBarLayout mAppBarLayout = null;

	private RecyclerView mRecyclerView;

	private RecyclerView.LayoutManager mLayoutManager;

	private DeviceListAdapter mAdapter;

	DeviceFavouritesDatabaseHelper mdbHelper;

	/**
	 * This same list instance is handed to DeviceListAdapter, so it is cleared and refilled in
	 * place rather than reassigned, and click handlers index it with adapter positions.
	 */
	List<Object> device_list = new ArrayList<>();

	/**
	 * Ids picked for comparison, in the order they were picked; updateCompareSelectionInfo never
	 * lets it grow past three.
	 */
	private ArrayList<Integer> mCompareList = new ArrayList<>();

	/**
	 * The last two offsets seen by onOffsetChanged, used to tell when a fully collapsed app bar
	 * starts to expand.
	 */
	private int mPrevOffset = 0;
	private int mCurOffset = 0;

	private Toolbar mToolBar = null;

	@Override
	protected void onPause() {
		super.onPause();
		// The offset listener is removed here and added again in onResume, so it is registered
		// only while the activity is in the foreground.
		if (mAppBarLayout != null)
			mAppBarLayout.removeOnOffsetChangedListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAppBarLayout != null)
			mAppBarLayout.addOnOffsetChangedListener(this);
		SyncHelper.requestManualSync(AccountUtils.getActiveAccount(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favourites_activity);
		mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		View view = findViewById(R.id.main_content_frame);
		initialiseView(view);
        AnalyticsController.sendScreenView(SCREEN_LABEL);
	}


	@Override
	protected void onStart() {
		super.onStart();
		// initialise makes a fresh helper on every start because onStop closes the old one, and it
		// runs first so the task reads the new helper. 8001 is the only type doInBackground
		// handles.
		initialise();
		new LoadFavouritesListDisplay(FavouritesActivity.this,
				8001, 0).execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean status;
		switch (item.getItemId()) {
			case android.R.id.home:
				super.onBackPressed();
				status = true;
				break;
			case R.id.action_search:
				status = onSearchRequested();
				break;
			case R.id.action_help:
				startActivity(new Intent(this, AppSupportActivity.class));
				status = true;
				break;
			default:
				status = super.onOptionsItemSelected(item);
				break;
		}
		return status;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.allaction, menu);
		// Hides the favourite action on this screen while keeping the rest of the shared menu.
		menu.findItem(R.id.action_fav).setVisible(false);
		return true;
	}

	/**
	 * Clears the adapter's compare flag for each picked id before emptying the list;
	 * onDestroyActionMode calls this, so ending the action mode drops the whole selection.
	 */
	private void resetCompareSelectionList() {
		Iterator<Integer> itr = mCompareList.iterator();
		while (itr.hasNext()) {
			mAdapter.removedFromCompare(itr.next());
		}
		mCompareList.clear();
	}

	@Override
	public void onItemClick(View view, int type, int position) {
		// Type codes: 4 opens details, 6 opens details on pager page 2, 7 toggles the unique view,
		// 5 toggles a compare pick, and 9 or 18 shares the card. Opening details also finishes any
		// action mode.
		if (type == 4) {
			if (device_list.get(position) instanceof Device) {
				Device listItem = (Device) device_list.get(position);
				Log.d(TAG, "onItemClick " + listItem.getId());
				DeviceItemSelected("devices", listItem.getId());
				if (mMode != null) {
					mMode.finish();
				}
			}
		} else if (type == 6) {
			Device listItem = (Device) device_list.get(position);
			Log.d(TAG, "onItemClick " + listItem.getId());
			DeviceBuySelected("devices", listItem.getId());
			if (mMode != null) {
				mMode.finish();
			}
		} else if (type == 7) {
			mAdapter.isUniqueViewExpanded(position);
			mAdapter.uniqueListToggle(position);
		} else if (type == 5) {
			Device item = (Device) device_list.get(position);
			if (item instanceof Device) {
				Device compareItem = (Device) device_list.get(position);
				Log.d(TAG, "onItemClick " + compareItem.getId());
				updateCompareSelectionInfo(item.getId());
				mAdapter.notifyItemChanged(position);
			}
		} else if (type == 9 || type == 18) {
			// Sharing needs the card view on screen; findViewByPosition gives null for a row that
			// is not laid out, and that case gets the same snackbar as unmounted storage.
			View r = mLayoutManager.findViewByPosition(position);
			Device listItem = (Device) device_list.get(position);
			// check for external storage
			if (null != r && isExternalStorageWritable()) {
				View u = r.findViewById(R.id.card_view);
				// The type code (9 or 18) is passed on unchanged to Share.
				Share s = new Share(mContext, type,
						getString(R.string.device_content_title, listItem.getGeneral().getBrandName(), listItem.getDeviceName()));
				s.shareDetails(u, getString(R.string.question_1));
			} else {
				Snackbar snack = Snackbar
						.make(view, "Cannot write to SD Card", Snackbar.LENGTH_SHORT);
				TextView t = (TextView) snack.getView().findViewById(R.id.snackbar_text);
				t.setTextColor(getResources().getColor(R.color.snackbar_white));
				snack.show();
			}
		}
	}

	public boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	/**
	 * Shows the no-network snackbar instead of navigating when offline. CLEAR_TOP with SINGLE_TOP
	 * brings an existing DeviceDetailActivity in the task to the front instead of stacking another
	 * one.
	 */
	private void DeviceItemSelected(String item, int id) {
		if (!Utils.isNetworkAvailable(this)) {
			showSnackMsg(getString(R.string.no_network));
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("CATEGORY", item);
			bundle.putInt("ID", id);
			Intent i = new Intent(this,
					DeviceDetailActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtras(bundle);
			startActivity(i);
		}
	}

	/**
	 * Same as DeviceItemSelected, plus a pager_position of 2 for the detail screen.
	 */
	private void DeviceBuySelected(String item, int id) {
		if (!Utils.isNetworkAvailable(this)) {
			showSnackMsg(getString(R.string.no_network));
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("CATEGORY", item);
			bundle.putInt("ID", id);
			bundle.putInt("pager_position", 2);
			Intent i = new Intent(this,
					DeviceDetailActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtras(bundle);
			startActivity(i);
		}
	}

	private void initialise() {
		com.dralavan.ralnolia.utils.Log.i(TAG, "Initialise");
		mdbHelper = new DeviceFavouritesDatabaseHelper(this);
		com.dralavan.ralnolia.utils.Log.d(TAG, "" + mdbHelper);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		getSupportActionBar().setDisplayShowTitleEnabled(true);
	}

	private void initialiseView(View view) {
		mRecyclerView = (RecyclerView) view.findViewById(R.id.favourite_recycler_view);
		mRecyclerView.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mToolBar = (Toolbar) findViewById(R.id.toolbar);
	}

	@Override
	protected void onStop() {
		// Holds the helper's lock so close waits for a query the background task may be running on
		// it.
		synchronized (mdbHelper) {
			mdbHelper.close();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Loads the favourites off the UI thread. The constructor also sets the activity's mContext.
	 */
	private class LoadFavouritesListDisplay extends AsyncTaskEx<Void, Void, List<Object>> {
		List<DeviceFavourites_Model> items;
		int type, position;
		Gson json;

		public LoadFavouritesListDisplay(FavouritesActivity context, int Type, int pos) {
			mContext = context;
			type = Type;
			position = pos;
			json = new Gson();
		}

		@Override
		protected List<Object> doInBackground(Void... params) {
			Device d;
			Boolean isFav = false;
			if (mdbHelper != null) {
				switch (type) {
					case 8001:
						DeviceFavouritesDatabaseHelper helper = mdbHelper;
						// onStop closes the helper under the same lock, so it stays open for the query.
						synchronized (helper) {
							items = helper.queryFavourites();
						}

						// Devices are decoded into a new list, and onPostExecute copies them into
						// device_list on the UI thread.
						List<Object> loaded = new ArrayList<>();
						// An empty table returns an empty list, so the adapter is still refreshed.
						if (items.size() != 0) {
							for (int i = 0; i < items.size(); i++) {
								DeviceFavourites_Model data = items.get(i);
								String raw_data = data.getDevice();
								try {
									d = json.fromJson(raw_data, Device.class);
									// A stored flag above zero means favourite: 1 from
									// onbuttonClicked gives true, and 0 gives false.
									isFav = data.getIs_favourite() > 0;
									d.setIsFavourite(isFav);
									// Compare flags saved inside the JSON are dropped, matching
									// the mCompareList that onPostExecute empties.
									if (d.isAddedToCompare())
										d.removedFromCompare();
									loaded.add(d);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									return null;
								}
							}
						}
						return loaded;
				}
			}
			return null;

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(final List<Object> data) {
			// The finishing check stops a task that completes after finish() from touching the
			// views. The adapter is built on the first load and only notified on later loads.
			if (isActivityAlive() && type == 8001 && null != data) {
				com.dralavan.ralnolia.utils.Log.i(TAG, "Size of favourite devices " + String.valueOf(data.size()));
				// Finishing the action mode also clears the compare selection.
				if (mMode != null) {
					mMode.finish();
				}
				mCompareList.clear();
				device_list.clear();
				device_list.addAll(data);
				if (mAdapter == null) {
					mAdapter = new DeviceListAdapter(mContext, device_list);
					mRecyclerView.setAdapter(mAdapter);
					mAdapter.setOnItemClickListener(mContext);
					mAdapter.setonButtonClickListener(mContext);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onbuttonClicked(View view, int position, int itemType, boolean state) {
		if (itemType == 8000) {
			Device listItem = (Device) device_list.get(position);
			Gson json = new Gson();
			String fav_device;
			try {
				fav_device = json.toJson(listItem);
			} catch (Exception e) {
				e.printStackTrace();
				// If serialisation fails, neither the database nor the row changes.
				return;
			}
			if (state) {
				mdbHelper.CreateDeviceFavourite(fav_device, listItem.getId(), 1);
				showSnackMsg("Device successfully added to favourites");
			} else {
				mdbHelper.CreateDeviceFavourite(fav_device, listItem.getId(), 0);
				showSnackMsg("Device successfully removed from favourites");
			}
			((Device) device_list.get(position)).setIsFavourite(state);
			mAdapter.notifyItemChanged(position);
		}
	}

	private void showSnackMsg(String msg) {
		Snackbar snack = Snackbar
				.make(findViewById(R.id.main_panel), msg, Snackbar.LENGTH_SHORT);
		TextView t = (TextView) snack.getView().findViewById(R.id.snackbar_text);
		t.setTextColor(getResources().getColor(R.color.snackbar_white));
		snack.show();
	}

	@Override
	public void onOffsetChanged(AppBarLayout appBarLayout, final int i) {
		// maxOffset is minus the action bar height; with a 56 px bar it is -56, so a move from -56
		// to -40 (fully collapsed to starting to open) rebuilds the options menu once.
		final int maxOffset = (Utils.getThemeAttributeDimensionSize(this, R.attr.actionBarSize)) * -1;
		mPrevOffset = mCurOffset;
		mCurOffset = i;
		if (mPrevOffset == maxOffset && mCurOffset > maxOffset && (getSupportActionBar() != null)) {
			getSupportActionBar().invalidateOptionsMenu();
		}
	}

	/**
	 * Needs the network like the detail screens, and passes the picked ids, categories and type as
	 * extras to DeviceCompareActivity.
	 */
	public void onCompareSelected(String item, int[] deviceList, String[] categories, int type) {
		if (!Utils.isNetworkAvailable(this)) {
			showSnackMsg(getString(R.string.no_network));
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("CATEGORY", item);
			bundle.putIntArray("COMPARE_LIST", deviceList);
			bundle.putStringArray("RECOMMENDATION_CATEGORIES", categories);
			bundle.putInt("RECOMMENDATION_TYPE", type);
			Intent i = new Intent(this,
					DeviceCompareActivity.class);
			i.putExtras(bundle);
			startActivity(i);
		}
	}

	/**
	 * Non-null only while the compare action mode is shown; onDestroyActionMode sets it back to
	 * null.
	 */
	private ActionMode mMode = null;

	/**
	 * Toggles one id. A picked id is removed and unflagged, and a new id is added only while fewer
	 * than three are picked. Then an empty list ends the mode, and any other size starts the mode
	 * or invalidates it so the title count refreshes. Example: picking 10, 20, 30 fills the list,
	 * a fourth pick shows the max-limit snackbar, and unpicking 20 leaves two.
	 */
	private void updateCompareSelectionInfo(int selectionId) {
		if (mCompareList.contains(selectionId)) {
			for (int i = 0; i < mCompareList.size(); i++) {
				if (mCompareList.get(i) == selectionId) {
					mAdapter.removedFromCompare(selectionId);
					mCompareList.remove(i);
				}
			}
		} else {
			if (mCompareList.size() == 3) {
				showSnackMsg(getString(R.string.max_limit_comparison));
			} else {
				mCompareList.add(selectionId);
				mAdapter.addedToCompare(selectionId);
			}
		}
		if (mCompareList.size() == 0) {
			if (mMode != null) {
				mMode.finish();
			}
		} else {
			if (mMode == null) {
				mMode = mToolBar.startActionMode(mActionModeCallback);
			} else {
				mMode.invalidate();
			}
		}
	}

	private boolean isActivityAlive() {
		// isFinishing is the only thing checked; a destroyed but not finishing state is not
		// covered here.
		return !isFinishing();
	}

	ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.phonefinder_cab_actions, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// The accent status bar colour marks selection mode and is put back in
			// onDestroyActionMode.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(getResources().getColor(R.color.accent));
			}
			int count = mCompareList.size();
			mode.setTitle(count + " device(s) selected");
			// The title is rebuilt from mCompareList on each invalidate, e.g. "2 device(s)
			// selected".
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			boolean status = true;
			switch (item.getItemId()) {
				case R.id.action_suggest_phone:
					// Comparison needs two or three picks. Ints.toArray turns the boxed ids into
					// the int[] the compare screen takes, and any other menu item ends the mode.
					if (mCompareList.size() < 2) {
						showSnackMsg(getString(R.string.min_limit_comparison));
						break;
					} else if (mCompareList.size() > 3) {
						showSnackMsg(getString(R.string.max_limit_comparison));
						break;
					}
					int[] devices = Ints.toArray(mCompareList);
					onCompareSelected("devices", devices, new String[]{"popular"}, 8);
					if (mMode != null) {
						mMode.finish();
					}
					break;
				default:
					status = false;
					mode.finish();
					break;
			}
			return status;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Restores the status bar, drops every compare pick, and nulls mMode so the next pick
			// starts a new action mode.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(getResources().getColor(R.color.primaryDark));
			}
			resetCompareSelectionList();
			mMode = null;
		}
	};
}
