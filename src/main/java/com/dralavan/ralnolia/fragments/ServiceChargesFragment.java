/*
 * Shows a list of service charges fetched for a retailer and brand, lets the user tick up to three
 * of them, and books a service request with the chosen items. On view creation, initialiseView
 * builds the two server clients, then LoadServiceChargeItems fetches the charges in the background
 * and setupServiceItemsScreen adds one checkbox row per charge. Each tick or untick runs
 * updateCheckedItems, which enforces the three-item cap and shows the highest charge among checked
 * items as the estimate. Next opens a confirmation dialog whose validated input is posted by
 * UpdateServiceRequest, and success is shown with the returned request id before the host activity
 * is told the booking is complete.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.ServiceCharges;
import com.ralnolia.framework.api.ServiceRequest;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceChargesFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
    /**
     * Screen name reported to AnalyticsController each time the view is initialised.
     */
    private static final String SCREEN_LABEL = "ServiceChargesFragment";
    private static String TAG = "ServiceChargesFragment";
    private ProgressDialog mProgDialog = null;
    /**
     * Return codes of updateCheckedItems; RESULT_FAIL is returned only when the rows container has
     * not been set up yet.
     */
    private static final int RESULT_FAIL = 0;
    private static final int RESULT_OK = 1;
    private static final int RESULT_GREATER_THAN_THREE = 2;

    //UI elements
    private LinearLayout container;
    private TextView estCost;
    private Button cancel;
    private Button next;

    //Class members
    List<Object> serviceItems;
    /**
     * Maps each service description to its amount; the description is also the checkbox tag, so it
     * is the lookup key, and two charges with the same description share one entry, the later
     * amount winning.
     */
    HashMap<String, Double> serviceItemsMap;
    private String retailerCode;
    private String brandName;
    /**
     * Read from the arguments and sent as "service_provider" in the booking; Bundle.getInt gives 0
     * when the key is absent.
     */
    private int serviceProviderId;
    /**
     * Static, so every instance shares them and each initialiseView replaces them; saServer serves
     * both background tasks and must exist before LoadServiceChargeItems runs.
     */
    private static RalnoliaServer ralnoliaServer = null;
    private static RalnoliaServer saServer = null;

    //Interface member
    private ServiceChargesFragmentInterface mListener;


    //Interface that defines the interface for this fragment.
    public interface ServiceChargesFragmentInterface
    {
        /**
         * Called from the cancel button; onBookingComplete is called only after the user
         * acknowledges the booking-complete dialog.
         */
        public void onCancelButtonClicked();
        public void onBookingComplete();
    }


    /**
     * With a null bundle no arguments are set, so onCreate leaves retailerCode, brandName and
     * serviceProviderId at their defaults.
     */
    public static ServiceChargesFragment newInstance(Bundle argsBundle)
    {
        ServiceChargesFragment fragment = new ServiceChargesFragment();
        Log.d(TAG,"fragment " + fragment);
        if(argsBundle != null)
            fragment.setArguments(argsBundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to run, which hides the host's search, help, notification
        // and share items on this screen.
        setHasOptionsMenu(true);
        Bundle b = getArguments();
        if(b != null)
        {
            // These exact keys must match what the caller put in the bundle; a missing string key
            // yields null, which is then passed to the charges request.
            retailerCode = b.getString("retailer code");
            brandName = b.getString("BRANDNAME");
            serviceProviderId = b.getInt("service provider id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.service_charges_fragment, container, false);
        // Must run before the load task starts, because the task's background step uses saServer
        // and its result handler writes into container.
        initialiseView(view);
        new LoadServiceChargeItems(getActivity()).execute();
        return view;
    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // The host activity must implement the interface; any cast failure is rethrown as a
            // ClassCastException naming the activity.
            mListener = (ServiceChargesFragmentInterface) activity;
        }
        catch (Exception e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implement ServiceChargesFragmentInterface");
        }
    }


    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels a progress dialog that is still showing when the fragment goes away, so it is
        // not left on screen.
        clearDialog();
    }


    private void initialiseView(View view)
    {
        container = (LinearLayout)view.findViewById(R.id.service_items_container);
        estCost = (TextView)view.findViewById(R.id.est_service_charges);
        // Shows an estimate of 0 until a checkbox changes it.
        estCost.setText(getString(R.string.service_charges_estimated, 0));

        cancel = (Button)view.findViewById(R.id.cancel_service_charge);
        // The tags "cancel" and "next" are what onClick compares against to tell the two buttons
        // apart.
        cancel.setTag("cancel");
        cancel.setOnClickListener(this);
        next = (Button)view.findViewById(R.id.confirm_service_charge);
        next.setTag("next");
        next.setOnClickListener(this);
        AnalyticsController.sendScreenView(SCREEN_LABEL);
        // ralnoliaServer is built with the user token from Prefs, while saServer is built without
        // a token.
        ralnoliaServer = RalnoliaServerFactory.getServer("https://users.example", Prefs.getPrefUserToken(getActivity()), null);
        saServer = RalnoliaServerFactory.getServer("https://services.example", null, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        MenuItem item = menu.findItem(R.id.action_search);
        if (null != item)
        {
            item.setVisible(false);
        }
        item = menu.findItem(R.id.action_help);
        if (null != item)
        {
            item.setVisible(false);
        }
        item = menu.findItem(R.id.action_notification);
        if (null != item)
        {
            item.setVisible(false);
        }
        item = menu.findItem(R.id.action_share);
        if (null != item)
        {
            item.setVisible(false);
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The checkbox tag holds the service description set in setupServiceItemsScreen.
        if(buttonView instanceof AppCompatCheckBox)
        {
            String service_name = (String) buttonView.getTag();
            int returnCode = updateCheckedItems(service_name, isChecked);

            switch(returnCode)
            {
                case RESULT_GREATER_THAN_THREE:
                    // Unchecking here fires this listener again with isChecked false, and that
                    // second pass recomputes the estimate from the boxes still checked, because
                    // the over-limit pass returned before updating it.
                    buttonView.setChecked(false);
                    Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.service_charges_more_options_err));
                    break;
            }
        }
    }


    @Override
    public void onClick(View v)
    {
        if(v instanceof Button && v.getTag().toString().equals("cancel"))
        {
            if(mListener != null)
                mListener.onCancelButtonClicked();
        }
        else if(v instanceof Button && v.getTag().toString().equals("next"))
        {
            String[] items = getSelectedItems();
            // getSelectedItems returns null only when no box is checked.
            if(items == null) //unchecked all boxes?
            {
                Utils.showSnackMsg(getActivity(), getActivity().findViewById(R.id.main_content), getString(R.string.service_charges_no_options_err));
            }
            else
            {
                String msg = getFormattedSelectedItems(items);
                showBookingConfirmationDialog(msg);

            }
        }
    }


    /**
     * Appends one inflated row per charge to container and rebuilds serviceItemsMap from scratch;
     * each object in data is cast to ServiceCharges, so the list must hold only those.
     */
    private void setupServiceItemsScreen(List<Object> data)
    {
        Activity act = getActivity();
        if(act != null)
        {
            serviceItemsMap = new HashMap<String, Double>();
            LayoutInflater inflater = act.getLayoutInflater();
            estCost.setText(getString(R.string.service_charges_estimated, 0));

            for(Object o : data)
            {
                View v = inflater.inflate(R.layout.service_charges_item, null);
                ServiceCharges c = (ServiceCharges)o;
                AppCompatCheckBox name = (AppCompatCheckBox)v.findViewById(R.id.service_item_name);
                TextView cost = (TextView)v.findViewById(R.id.service_item_cost);
                name.setText(c.getServiceDescription());
                name.setTag(c.getServiceDescription());
                name.setOnCheckedChangeListener(this);
                cost.setText(getString(R.string.service_charges_item_cost, c.getServiceAmount().toString()));
                container.addView(v);
                serviceItemsMap.put(c.getServiceDescription(), c.getServiceAmount());
            }
        }
    }


    /**
     * Both branches walk every row and keep the largest charge among checked boxes, so the
     * estimate is the maximum, not the sum: with 300 and 500 checked it shows 500. The checked
     * branch also counts checked rows and returns RESULT_GREATER_THAN_THREE as soon as a fourth is
     * seen, leaving the estimate text unchanged.
     */
    private int updateCheckedItems(String itemName, boolean checked)
    {
        int result = RESULT_FAIL; //assume result failed, unless we get something.
        double serviceCharge = 0.0;

        if(container == null)
        {
            result = RESULT_FAIL;
        }
        else
        {
            if(checked) //verify if total checked items is <= 3.
            {
                int count = 0;
                int len = container.getChildCount();
                for(int i=0;i<len;i++)
                {
                    // Each child of container is an inflated service_charges_item row, so the
                    // checkbox is looked up inside it.
                    AppCompatCheckBox c = (AppCompatCheckBox)container.getChildAt(i).findViewById(R.id.service_item_name);
                    if(c.isChecked())
                    {
                        String name = (String)c.getTag();
                        // containsKey comes first so a tag missing from the map is skipped instead
                        // of unboxing a null amount.
                        if(serviceItemsMap.containsKey(name) && (serviceItemsMap.get(name) > serviceCharge))
                            serviceCharge = serviceItemsMap.get(name);
                        count++;
                        if(count > 3)
                        {
                            result = RESULT_GREATER_THAN_THREE;
                            return result; //immediately return if requirement is not satisfied.
                        }
                    }
                }
                result = RESULT_OK;
                estCost.setText(getString(R.string.service_charges_estimated, serviceCharge));
            }
            else //just adjust estimated amount of repair.
            {
                int len = container.getChildCount();
                for(int i=0;i<len;i++)
                {
                    AppCompatCheckBox c = (AppCompatCheckBox)container.getChildAt(i).findViewById(R.id.service_item_name);
                    if(c.isChecked())
                    {
                        String name = (String)c.getTag();
                        if(serviceItemsMap.containsKey(name) && (serviceItemsMap.get(name) > serviceCharge))
                            serviceCharge = serviceItemsMap.get(name);
                    }
                }
                result = RESULT_OK;
                estCost.setText(getString(R.string.service_charges_estimated, serviceCharge));
            }
        }
        return result;
    }



    /**
     * The array has room for three names, which matches the cap enforced by updateCheckedItems;
     * unfilled slots stay null.
     */
    private String[] getSelectedItems()
    {
        String[] items = new String[3];
        int selectedCount = 0;
        int len = container.getChildCount();

        for(int i=0;i< len;i++)
        {
            AppCompatCheckBox c = (AppCompatCheckBox)container.getChildAt(i).findViewById(R.id.service_item_name);
            if(c.isChecked())
            {
                String name = (String)c.getTag();
                items[selectedCount++] = name;
            }
        }
        // Returns the array including trailing nulls, e.g. one checked "Screen" gives {"Screen",
        // null, null}.
        return (selectedCount <= 0 ? null : items);
    }


    /**
     * Numbers each non-empty entry by its array position and ends each with a newline: {"Screen",
     * "Battery", null} becomes "(1) Screen\n(2) Battery\n". Returns null for a null or empty
     * array.
     */
    private String getFormattedSelectedItems(String[] items)
    {
        String result = null;
        if(items == null || items.length == 0)
            return result;

        for(int i=0; i<items.length;i++)
        {
            if(items[i] == null || items[i].length() == 0)
                continue;
            if(i==0)
                result = "("+ (i+1) +") "+ items[i];
            else
                result += "("+ (i+1) +") "+ items[i];
            result += "\n";
        }
        return result;
    }

    /**
     * Only the most recently shown dialog is kept in mProgDialog, so clearDialog can cancel only
     * that one.
     */
    private void showProgressDialog(String title, String msg)
    {
        mProgDialog = new ProgressDialog(getActivity());
        mProgDialog.setIndeterminate(true);
        mProgDialog.setTitle(title);
        mProgDialog.setMessage(msg);
        mProgDialog.setCancelable(true);
        mProgDialog.show();
    }



    private void clearDialog()
    {
        if(mProgDialog != null)
        {
            mProgDialog.cancel();
            mProgDialog = null;
        }
    }


    private void showWSErrorDialog(String message)
    {
        // Shows the error text from a failed request; the positive button only dismisses the
        // dialog and starts no new request.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.retailer_error_Dialog_title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(getResources().getString(R.string.error_retry), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }


    /**
     * message is the numbered list of selected items; it is displayed in the dialog and later
     * becomes the complaint text sent with the booking.
     */
    private void showBookingConfirmationDialog(String message)
    {
        Activity act = getActivity();
        if(act != null)
        {
            LayoutInflater inflater = act.getLayoutInflater();
            View lay = inflater.inflate(R.layout.service_confirmation_dialog, null);
            TextView t = (TextView)lay.findViewById(R.id.selected_service_items);
            t.setText(message);
            final EditText otherEditText = (EditText)lay.findViewById(R.id.other_comments);
            final EditText nameEditText = (EditText)lay.findViewById(R.id.customer_name);
            final EditText numberEditText = (EditText)lay.findViewById(R.id.customer_number);
            final EditText modelNameText = (EditText)lay.findViewById(R.id.model_name);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.service_booking_confirmation_title);
            builder.setView(lay);
            builder.setCancelable(true);
            // This listener is left empty because the button's real listener is replaced after
            // show(); the builder's default would dismiss the dialog on every press.
            builder.setPositiveButton(getResources().getString(R.string.service_booking_confirm_button), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    //handled by the button's own click listener below, so the dialog stays open on invalid input
                }
            });

            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });

            AlertDialog d = builder.create();
            d.show();
            // getButton only returns the button once the dialog has been shown, so this must
            // follow d.show(); the replacement keeps the dialog open while input is invalid.
            d.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String other = otherEditText.getText().toString();
                    String name = nameEditText.getText().toString();
                    String number = numberEditText.getText().toString();
                    String repair_model = modelNameText.getText().toString();

                    // Checks run in order and only the first failure sets an error: name "A" with
                    // number "98765" fails the ten-character length check and nothing is sent.
                    if(name.length() == 0)
                    {
                        nameEditText.setError(getString(R.string.service_booking_name_err));
                    }
                    else if(number.length() == 0)
                    {
                        numberEditText.setError(getString(R.string.service_booking_number_empty_err));
                    }
                    else if(number.length() != 10)
                    {
                        numberEditText.setError(getString(R.string.service_booking_number_invalid_err));
                    }
                    else if (repair_model.length() == 0)
                    {
                        modelNameText.setError("Enter phone model name");
                    }
                    else
                    {
                        // The "model" field takes the value from Prefs.getDeviceId, falling back
                        // to "Unknown Model" when that is null or empty; the typed model goes
                        // separately as repair_model.
                        String model = Prefs.getDeviceId(getActivity());
                        if(model == null || model.length() == 0)
                            model = "Unknown Model";

                        String temp;
                        if(other.length() > 0)
                        {
                            // Appends the optional comments to the item list: "(1) Screen\n" with
                            // comments "cracked" becomes "(1) Screen\n(Comments) cracked\n".
                            temp = message + "(Comments) " + other + "\n";
                        }
                        else
                        {
                            temp = message;
                        }
                        confirmServiceBooking(serviceProviderId, name,number, model, brandName, temp, repair_model);
                        // The dialog closes once the request task has started; its progress and
                        // result are shown by UpdateServiceRequest.
                        d.dismiss();
                    }
                }
            });
        }
    }


    private void confirmServiceBooking(int code, String customerName, String customerNumber, String model, String brand, String complaints, String repair_model)
    {
        Map<String,Object> map = new HashMap<>();
        map.put("service_provider",code);
        map.put("customer_name",customerName);
        map.put("contact_number",customerNumber);
        map.put("repair_model", repair_model);
        map.put("model",model);
        map.put("brand",brand);
        map.put("complaint",complaints);
        // The user id from Prefs is sent alongside the customer fields under this key.
        map.put("smartly_username_ref", Prefs.getUserId(getActivity()));

        // Uses the application context for the task, and the type value 9999 selects the booking
        // branch in UpdateServiceRequest.
        new UpdateServiceRequest(getActivity().getApplicationContext(),map,9999).execute();
    }


    /**
     * id is the service_request value parsed from the server reply; pressing OK dismisses the
     * dialog and then notifies the host.
     */
    private void showBookingConfirmation(String id)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.service_booking_complete_title);
        builder.setMessage(getString(R.string.service_booking_complete_msg, id));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
                if(mListener != null)
                    mListener.onBookingComplete();
            }
        });
        builder.show();
    }


    private boolean isFragmentActive()
    {
        // Checked by both tasks after their background work so no dialog or view update is
        // attempted once the fragment is detached, being removed or has no activity.
        return  (!isDetached() && !isRemoving() && getActivity() != null);
    }


    /**
     * Runs once per onCreateView; the progress dialog is shown before the request and cleared in
     * onPostExecute.
     */
    private class LoadServiceChargeItems extends AsyncTaskEx<Void,Void,List<Object>>
    {
        Context mContext;
        Object exception = null;

        public LoadServiceChargeItems(Context ctx)
        {
            this.mContext = ctx;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            showProgressDialog(getString(R.string.service_request_title), getString(R.string.service_request_message));
        }

        @Override
        protected List<Object> doInBackground(Void... voids)
        {
            List<Object> serviceChargesList = null;
            try
            {
                serviceChargesList = new ArrayList<>();
                // A null reply makes the result null with no exception recorded, which falls
                // through to the log-only branch; an empty array gives an empty list and so a
                // screen with no rows.
                ServiceCharges[] charges = saServer.getPartnerServiceCharges(retailerCode,brandName);
                if(charges != null)
                {
                    serviceChargesList.addAll(Arrays.asList(charges));
                }
                else
                    serviceChargesList = null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                exception = e;
                serviceChargesList = null;
            }
            catch (WSError e)
            {
                exception = e;
                serviceChargesList = null;
            }
            return serviceChargesList;
        }

        @Override
        protected void onPostExecute(List<Object> data)
        {
            // Cleared before the active check so the progress dialog goes away even when the
            // fragment is no longer shown.
            clearDialog();
            if(!isFragmentActive())
                return;

            if(data != null)
            {
                serviceItems = data;
                setupServiceItemsScreen(data);
            }
            else if(exception != null)
            {
                Throwable error = (Throwable)exception;
                showWSErrorDialog(error.getMessage());
            }
            else
                Log.d(TAG,"\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " empty data received");
        }
    }


    /**
     * Runs one server request chosen by type, showing a progress dialog with type-specific text
     * while it runs.
     */
    private class UpdateServiceRequest extends AsyncTaskEx<Void,Void,Object>
    {
        Gson json;
        Map<String,Object> inner_map = new HashMap<>();

        Context mContext;
        Object exception = null;
        int type;

        public UpdateServiceRequest(Context ctx, Map<String,Object> map, int type)
        {
            this.mContext = ctx;
            this.type = type;
            inner_map = map;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            json = new Gson();
            // Only type 9999 gets the booking progress text; any other type shows the generic
            // request text.
            if(type == 9999)
                showProgressDialog(getString(R.string.service_booking_progress_title), getString(R.string.service_booking_progress_msg));
            else
                showProgressDialog(getString(R.string.service_request_title), getString(R.string.service_request_message));
        }

        @Override
        protected Object doInBackground(Void... voids)
        {
            Object ret_object = null;

            switch (type)
            {

                case 9999:
                    try
                    {
                        String entry = saServer.CreateupdateServiceRequest(inner_map);
                        // The reply is parsed only when it contains the text "service_request";
                        // any other reply leaves the result null with no exception recorded.
                        if(entry!=null && entry.contains("service_request")){
                            try
                            {
                                ServiceRequest obj = json.fromJson(entry, ServiceRequest.class);
                                ret_object = obj;
                            }
                            catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        else
                            ret_object = null;
                    }
                    catch (WSError wsError)
                    {
                        // WSError is caught before the general Exception handler, and either one
                        // is stored so onPostExecute can show its message.
                        wsError.printStackTrace();
                        exception = wsError;
                        ret_object = null;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        exception = e;
                        ret_object = null;
                    }
                    break;

                // Types other than 9999 make no request and return null.
                default:
                    ret_object = null;

            }

            return ret_object;
        }

        @Override
        protected void onPostExecute(Object data)
        {
            clearDialog();
            if(!isFragmentActive())
                return;

            if(data != null)
            {
                // For type 9999 the result is always the ServiceRequest parsed in doInBackground,
                // so this cast matches it.
                if(type == 9999)
                {
                    ServiceRequest req = (ServiceRequest)data;
                    showBookingConfirmation(req.getService_request());
                }
            }
            else if(exception != null)
            {
                Throwable error = (Throwable)exception;
                showWSErrorDialog(error.getMessage());
            }
            else
                Log.d(TAG,"\t" + Thread.currentThread().getStackTrace()[2].getMethodName() + " empty data received");
        }
    }

}
