/*
 * Shows the user's Facebook friends who have a device, or an invite screen when there are none.
 * onCreateView sets up the views and the shared server client, then starts LoadMyFriendsList. That
 * task fetches either the friends in the "rec_friends_list" argument or all friends of the stored
 * Facebook id, and keeps those with a device in iconifiedEntries. When it finishes, and the
 * fragment is still attached, it shows either the recycler list or the no-friends layout. Row taps
 * come back through onItemClick, which opens friend or device details or sends an info request,
 * and both the invite button and the menu item start the Facebook invite flow.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.DeviceDetailActivity;
import com.dralavan.ralnolia.activities.FriendDetailsActivity;
import com.dralavan.ralnolia.models.FriendsListAdapter;
import com.dralavan.ralnolia.models.FriendsListItem;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.FacebookLogin;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.UserUtils;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.FaceBookFriends;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendsFragment extends Fragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, RecyclerUtils.ItemClikListener {
  private static  String                TAG              = "FriendsFragment";

  private static final String           SCREEN_LABEL     = "FriendsFragment";

  RelativeLayout                        mNoFriendsLayout;
  RecyclerView                          mFriendsRecyclerView;
  FriendEventListener                   mFriendEvenListener;
  FriendsListAdapter                    mFriendsAdapter;
  /**
   * Static, so every instance of this fragment shares it. initialiseView assigns it before the
   * load task starts, and doInBackground reads it off the main thread.
   */
  private static RalnoliaServer        server           = null;
  private ProgressDialog                mProgDialog      = null;
  LinearLayoutManager                   mLayoutManager;
  /**
   * The background task fills this with friends that have a device, and setupFriendsView wraps
   * each one in a row. The task returns this same list object, so its size decides which view
   * onPostExecute shows.
   */
  List<Object>                          iconifiedEntries = new ArrayList<Object>();
  /**
   * onPreExecute copies this from the "rec_friends_list" argument. When it is non-empty, the load
   * asks the server only for those friends instead of the whole friend list.
   */
  private String                        friends_id_set   = null;


  public interface FriendEventListener {
    public void friendDeviceDetails(String deviceId, Bundle args);

    public void friendPersonaDetails(int deviceTypeId, String deviceName, String id,
        Bundle args);
  }

  /**
   * Returns a new instance of this fragment with the given arguments.
   */
  public static FriendsFragment newInstance(Bundle args) {
    FriendsFragment fragment = new FriendsFragment();
    // Arguments are attached only when given. Without them getArguments() stays null, and the load
    // task falls back to the full friend list.
    if (args != null)
      fragment.setArguments(args);
    return fragment;
  }


  public FriendsFragment() {}

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Needed so onCreateOptionsMenu is called and can hide the host menu items that do not apply
    // here.
    this.setHasOptionsMenu(true);
    View rootView = inflater.inflate(R.layout.friends_fragment, container, false);
    initialiseView(rootView);
    // The list is fetched again each time the view is created, for example when the fragment
    // returns from the back stack.
    new LoadMyFriendsList().execute();
    return rootView;
  }


  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Changes items already in the host's menu so that only invite friends stays visible. Each
    // lookup is null-checked because a menu may lack that item.
    MenuItem info = menu.findItem(R.id.action_search);
      if(info != null)
        info.setVisible(false);
      info = menu.findItem(R.id.action_help);
      if(info != null)
        info.setVisible(false);
      info = menu.findItem(R.id.action_invite_friends);
    if(info != null)
        info.setVisible(true);
      info = menu.findItem(R.id. action_share);
      if(info != null)
        info.setVisible(false);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Starts as true so the invite case reports handled, while other ids return the superclass
    // result.
    boolean handled = true;

    switch(item.getItemId()) {
      case R.id.action_invite_friends:
        FacebookLogin.inviteFacebookFriends(getActivity());
        break;
      default:
        handled = super.onOptionsItemSelected(item);
        break;
    }//eof switch
    return handled;
  }

  @Override
  public void onStart() {
    super.onStart();

  }

  private void initialiseView(View v) {
    //noFriendLayout Init
    mNoFriendsLayout = (RelativeLayout) v.findViewById(R.id.no_friends_layout);
    mFriendsRecyclerView = (RecyclerView) v.findViewById(R.id.friends_recycler_view);
    // Must run before LoadMyFriendsList executes, because doInBackground calls this client. It is
    // built with the stored user token.
    server = RalnoliaServerFactory.getServer("https://api.example",
        Prefs.getPrefUserToken(getActivity()),
        null);
  }


  @Override
  public void onDestroy() {
    // Cancels any progress dialog still showing so it does not outlive the fragment.
    clearDialog();
    super.onDestroy();
  }


  @Override
  public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

  }

  @Override
  public void onClick(View v) {
    // setupNoFriendsView sets the "Invite" tag on the invite button, and the instanceof check
    // comes before the tag is read.
    if (v instanceof Button && v.getTag().equals("Invite")) {
      AnalyticsController.sendEvent(SCREEN_LABEL, "click", "facebook_invite");
      Activity act = getActivity();
      if (act != null) {
        FacebookLogin.inviteFacebookFriends(act);
      }
    }//eof if
  }//eof onClick


  @Override
  public void onItemClick(View child, int childType, int position) {
    // The friend is looked up by row position, and childType tells which part of that row was
    // tapped.
    FaceBookFriends friend = (FaceBookFriends) mFriendsAdapter.getFriendAtPosition(position);
    // friend row
    if (childType == 26) {

      if (friend != null) {
        // Details open only for friends who chose to share. For other friends the tap is only
        // logged.
        if (friend.getShare_with_friends()) {
          Log.d(TAG, "Show details of " + friend.getFacebook_friend_name());
          Activity act = getActivity();
          if (act != null) {
            AnalyticsController.sendEvent(SCREEN_LABEL, "click", "friend detail");
            Intent showFriendDetails = new Intent(act, FriendDetailsActivity.class);
            // The friend goes to FriendDetailsActivity as JSON in the FRIEND_DETAILS extra, with
            // action ACTION_FRIEND_DETAILS. Any serialisation or launch exception is printed and
            // the tap does nothing.
            Gson gson = new Gson();
            try {
              String friend_details = gson.toJson(friend);
              showFriendDetails.setAction("ACTION_FRIEND_DETAILS");
              showFriendDetails.putExtra("FRIEND_DETAILS", friend_details);
              startActivity(showFriendDetails);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        } else {
          Log.d(TAG, friend.getFacebook_user().getFacebook_username() + " has not shared device info");
        }
      }
    // first device of the friend
    }else if(childType == 27){
      if(friend != null){
        String device_id = getDeviceId(friend, true);
        if(device_id != null){
          AnalyticsController.sendEvent(SCREEN_LABEL, "click", "device_detail");
          try {
            // Device ids arrive as strings. A non-numeric id throws NumberFormatException, which
            // is printed, and no screen opens.
            showDeviceDetails(Integer.parseInt(device_id));
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }
        }
      }// eof if
    // second device of the friend
    }else if(childType == 28){
      if(friend != null){
        String device_id = getDeviceId(friend, false);
        if(device_id != null){
          AnalyticsController.sendEvent(SCREEN_LABEL, "click", "device_detail");
          try {
            showDeviceDetails(Integer.parseInt(device_id));
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }
        }
      }// eof if
    // request info button
    }else if(childType == 29){
      Activity act = getActivity();
      if(friend != null && act != null) {
        // The adapter records rows that already sent a request. A repeat tap only shows the
        // already-requested message and sends nothing.
        if(!mFriendsAdapter.isFriendRequestSent(position)){
          AnalyticsController.sendEvent(SCREEN_LABEL, "click", "request_info");
          UserUtils uu = new UserUtils(act);
          // The row's request button is updated before the message is sent.
          mFriendsAdapter.updateRequestButton(position);
          uu.sendMessageToFriend(friend.getMy_facebook_id(), friend.getFacebook_friend_id(), "device_info");
          Utils.showSnackMsg(act,act.findViewById(R.id.main_content),getString(R.string.friend_asked_for_info,friend.getFacebook_user().getFacebook_username()));
        } else {
          Utils.showSnackMsg(act,act.findViewById(R.id.main_content),getString(R.string.friend_already_requested_for_info));
        }
      }
    }
  }//eof onItemClick





  private void showDeviceDetails(int device_id) {
    Activity act = getActivity();
    // No detail screen opens for ids of zero or below, or when the fragment has no activity.
    if(act != null && device_id > 0) {
      Bundle args = new Bundle();
      args.putInt("ID", device_id);
      Intent confirmActivity = new Intent(act, DeviceDetailActivity.class);
      // CLEAR_TOP with SINGLE_TOP brings back an existing DeviceDetailActivity in the task instead
      // of stacking another copy.
      confirmActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
          Intent.FLAG_ACTIVITY_SINGLE_TOP);
      confirmActivity.putExtras(args);
      startActivity(confirmActivity);
    }
  }


  /**
   * The device_id field holds up to two ids joined by "&:&". For example, "12&:&40" gives "12" for
   * the first device and "40" for the second, while "12" alone gives null for the second. The
   * result is null when the field is null.
   */
  private String getDeviceId(FaceBookFriends friend, boolean fistDevice){
    String retValue = null;
    String device_ids = friend.getDevice_id();
    if(device_ids != null){
      String[] dids = device_ids.split("&:&");
      if(dids.length > 0){
        if(fistDevice)
          retValue = dids[0];
        else if( dids.length > 1)
          retValue = dids[1];
      }
    }
    return retValue;
  }

  /**
   * Hides the list and shows the invite layout, routing its button to onClick through the "Invite"
   * tag.
   */
  private void setupNoFriendsView() {
    if(mFriendsRecyclerView != null) {
      mFriendsRecyclerView.setVisibility(View.GONE);
    }
    if(mNoFriendsLayout != null) {
      mNoFriendsLayout.setVisibility(View.VISIBLE);
      Button inviteFriends = (Button) mNoFriendsLayout.findViewById(R.id.invite_friends);
      if(inviteFriends != null) {
        inviteFriends.setTag("Invite");
        inviteFriends.setOnClickListener(this);
      }//eof if
    }//eof if
  }//eof setupNoFriendsView

  private void setupFriendsView() {
    if(mNoFriendsLayout != null)
      mNoFriendsLayout.setVisibility(View.GONE);
    Activity act = getActivity();
    // The list is built only when there is at least one entry and an activity. Otherwise only the
    // no-friends layout is hidden.
    if(mFriendsRecyclerView != null && act != null && iconifiedEntries != null && iconifiedEntries.size() != 0) {
      List<FriendsListItem> iconRows = new ArrayList<>();
      Iterator<Object> itr = iconifiedEntries.iterator();
      // A header row always comes first, so friend rows start at adapter position 1. With three
      // friends the adapter gets four rows.
      iconRows.add(new FriendsListItem(null, true));
      while(itr.hasNext()) {
        iconRows.add(new FriendsListItem(itr.next(), false));
      }//eof while

      // Each load creates a new layout manager and adapter rather than refreshing the old ones.
      mLayoutManager = new LinearLayoutManager(act);
      mFriendsRecyclerView.setLayoutManager(mLayoutManager);
      mFriendsAdapter = new FriendsListAdapter(act, iconRows);
      mFriendsAdapter.setOnItemClickListener(this);
      mFriendsRecyclerView.setAdapter(mFriendsAdapter);
      mFriendsAdapter.notifyDataSetChanged();
      mFriendsRecyclerView.setVisibility(View.VISIBLE);
    }//eof if
  }

  private void showProgressDialog(String title, String msg) {
    // Reuses the existing dialog, or creates a new one after clearDialog has set the field to
    // null.
    if(mProgDialog == null) {
      mProgDialog = new ProgressDialog(getActivity());
    }//eof if

    mProgDialog.setIndeterminate(true);
    mProgDialog.setTitle(title);
    mProgDialog.setMessage(msg);
    mProgDialog.setCancelable(true);
    mProgDialog.show();
  }


  private void clearDialog() {
    if(mProgDialog != null) {
      mProgDialog.cancel();
      mProgDialog = null;
    }
  }

  private boolean isFragmentActive() {
    // Results can arrive after the fragment has left its activity, and callers use this check to
    // skip UI work then.
    return !(isDetached() || isRemoving() || getActivity() == null);
  }


  /**
   * The result is iconifiedEntries itself, or null when the server returned no friends or the call
   * threw.
   */
  private class LoadMyFriendsList extends AsyncTaskEx<Void,Void,List<Object>> {
    @Override
    protected void onPreExecute() {
      // With no network the task is cancelled instead of showing the progress dialog, and the
      // argument check below still runs.
      if(!Utils.isNetworkAvailable(getActivity())){
        Utils.showSnackMsg(getActivity(),getActivity().findViewById(R.id.main_content),getString(R.string.no_network));
        cancel(true);
      }else {
        showProgressDialog(getString(R.string.friends_prog_title), getString(R.string.friends_prog_msg));
      }
      if(getArguments() != null && getArguments().containsKey("rec_friends_list"))
        friends_id_set = getArguments().getString("rec_friends_list");

    }

    @Override
    protected List<Object> doInBackground(Void... params) {
      List<Object> friendList = null;
      FaceBookFriends[] friends = null;
      String facebook_id = null;
      try {
        // An id set from the arguments takes priority. Otherwise the stored Facebook id is used,
        // and it stays null for users not signed up through Facebook.
        if(!TextUtils.isEmpty(friends_id_set))
          friends = server.getFriendsInIdset(friends_id_set, null);
        else {
          if (Prefs.hasFacebookSignedup(getActivity().getApplicationContext())) {
            facebook_id = Prefs.getFacebookId(getActivity().getApplicationContext());
          }
          friends = server.getFacebookFriends(facebook_id, null, null);
        }
        if (friends != null && friends.length != 0) {
          // The list is cleared only when the server returns friends, so an empty or failed reload
          // leaves earlier entries in place.
          iconifiedEntries.clear();
          for (int i = 0; i < friends.length; i++) {
            // Friends without a device are dropped. If every friend lacks one, the list comes back
            // empty and the no-friends view is shown.
            if(friends[i].getDevice() != null)
              iconifiedEntries.add(friends[i]);
          }//eof for
          friendList = iconifiedEntries;
        }
      } catch (Exception e) {
        e.printStackTrace();
      } catch (WSError e) {
        e.printStackTrace();
      }
      return friendList;
    }


    @Override
    protected void onPostExecute(List<Object> objects) {
      if(isFragmentActive()) {
        clearDialog();
        // A null or empty result, including one from a failed call, leads to the no-friends view.
        if(objects != null && objects.size() > 0 && getActivity() != null) {
          Log.d(TAG, "I have " + objects.size() + " friends on Smartly.Me");
          setupFriendsView();
        } else {
          setupNoFriendsView();
        }
      }
    }//eof onPostExecute
  }//eof Async class
}//eof class
