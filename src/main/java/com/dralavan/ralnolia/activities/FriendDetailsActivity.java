package com.dralavan.ralnolia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.chat.LiveChatActivity;
import com.dralavan.ralnolia.fragments.FriendDetailsFragment;
import com.dralavan.ralnolia.storage.GcmMessageDatabaseHelper;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.FaceBookFriends;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one friend's details in FriendDetailsFragment. The friend arrives as JSON in the
 * FRIEND_DETAILS extra of an ACTION_FRIEND_DETAILS intent.
 */
public class FriendDetailsActivity extends AppCompatActivity implements FriendDetailsFragment.FriendDetailsEventListener {

	private static final String TAG = "FriendDetailsActivity";

	private static final String SCREEN_LABEL = "FriendDetailsActivity";

	FaceBookFriends mFriendInfo;
	private AppBarLayout mAppBarLayout = null;
	private int mPrevOffset = 0;
	private int mCurOffset = 0;
	private int mNotificationsCount = 0;
	GcmMessageDatabaseHelper mNotificationdbHelper;

	Map<String, List<Object>> mPersonaAdapterData = new LinkedHashMap<>();

	Map<String, Integer> mPersonaPositionMap = new LinkedHashMap<>();

	List<Object> mPersonaScores = new ArrayList<>();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mNotificationdbHelper != null) {
			mNotificationdbHelper.close();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String friendString = null;
		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			// With any other action or no extra, mFriendInfo stays null and the fragment is still
			// created with a null FRIEND_DETAILS.
			if (action != null && action.equals("ACTION_FRIEND_DETAILS")) {
				friendString = intent.getStringExtra("FRIEND_DETAILS");
				if (friendString != null && friendString.length() > 0) {
					Gson json = new Gson();
					try {
						mFriendInfo = json.fromJson(friendString, FaceBookFriends.class);
					} catch (Exception e) {
						e.printStackTrace();
						// finish() does not return from onCreate, so the layout and fragment below
						// are still set up.
						finish();
					}
				}
			}
		}

		setContentView(R.layout.friends_detail_activity);
		mAppBarLayout = (AppBarLayout) findViewById(R.id.friend_details_appbar);
		Bundle b = new Bundle();
		b.putString("FRIEND_DETAILS", friendString);
		initialise(b);
		// A null or empty friend string sends the literal label "friendString".
		if (!TextUtils.isEmpty(friendString))
			AnalyticsController.sendEvent(SCREEN_LABEL, "label", friendString);
		else
			AnalyticsController.sendEvent(SCREEN_LABEL, "label", "friendString");
	}

	private void initialise(Bundle b) {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		FloatingActionButton chat = (FloatingActionButton) findViewById(R.id.chat_launch);
		chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chat opens only when a non-empty user name is stored and the network is
				// available.
				if(!Prefs.getUserName(getApplicationContext()).equals("")) {
					if (Utils.isNetworkAvailable(getApplicationContext())) {
						Intent launchChat = new Intent(getApplicationContext(), LiveChatActivity.class);
						startActivity(launchChat);
					} else {
						showSnackMsg(getString(R.string.no_network));
					}
				}else{
					showSnackMsg(getString(R.string.login_to_chat));
				}
			}
		});
		// replace keeps a single fragment in the frame, including when recreation has already
		// restored an earlier one.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_activity_content_frame,
				FriendDetailsFragment.newInstance(b), "FriendDetailsFragment").commit();
	}

	private void showSnackMsg(String msg) {
		Snackbar snack = Snackbar
				.make(findViewById(R.id.main_content), msg, Snackbar.LENGTH_SHORT);
		TextView t = (TextView) snack.getView().findViewById(R.id.snackbar_text);
		t.setTextColor(getResources().getColor(R.color.snackbar_white));
		snack.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean status;
		switch (item.getItemId()) {
			default:
				status = super.onOptionsItemSelected(item);
				break;
			case android.R.id.home:
				super.onBackPressed();
				status = true;
				break;
		}
		return status;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The helper is created on the first resume. The unread count is re-read each time
		// the screen returns.
		if (mNotificationdbHelper == null) {
			mNotificationdbHelper = new GcmMessageDatabaseHelper(this);
		}
		new LoadNotifcationCountDisplay(9000).execute();
	}

	@Override
	public void onCompareSelected(String item, int[] deviceList, String[] categories, int type) {
		Bundle bundle = new Bundle();
		bundle.putString("CATEGORY", item);
		bundle.putIntArray("COMPARE_LIST", deviceList);
		bundle.putStringArray("RECOMMENDATION_CATEGORIES", categories);
		bundle.putInt("RECOMMENDATION_TYPE", type);

		Intent i = new Intent(FriendDetailsActivity.this,
				DeviceCompareActivity.class);
		i.putExtras(bundle);
		startActivity(i);
	}

	private boolean isActivityAlive() {
		return !isFinishing();
	}


	private class LoadNotifcationCountDisplay extends AsyncTaskEx<Void, Void, Integer> {
		private int category;

		public LoadNotifcationCountDisplay(int type) {
			category = type;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Only category 9000 queries the database. Any other category, or a missing helper,
			// counts as 0.
			if (category == 9000 && mNotificationdbHelper != null) {
				return mNotificationdbHelper.queryUnreadMessageCount();
			}
			return 0;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(final Integer cnt) {
			if (isActivityAlive()) {
				Log.i(TAG, "onPostExecute" + cnt);
				if (category == 9000) {
					mNotificationsCount = cnt;
				}
				// The options menu is rebuilt for every count, including zero.
				invalidateOptionsMenu();
			}
		}
	}
}
