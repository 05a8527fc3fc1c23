/*
 * Handles search intents in three ways. A compare request marks its app_data bundle with
 * DEVICE_SEARCH_FOR_COMPARE set to COMPARE and broadcasts the device id locally. An ACTION_SEARCH
 * query is saved to recent suggestions and shown in a SearchFragment. An ACTION_VIEW suggestion
 * opens the device detail screen and finishes. onCreate and onNewIntent both route through
 * handleIntent, and onNewIntent first stores the new intent with setIntent. The fragment reports
 * back through onArticleSelected and onShowCompleteItems, and the app bar listener follows the
 * resume and pause cycle.
 */
package com.dralavan.ralnolia.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.fragments.ItemListfragment;
import com.dralavan.ralnolia.fragments.SearchFragment;
import com.dralavan.ralnolia.utils.AnalyticsController;
import com.dralavan.ralnolia.utils.Utils;

public class SearchActivity extends AppCompatActivity implements
        SearchFragment.OnsearchResultsListener ,AppBarLayout.OnOffsetChangedListener{

    private static final String SCREEN_LABEL ="SearchActivity";
    private int mPrevOffset=0;
    private int mCurOffset=0;
    private AppBarLayout mAppBarLayout=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An activity already finishing does no work, so no layout is set and no intent is
        // handled.
        if(!isFinishing()){
            // if coming for compare feature better not to show search activity
            Intent intent = getIntent();
            if(intent != null) {
                Bundle bundle = intent.getBundleExtra("app_data");
                if (bundle != null){
                    String searchItem = bundle.getString("DEVICE_SEARCH_FOR_COMPARE");
                    // A compare request at creation never shows any UI. It broadcasts the id
                    // parsed from the data string, for example "42" gives 42, and finishes whether
                    // or not an id was present; the return skips the layout.
                    if(searchItem != null && searchItem.equalsIgnoreCase("COMPARE")) {
                        String dataId = intent.getDataString();
                        if (dataId != null) {
                            int ID = Integer.parseInt(dataId);
                            addDeviceToCompare(ID);
                        }else {
                            Log.e("Search Activity", "Id is null");
                        }
                        finish();
                        return;
                    }
                }
            }
            setContentView(R.layout.searchlayout);
            mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
            initialise();
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mAppBarLayout!=null){
            mAppBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mAppBarLayout!=null){
            mAppBarLayout.addOnOffsetChangedListener(this);
        }
    }


    @Override
    @SuppressWarnings("deprecation")
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the options menu from XML
        getMenuInflater().inflate(R.menu.searchaction, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search view is the action view of the search menu item. setSearchableInfo ties it to
        // this activity's own searchable configuration.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        final SearchView.SearchAutoComplete autoCompleteTextView=(SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        if (autoCompleteTextView!=null) {
            autoCompleteTextView.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult));

        }

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result=true;
        switch(item.getItemId()){
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                result=super.onOptionsItemSelected(item);

        }
        return result;
    }

    private void initialise(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (!isFinishing()) {
            // setIntent makes later getIntent calls return the newest search rather than the one
            // that created the activity.
            setIntent(intent);
            handleIntent(intent);
        }
    }

    private void handleIntent(final Intent intent){
        if(intent!=null)
        {
            Bundle bundle = intent.getBundleExtra("app_data");
            // When an app_data bundle is present, only the compare check runs. Such an intent
            // without the compare flag is not treated as a search or a suggestion.
            if(bundle != null)
            {
                String searchItem = bundle.getString("DEVICE_SEARCH_FOR_COMPARE");
                if(searchItem != null && searchItem.equalsIgnoreCase("COMPARE")) {
                    // Unlike the onCreate path, a compare request arriving here broadcasts only
                    // for ACTION_VIEW and does not finish the activity.
                    if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                        String dataId = intent.getDataString();
                        int ID = Integer.parseInt(dataId);
                        addDeviceToCompare(ID);
                    }
                }

            }
            else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                // The authority and mode passed here must match the recent suggestions provider's
                // configuration for saveRecentQuery to store the query.
                SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                        "com.dralavan.ralnolia.controller.RecentSuggestionsProvider", 1);
                suggestions.saveRecentQuery(query, null);
                Bundle args=new Bundle();
                args.putString("SEARCHQUERY",query);

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_activity_content_frame, SearchFragment.newInstance(args), "SearchFragment")
                        .commitAllowingStateLoss();
                AnalyticsController.sendEvent(SCREEN_LABEL,"Search",query);
            } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            String dataId = intent.getDataString();
            int ID = Integer.parseInt(dataId);
            String ResultData =intent.getExtras().getString(SearchManager.EXTRA_DATA_KEY);

            // Opens the chosen device and finishes, so back returns past the search screen.
            ShowResult(ID,ResultData);
                AnalyticsController.sendEvent(SCREEN_LABEL,"Suggestion",String.valueOf(ID));
            }
        }
    }
    private void ShowResult(int ID,final String ResultData){
        Bundle bundle=new Bundle();
        bundle.putInt("ID",ID);
        Intent intent=new Intent(this,DeviceDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();

    }

    private void addDeviceToCompare(int dataId){
        Intent deviceCreated = new Intent("ADD_TO_COMPARE");
        deviceCreated.putExtra("DEVICE_ID", dataId);
        // Only receivers registered with LocalBroadcastManager in this process get the
        // ADD_TO_COMPARE action and its DEVICE_ID extra.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(deviceCreated);
    }

    @Override
    public void onArticleSelected(String category, int ID, String Url) {
        Bundle bundle=new Bundle();
        bundle.putString("CATEGORY",category);
        bundle.putInt("ID",ID);

        // Only the news and reviews categories open a web view with the URL; other categories
        // start nothing.
        if(category.equals("news") || category.equals("reviews")){
            Intent intent = new Intent(this,WebviewActivity.class);
            intent.putExtra("URL",Url);
            startActivity(intent);
        }

    }

    @Override
    public void onShowCompleteItems(String ResultType,String searchquery) {
        Bundle bundle=new Bundle();
        bundle.putString("CATEGORY", ResultType);
        bundle.putString("SEARCHQUERY", searchquery);
        // The full list for one result type replaces the search results without a back stack
        // entry, so back leaves the activity instead of returning to the results.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_activity_content_frame, ItemListfragment.newInstance(bundle))
                .commit();

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

        int maxOffset =Utils.getThemeAttributeDimensionSize(this,R.attr.actionBarSize)*-1;

        mPrevOffset=mCurOffset;
        mCurOffset=offset;

        // Rebuilds the menu only when the bar leaves full collapse; with a -56 maximum, a move
        // from -56 to -30 rebuilds it.
        if(mPrevOffset==maxOffset && mCurOffset>maxOffset){
            if(getSupportActionBar()!=null)
                getSupportActionBar().invalidateOptionsMenu();
        }

    }
}
