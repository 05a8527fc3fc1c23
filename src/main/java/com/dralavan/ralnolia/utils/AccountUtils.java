package com.dralavan.ralnolia.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * The device's Google accounts. The active account, the one the app syncs for, is the first.
 */
public class AccountUtils {

    private static final String ACCOUNT_TYPE = "com.google";

    private static Account[] getAccounts(Context context) {
        return AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
    }

    /**
     * Null when the device has no Google account.
     */
    public static Account getActiveAccount(Context context) {
        Account[] accounts = getAccounts(context);
        return accounts.length > 0 ? accounts[0] : null;
    }

    public static String getActiveAccountName(Context context) {
        Account account = getActiveAccount(context);
        return account != null ? account.name : null;
    }

    /**
     * Joins the names of all Google accounts with "/", so accounts acc1 and acc2 give
     * "acc1/acc2"; with no accounts the result is the empty string.
     */
    public static String getallAccountNames(Context context) {
        Account[] accounts = getAccounts(context);
        String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            names[i] = accounts[i].name;
        }
        return TextUtils.join("/", names);
    }
}
