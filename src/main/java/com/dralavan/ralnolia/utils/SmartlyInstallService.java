/*
 * Runs as an IntentService that, for an install-referrer intent, gathers the device's account
 * names, the referral extra, the Android ID, the model name and the telephony device ID into one
 * map and sends it to the backend with addUserAttributes. Control enters only through
 * onHandleIntent, which builds a fresh server client from the stored user token on every intent
 * before checking the action. The imei, android_id and device_name fields hold each value between
 * reading and adding it to the map.
 */
package com.dralavan.ralnolia.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is a component relating to smartly install receiver
 * 
 *
 */
public class SmartlyInstallService extends IntentService{
    
    private static final String TAG = "SmartlyInstallService";
    /**
     * Static, so one client is shared by every instance of the service; onHandleIntent replaces it
     * on each intent.
     */
    private static RalnoliaServer mServer = null;
    private String imei;
    private String android_id;
    private String device_name;

    /** Constructor of the class SmartlyInstallService 
     *  1.Calls super class constructor
     */
    public SmartlyInstallService(){
       super("SmartlyInstallService");
    }

    /** onBind method of the class SmartlyInstallService 
     *  1.Calls onBind super class method
     */
    @Override
    public IBinder onBind(Intent intent) {
      return super.onBind(intent);
    }

    /** OnHandleIntent method of the class SmartlyInstallService 
     *  1.Handles device information based on intent values
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        
        // The client is created before the action check, so even intents with another action
        // rebuild it with whatever token Prefs holds at that moment.
        mServer = RalnoliaServerFactory.getServer("https://backend.example",
                Prefs.getPrefUserToken(this), null);
        
      // Any other action, or a null action, leaves the intent with no further effect; the null
      // check comes first so equals is never called on null.
      if (intent.getAction() != null && intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
         Map<String, Object> inner_map = new HashMap<String, Object>();
         inner_map.put("user_email", AccountUtils.getallAccountNames(this));
         
         // The referral key is added only when the extra is present, so the server gets no
         // referral entry for intents without it.
         if (intent.hasExtra("com.dralavan.ralnolia.PACKAGE_DATA_EXTRA")) {
             inner_map.put("referral", intent.getStringExtra("com.dralavan.ralnolia.PACKAGE_DATA_EXTRA"));             
         }
         
         android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                 Settings.Secure.ANDROID_ID);                
        
         device_name = android.os.Build.MODEL;
         
         TelephonyManager mTelephonyMgr = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

         if (mTelephonyMgr != null) {
             imei = mTelephonyMgr.getDeviceId();
         }
         
         // Each device value is put in the map only when non-empty, so a missing Android ID, model
         // or device ID is left out of the request rather than sent as null or "".
         if (!TextUtils.isEmpty(android_id)) {
             inner_map.put("android_id", android_id);
         }
         
         if (!TextUtils.isEmpty(device_name)) {
             inner_map.put("device_name", device_name);
         } 
         
         if (!TextUtils.isEmpty(imei)) {
             inner_map.put("imei", imei);
         }
         
         // Failures from the request are only printed; the intent is still treated as handled and
         // no retry is made.
         try {
             mServer.addUserAttributes(inner_map);
         
         } catch (Exception e) {
             e.printStackTrace();
         } catch (WSError e) {
             e.printStackTrace();
         }
         
      }
    }
    
    /**
     * Joins the names of all accounts of type com.google with "/" between them, e.g. accounts a@x
     * and b@y give "a@x/b@y"; with no such accounts it returns "".
     */
    private String getActiveAccounts() {
        
        Account[] accounts1 = AccountManager.get(this).getAccountsByType("com.google");
       
        List<Account> accounts = new ArrayList<Account>((Arrays.asList(accounts1)));
        String account_list = "";
         if (accounts.size() != 0) {       
             for (int i = 0; i < accounts.size(); i++) {
                 account_list = account_list + accounts.get(i).name;           
                 // The separator is appended only before the last element, so the result never
                 // ends with "/".
                 if (i < (accounts.size()-1)) {
                     account_list = account_list + "/" ;
                 }
             }
         }   
         
        return account_list;
    }
}
