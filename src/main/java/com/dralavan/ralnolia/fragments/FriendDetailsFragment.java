/*
 * Shows one friend's profile screen, built from a JSON string passed in the arguments: photo and
 * name in a collapsing app bar, two persona badges, one card per device the friend owns, and lists
 * of the friend's favourite and compared devices. onCreate parses the JSON into mFriendInfo, then
 * onCreateView inflates the layout and initialiseView fills every section from that object, mostly
 * by splitting "&:&"-separated strings into index-aligned arrays. Clickable views carry a
 * FriendTag, and onClick chooses an action from the tag's string. A device row opens the device
 * detail screen, a request button messages the friend, and a comparison row starts
 * LoadCompareList, whose result goes to the host activity through FriendDetailsEventListener. The
 * app bar offset listener is attached in onResume and removed in onPause, and it switches the
 * collapsing title.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.DeviceDetailActivity;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.MyRecommendationUtils;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.UserUtils;
import com.dralavan.ralnolia.utils.Utils;
import com.dralavan.ralnolia.widget.RatingProgressDrawable;
import com.ralnolia.framework.api.FaceBookFriends;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.api.my_Compares;
import com.ralnolia.framework.data.util.App;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own app bar offset listener and as the click listener for every tagged view it
 * inflates. The host activity must implement FriendDetailsEventListener, which onAttach checks.
 */
public class FriendDetailsFragment extends Fragment implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    /**
     * Used as the screen name for every analytics event sent from onClick.
     */
    private static final String SCREEN_LABEL = "FriendDetailsFragment";
    private App app;
    private AppBarLayout mAppBarLayout;
    private ImageView user_image;
    TextView mFriendName;
    LinearLayout mPersonaCard;
    ImageView mPersona1;
    TextView mPersona1Name;
    ImageView mPersona2;
    TextView mPersona2Name;
    LinearLayout mDeviceCardHolder;
    LinearLayout mFavDeviceHolder;
    LinearLayout mCompDeviceHolder;
    /**
     * Set once in onCreate from the "FRIEND_DETAILS" argument. Every setup method reads it, and
     * setupUserView, setupDeviceView, setupFavouritesDeviceView and setupCompareView dereference
     * it without a null check, so a parsed friend must exist before initialiseView runs.
     */
    private FaceBookFriends mFriendInfo;
    /**
     * Static, so it is shared by all instances of this fragment and replaced each time
     * initialiseView runs. LoadCompareList reads it on its background thread.
     */
    private static RalnoliaServer server = null;
    FriendDetailsEventListener mEventListener;
    /**
     * Created lazily by showProgressDialog and reused. clearDialog cancels it and sets it back to
     * null, so the next show builds a new dialog.
     */
    private ProgressDialog mProgDialog = null;
    private static String TAG = "FriendDetailsFragment";
    private int mPrevOffset = 0;
    private int mCurOffset = 0;
    List<Object> iconifiedEntries = new ArrayList<Object>();
    /**
     * Caps the favourite and comparison lists at five rows each. Device cards are not capped.
     */
    private static int ITEMS_DISPLAY_LIMIT = 5;

    /**
     * Implemented by the host activity. It receives the device ids and categories of a comparison
     * the user tapped.
     */
    public interface FriendDetailsEventListener {
        void onCompareSelected(String label, int[] deviceComparisonList, String[] categories, int compareMode);
    }

    /**
     * Callers are expected to put the friend JSON under "FRIEND_DETAILS". A null bundle leaves the
     * fragment without arguments, so onCreate never sets mFriendInfo.
     */
    public static FriendDetailsFragment newInstance(Bundle bundle) {
        FriendDetailsFragment personaFragment = new FriendDetailsFragment();
        if (bundle != null) {
            personaFragment.setArguments(bundle);
        }
        return personaFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu is called and can hide the activity's menu items on this
        // screen.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.friend_details_fragment, container, false);
        // Must run after inflation because the card holders are looked up in this fragment's own
        // view.
        initialiseView(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment lifecycle runs onCreate before onCreateView, so the friend data is ready when
        // initialiseView reads it.
        Bundle b = getArguments();
        if (b != null) {
            String friendString = b.getString("FRIEND_DETAILS");
            if (friendString != null) {
                Gson json = new Gson();
                try {
                    // Gson fills the fields of FaceBookFriends from the matching JSON keys. Keys
                    // that are absent leave their fields null, which the setup methods check for.
                    mFriendInfo = json.fromJson(friendString, FaceBookFriends.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse failure the host activity is finished, because the screen has
                    // nothing to show. mFriendInfo stays null.
                    Activity act = getActivity();
                    if (act != null) {
                        act.finish();
                    }
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Search, help and share are hidden on this screen. Each lookup is null-checked because
        // the menu may not contain that item.
        MenuItem search = menu.findItem(R.id.action_search);
        if (search != null) {
            search.setVisible(false);
        }
        MenuItem info = menu.findItem(R.id.action_help);
        if (info != null) {
            info.setVisible(false);
        }
        MenuItem share = menu.findItem(R.id.action_share);
        if (share != null) {
            share.setVisible(false);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any progress dialog left open by LoadCompareList before the fragment is torn
        // down.
        clearDialog();
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here, at attach time, with a
            // message naming the activity, rather than later on a comparison tap.
            mEventListener = (FriendDetailsEventListener)activity;
         } catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement FriendDetailsEventListener");
        }
    }

    private void initialiseView(View view) {
         // The application object provides the shared image loader used by setupUserView.
         app = (App) getActivity().getApplicationContext();
        // appbar view
        mAppBarLayout = (AppBarLayout) getActivity().findViewById(R.id.friend_details_appbar);
        user_image = (ImageView) getActivity().findViewById(R.id.friend_details_picture);
        mFriendName = (TextView) getActivity().findViewById(R.id.friend_details_name);
        //persona view
        mPersonaCard = (LinearLayout) getActivity().findViewById(R.id.friend_details_persona_card);
        mPersona1 = (ImageView) getActivity().findViewById(R.id.friend_details_persona1);
        mPersona1Name = (TextView) getActivity().findViewById(R.id.friend_details_persona1_name);
        mPersona2 = (ImageView) getActivity().findViewById(R.id.friend_details_persona2);
        mPersona2Name = (TextView) getActivity().findViewById(R.id.friend_details_persona2_name);
        // device views
        mDeviceCardHolder = (LinearLayout)view.findViewById(R.id.friend_details_device_card_holder);
        // fav devices
        mFavDeviceHolder = (LinearLayout)view.findViewById(R.id.friend_details_favourites_card_holder);
        // compared devices
        mCompDeviceHolder = (LinearLayout)view.findViewById(R.id.friend_details_comparisons_card_holder);
        // The sections are filled in this order, and each one adds its views to a holder as it
        // goes. The server is created last because it is only needed after a comparison row is
        // tapped.
        setupUserView();
        setupPersonaView();
        setupDeviceView();
        setupFavouritesDeviceView();
        setupCompareView();
        // The server client is built with the user token stored in Prefs, so comparison requests
        // are made as the current user.
        server = RalnoliaServerFactory.getServer("https://server.example", Prefs.getPrefUserToken(getActivity()), null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mAppBarLayout != null) {
            // Paired with the add in onResume, so title updates stop while the fragment is not in
            // the foreground.
            mAppBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mAppBarLayout != null) {
            // Registered here rather than at creation so it matches the removal in onPause.
            mAppBarLayout.addOnOffsetChangedListener(this);
        }
    }


    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (getActivity() != null) {
            CollapsingToolbarLayout header = (CollapsingToolbarLayout) getActivity().findViewById(R.id.friend_details_collapsing_toolbar);
            // The bar is fully collapsed when the absolute offset reaches the total scroll range.
            // For example, with a range of 300, an offset of -300 shows the friend's name (or the
            // default friends title when the name is missing), while -150 shows an empty title.
            if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                if (mFriendInfo != null && mFriendInfo.getFacebook_friend_name() != null) {
                    header.setTitle(mFriendInfo.getFacebook_friend_name());
                } else {
                    header.setTitle(getString(R.string.toolbar_title_friends));
                }
            } else {
                //since the toolbar is not completely collapsed, the title is set to empty
                header.setTitle("");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are tested first because Button is a subclass of TextView. Without this order,
        // request buttons would fall into the TextView branch.
        if (v instanceof Button) {
            FriendTag t = (FriendTag) v.getTag();
            Activity act = getActivity();
            // A first tap sends a "device_feedback" message to the friend, dims the button and
            // changes its label. It then replaces the tag with "requestsent", so later taps only
            // show the already-requested snackbar.
            if(t != null && t.getTag().equals("requestinfo") && act != null) {
                AnalyticsController.sendEvent(SCREEN_LABEL, "click", "feedback request");
                UserUtils requestInfo = new UserUtils(act);
                requestInfo.sendMessageToFriend(t.getMyFbId(),t.getFriendFbId(), "device_feedback");
                Utils.showSnackMsg(act,act.findViewById(R.id.main_content), getString(R.string.friend_asked_for_info, t.getFriendName()));
                v.setAlpha(0.5f);
                ((Button)v).setText(R.string.friend_share_dev_info_sent_button);
                v.setTag(new FriendTag("requestsent", null));
            } else if(t != null && t.getTag().equals("requestsent") && act != null) {
                Utils.showSnackMsg(act,act.findViewById(R.id.main_content), getString(R.string.friend_already_requested_for_info));
            }
        } else if(v instanceof TextView) {
            FriendTag t = (FriendTag)v.getTag();
            // Device card names and favourite rows share this path, since both tags carry a device
            // id as a string.
            if(t != null && (t.getTag().equals("devicename") || t.getTag().equals("favdevice"))) {
                String s = t.getDeviceId();
                if(s != null) {
                    AnalyticsController.sendEvent(SCREEN_LABEL, "click", "favdevice");
                    // Ids that are not decimal integers are ignored. showDeviceDetails then
                    // ignores ids of zero or below.
                    try {
                        int id = Integer.parseInt(s);
                        showDeviceDetails(id);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if(t != null && t.getTag().equals("compdevice")) {
                String s = t.getDeviceId();
                if(s != null) {
                    AnalyticsController.sendEvent(SCREEN_LABEL, "click", "compare");
                    new LoadCompareList(this, s).execute();
                }
            }
        }
    }
    private  void setupUserView() {
        // The image loader fills user_image, with the app drawable used both while loading and on
        // error. With no URL, the photo view is left untouched.
        String url = mFriendInfo.getFacebook_user().getPic_url();
        if (url != null) {
            app.getmImageloader().get(url, ImageLoader.getImageListener(user_image, R.drawable.ralnolia, R.drawable.ralnolia));
        }
        mFriendName.setText(mFriendInfo.getFacebook_friend_name());
    }
    private void setupPersonaView() {
        // Only the first "&:&" group is used, and it must contain at least two comma-separated
        // persona keys. For example, "a,b,c&:&d" gives the keys "a" and "b". Anything shorter
        // leaves the persona card's visibility untouched.
        String p = mFriendInfo.getPersona();
        if(p != null) {
            String[] personas = p.split("&:&");
            if(personas.length > 0 && personas[0].split(",").length > 1) {
                String[] friendPersonas = personas[0].split(",");
                int icon1 = MyRecommendationUtils.getPersonaNewIcon(friendPersonas[0], false);
                int icon2 = MyRecommendationUtils.getPersonaNewIcon(friendPersonas[1], false);
                // The gender read from Prefs selects the form of the persona name. An empty string
                // is passed when the fragment has no activity.
                String title1 = MyRecommendationUtils.getPersonaName(friendPersonas[0],
                        getActivity() != null ? Prefs.getFacebookUserGender(getActivity().getApplicationContext()) : "" );
                String title2 = MyRecommendationUtils.getPersonaName(friendPersonas[1],
                        getActivity() != null ? Prefs.getFacebookUserGender(getActivity().getApplicationContext()) : "");
                mPersona1.setImageResource(icon1);
                mPersona1Name.setText(title1);
                mPersona2.setImageResource(icon2);
                mPersona2Name.setText(title2);
                mPersonaCard.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Six fields are split on "&:&" into arrays that line up by index, and the device array sets
     * the number of cards. A shorter array yields null for the missing positions. For example,
     * device "X&:&Y" with brand "A" gives the cards "A X" and "Y".
     */
    private void setupDeviceView() {
        if(mDeviceCardHolder != null) {
            Activity act = getActivity();
            if(act != null) {
                LayoutInflater inflater = act.getLayoutInflater();
                if(inflater != null) {
                    String b = mFriendInfo.getBrand();
                    String[] brands = null;
                    if(b != null) {
                        brands = b.split("&:&");
                    }
                    String d = mFriendInfo.getDevice();
                    String[] devices = null;
                    if(d != null) {
                        devices = d.split("&:&");
                    }
                    String l = mFriendInfo.getLaunch_month();
                    String[] launch = null;
                    if(l != null) {
                        launch = l.split("&:&");
                    }
                    String s = mFriendInfo.getSoftware();
                    String[] software = null;
                    if(s != null) {
                        software = s.split("&:&");
                    }
                    String r = mFriendInfo.getFeedback();
                    String[] rating = null;
                    if(r != null) {
                        rating = r.split("&:&");
                    }
                    String id = mFriendInfo.getDevice_id();
                    String[] deviceIds = null;
                    if(id != null) {
                        deviceIds = id.split("&:&");
                    }
                    int dLength = (devices == null) ? 0 : devices.length;
                    int bLength = (brands == null) ? 0 : brands.length;
                    int lLength = (launch == null) ? 0 : launch.length;
                    int sLength = (software == null) ? 0 : software.length;
                    int rLength = (rating == null) ? 0 : rating.length;
                    int iLength = (deviceIds == null) ? 0 : deviceIds.length;
                    for(int i = 0; i < dLength; i++) {
                        String name = null;
                        if(i < bLength) {
                            name = brands[i];
                        }
                        if(name == null) {
                            name = devices[i];
                        } else {
                            name = name + " " + devices[i];
                        }
                        String launchInfo = null;
                        if(i < lLength) {
                            launchInfo = launch[i];
                        }
                        String softwareInfo = null;
                        if(i < sLength) {
                            softwareInfo = software[i];
                        }
                        String ratingInfo = null;
                        // A rating of "Not Available" counts as no rating, so this card gets the
                        // request-feedback button instead of meters.
                        if(i < rLength && ! rating[i].equalsIgnoreCase("Not Available")) {
                            ratingInfo = rating[i];
                        }
                        String devId = null;
                        if(i < iLength) {
                           devId = deviceIds[i];
                        }
                        // Inflated with no parent and then added to the holder with addView.
                        CardView deviceCard = (CardView)inflater.inflate(R.layout.friend_details_device_card, null);
                        if(deviceCard != null) {
                            TextView t1 = (TextView)deviceCard.findViewById(R.id.device_card_name);
                            // The underline marks the name as tappable. The tag's device id may be
                            // null, and onClick ignores a null id.
                            SpannableString content = new SpannableString(name);
                            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                            t1.setText(content);
                            t1.setTag(new FriendTag("devicename", devId));
                            t1.setOnClickListener(this);
                            TextView t2 = (TextView)deviceCard.findViewById(R.id.device_card_launch);
                            t2.setText(launchInfo);
                            t2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_today_black_24dp,0,0,0);
                            TextView t3 = (TextView)deviceCard.findViewById(R.id.device_card_sw);
                            t3.setText(softwareInfo);
                            t3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_android_black_24dp,0,0,0);
                            TextView ratingTitle = (TextView)deviceCard.findViewById(R.id.friends_rating_title);
                            String friendName = mFriendInfo.getFacebook_friend_name();
                            ratingTitle.setText(getString(R.string.friend_device_rating_title, friendName));
                            View v = deviceCard.findViewById(R.id.device_card_rating);
                            // If no rating could be shown, the meters and their title are hidden
                            // and the "no rating" text is shown. The request button is then shown,
                            // tagged with both users' ids and the friend's username for onClick.
                            boolean result = updateRatingView(v, ratingInfo, act);
                            if(!result) {
                                v.setVisibility(View.GONE);
                                ratingTitle.setVisibility(View.GONE);
                                deviceCard.findViewById(R.id.friend_device_no_rating).setVisibility(View.VISIBLE);
                                Button requestInfo = (Button)deviceCard.findViewById(R.id.friend_request_device_feedback);
                                if(requestInfo != null) {
                                    requestInfo.setVisibility(View.VISIBLE);
                                    FriendTag tag = new FriendTag("requestinfo",
                                            mFriendInfo.getMy_facebook_id(), mFriendInfo.getFacebook_friend_id(),
                                            mFriendInfo.getFacebook_user().getFacebook_username());
                                    requestInfo.setTag(tag);
                                    requestInfo.setOnClickListener(this);
                                }
                            }
                            mDeviceCardHolder.addView(deviceCard);
                        }
                    }
                }
            }
        }
    }
    /**
     * Favourite names and ids are split on "&:&" and matched by index. The number of names decides
     * how many rows appear, and a missing id leaves that row's tag without a device id.
     */
    private void setupFavouritesDeviceView() {
        if(mFavDeviceHolder != null) {
            Activity act = getActivity();
            if(act != null) {
                LayoutInflater inflater = act.getLayoutInflater();
                if(inflater != null) {
                    String f = mFriendInfo.getFav_activity();
                    String[] favDevices = null;
                    if(f != null) {
                        favDevices = f.split("&:&");
                    }
                    String fId = mFriendInfo.getFav_activity_ids();
                    String[] favIds = null;
                    if(fId != null) {
                        favIds = fId.split("&:&");
                    }
                    int fLength = (favDevices == null) ? 0 :favDevices.length;
                    // The variable i holds the number of ids here; the loop below uses i1 as its
                    // index.
                    int i = (favIds == null) ? 0 : favIds.length;
                    // With no favourites, one grey placeholder row with an outline heart is added.
                    // It has no tag or click listener.
                    if(fLength == 0) {
                        View v = inflater.inflate(R.layout.friend_details_favourites_item, null);
                        TextView t = (TextView)v.findViewById(R.id.friend_fav_device_name);
                        t.setTextColor(act.getResources().getColor(R.color.text_black_100));
                        t.setText(act.getString(R.string.friend_no_favs));
                        ImageView i1 = (ImageView)v.findViewById(R.id.friend_fav_device_icon);
                        i1.setImageResource(R.drawable.ic_favorite_outline_grey_600_24dp);
                        mFavDeviceHolder.addView(v);
                    }
                    // Stops at ITEMS_DISPLAY_LIMIT, so seven favourites show only the first five.
                    for(int i1 = 0; i1 < fLength && i1 < ITEMS_DISPLAY_LIMIT; i1++) {
                        String name = favDevices[i1];
                        String favDevId = null;
                        if(i1 < i) {
                            favDevId = favIds[i1];
                        }
                        View v = inflater.inflate(R.layout.friend_details_favourites_item, null);
                        TextView t = (TextView)v.findViewById(R.id.friend_fav_device_name);
                        SpannableString content = new SpannableString(name);
                        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                        t.setText(content);
                        t.setTag(new FriendTag("favdevice", favDevId));
                        t.setOnClickListener(this);
                        mFavDeviceHolder.addView(v);
                    }
                }
            }
        }
    }
    /**
     * Each "&:&" entry is a "/"-separated list of device names, and compare ids are matched to
     * entries by index. With no entries, one untagged placeholder row is added.
     */
    private void setupCompareView() {
        if(mCompDeviceHolder != null) {
            Activity act = getActivity();
            if(act != null) {
                LayoutInflater inflater = act.getLayoutInflater();
                if(inflater != null) {
                    String comp = mFriendInfo.getCom_activity();
                    String[] compDevices = null;
                    if(comp != null) {
                        compDevices = comp.split("&:&");
                    }
                    String cId = mFriendInfo.getCom_activity_ids();
                    String[] compIds = null;
                    if(cId != null) {
                        compIds = cId.split("&:&");
                    }
                    int cLength = (compDevices == null) ? 0 :compDevices.length;
                    int cidLength = (compIds == null) ?  0 : compIds.length;
                    if(cLength == 0) {
                        View v = inflater.inflate(R.layout.friend_details_compared_item, null);
                        TextView t = (TextView)v.findViewById(R.id.friend_comp_device_names);
                        t.setTextColor(act.getResources().getColor(R.color.text_black_100));
                        t.setText(act.getString(R.string.friend_no_comps));
                        mCompDeviceHolder.addView(v);
                    }
                    // The limit counts entries, not rows added. An entry skipped below for having
                    // a single name still uses up one of the five slots.
                    for(int i = 0; i < cLength && i < ITEMS_DISPLAY_LIMIT; i++) {
                        String[] names = compDevices[i].split("/");
                        String compareId = null;
                        if(i < cidLength) {
                            compareId = compIds[i];
                        }
                        // Only entries with at least two names become rows. For example, "A/B/C"
                        // is shown as "A Vs B Vs C".
                        if(names.length > 1) {
                            View v = inflater.inflate(R.layout.friend_details_compared_item, null);
                            TextView t = (TextView)v.findViewById(R.id.friend_comp_device_names);
                            String msg = null;
                            for(int j = 0; j < names.length; j++) {
                                if(msg == null) {
                                    if (names[j] != null) {
                                        msg = names[j];
                                    }
                                } else {
                                    if (names[j] != null) {
                                        msg = msg + " Vs " + names[j];
                                    }
                                }
                            }
                            SpannableString content = new SpannableString(msg);
                            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                            t.setText(content);
                            t.setTag(new FriendTag("compdevice", compareId));
                            t.setOnClickListener(this);
                            mCompDeviceHolder.addView(v);
                        }
                    }
                }
            }
        }
    }
    /**
     * Parses ratings such as "Brand:4,Camera:3", which set brand_meter to 4 and camera_meter to 3,
     * each out of 5. Labels outside the five known ones are skipped. The method returns false for
     * null input, for "Not Available", for a missing container or context, or for a segment such
     * as ":" that splits to an empty array. Otherwise it returns true.
     */
    private boolean updateRatingView(View container, String ratingInfo, Context ctx) {
        boolean rv = false;
        if(ratingInfo != null && ! ratingInfo.equalsIgnoreCase("Not Available") && container != null && ctx != null) {
            String[] s1 = ratingInfo.split(",");
            if(s1.length >= 0) {
                for(int i = 0; i < s1.length; i++) {
                    ProgressBar meter = null;
                    String[] s2 = s1[i].split(":");
                    if(s2.length > 0) {
                        switch (s2[0]) {
                            case "Brand":
                                meter = (ProgressBar)container.findViewById(R.id.brand_meter);
                                break;
                            case "Performance":
                                meter = (ProgressBar)container.findViewById(R.id.perf_meter);
                                break;
                            case "Happiness":
                                meter = (ProgressBar)container.findViewById(R.id.happy_meter);
                                break;
                            case "Camera":
                                meter = (ProgressBar)container.findViewById(R.id.camera_meter);
                                break;
                            case "Battery":
                               meter = (ProgressBar)container.findViewById(R.id.battery_meter);
                               break;
                        }
                        if(meter != null) {
                            meter.setMax(5);
                            // A label with no value after it, such as "Battery", sets that meter
                            // to 0.
                            String rating = s2.length > 1 ? s2[1] : null;
                            if(rating != null) {
                                // Each meter gets its own RatingProgressDrawable before its
                                // progress is set.
                                meter.setProgressDrawable(new RatingProgressDrawable(ctx));
                                if(rating.equals("0")) {
                                    meter.setProgress(0);
                                } else {
                                    meter.setProgress(Integer.parseInt(rating));
                                }
                            } else {
                                meter.setProgress(0);
                            }
                        }
                    } else {
                        return rv;
                    }
                }
                rv = true;
            }
        }
        return rv;
    }

    /**
     * Ids of zero or below, and calls made while detached, do nothing. CLEAR_TOP with SINGLE_TOP
     * makes an existing DeviceDetailActivity in the task receive the new id, instead of a second
     * copy being stacked.
     */
    private void showDeviceDetails(int deviceId) {
        Activity act = getActivity();
        if(act != null && deviceId > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("ID", deviceId);
            Intent i = new Intent(act, DeviceDetailActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtras(bundle);
            startActivity(i);
        }
    }

    /**
     * The dialog has no progress value, and the user can dismiss it. Reusing the field means
     * repeated calls update one dialog rather than stacking several.
     */
    private void showProgressDialog(String title, String msg) {
        if(mProgDialog == null) {
            mProgDialog = new ProgressDialog(getActivity());
        }
        mProgDialog.setIndeterminate(true);
        mProgDialog.setTitle(title);
        mProgDialog.setMessage(msg);
        mProgDialog.setCancelable(true);
        mProgDialog.show();
    }

    /**
     * Setting the field to null makes the next showProgressDialog create a dialog for the activity
     * that is current at that time.
     */
    private void clearDialog() {
        if (mProgDialog != null) {
            mProgDialog.cancel();
            mProgDialog = null;
        }
    }
    /**
     * Checked after background work, before the fragment touches its listener or dialog.
     */
    private boolean isFragmentActive() {
        return !isDetached() && !isRemoving() && getActivity() != null;
    }
    /**
     * The tag string selects the action in onClick: "devicename", "favdevice", "compdevice",
     * "requestinfo" or "requestsent". Device and compare tags use the two-argument constructor and
     * carry only an id. Request tags carry both users' ids and the friend's name.
     */
    private class FriendTag {
        private String tag;
        private String myFbId;
        private String friendFbId;
        private String friendName;
        private String deviceId;

        public FriendTag(String tag, String deviceId) {
            this.tag = tag;
            this.deviceId = deviceId;
        }
        public FriendTag(String tag, String myFbId, String friendFbId, String friendName) {
            this.tag = tag;
            this.myFbId = myFbId;
            this.friendFbId = friendFbId;
            this.friendName = friendName;
        }
        private String getTag() { return tag; }
        private String getDeviceId() {
            return deviceId;
        }
        private String getMyFbId() {
            return myFbId;
        }
        private String getFriendFbId() {
            return friendFbId;
        }
        private String getFriendName() {
            return friendName;
        }
    }

    /**
     * Shows a progress dialog, or a no-network snackbar, on the UI thread. It then fetches the
     * comparison for compareId in the background and, when the fragment is still active, passes
     * the device ids and categories to the host with label "devices" and mode 3.
     */
    private class LoadCompareList extends AsyncTaskEx<Void,Void,Void> {
        FriendDetailsFragment mContext = null;
        int[] deviceComparisonList;
        String[] categories ;
        String compareId = null;
        public LoadCompareList(FriendDetailsFragment mContext, String compareId) {
            this.mContext = mContext;
            this.compareId = compareId;
        }
        @Override
        protected void onPreExecute() {
            // Without a network, only the snackbar appears and no dialog is created.
            if (!Utils.isNetworkAvailable(getActivity())) {
                Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content),
                        getString(R.string.no_network));
            } else {
                showProgressDialog(getString(R.string.dialog_title_device),
                        getString(R.string.dialog_comparison_info));
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Only the first returned entry is used.
                my_Compares[] entries = server.getComparesInIdset(compareId, null);
                if(entries != null && entries.length > 0) {
                    my_Compares entry = entries[0];
                    String[] devices = entry.getId_set().split("/");
                    // At least two ids are required. For example, an id set of "12/34" gives {12,
                    // 34}. A single id leaves both arrays null, so nothing is sent to the host.
                    if(devices.length > 1) {
                        deviceComparisonList = new int[devices.length];
                        for (int i=0; i < devices.length; i++) {
                            deviceComparisonList[i] = Integer.parseInt(devices[i]);
                        }
                        categories = entry.getCategory().split("/");
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (WSError wsError) {
                wsError.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // If the fragment is no longer active, neither the callback nor clearDialog runs here.
            if (isFragmentActive()) {
                if(categories != null && categories.length > 0 && deviceComparisonList != null && deviceComparisonList.length > 0) {
                    mEventListener.onCompareSelected("devices", deviceComparisonList, categories, 3);
                }
                // The dialog is closed whether or not a comparison was sent.
                clearDialog();
            }
        }
    }
}
