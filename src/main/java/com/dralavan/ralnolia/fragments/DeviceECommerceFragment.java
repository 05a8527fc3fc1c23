/*
 * Fetches e-commerce entries for one device and shows them in a vertical RecyclerView, with a
 * header built from the device's brand and name. It follows the same flow: attach to a host
 * implementing OnResultsListener, build the view and server client, then ask the host for device
 * info once the view exists. updateDeviceInfo starts LoadECommerceList for a non-null device, and
 * results reach the adapter only while the fragment is active. Failures return an empty list
 * rather than null, so they reach the adapter differently from an empty server result.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.models.ECommerceListAdapter;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Prefs;
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.api.ECommerce;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;

import java.util.ArrayList;
import java.util.List;

public class DeviceECommerceFragment extends Fragment {
	
	private static String TAG = "DeviceECommerceFragment";
	private static final String SCREEN_LABEL = "DeviceEcommerceFragment";
	private ECommerceListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
	
    
    private OnResultsListener mListener;
    
    private List<ECommerce> myDataset;
    
    private RecyclerView mRecyclerView;
    
    private Device device;
    
    /**
     * Static and shared across instances; each initialiseView replaces it.
     */
    private static RalnoliaServer server = null;
    
    public interface OnResultsListener {
    	public void onUpdateDeviceInfo(Fragment f);
    }

    public static DeviceECommerceFragment newInstance(int page) {
        DeviceECommerceFragment fragment = new DeviceECommerceFragment();
        return fragment;
    }
	
	private void initialiseView(View view) {
		mRecyclerView = (RecyclerView) view.findViewById(R.id.ecommerce_recycler_view);
	    // use this setting to improve performance if you know that changes
	    // in content do not change the layout size of the RecyclerView
	    mRecyclerView.setHasFixedSize(true);
	    mLayoutManager = new LinearLayoutManager(getActivity());
	    mRecyclerView.setLayoutManager(mLayoutManager);
	    // Starts with null data, and no click listener is registered for rows.
	    mAdapter = new ECommerceListAdapter(this, null);
	    mRecyclerView.setAdapter(mAdapter);
	    server = RalnoliaServerFactory.getServer("https://server.example", Prefs.getPrefUserToken(getActivity()), null);
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ecommerce_list_fragment, container, false);
        initialiseView(view);
        return view;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Runs after onCreateView, so the adapter and server exist before the host is asked for
		// the device.
		if (mListener != null) {
            mListener.onUpdateDeviceInfo(this);
        }
	}
	
	@Override
	public void  onAttach (Activity activity) {
		super.onAttach(activity);
		try {
            mListener = (OnResultsListener) activity;
        } catch(Exception e) {
            throw new ClassCastException(activity.toString()+ " must implement OnResultsListener");
        }
	}
	
	public void updateDeviceInfo(Device data) {
		device = data;
		// The task gets this fragment; a null device starts nothing.
		if (device != null) new LoadECommerceList(this).execute();
	}
	
	private boolean isFragmentActive() {
		return !((isDetached()) || (isRemoving()) || (getActivity() == null));
	}
	
	/* async task to load a list of e-commerce suggestions for a device */
	private class LoadECommerceList extends AsyncTaskEx<Void, Void, List<Object> > {
		DeviceECommerceFragment context = null;
		
		@Override
        protected void onPreExecute() { 
        }
		
		public LoadECommerceList(DeviceECommerceFragment fragment) {
            this.context = fragment;
        }

		@Override
		protected List<Object> doInBackground(Void... params) {
			ECommerce entry[] = null;
			// Created before the try so that any failure returns it empty instead of null.
			List<Object> entries = new ArrayList<Object>();
	        try
	        {   
	            // The device id is sent as a string, with the literal "True" and three nulls as
	            // the other arguments.
	            entry = server.getECommerces(String.valueOf(device.getId()), null, null, "True", null);
	            if (entry.length == 0) {
	            	// An empty array yields null, so onPostExecute leaves the adapter as it is.
	            	return null;
	            }
	            for(int i=0;i< entry.length ; i++) {
	            	entries.add(entry[i]);
	            }
	            return entries;
	        }
	        catch(WSError e)
	        {
	        	e.printStackTrace();
	        }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
	        // Reached only after an exception and always empty here; being non-null, it is passed
	        // to setdata, unlike the empty-result case.
	        return entries;
		}
		
		@Override
        protected void onPostExecute(List<Object> data) {
			// Fill the information for the entire screen
            if (isFragmentActive()) {
            	if (data != null) {
	            	mAdapter.setdata(data);
	            	// Reads the device field when results arrive, not when the load started; brand
	            	// "Acme" and name "X1" give "Acme X1".
	            	mAdapter.setDeviceInfo(device.getBrand().getBrand_name()+ " " + device.getDeviceName());
	            	mAdapter.notifyDataSetChanged();
            	}
            }
        }
	}
}
