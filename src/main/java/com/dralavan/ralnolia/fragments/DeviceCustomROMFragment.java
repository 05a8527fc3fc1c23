/*
 * Loads up to a fixed number of custom ROMs for one device from the server and shows them in a
 * vertical RecyclerView list. The host activity must implement OnResultsListener; after the view
 * is built, the fragment calls it with itself. Loading starts only when updateDeviceInfo receives
 * a non-null device, which runs LoadCustomROMList off the caller's path. Its result reaches the
 * adapter only if the fragment is still active and the fetch returned items. The server client is
 * a static field, so every instance of this fragment shares it.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.models.CustomROMListAdapter;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.ralnolia.framework.api.CustomROM;
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's item click listener, registered in initialiseView.
 */
public class DeviceCustomROMFragment extends Fragment 
implements 
	RecyclerUtils.ItemClickListener{
	
	private static final String TAG = "DeviceCustomROMFragment";

    private RecyclerView mRecyclerView;
    private CustomROMListAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private Device device;
    private OnResultsListener mListener;
    /**
     * Static, so one client is shared by all instances; each initialiseView replaces it, and a
     * load reads whichever client is current when it runs.
     */
    private static RalnoliaServer server = null;
    private String category;
    private String query;
    /**
     * Sent to the server as the string "10" to cap how many ROMs come back.
     */
    private int MAX_ROM_ITEMS_LIMIT = 10;

	
    public interface OnResultsListener {
    	public void onUpdateDeviceInfo(Fragment f);
    }
	
	public static DeviceCustomROMFragment newInstance(int page) {
        DeviceCustomROMFragment fragment = new DeviceCustomROMFragment();
        return fragment;
    }
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
		@Nullable ViewGroup container,
		@Nullable Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.device_rom_fragment, container, false);
        initialiseView(view);
        return view;
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Runs after onCreateView, so the recycler, adapter and server already exist when the host
		// is asked for device info; mListener is null only if the fragment was never attached.
		if (mListener != null) {
            mListener.onUpdateDeviceInfo(this);
        }
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the interface fails here at attach time, with a
		// ClassCastException naming the activity.
		try {
            mListener = (OnResultsListener) activity;
        } catch(Exception e) {
            throw new ClassCastException(activity.toString()+ " must implement OnResultsListener");
        }
	}
	
	@Override
	public void onItemClick(View v, int pos) {
	}

	private void initialiseView(View view) {
		mRecyclerView = (RecyclerView) view.findViewById(R.id.rom_recycler_view);
	    // use this setting to improve performance if you know that changes
	    // in content do not change the layout size of the RecyclerView
	    mRecyclerView.setHasFixedSize(true);
	    mLayoutManager = new LinearLayoutManager(getActivity());
	    mRecyclerView.setLayoutManager(mLayoutManager);
	    
	    // Starts with null data; rows appear only after a load returns items.
	    mAdapter = new CustomROMListAdapter(this, null);
	    mAdapter.setOnItemClickListener(this);
	    mRecyclerView.setAdapter(mAdapter);
	    // Built with the user token read from prefs when the view is created, so a token changed
	    // later is not picked up until the view is rebuilt.
	    server = RalnoliaServerFactory.getServer("https://server.example", Prefs.getPrefUserToken(getActivity()), null);
	}
	
	public void updateDeviceInfo(Device data) {
		device = data;
		// A null device starts no load; getActivity() must be non-null, so call this only while
		// the fragment is attached.
		if (device != null) new LoadCustomROMList(getActivity().getApplicationContext()).execute();
	}
	
	private boolean isFragmentActive() {
		// Guards against results arriving after the fragment was detached, removed or lost its
		// activity.
		return !((isDetached()) || (isRemoving()) || (getActivity() == null));
	}
	
	private class LoadCustomROMList extends AsyncTaskEx<Void, Void, List<Object> > {
		Context context = null;
        Object exception = null;
		
		@Override
        protected void onPreExecute() { 
        }
		
		public LoadCustomROMList(Context mcontext) {
            this.context = mcontext;
        }

		@Override
		protected List<Object> doInBackground(Void... params) {
			CustomROM n_entries[] = null;
	        try
	        {   
	            // Id and limit go as strings; a device with id 42 sends "42" and "10".
	            n_entries = server.getCustomROMs(Integer.toString(device.getId()), Integer.toString(MAX_ROM_ITEMS_LIMIT));
	            // An empty result returns null so the adapter keeps what it shows; a null array
	            // would throw NullPointerException here, which the generic catch turns into null
	            // too.
	            if (n_entries.length == 0) {
	            	return null;
	            }
	            Log.d(TAG, "Total custom roms item "+ n_entries.length);
	            List<Object> entries = new ArrayList<Object>();
	            for(int i = 0; i < n_entries.length; i++) {
	            	// Builds a fresh list, so entries from an earlier load are replaced rather
	            	// than kept alongside new ones.
	            	entries.add(n_entries[i]);
	            }
	            return entries;
	        }
	        catch(WSError e)
	        {
	        	e.printStackTrace();
	        	// Only a WSError is kept in the exception field; any other failure is printed and
	        	// also yields null.
	        	exception = e;
	        }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
	        return null;
		}
		
		@Override
        protected void onPostExecute(List<Object> data) {
			// Fill the information for the entire screen
            if (isFragmentActive()) {
            	// Null means an empty result or a failure, and leaves the list unchanged.
            	if (data != null) {
	            	mAdapter.setData(data);
	            	mAdapter.notifyDataSetChanged();
            	}
            }
        }
	}
}
