/*
 * Shows a device's overview screen: a key-spec strip built from a Device object, followed by up to
 * two appended sections of review and news articles fetched from the backend. After the view is
 * created, the fragment hands itself to the hosting activity through OnResultsListener, and
 * updateDeviceInfo then stores the device, builds the spec strip and starts one background task
 * for reviews and one for news. Each task queries the shared static server client off the UI
 * thread and, in onPostExecute on the UI thread, copies its results into its own entry list and
 * renders them. All strips are appended to the overview_root LinearLayout and never removed.
 */
package com.dralavan.ralnolia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.activities.WebviewActivity;
import com.dralavan.ralnolia.chat.DataStack;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;
import com.ralnolia.framework.api.news;
import com.ralnolia.framework.api.reviews;
import com.ralnolia.framework.data.util.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Requires the hosting activity to implement OnResultsListener; onAttach enforces this by throwing
 * ClassCastException otherwise.
 */
public class DeviceOverviewFragment extends Fragment {

    private  DataStack mDataStack = DataStack.getInstance();

    /**
     * Log tag used by both background tasks when reporting how many items the server returned.
     */
    private static String TAG = DeviceOverviewFragment.class
            .getSimpleName();
    /**
     * Sent to the server as the string "2" by both search calls; the reviews call passes it once,
     * the news call passes it in two arguments.
     */
    private int MAX_REVIEWS_ITEMS_LIMIT = 2;

    /**
     * Set by updateDeviceInfo and read by updateSpecStrip and by both tasks' doInBackground, so it
     * must be non-null before either task runs.
     */
    private Device device;
    /**
     * Static, so every instance shares one client; initialiseView replaces it each time a view is
     * built, and the tasks use whichever client was set last.
     */
    private static RalnoliaServer server = null;
    /**
     * Application object, cast in onCreate, whose image loader fetches article thumbnails.
     */
    private App app;

    /**
     * Review items shown in the reviews section; only onPostExecute on the UI thread writes it, so
     * updateReviewStrip never sees a half-filled list.
     */
    List<Object> iconifiedEntries = new ArrayList<Object>();
    /**
     * News items shown in the news section, written in LoadNewsList.onPostExecute on the UI
     * thread.
     */
    List<Object> iconifiedNewsEntries = new ArrayList<Object>();


    /**
     * Callback through which the fragment, once its view exists, asks the host activity to supply
     * device data.
     */
    public interface OnResultsListener {
        void onUpdateDeviceInfo(Fragment fragment);
    }

    /**
     * Set in onAttach to the hosting activity; onViewCreated calls it only when it is non-null.
     */
    private OnResultsListener mListener;

    /**
     * Arguments are attached only when a non-null bundle is given; otherwise the fragment has no
     * arguments.
     */
    public static DeviceOverviewFragment newInstance(Bundle bundle) {
        DeviceOverviewFragment deviceListFragment = new DeviceOverviewFragment();
        if (bundle != null)
            deviceListFragment.setArguments(bundle);
        return deviceListFragment;
    }

    /**
     * Returns a fragment with no arguments set.
     */
    public static DeviceOverviewFragment newInstance(int position) {

        DeviceOverviewFragment deviceOverviewFragment = new DeviceOverviewFragment();
        return deviceOverviewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cast assumes the application context is the app's App class; any other class fails here
        // with ClassCastException.
        app = (App) getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_overview_fragment, container, false);
        // Creates the server client before the view is returned, so it exists by the time
        // onViewCreated asks the host for device data.
        initialiseView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

            // The host receives this fragment and is expected to supply the device, so the view
            // must already exist at this point; updateSpecStrip draws nothing while getView() is
            // null.
            if (mListener != null) {
                mListener.onUpdateDeviceInfo(this);
            }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails here, at attach time, rather than
        // later when the callback would be used.
        try {
            mListener = (OnResultsListener) activity;
        } catch (Exception e) {
            /* The activity must implement this interface. */
            throw new ClassCastException(activity.toString() + " must implement OnResultsListener");
        }
    }

    /**
     * Returns true only when the external storage state equals MEDIA_MOUNTED; any other state,
     * such as read-only media, gives false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    private void initialiseView(View view) {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The client carries the user token stored in Prefs, so requests use whatever token is
        // saved when the view is built.
        server = RalnoliaServerFactory.getServer("https://backend.example", Prefs.getPrefUserToken(getActivity()), null);

    }

    /**
     * A null device is stored but nothing is drawn or fetched; a non-null device appends a new
     * spec strip and starts two new tasks on every call, so repeated calls add repeated sections.
     */
    public void updateDeviceInfo(Device data) {
        device = data;
        if(device != null){
            updateSpecStrip();
            new LoadReviewsList(this).execute();
            new LoadNewsList(this).execute();
        }

    }

    /**
     * Inflates one spec strip, appends it to overview_root and fills each field from the stored
     * device; it does nothing while the fragment has no view.
     */
    private void updateSpecStrip()
    {
        if(getView()!=null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout parent = (LinearLayout) getView().findViewById(R.id.overview_root);

            View spec_strip = inflater.inflate(R.layout.device_overview_spec, null);
            parent.addView(spec_strip);
            // Every getter chain below assumes the device's sub-objects (software, performance,
            // display, battery, cameras, storage, network) are non-null.
            Device d = device;

            TextView title = (TextView) spec_strip.findViewById(R.id.title);
            title.setText(getString(R.string.key_specs));

            TextView software_version = (TextView) spec_strip.findViewById(R.id.software_version);
            TextView num_cores = (TextView) spec_strip.findViewById(R.id.num_cores);
            TextView num_cores_2 = (TextView) spec_strip.findViewById(R.id.num_cores_2);
            LinearLayout dual_cluster = (LinearLayout)spec_strip.findViewById(R.id.dual_cluster);
            TextView performance_cores = (TextView) spec_strip.findViewById(R.id.performance_cores);
            TextView performance_ram = (TextView) spec_strip.findViewById(R.id.performance_ram);
            TextView back_camera = (TextView) spec_strip.findViewById(R.id.back_camera);
            TextView front_camera = (TextView) spec_strip.findViewById(R.id.front_camera);
            TextView battery = (TextView) spec_strip.findViewById(R.id.battery);
            TextView display = (TextView) spec_strip.findViewById(R.id.display);
            TextView ppi = (TextView) spec_strip.findViewById(R.id.ppi);
            TextView storage_rom = (TextView) spec_strip.findViewById(R.id.storage_rom);
            TextView sd_support = (TextView) spec_strip.findViewById(R.id.sd_support);
            TextView fourg_support = (TextView) spec_strip.findViewById(R.id.fourg_support);
            TextView dual_sim_support = (TextView) spec_strip.findViewById(R.id.dual_sim_support);

            // For "Android 9.0" the split gives " 9.0" at index 1; a value without "Android"
            // yields one element, so index 1 throws and the catch shows the whole string.
            try {
                software_version.setText(d.getSoftware().getAndroidVersion().split("Android")[1]);
            }catch(Exception e){
                software_version.setText(d.getSoftware().getAndroidVersion());
            }
            // A dual-cluster device shows one line per cluster inside dual_cluster and hides the
            // single performance_cores line, whose text is still set.
            if(d.getPerformance().getProcessorCluster()) {
                dual_cluster.setVisibility(View.VISIBLE);
                performance_cores.setVisibility(View.GONE);
                performance_cores.setText(d.getPerformance().getProcessorFreq(0)+ " + " + d.getPerformance().getProcessorFreq(1) + " GHz");
                int n1 = d.getPerformance().getProcessorCores(0);
                int n2 = d.getPerformance().getProcessorCores(1);
                double f1 = d.getPerformance().getProcessorFreq(0);
                double f2 = d.getPerformance().getProcessorFreq(1);
                // Both cluster lines use the same format string; for clusters of 4 cores at 2.2
                // and 4 cores at 1.8 GHz, the arguments are (4, 2.2) and (4, 1.8).
                num_cores.setText(App.getContext().getString(R.string.num_cores_cluster_compare, n1, f1));
                num_cores_2.setText(App.getContext().getString(R.string.num_cores_cluster_compare, n2, f2));
            }
            else{
                dual_cluster.setVisibility(View.GONE);
                performance_cores.setVisibility(View.VISIBLE);
                // Single-cluster path: one frequency with a " GHz" suffix, and the core count
                // alone fills num_cores.
                performance_cores.setText(d.getPerformance().getProcessorFreq() + " GHz");
                int n1 = d.getPerformance().getProcessorCores();
                num_cores.setText(App.getContext().getResources().getString(R.string.num_cores, n1));
            }

            // Each value is concatenated with a fixed English unit suffix instead of a string
            // resource.
            performance_ram.setText(d.getPerformance().getRamSize()+" GB  RAM");
            display.setText(d.getDisplay().getScreenSize()+" inch");
            ppi.setText(d.getDisplay().getScreenDensity()+" ppi");
            battery.setText(d.getBattery().getCapacity() + " mAh");
            back_camera.setText(d.getBackCamera().getResolution() + " MP");
            front_camera.setText(d.getFrontCamera().getResolution() + " MP");

            // toString() requires getRomSize() to return a non-null object.
            String rom_size = d.getStorage().getRomSize().toString();
            storage_rom.setText(App.getContext().getString(R.string.storage_rom_size, rom_size));

            // A null or empty value counts as no SD support and selects the no-SD string.
            String sd = d.getStorage().getSdSupport();
            if(sd!=null && !sd.equals("")) {
                // "microSD, Up to 256 GB" yields " 256 GB" at index 1, while a value without
                // "Up to" leaves only index 0 and is shown whole.
                String [] s = sd.split("Up to");
                sd_support.setText(App.getContext().getString(R.string.storage_sd_size_compare, s.length > 1 ? s[1] : sd));
            }
            else{
                sd_support.setText(App.getContext().getString(R.string.storage_no_sd_support_compare));
            }

            // The LTE flag picks between the supported and not-supported strings.
            if(d.getNetwork().getLteSupport())
                fourg_support.setText(App.getContext().getString(R.string.lte_supported));
            else
                fourg_support.setText(App.getContext().getString(R.string.lte_not_supported));

            // Only a SIM-count value containing exactly "Dual SIM" (case-sensitive) counts as
            // dual; any other value, such as "Single SIM", shows the single-SIM string.
            if(d.getNetwork().getSimCount().contains("Dual SIM"))
                dual_sim_support.setText(App.getContext().getString(R.string.dual_sim));
            else
                dual_sim_support.setText(App.getContext().getString(R.string.single_sim));
        }
    }

    /**
     * Appends a "key reviews" header and one newsitem row per stored review; an empty list adds
     * nothing, not even the header.
     */
    private void updateReviewStrip()
    {
        if(getView()!=null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout parent = (LinearLayout) getView().findViewById(R.id.overview_root);

            // Each row is inflated without a parent and then added to overview_root, so rows stack
            // below whatever sections were appended earlier.
            for (int i = 0; i < iconifiedEntries.size(); i++) {
                View review_strip = inflater.inflate(R.layout.newsitem, null);
                // The header is created in code before the first row only, so it appears once and
                // only when at least one review exists.
                if (i == 0) {
                    TextView header_title = new TextView(getActivity());
                    // Converts 5 dp to pixels for the device's density and uses that value for all
                    // four margins.
                    int titlePadding = (int) Utils.dpToPixels(getActivity(), 5);
                    header_title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)header_title.getLayoutParams();
                    params.setMargins(titlePadding, titlePadding, titlePadding, titlePadding);
                    header_title.setLayoutParams(params);
                    header_title.setTextAppearance(getActivity(), R.style.TextAppearance_AppCompat_Title);
                    header_title.setText(getString(R.string.key_reviews));
                    parent.addView(header_title);
                }
                // Each cast below assumes every element of iconifiedEntries is a reviews object,
                // which LoadReviewsList guarantees.
                parent.addView(review_strip);

                TextView article_title = (TextView) review_strip.findViewById(R.id.article_title);
                TextView news_source = (TextView) review_strip.findViewById(R.id.news_source);
                TextView article_published_date = (TextView) review_strip.findViewById(R.id.article_published_date);
                article_title.setText(((reviews) iconifiedEntries.get(i)).getArticle_title());
                news_source.setText(((reviews) iconifiedEntries.get(i)).getReview_source());
                article_published_date.setText(((reviews) iconifiedEntries.get(i)).getArticle_published_date());
                String thumbnailUrl = ((reviews) iconifiedEntries.get(i)).getArticle_thumbnail();
                final ImageView thumbnail = (ImageView) review_strip.findViewById(R.id.thumbnail);
                // The listener captures this row's thumbnail view, so each row's image lands in
                // its own ImageView.
                app.getmImageloader().get(thumbnailUrl, new ImageLoader.ImageListener() {

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley's ImageLoader calls onResponse with a null bitmap at once when
                        // the image is not cached; this check skips that call and acts only when a
                        // bitmap arrives.
                        if (response.getBitmap() != null) {
                            ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
                            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                            thumbnail.setLayoutParams(params);
                            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            thumbnail.setImageBitmap(response.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On any load failure the row shows the app's drawable instead.
                        thumbnail.setImageResource(R.drawable.ralnolia);
                    }
                });

                // Copied into a final local so the click listener opens this row's URL, not the
                // loop's last one.
                final String arcticle_url = ((reviews) iconifiedEntries.get(i)).getArticle_url();
                review_strip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity().getApplicationContext(), WebviewActivity.class);
                        intent.putExtra("URL",arcticle_url);
                        startActivity(intent);
                    }
                });


            }
        }
    }

    /**
     * Same row building as updateReviewStrip, driven by iconifiedNewsEntries with news items and
     * the "news" header.
     */
    private void updateNewsStrip()
    {
        if(getView()!=null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout parent = (LinearLayout) getView().findViewById(R.id.overview_root);

            // Each cast in this loop assumes the list holds only news objects, which LoadNewsList
            // guarantees.
            for (int i = 0; i < iconifiedNewsEntries.size(); i++) {
                View review_strip = inflater.inflate(R.layout.newsitem, null);
                if(i == 0)
                {
                    TextView header_title = new TextView(getActivity());
                    int titlePadding = (int) Utils.dpToPixels(getActivity(), 5);
                    header_title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)header_title.getLayoutParams();
                    params.setMargins(titlePadding, titlePadding, titlePadding, titlePadding);
                    header_title.setLayoutParams(params);
                    header_title.setTextAppearance(getActivity(), R.style.TextAppearance_AppCompat_Title);
                    header_title.setText(getString(R.string.news));
                    parent.addView(header_title);
                }
                parent.addView(review_strip);
                TextView article_title = (TextView) review_strip.findViewById(R.id.article_title);
                TextView news_source = (TextView) review_strip.findViewById(R.id.news_source);
                TextView article_published_date = (TextView) review_strip.findViewById(R.id.article_published_date);
                article_title.setText(((news) iconifiedNewsEntries.get(i)).getArticle_title());
                news_source.setText(((news) iconifiedNewsEntries.get(i)).getNews_source());
                article_published_date.setText(((news) iconifiedNewsEntries.get(i)).getArticle_published_date());
                String thumbnailUrl = ((news) iconifiedNewsEntries.get(i)).getArticle_thumbnail();
                final ImageView thumbnail = (ImageView) review_strip.findViewById(R.id.thumbnail);
                // Same thumbnail handling as the reviews section: resize and center-crop on a real
                // bitmap, fallback drawable on error.
                app.getmImageloader().get(thumbnailUrl, new ImageLoader.ImageListener() {

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if (response.getBitmap() != null) {
                            ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
                            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                            params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                            thumbnail.setLayoutParams(params);
                            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            thumbnail.setImageBitmap(response.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        thumbnail.setImageResource(R.drawable.ralnolia);
                    }
                });

                // Clicking a row opens WebviewActivity with the article URL under the "URL" extra.
                final String arcticle_url = ((news) iconifiedNewsEntries.get(i)).getArticle_url();
                review_strip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity().getApplicationContext(), WebviewActivity.class);
                        intent.putExtra("URL",arcticle_url);
                        startActivity(intent);
                    }
                });


            }
        }
    }
    /**
     * Fetches reviews for the stored device in the background and renders them on the UI thread;
     * the context field is stored but not read.
     */
    private class LoadReviewsList extends AsyncTaskEx<Void, Void, List<Object>> {
        DeviceOverviewFragment context = null;



        public LoadReviewsList(DeviceOverviewFragment mcontext) {
            context = mcontext;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Returns null when the server finds no reviews, a new list of them on success, and the
         * shared iconifiedEntries list itself when any exception is caught.
         */
        @Override
        protected List<Object> doInBackground(Void... params) {
            reviews[] n_entries = null;
            List<Object> list = null;
            try {
                // Uses the device's brand and device name with the item limit; a null array here
                // throws NullPointerException, which the first catch absorbs.
                n_entries = server.searchReviews(device.getGeneral().getBrandName(), Integer.toString(MAX_REVIEWS_ITEMS_LIMIT), null, device.getDeviceName());
                // list is still null here, so an empty result reaches onPostExecute as null and
                // nothing is drawn.
                if(n_entries.length == 0){
                    return list;
                }
                Log.d(TAG,"Total news item "+n_entries.length);
                list = new ArrayList<Object>();
                for (int i = 0; i < n_entries.length; i++) {
                    // Items are collected in a local list, and onPostExecute replaces the shared
                    // list's contents with them on the UI thread.
                    list.add(n_entries[i]);
                }
                return list;
            }catch (Exception e){
                e.printStackTrace();
            } catch (WSError e) {
                e.printStackTrace();
            }
            // Returning the shared list lets onPostExecute tell a failure apart by identity.
            return iconifiedEntries;
        }



    /**
     * Runs on the UI thread, and only while the fragment is active and the result is non-null.
     */
    @Override
    protected void onPostExecute(List<Object> data) {
        if (isFragmentActive() && data != null &&
                DeviceOverviewFragment.this.getActivity() != null) {
            // When data is the shared list, clearing it first would also empty data, so the copy
            // is skipped and the current entries are kept.
            if (data != iconifiedEntries) {
                iconifiedEntries.clear();
                iconifiedEntries.addAll(data);
            }
            // Renders every entry in the list, appending a new reviews section each time it runs.
            updateReviewStrip();
            }
        }
    }
    /**
     * Fetches news for the stored device in the background; unlike the reviews task, it returns
     * null on failure, so a failed fetch draws nothing.
     */
    private class LoadNewsList extends AsyncTaskEx<Void, Void, List<Object>> {
        DeviceOverviewFragment context = null;

        /**
         * Holds only a WSError caught in doInBackground; other exceptions leave it null.
         */
        Object exception = null;



        public LoadNewsList(DeviceOverviewFragment mcontext) {
            context = mcontext;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Returns null for an empty result or any caught exception, and a new list of news items
         * otherwise.
         */
        @Override
        protected List<Object> doInBackground(Void... params) {
            news[] n_entries = null;
            List<Object> list = null;
            try {
                // Passes the item limit string for two arguments, along with the brand and device
                // name.
                n_entries = server.searchNews(device.getGeneral().getBrandName(), Integer.toString(MAX_REVIEWS_ITEMS_LIMIT), Integer.toString(MAX_REVIEWS_ITEMS_LIMIT), device.getDeviceName());
                // An empty array returns the still-null list, which onPostExecute ignores.
                if(n_entries.length == 0){
                    return list;
                }
                Log.d(TAG,"Total news item "+n_entries.length);
                list = new ArrayList<Object>();
                for (int i = 0; i < n_entries.length; i++) {
                    list.add(n_entries[i]);
                }
                return list;
            }catch (Exception e){
                e.printStackTrace();
            } catch (WSError e) {
                exception = e;
                e.printStackTrace();
            }
            // Reached only after a caught exception; list is normally still null then, since it is
            // assigned just before the loop.
            return list;
        }



        /**
         * Replaces the news entries wholesale on the UI thread, then appends the news section.
         */
        @Override
        protected void onPostExecute(List<Object> data) {
            if (isFragmentActive() && data != null &&
                    DeviceOverviewFragment.this.getActivity() != null) {
                // data is always a fresh list here, so clearing the shared list cannot empty it
                // before addAll.
                iconifiedNewsEntries.clear();
                iconifiedNewsEntries.addAll(data);
                updateNewsStrip();
            }
        }
    }
    /**
     * True only while the fragment is attached to an activity and is neither detached nor being
     * removed; both tasks check it before touching views.
     */
    private boolean isFragmentActive() {
        return !isDetached() && !isRemoving() && getActivity() != null;
    }
}
