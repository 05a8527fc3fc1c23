/*
 * Wraps the app's user-related backend calls: public methods read identity and settings values
 * from Prefs, pack them into a key-value map and start a background task that picks the server
 * call by an integer type code. The task writes results back to Prefs and, for user creation,
 * Facebook sign-up, Facebook profile loading and device lookup, broadcasts a local intent or
 * updates device prefs once it finishes. The server client is a static field rebuilt by each
 * constructor from the stored user token, so every task, including the chat staff session and vote
 * tasks, uses the most recently built client. Token retrieval depends on a user ID already stored
 * by user creation.
 */
package com.dralavan.ralnolia.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dralavan.ralnolia.sync.SyncHelper;
import com.ralnolia.framework.api.ChatStaff;
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.api.userprofileManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UserUtils {

    private static final String TAG = "UserUtils";
    /**
     * Static and shared across all instances; the latest constructor call wins, so a client built
     * before a token was stored keeps sending the old token until a new UserUtils is made.
     */
    private static RalnoliaServer mServer = null;   

    /**
     * Type codes steering UserOperationsUtils; onPostExecute compares some of them as literals (1,
     * 6, 9), so changing these values would silently disable those branches.
     */
    private static final int ERROR_USER = -1;
    private static final int CREATE_USER = 1;    
    private static final int UPDATE_USER = 2;
    private static final int DELETE_USER = 3;
    private static final int UPDATE_GCM = 4;
    private static final int GET_TOKEN = 5;
    private static final int CREATE_FACEBOOK = 6;
    private static final int UPDATE_FACEBOOK = 7;
    private static final int LOADMYDEVICEINFO = 8;
    private static final int GET_FACEBOOK_DETAILS = 9;
    private static final int UPDATE_PERMISSION = 11;
    private static final int SEND_MESSAGE = 12;
    private static final int MARK_PRICE_NOTIFICATION = 13;
    private static final int INVITE_SHARE_COUNT = 14;
    
    private Context mContext;    

    public UserUtils(Context c) {
        mContext = c;
        mServer = RalnoliaServerFactory.getServer("https://backend.example",
                Prefs.getPrefUserToken(mContext), null);
    }

    /**
     * When account names exist they identify the user; otherwise a fresh random ID is stored in
     * Prefs first and then read back, so the value sent is the one persisted for later calls.
     */
    public void createUUIDUser() {
        Map<String, Object> inner_map = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(AccountUtils.getallAccountNames(mContext))) {
            inner_map.put("gmail_idset", AccountUtils.getallAccountNames(mContext));
        } else {
            String rand_number = GenerateJavaUUid();
            Prefs.setRandomNumber(mContext, rand_number);
            inner_map.put("random_id", Prefs.getRandomNumber(mContext));
        }
        new UserOperationsUtils(CREATE_USER,null,inner_map,null).execute();
    }
    
    /**
     * Strips the four hyphens from a 36-character random UUID string, giving a 32-character hex
     * string.
     */
    private String GenerateJavaUUid(){
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        return uuid;
    }

    /**
     * Does nothing until a user ID exists; the fixed "guest" password is sent with that ID to
     * fetch the token handled in doInBackground.
     */
    public void getAuthToken() {
        Map<String, Object> inner_map = new HashMap<String, Object>();
        String userId = Prefs.getUserId(mContext);
            if (!TextUtils.isEmpty(userId)) {        
                    inner_map.put("username", userId);
                    inner_map.put("password", "guest");
                    new UserOperationsUtils(GET_TOKEN, null,inner_map,null).execute();
            }
    }

    public void updateGCMToken() {
        Map<String, Object> innermap = new HashMap<String, Object>();
        String gcmToken = Prefs.getGCMToken(mContext);
        // All three conditions must hold: a user ID exists, a GCM token is stored and device
        // bootstrap is done; otherwise no request is made.
        if (Prefs.hasUserIdGenerated(mContext) && !TextUtils.isEmpty(gcmToken) && 
                Prefs.isDeviceDataBootstrapDone(mContext)) {
            innermap.put("username_ref", Prefs.getUserId(mContext));
            innermap.put("gmail_idset", AccountUtils.getallAccountNames(mContext));
            innermap.put("gcm_id", gcmToken);
            innermap.put("unique_imei", Prefs.getImeiId(mContext));
            innermap.put("model_name", Prefs.getDeviceId(mContext));
            new UserOperationsUtils(UPDATE_GCM,null,innermap,null).execute();
        }
    }

    public void CreateFacebookAccount() {
        Map<String, Object> innermap = new HashMap<String, Object>();        
        // Requires a generated user ID; the Facebook fields are whatever Prefs holds at call time
        // and are sent to the same addUser call used for user creation.
        if (Prefs.hasUserIdGenerated(mContext)) {
            innermap.put("username_ref", Prefs.getUserId(mContext));
            innermap.put("gmail_idset", AccountUtils.getallAccountNames(mContext));
            innermap.put("facebook_id", Prefs.getFacebookId(mContext));
            innermap.put("first_name", Prefs.getUserFirstName(mContext));
            innermap.put("last_name", Prefs.getUserLastName(mContext));
            innermap.put("facebook_username", Prefs.getUserName(mContext));
            innermap.put("pic_url", Prefs.getUserProfileUrl(mContext));
            new UserOperationsUtils(CREATE_FACEBOOK,null,innermap,null).execute();
        }
    }
    
    /**
     * Passes no map; the task reads the profile through the FacebookLogin object and stores
     * gender, age range and update time in Prefs.
     */
    public void getFacebookProfile(FacebookLogin login) {       
        new UserOperationsUtils(GET_FACEBOOK_DETAILS, null, null, login).execute();        
    }
    
    /**
     * Shares the UPDATE_PERMISSION type with the two methods below; the three differ only in which
     * of the notification and friends_share flags they send.
     */
    public void UpdateNotificationPermissions(boolean notification) {
        Map<String, Object> inner_map = new HashMap<String, Object>();
        inner_map.put("user_ref", Prefs.getUserId(mContext));
        inner_map.put("device_id",Prefs.getDeviceId(mContext));
        inner_map.put("brand_name",Prefs.getManufacturer(mContext));
        inner_map.put("notification", notification);
        new UserOperationsUtils(UPDATE_PERMISSION,null,inner_map,null).execute();
    }
    
    public void UpdateFriendsPermissions(boolean friends_share) {
        Map<String, Object> inner_map = new HashMap<String, Object>();
        inner_map.put("user_ref", Prefs.getUserId(mContext));
        inner_map.put("device_id", Prefs.getDeviceId(mContext));
        inner_map.put("brand_name", Prefs.getManufacturer(mContext));
        inner_map.put("friends_share",friends_share);
        new UserOperationsUtils(UPDATE_PERMISSION,null,inner_map,null).execute();
    }
    
    public void UpdateFriendsNotificationPermissions() {
        Map<String, Object> inner_map = new HashMap<String, Object>();
        inner_map.put("user_ref", Prefs.getUserId(mContext));
        inner_map.put("device_id",Prefs.getDeviceId(mContext));
        inner_map.put("brand_name",Prefs.getManufacturer(mContext));
        inner_map.put("notification", true);
        inner_map.put("friends_share", true);
        new UserOperationsUtils(UPDATE_PERMISSION,null,inner_map,null).execute();
    }
    
    /**
     * String.valueOf turns a missing device_id into the text "null" rather than a null entry;
     * pricedrop_mark is passed through unchanged.
     */
    public void MarkPriceDropNotifications(Map<String, Object> values) {
        Map<String, Object> inner_map = new HashMap<String, Object>();
        inner_map.put("user_ref", Prefs.getUserId(mContext));
        inner_map.put("device_id", String.valueOf(values.get("device_id")));
        inner_map.put("pricedrop_mark", values.get("pricedrop_mark"));
        new UserOperationsUtils(MARK_PRICE_NOTIFICATION,null,inner_map,null).execute();
    }
    
    public void sendMessageToFriend(String my_fb,String fr_fb,String category) {
        Map<String, Object> inner_map = new HashMap<String, Object>();
        inner_map.put("myFb_id", my_fb);
        inner_map.put("frFb_id", fr_fb);
        inner_map.put("notification_type", category);
        new UserOperationsUtils(SEND_MESSAGE,null,inner_map,null).execute();
    }
    
    
    public void UpdateFacebook() {
        Map<String, Object> innermap = new HashMap<String, Object>();        
        // Only runs after Facebook sign-up; unlike CreateFacebookAccount it also sends gender, age
        // range and last update time stored by the profile fetch.
        if (Prefs.hasFacebookSignedup(mContext)) {
            innermap.put("username_ref", Prefs.getUserId(mContext));
            innermap.put("gmail_idset", AccountUtils.getallAccountNames(mContext));
            innermap.put("facebook_id", Prefs.getFacebookId(mContext));
            innermap.put("first_name", Prefs.getUserFirstName(mContext));
            innermap.put("last_name", Prefs.getUserLastName(mContext));
            innermap.put("facebook_username", Prefs.getUserName(mContext));
            innermap.put("pic_url", Prefs.getUserProfileUrl(mContext));
            innermap.put("gender", Prefs.getFacebookUserGender(mContext));
            innermap.put("age_range", Prefs.getFacebookUserAge(mContext));
            innermap.put("facebook_updated", Prefs.getFacebookUserLastUpdated(mContext));
            new UserOperationsUtils(UPDATE_FACEBOOK,null,innermap,null).execute();
        }
    }
    
    /**
     * The device name travels in the task's userId slot; the LOADMYDEVICEINFO branch passes it as
     * the model to the device lookup.
     */
    public void LoadDeviceInfo(String device_name){
        new UserOperationsUtils(LOADMYDEVICEINFO, device_name,null,null).execute();
    }



      
    /**
     * One background task per request: the constructor fixes the type code and inputs,
     * doInBackground performs the matching server call and onPostExecute reacts to the result on
     * completion. A null result means an error or no response; an empty string means the branch
     * made no call that set it.
     */
    public class UserOperationsUtils extends AsyncTaskEx<Void,Void, String> {
        Map<String, Object> userData = null;
        int type = -1;
        String userId = "";
        /**
         * Holds the WSError, if any, so onPostExecute can tell a thrown error apart from an empty
         * reply.
         */
        Object exception = null;
        /**
         * Filled only by the LOADMYDEVICEINFO branch and read in onPostExecute.
         */
        Device[] device_info = null;
        FacebookLogin fb;
        Gson json;
        
      public UserOperationsUtils(int type, String userId,
              Map<String, Object> map, FacebookLogin mFb) {
        this.type = type;
        this.userData = map;
        this.userId = userId;
        this.fb = mFb;
      }

      @Override
      protected void onPreExecute() {
          // The Gson instance is created here rather than in the constructor, so the CREATE_USER
          // parse relies on this hook having run before doInBackground.
          json = new Gson();
      }

      @Override
      protected String doInBackground(Void... params) {
        String response = "";
        try {
          if (type == CREATE_USER) {
            response = mServer.addUser(userData);
            userprofileManager ut = null;
            // The reply is parsed only when it contains "username_ref"; the parsed username
            // becomes the stored user ID that getAuthToken and the other requests depend on.
            if(response!=null && response.contains("username_ref")){
                try{
                    ut = json.fromJson(response, userprofileManager.class);
                 } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(ut.getUsername())) {
                    Prefs.setUserId(mContext, ut.getUsername());           
                }
                
            }else{
                Log.d(TAG, "Issues observed with user creation for"+AccountUtils.getallAccountNames(mContext));
            }                          
          } else if (type == CREATE_FACEBOOK) {
            response = mServer.addUser(userData);
            if(response!=null){
              Log.d(TAG, " Successfully Created Facebook Account ");  
            }  
          }else if (type == UPDATE_GCM) {
              response = mServer.addUser(userData);
              if(response!=null){
                Log.d(TAG, " Successfully generated GCM token ");  
              }  
          }else if (type == GET_TOKEN) {
              if (!TextUtils.isEmpty(Prefs.getUserId(mContext))) {
                  response = mServer.getUserToken(userData);
                  Log.d(TAG,response);
                  // A reply such as {"token":"abc"} loses braces and quotes to become token:abc,
                  // then the colon becomes a space, so "token abc" is what Prefs stores as the
                  // user token.
                  if (response.contains("token")) {                      
                      String token1 = response.replaceAll(
                              "[{}\"]", "")
                              .replaceAll("[:]", " ");
                      Prefs.setPrefUserToken(mContext, token1);
                  } else {
                      Log.d(TAG, "Issues observed with token retrieval for"+Prefs.getUserId(mContext));
                  }
              }
         }else if (type == LOADMYDEVICEINFO) {
               // Here userId carries the device name passed by LoadDeviceInfo; a null lookup
               // result marks the device as not matching, while a match is recorded later in
               // onPostExecute.
               if (userId != null) {
                   device_info = mServer.getExactMatchingDevice(
                           Prefs.getManufacturer(mContext), userId);
                   if(device_info==null){
                     Prefs.setDeviceIdMatcheswithDatabase(mContext, false);
                   }
              }
              
         } else if (type == GET_FACEBOOK_DETAILS) {
             // This branch never sets response, so it stays "" unless the call throws, which lets
             // onPostExecute treat it as non-null.
             FacebookLogin.FacebookMeInfo myFacebook = fb.getFacebookMeInfo();
               if (myFacebook != null) {                
                   Prefs.setFacebookUserGender(mContext, myFacebook.getGender());
                   Prefs.setFacebookUserAge(mContext, myFacebook.getAgeRange());
                   Prefs.setFacebookUserLastUpdated(mContext, myFacebook.getUpdatedTime());                   
               }
         
         } else if (type == UPDATE_FACEBOOK) {
               response = mServer.addUser(userData);
               if(response!=null){
                   Log.d(TAG, " Successfully Updated Facebook Account ");  
               }  
          } else if (type == UPDATE_PERMISSION) {
              response = mServer.addDeviceInfo("permission", userData);
              if(response!=null){
                  Log.d(TAG, " Successfully Updated Permissions Account ");  
              }                
         }else if (type == SEND_MESSAGE) {
             response = mServer.sendMessage(userData);
             if(response!=null){
                 Log.d(TAG, " Successfully Updated Permissions Account ");  
             }  
            
        }else if (type == MARK_PRICE_NOTIFICATION) {
            response = mServer.markPriceDropNotifications(userData);
        }else if (type == INVITE_SHARE_COUNT) {
            response = mServer.UpdateAppInviteCount(userData);
        }
        } catch (Exception e) {
          e.printStackTrace();
          response = null;
        } catch (WSError e) {
          exception = e;
          e.printStackTrace();
          response = null;
        }
        return response;
      }

      @Override
      protected void onPostExecute(String response) {
        // Literal 1 is CREATE_USER; the broadcast needs both a non-null reply and a stored user
        // ID, so a reply without "username_ref" sends no broadcast.
        if(type==1 && Prefs.hasUserIdGenerated(mContext)){  
          if(response!=null){
              Intent userCreated = new Intent("userCreated");
              LocalBroadcastManager.getInstance(mContext).sendBroadcast(userCreated);
          }              
        }
        
        // Literal 6 is CREATE_FACEBOOK; on success a manual sync is requested for the active
        // account before the sign-up broadcast.
        if(type==6 && Prefs.hasFacebookSignedup(mContext)){  
            if(response!=null){
                SyncHelper.requestManualSync(AccountUtils.getActiveAccount(mContext));
                Intent facebook_created = new Intent("facebook-signed");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(facebook_created);
            }              
          }
        
           // Literal 9 is GET_FACEBOOK_DETAILS; a non-empty stored gender shows the profile fetch
           // saved data.
           if(type==9 && !TextUtils.isEmpty(Prefs.getFacebookUserGender(mContext))){  
            if(response!=null){                
                Intent facebook_created = new Intent("facebook-profile");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(facebook_created);
            }              
          }
        
           // Only the first matching device is used; its image URL is stored and the device is
           // marked as matching only when its general section exists.
           if(type == LOADMYDEVICEINFO && device_info != null  && device_info.length > 0){
               
                 Device info = device_info[0];
                  if (info.getGeneral() != null) {
                      Prefs.setDeviceImageUrl(mContext, info.getGeneral()
                              .getDeviceImageUrl());
                      Prefs.setDeviceIdMatcheswithDatabase(mContext, true);
                  }  
          }
          
        // Index 2 of the current thread's stack trace names a method near the top of the caller
        // chain, used only to label the log line.
        if (response == null && exception != null) {
          Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName()
              + " exception happened");
        } else if (response == null) {
          Log.d(TAG, "\t" + Thread.currentThread().getStackTrace()[2].getMethodName()
              + " empty data received");
        }

      }
    }
  
  /**
   * Looks up the chat staff entry whose ID equals userId and sends its ID with
   * active_sessions_count set to 0. If no entry matches, nothing is sent and "" is returned; with
   * no stored user ID or on any failure it returns null.
   */
  private class UpdateChatStaffSessionCount extends AsyncTaskEx<Void,Void, String>{

      int userId;
      public UpdateChatStaffSessionCount(int userId){
          this.userId = userId;          
      }

      @Override
      protected String doInBackground(Void... params) {
          String response = "";
          try{ 
              if (Prefs.getUserId(mContext) != null) {
                  ChatStaff[] list = mServer.getChatStaffs();
                  int rightIndex = -1;
                  // Stops at the first matching ID, so with duplicate IDs only the earliest entry
                  // is used.
                  for (int i = 0; i < list.length; i++) {
                   if (list[i].getId() == userId) {
                       rightIndex = i;
                        break;
                  }
            }
                  if (rightIndex != -1) {
                      int i = list[rightIndex].getCount() + 1;
                      Map<String, Object> chatStaff = new HashMap<String, Object>();
                      chatStaff.put("active_sessions_count", 0);
                      String id = Integer.toString(list[rightIndex].getId());
                      response = mServer.updateChatStaffSessionCount(id, chatStaff);
                  }
                  Log.d("UserUtils", "response " +response); 
                  return response;
              }
          }catch (Exception e) {
                  e.printStackTrace();
              }catch (WSError e) {
                  e.printStackTrace();
              }
          return null;
      }
      
    @Override
    protected void onPostExecute(String response) {
       
    }
  }
  
  /**
   * Sends likes_count or dislikes_count, chosen by mIsUpVote, as 0 for the given staff ID;
   * failures are only printed and nothing is returned.
   */
  private class ChatSessionVote extends AsyncTaskEx<Void,Void, Void>{

      boolean mIsUpVote;
      String mChatStaffId;
      
      public ChatSessionVote(boolean upVote, String staffId){
          mIsUpVote = upVote;
          mChatStaffId = staffId;
      }
      Context context = null;

      @Override
      protected Void doInBackground(Void... params) {
          try{
                Map<String, Object> parameters = new HashMap<String, Object>();
                if (mIsUpVote) {
                    parameters.put("likes_count", 0);
                    mServer.updateChatStaffLikesCount(mChatStaffId, parameters);
                } else {
                    parameters.put("dislikes_count", 0);
                    mServer.updateChatStaffDislikesCount(mChatStaffId, parameters);
                }
          }catch (Exception e) {
                  e.printStackTrace();
              }catch (WSError e) {
                  e.printStackTrace();
              }
          return null;
      }
  }
  
  /**
   * Starts the session-count task for the chat staff whose numeric ID is given.
   */
  public void updateChatStaffSessionCount(int userId){       
          new UpdateChatStaffSessionCount(userId).execute();
  }
  
  public void updateChatSessionVote(boolean upvote, String staffId) {
      new ChatSessionVote(upvote, staffId).execute();
  }
  
  /**
   * A null tiny URL is sent as "NA" so the key is always present; the request goes out under
   * INVITE_SHARE_COUNT.
   */
  public void AppInviteAttribution(String url,String tinyUrl) {
      Map<String, Object> inner_map = new HashMap<String, Object>();
      inner_map.put("user_ref", Prefs.getUserId(mContext));
      inner_map.put("shareUrl", url);
      if (tinyUrl != null) {
          inner_map.put("tinyUrl", tinyUrl);
      } else {
          inner_map.put("tinyUrl", "NA");
      }
      
      new UserOperationsUtils(INVITE_SHARE_COUNT,null,inner_map,null).execute();
 }
}
