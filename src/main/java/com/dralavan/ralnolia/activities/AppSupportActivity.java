package com.dralavan.ralnolia.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.customViews.SimpleDividerItemDecoration;
import com.dralavan.ralnolia.models.AppSupportAdapter;
import com.dralavan.ralnolia.models.SimpleSectionedRecyclerViewAdapter;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.AsyncTaskEx;
import com.dralavan.ralnolia.utils.Log;
import com.dralavan.ralnolia.utils.Prefs;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.Utils;
import com.ralnolia.framework.api.AppSupport;
import com.ralnolia.framework.api.AppSupportCategories;
import com.ralnolia.framework.api.RalnoliaServer;
import com.ralnolia.framework.api.RalnoliaServerFactory;
import com.ralnolia.framework.api.WSError;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Help screen that lists support entries grouped under category headers; tapping an entry opens
 * either the feedback screen or a detail screen.
 */
public class AppSupportActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, RecyclerUtils.ItemClikListener {

    private static final String SCREEN_LABEL = AppSupportActivity.class.getSimpleName();
    private static final String TAG = AppSupportActivity.class.getSimpleName();
    /**
     * Static, so it is shared by all instances; initialise replaces it each time.
     */
    private static RalnoliaServer server = null;
    private int mPrevOffset = 0, mCurOffset = 0;
    private AppBarLayout mAppBarLayout = null;
    private Toolbar mToolBar = null;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private AppSupportAdapter mAdapter;

    /**
     * A flat list of AppSupport entries in category order. Entries are appended only by
     * LoadSupportList.
     */
    List<Object> iconifiedEntries = new ArrayList<>();
    /**
     * Maps each category title to its entry count. LinkedHashMap keeps insertion order, so the
     * section order matches the order of iconifiedEntries.
     */
    Map<String, Integer> categories = new LinkedHashMap<>();
    private ProgressDialog mProgDialog = null;

    public AppSupportActivity() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_support_activity);

        initialise();

        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        AnalyticsController.sendScreenView(SCREEN_LABEL);
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before the activity is torn down, so it does not
        // outlive its window.
        clearDialog();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAppBarLayout != null) {
            mAppBarLayout.addOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private void initialise() {
        Log.i(TAG, "Initialise");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.support_recycler_view);

        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new AppSupportAdapter(this, null);

        // The server must be assigned before LoadSupportList runs, because doInBackground reads
        // it.
        server = RalnoliaServerFactory.getServer("https://server.example", Prefs.getPrefUserToken(this), null);

        // Runs once per onCreate. Results go into the instance lists, so a second run would add to
        // them.
        new LoadSupportList(this).execute();

    }

    @Override
    public void onItemClick(View v, int type, int pos) {
        // Convert the adapter position (which includes section headers) to an entry index
        int indexSum;
        indexSum = 0;
        // Converts an adapter position, where each category adds a header row, into an index in
        // iconifiedEntries. Example: with counts [3, 2], rows are header 0, entries 1-3, header 4,
        // entries 5-6. Position 2 gives index 1, and position 5 gives index 3.
        for (int i = 0; i < categories.size(); i++) {
            indexSum += ((Integer) categories.values().toArray()[i]).intValue() + 1;
            if (pos < indexSum) {
                pos = pos - (i + 1);
                break;
            }
        }

        // Category "FD" opens the feedback screen. Every other category opens the detail screen.
        if( ( (AppSupport) iconifiedEntries.get(pos)).getHelpCategory().equals("FD") ) {

            Intent intent = new Intent(this, AppSupportFeedbackActivity.class);
            this.startActivity(intent);

        } else {


            Intent intent = new Intent(this, AppSupportDetailActivity.class);

            // AppSupportDetailActivity reads these extra keys.
            intent.putExtra("HELP_TITLE", ((AppSupport) iconifiedEntries.get(pos)).getHelpTitle());
            intent.putExtra("HELP_DETAILS", ((AppSupport) iconifiedEntries.get(pos)).getHelpDescriptionDetail());
            intent.putExtra("HELP_IMAGE", ((AppSupport) iconifiedEntries.get(pos)).getHelpImage());

            this.startActivity(intent);
        }
    }

    /**
     * Fetches the category list, then makes one request per category for its entries, and fills
     * categories and iconifiedEntries.
     */
    private class LoadSupportList extends AsyncTaskEx<Void, Void, List<Object>> {

        Context context = null;

        public LoadSupportList(Context mcontext) {
            context = mcontext;
        }

        @Override
        protected void onPreExecute() {
            // With no network, only a snackbar is shown and no dialog appears. doInBackground
            // still runs, and clearDialog tolerates the missing dialog.
            if (!Utils.isNetworkAvailable(context)) {
                Utils.showSnackMsg(context, ((Activity) context).findViewById(R.id.main_content_frame), getString(R.string.no_network));
            } else {
                showProgressDialog(getString(R.string.feedback_dialog_title), getString(R.string.feedback_dialog_info));
            }
        }

        @Override
        protected List<Object> doInBackground(Void... params) {
            try {

                AppSupportCategories[] n_categories;
                n_categories = server.getAppSupportCategories(null);
                if (n_categories.length > 0) {
                    for (int i = 0; i < n_categories.length; i++) {
                        String category = n_categories[i].getHelpCategory();
                        String title = n_categories[i].getHelpCategoryTitle();
                        AppSupport[] n_entries;
                        n_entries = server.getAppSupport(category, null);
                        // Categories with a null or empty code, or with no entries, are left out,
                        // so no empty section is ever created.
                        if(category != null && !category.equals("") && n_entries.length > 0) {

                            categories.put(title, Integer.valueOf(n_entries.length));

                            for (int j = 0; j < n_entries.length; j++) {
                                iconifiedEntries.add(n_entries[j]);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // When a request fails, whatever was collected before the failure is still
                // returned, so the list may show only the earlier categories.
                e.printStackTrace();
            } catch (WSError e) {
                e.printStackTrace();
            }

            // Returns the field itself, so onPostExecute receives iconifiedEntries.
            return iconifiedEntries;
        }

        @Override
        protected void onPostExecute(List<Object> data) {
            // Once the activity is finishing, the dialog and list are left alone.
            if (isActivityAlive()) {
                clearDialog();
                // An empty result leaves the RecyclerView without an adapter.
                if (data != null && data.size() > 0) {
                    mAdapter.setdata(data);
                    List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();
                    int i = 0;
                    // Sections start at entry indices. For example, counts [3, 2] give sections at
                    // 0 and 3.
                    for (String key : categories.keySet()) {
                        sections.add(new SimpleSectionedRecyclerViewAdapter.Section(i,key));
                        i += categories.get(key);
                    }
                    // The array is sized to the list so toArray fills it rather than allocating a
                    // new one.
                    SimpleSectionedRecyclerViewAdapter.Section[] dummy = new SimpleSectionedRecyclerViewAdapter.Section[ sections.size() ];

                    SimpleSectionedRecyclerViewAdapter mSectionedAdapter =
                            new SimpleSectionedRecyclerViewAdapter(context, R.layout.section,
                                    R.id.section_text, mAdapter);

                    mSectionedAdapter.setSections(sections.toArray(dummy));
                    // The sectioned adapter wraps mAdapter and adds the header rows that
                    // onItemClick accounts for.
                    mRecyclerView.setAdapter(mSectionedAdapter);
                    mSectionedAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The target offset is minus the action bar height, for example -56 for a 56px bar. The
        // menu is refreshed when the offset leaves exactly that value toward expanded.
        int offset = Utils.getThemeAttributeDimensionSize(this, R.attr.actionBarSize) * (-1);
        mPrevOffset = mCurOffset;
        mCurOffset = i;
        if ((mPrevOffset == offset) && (mCurOffset > offset)) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().invalidateOptionsMenu();
            }
        }
    }


    private void showProgressDialog(String title, String msg) {
        mProgDialog = new ProgressDialog(this);
        mProgDialog.setIndeterminate(true);
        mProgDialog.setTitle(title);
        mProgDialog.setMessage(msg);
        // The user can dismiss the dialog, but the load still continues.
        mProgDialog.setCancelable(true);
        mProgDialog.show();
    }

    private void clearDialog() {
        if (mProgDialog != null) {
            mProgDialog.cancel();
            mProgDialog = null;
        }
    }

    private boolean isActivityAlive() {
        // Only the finishing state is checked.
        return ((isFinishing()) ? false : true);
    }
}
