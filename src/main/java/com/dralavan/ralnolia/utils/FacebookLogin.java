/*
 * Wraps the Facebook SDK for one Android activity: sign-in through a login button in its layout,
 * re-requesting the friends permission, reading profile and friend data from the Graph API, and
 * showing an app invite dialog. The constructor's Context is cast to both Activity and
 * FacebookRequestResponseListener, so it must be an activity that implements that interface.
 * setupLogin must run before doLogin, and the activity must forward onActivityResult to
 * updateLoginStatus so login results reach the registered callback. mRequestType carries the
 * caller's tag back to the listener, and the profile getters return null until the me-request
 * started after login completes.
 */
package com.dralavan.ralnolia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.dralavan.ralnolia.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLogin {
    private static final String TAG = "FacebookLogin";

    /**
     * Status codes sent to meRequestResponseCallback: 1 after the profile fetch succeeds, 2 when
     * only user_friends was newly granted, 3 on cancel, and 4 on an SDK error or an empty
     * me-response.
     */
    public static int FB_LOGIN_SUCCESS = 1;
    public static int FB_PERMISSION_SUCCESS = 2;
    public static int FB_LOGIN_CANCELED = 3;
    public static int FB_LOGIN_FAILED = 4;

    private Context mContext;
    private CallbackManager mCallbackManager;
    private AccessToken mAcessToken;
    private AccessTokenTracker mAccessTokenTracker;
    /**
     * Tag stored by doLogin or askFriendPermissions and passed unchanged to the listener; the
     * login callbacks reset it to null after most notifications.
     */
    private String mRequestType = null;

    private String mPicUrl;
    private String mUserName;
    private String mUserFirstName;
    private String mUserLastName;
    private String mUserId;

    /**
     * Initializes the SDK with the application context only if no earlier call did, then creates
     * the CallbackManager that setupLogin registers with and updateLoginStatus feeds.
     */
    public FacebookLogin(Context c){
        mContext = c;

        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(c.getApplicationContext());
        }
        mCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * Needs no instance; shows the invite dialog only when AppInviteDialog.canShow() is true and
     * otherwise returns without any feedback.
     */
    public static void inviteFacebookFriends(Activity context) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                    .setPreviewImageUrl("https://cdn.example/Facebook/fb_banner.jpg")
                    .build();
            AppInviteDialog.show(context, content);
        }
    }

    /**
     * Re-prompts for user_friends only when the current token lists it as declined; with no token,
     * or without that decline, nothing is shown and no listener callback follows, though the tag
     * is still stored.
     */
    public void askFriendPermissions(String type) {
        mRequestType = type;
        mAcessToken = AccessToken.getCurrentAccessToken();
        if (mAcessToken != null) {
            Set<String> deniedPermissions = mAcessToken.getDeclinedPermissions();
            if ((deniedPermissions != null) && deniedPermissions.contains("user_friends")) {
                LoginManager.getInstance().logInWithReadPermissions((Activity)mContext, Arrays.asList("user_friends"));
            }
        }
    }

    /**
     * A token that never asked for user_friends also counts as granted here, because only the
     * declined set is checked; no token gives false.
     */
    public boolean isFriendsPermissionGranted(){
        boolean rval = false;

        mAcessToken = AccessToken.getCurrentAccessToken();
        if (mAcessToken != null) {
            Set<String> deniedPermissions = mAcessToken.getDeclinedPermissions();
            if ((deniedPermissions == null) || (!deniedPermissions.contains("user_friends"))) {
                rval = true;
            }
        }
        return rval;
    }

    public void setupLogin(){
        LoginButton fbLoginButton = (LoginButton)((Activity)mContext).findViewById(R.id.fb_login_button);
        fbLoginButton.setReadPermissions(Arrays.asList("user_friends"));

        //
        // Register a callback to respond to the user.
        //
        fbLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                android.util.Log.d(TAG, "FB login success: " +loginResult.toString());
                mAcessToken = loginResult.getAccessToken();
                Set<String> permissions = loginResult.getRecentlyGrantedPermissions();
                // A login that newly grants two or more permissions, or exactly one other than
                // user_friends, counts as a full sign-in and fetches the profile: {public_profile,
                // user_friends} has size 2 and takes this branch, while {user_friends} alone goes
                // to the permission branch below. A null or empty set matches neither branch, and
                // the listener hears nothing.
                if ((permissions != null) && ((permissions.size() >= 2) ||
                        ((permissions.size() == 1) && (!permissions.contains("user_friends"))))) {
                    // Runs asynchronously, so onSuccess returns at once and the listener is
                    // notified from onCompleted only after the profile fields are set.
                    GraphRequest request = GraphRequest.newMeRequest(mAcessToken, new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            android.util.Log.d(TAG, response.toString());
                            try {
                                // A null or empty object is reported as FB_LOGIN_FAILED; a missing
                                // id or name throws JSONException, which is only printed, and the
                                // listener gets no callback.
                                if ((object != null) && (object.length() != 0)) {
                                    mUserId = object.getString("id");
                                    mUserName = object.getString("name");
                                    // Splits on single spaces and keeps the first two words: "Ann
                                    // Lee Ray" gives first "Ann" and last "Lee", while a one-word
                                    // name fills both first and last name with that word.
                                    String[] namelist = mUserName.split(" ");
                                    if (namelist[0] != null) {
                                        mUserFirstName = namelist[0];
                                    }
                                    if ((namelist.length > 1) && (namelist[1] != null)) {
                                        mUserLastName = namelist[1];
                                    } else {
                                        mUserLastName = namelist[0];
                                    }
                                    mUserName = object.getString("name");
                                    android.util.Log.d(TAG, "Profile details: " + mUserId + " " + mUserFirstName + " " + mUserLastName);
                                    mPicUrl = new String("https://graph.facebook.com/" + mUserId + "/picture/?type=large");
                                    android.util.Log.d(TAG, "Profile URL: " + mPicUrl);
                                    ((FacebookRequestResponseListener)mContext).meRequestResponseCallback(mRequestType, FB_LOGIN_SUCCESS);
                                    mRequestType = null;
                                } else {
                                    ((FacebookRequestResponseListener)mContext).meRequestResponseCallback(mRequestType, FB_LOGIN_FAILED);
                                }
                            } catch (JSONException e) {
                                    e.printStackTrace();
                            } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                            }
                        }
                    });
                    request.executeAsync();
                } else if ((permissions != null) && (permissions.size() == 1) && (permissions.contains("user_friends"))) {
                    android.util.Log.d(TAG, "User friends permissions granted successfully");
                    try {
                        ((FacebookRequestResponseListener)mContext).meRequestResponseCallback(mRequestType, FB_PERMISSION_SUCCESS);
                        mRequestType = null;
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
            }

            /*
             * Notify the activity that login has been cancelled.
             */

            @Override
            public void onCancel() {
                // The listener method declares NoSuchAlgorithmException, so each callback here has
                // to catch it.
                try {
                    ((FacebookRequestResponseListener)mContext).meRequestResponseCallback(mRequestType, FB_LOGIN_CANCELED);
                    mRequestType = null;
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(FacebookException exception) {
                try {
                    ((FacebookRequestResponseListener)mContext).meRequestResponseCallback(mRequestType, FB_LOGIN_FAILED);
                    mRequestType = null;
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Simulates a tap on the layout button to start the SDK login; the outcome arrives later
     * through the callbacks registered in setupLogin.
     */
    public void doLogin(String type){
        mRequestType = type;

        LoginButton fbLoginButton = (LoginButton)((Activity)mContext).findViewById(R.id.fb_login_button);
        fbLoginButton.callOnClick();
    }

    public static boolean getLoginStatus(Context c){
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(c.getApplicationContext());
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return (accessToken != null);
    }

    /**
     * Must be called from the activity's onActivityResult, because only through this call does the
     * CallbackManager hand the login result to the registered callback.
     */
    public void updateLoginStatus(int requestCode, int resultCode, Intent data){
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public String getUserName(){
        return this.mUserName;


    }

    public String getUserFirstName(){
        return this.mUserFirstName;


    }

    public String getUserLastName(){
        return this.mUserLastName;
    }

    /**
     * Hex SHA-1 of the user id, so the same account always yields the same 40-character string;
     * calling it before the profile fetch sets mUserId makes getBytes throw NullPointerException.
     */
    public String getPassword() throws NoSuchAlgorithmException {
        return (makeSHA1Hash(this.mUserId));
    }

    public String getUserId(){
        return this.mUserId;
    }

    public String getEmailId(){
        return null;
    }


    public String getPicUrl(){
        return this.mPicUrl;    }

    private static String makeSHA1Hash(String input)
            throws NoSuchAlgorithmException
    {
        MessageDigest md = MessageDigest.getInstance("SHA1");
        md.reset();
        byte[] buffer = input.getBytes();
        md.update(buffer);
        byte[] digest = md.digest();

        String hexStr = "";
        for (int i = 0; i < digest.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) keeps the last two, which
            // preserves leading zeros: byte 0x0a gives 266, then "10a", then "0a"; the 20-byte
            // digest yields 40 characters.
            hexStr +=  Integer.toString( ( digest[i] & 0xff ) + 0x100, 16).substring( 1 );
        }
        return hexStr;
    }

    /**
     * Implemented by the activity passed to the constructor; status is one of the FB_ codes, and
     * requestType may be null.
     */
    public interface FacebookRequestResponseListener {
        void meRequestResponseCallback(String requestType, int status) throws NoSuchAlgorithmException;
    }

    /**
     * Blocks on executeAndWait, so it must run off the main thread; it reads name and id pairs
     * from the "data" array of this single response and returns an empty list when the response
     * has no JSON.
     */
    public ArrayList<FacebookFriendInfo> getFriendList() {
        ArrayList<FacebookFriendInfo> friendList = new ArrayList<FacebookFriendInfo>();
        GraphRequest request1 = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/friends", null, HttpMethod.GET, null /* callback */);
        GraphResponse response = request1.executeAndWait();

        JSONArray result = null;
        try {
            // A failed request carries no JSON body
            if (response.getJSONObject() != null) {
                result = response.getJSONObject().getJSONArray("data");
            }
            if (result != null) {
                int len = result.length();
                for (int i = 0; i < len; i++) {
                    JSONObject j = result.getJSONObject(i);
                    // A missing name or id throws JSONException and ends the loop, but friends
                    // parsed before it are still returned.
                    FacebookFriendInfo f = new FacebookFriendInfo(j.getString("name"), j.getString("id"));
                    friendList.add(f);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return friendList;
    }

    public class FacebookFriendInfo {
        private String name;
        private String id;

        public FacebookFriendInfo(String name, String id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return this.name;
        }

        public String getFbId() {
            return this.id;
        }
    }

    public class FacebookMeInfo {
        private String firstName;
        private String lastName;
        private String fbId;
        private String ageRange;
        private String gender;
        private String updatedTime;
        private String profileLink;

        public FacebookMeInfo() {
        }

        public void setFirstName(String name) {
            this.firstName = name;
        }

        public String getFirstName() {
            return this.firstName;
        }
        public void setLastName(String name) {
            this.lastName = name;
        }

        public String getLastName() {
            return this.lastName;
        }
        public void setFbId(String id) {
            this.fbId = id;
        }

        public String getFbId() {
            return this.fbId;
        }

        public void setAgeRange(String grp) {
            this.ageRange = grp;
        }

        public String getAgeRange() {
            return this.ageRange;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getGender() {
            return this.gender;
        }

        public void setUpdatedTime(String time) {
            this.updatedTime = time;
        }

        public String getUpdatedTime() {
            return this.updatedTime;
        }

        public void setProfileLink(String link) {this.profileLink = link;}
        public String getProfileLink() {
            return  this.profileLink;
        }
    }

    /**
     * A synchronous Graph me-request, so it must be called off the main thread; it returns null on
     * a Graph error or on any JSONException.
     */
    public FacebookMeInfo getFacebookMeInfo(){
        FacebookMeInfo me = new FacebookMeInfo();

        GraphRequest request = GraphRequest.newMeRequest( AccessToken.getCurrentAccessToken(), null);
        Bundle b = new Bundle();
        b.putString("fields", "first_name, last_name, age_range, gender, updated_time, link");

        request.setParameters(b);

        GraphResponse response = request.executeAndWait();
        FacebookRequestError err = response.getError();
        if (err == null) {
            try {
                // Text fields use optString, which gives an empty string when a field is absent,
                // but age_range and its min use get calls, so a missing age range throws and the
                // whole result becomes null.
                JSONObject object = response.getJSONObject();
                me.setFirstName(object.optString("first_name"));
                me.setLastName(object.optString("last_name"));
                me.setFbId(object.optString("id"));
                JSONObject age = object.getJSONObject("age_range");
                String minAge = age.getString("min");
                // Maps the lower bound to a bucket: min 13 gives "13-17", 18 gives "18-21", and
                // any other value, such as 21, gives "21+"; getString turns a numeric min into its
                // text.
                if ((minAge != null) && (minAge.equals("13"))) {
                    me.setAgeRange("13-17");
                } else if ((minAge != null) && (minAge.equals("18"))) {
                    me.setAgeRange("18-21");
                } else {
                    me.setAgeRange("21+");
                }
                me.setGender(object.optString("gender"));
                me.setUpdatedTime(object.optString("updated_time"));
                me.setProfileLink(object.optString("link"));
                android.util.Log.d(TAG, me.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                me = null;
            }
        } else {
            me = null;
        }

        return me;
    }
}
