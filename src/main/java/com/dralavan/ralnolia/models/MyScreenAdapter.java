/*
 * Builds a vertical list in which each key of a location map becomes two rows: a header row with a
 * title and subtitle, followed by a content row that holds its own inner RecyclerView. The
 * constructor and setData turn the keys into a range map from adapter position to either
 * "key_header" or "key". getItemCount, getItemViewType, header binding and the position finders
 * all read positions back through that map. onCreateViewHolder gives each key its own view type
 * and reuses one lazily created Home_Inner_Adapter per section, and onBindViewHolder pushes that
 * section's list from the data map into it. The click listener must be set before holders are
 * created, since it is handed out only at creation.
 */
package com.dralavan.ralnolia.models;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Range;
import com.google.common.collect.RangeMap;
import com.google.common.collect.TreeRangeMap;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.widget.NoScroll_Recycler_View;
import com.ralnolia.framework.data.util.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Rows come in header/content pairs, so n keys give 2n rows, with headers at even positions and
 * content rows at odd positions.
 */
public class MyScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Maps a section key to its items. onBindViewHolder looks up fixed keys here, so a key missing
     * from this map leaves that section's inner adapter holding whatever data it already had.
     */
    private Map<String,List<Object>> mMapSet=new LinkedHashMap<>();//consists of complete data to be displayed

    /**
     * Holds the list most recently fetched in onBindViewHolder. It is reassigned on every content
     * bind and carries nothing between binds.
     */
    private List<Object> mDataset = new ArrayList<>();
    /**
     * Set to 1 on every pass of the layout loop; it is the width of the content slot that follows
     * each header.
     */
    private int mcontainer_count=0;
    /**
     * During layout, holds the position of the current section's content row. After the loop it
     * equals the last content position.
     */
    private int mheader_count=0;
    /**
     * Running cursor for the next free position. Once the layout loop ends it equals twice the
     * number of keys and serves as the item count; for example, three keys leave it at 6.
     */
    private int mOldheader_count=0;
    private Context mContext;
    private RecyclerUtils.MyItemClickListener mItemClickListener;
    /**
     * initialiseInnerAdapter points this at the inner list of the holder being created, and the
     * caller then sets that list's adapter. Its value means something only within one
     * onCreateViewHolder call.
     */
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * One inner adapter per section. Each is created on first use in onCreateViewHolder and shared
     * by every holder of that view type, so binding any such holder updates the same instance.
     */
    private Home_Inner_Adapter mAdapterTopLaunches,mAdapterUpcomingLaunches,mAdapterFavouriteList,mAdapterLatestReviews,mAdapterTopComparision;
    private Home_Inner_Adapter mAdapterRecommendedPhones,mAdapterLatestNews;
    private Home_Inner_Adapter mAdapterRecommendedAndroidNews, mAdapterTopGames, mAdapterTopApps;
    /**
     * Maps a section key to key + "_header", which is the string stored in range_map for that
     * section's header row.
     */
    private Map<String, String> headerlocater=new HashMap<>();
    private App app;
    /**
     * Only its key set is read, in iteration order, and that order fixes the order of sections on
     * screen.
     */
    Map<String,Integer> mPositionMap=new LinkedHashMap<String,Integer>();
    private int pointer = 0;
    boolean noHeader=false;

    // maps item positions to section keys and their "_header" keys
    private RangeMap<Integer, String> range_map = TreeRangeMap.create();


    /**
     * Builds the position layout from the keys of location. defdataset supplies the lists that are
     * bound later.
     */
    public MyScreenAdapter(Map<String,List<Object>> defdataset, Context context,Map<String,Integer> location){
        mMapSet=defdataset;
        mContext=context;
        // The cast requires the application context to be an App; otherwise a ClassCastException
        // is thrown.
        app = (App) mContext.getApplicationContext();
        app.getmImageloader();
        mPositionMap=location;
        mcontainer_count=0;

        mOldheader_count=mcontainer_count+ mheader_count;
        // Trace with keys "a" then "b". The first pass puts [0,1]→"a_header" and then [1,2]→"a";
        // because TreeRangeMap.put replaces overlaps, this leaves [0,1)→"a_header" and [1,2]→"a",
        // with the cursor at 2. The second pass puts [2,3]→"b_header", which takes over position
        // 2, then [3,4]→"b", leaving the cursor at 4. Positions 0 to 3 alternate header and
        // content, and position 4 stays mapped but lies beyond getItemCount.
        for(String s:mPositionMap.keySet()){
            headerlocater.put(s,s.concat("_header"));
            mheader_count=mOldheader_count+1;
            // The closed upper bound overlaps the next put. The later put wins at the shared
            // position, which is what limits each header to exactly one position.
            range_map.put(Range.closed(mOldheader_count,mheader_count),headerlocater.get(s));
            mcontainer_count=1;
            mOldheader_count=mcontainer_count+ mheader_count;
            range_map.put(Range.closed(mheader_count,mOldheader_count),s);
        }

    }

    public MyScreenAdapter(Map<String, List<Object>> defdataset, Context context, Map<String, Integer> location,boolean noHeader){
      this(defdataset,context,location);


    }
    /**
     * Rebuilds the position layout from scratch for new data; the counters and range_map are reset
     * first so that positions start again at 0. Nothing here calls a notify method, so the
     * RecyclerView shows the new layout only after one is called.
     */
    public void setData(Map<String,List<Object>> defdataset, Map<String,Integer> location, boolean isFinalData){
        mMapSet=defdataset;
        mPositionMap=location;
        mheader_count=0;
        mOldheader_count=0;
        // Clearing is needed because ranges from a longer previous layout would otherwise remain
        // beyond the new count and show up in the getAppsPosition and getGamesPosition scans.
        range_map.clear();
        mcontainer_count=0;

        mOldheader_count=mcontainer_count+ mheader_count;
        // Uses the same header/content pairing as the constructor. headerlocater entries for keys
        // from earlier data stay in place, but only keys now in location get mapped.
        for(String s:mPositionMap.keySet()){
            headerlocater.put(s,s.concat("_header"));
            mheader_count=mOldheader_count+1;
            range_map.put(Range.closed(mOldheader_count,mheader_count),headerlocater.get(s));
            mcontainer_count=1;
            mOldheader_count=mcontainer_count+ mheader_count;
            range_map.put(Range.closed(mheader_count, mOldheader_count), s);
        }
    }


    /**
     * Configures the inner list inside a freshly inflated content row and stores it in
     * mRecyclerView. The caller then calls setAdapter on that field, so this method must run
     * first.
     */
    private void initialiseInnerAdapter(View view, String ItemType) {
        // The cast requires the view with id inner_recycler_view in the inflated layout to be a
        // NoScroll_Recycler_View.
        mRecyclerView = (NoScroll_Recycler_View) view.findViewById(R.id.inner_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // These four sections stack their items vertically. Every other item type, including any
        // unrecognised one, scrolls horizontally.
        if(ItemType.equals("latest-news")||ItemType.equals("latest-reviews")||ItemType.equals("top-comparsions")||ItemType.equals("recommended-android-news")){
            mLayoutManager=new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);}else{
                mLayoutManager=new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);}

        mRecyclerView.setLayoutManager(mLayoutManager);
        // With nested scrolling off, the inner list does not take part in nested scrolling, so
        // vertical drags scroll the outer list.
        mRecyclerView.setNestedScrollingEnabled(false);
    }


    /**
     * View types come from getItemViewType. Odd values create a content row with an inner list and
     * even values create a header row, with each odd/even pair belonging to one key; for example,
     * 3 is the "upcoming-launches" content row and 4 is its header.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder vh;
        switch (viewType) {
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inneradapter,parent, false);
                vh = new Top_Launches_Holder(v);
                initialiseInnerAdapter(v, "top-launches");
                // Created only once, so a second holder of this type, which RecyclerView may
                // create for recycling, receives the same adapter instance.
                if(mAdapterTopLaunches==null)
                    mAdapterTopLaunches = new Home_Inner_Adapter(mContext,"top-launches");
                mRecyclerView.setAdapter(mAdapterTopLaunches);
                // The listener is copied at creation time, so a later setOnItemClickListener call
                // does not reach inner adapters that already exist.
                mAdapterTopLaunches.setOnItemClickListener(mItemClickListener);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
                // Header holders also receive the listener only here, at creation.
                vh = new HeaderHolder(v,mItemClickListener);
                break;
            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inneradapter, parent, false);
                vh = new Upcoming_Device_Holder(v);
                initialiseInnerAdapter(v, "upcoming-launches");
                if(mAdapterUpcomingLaunches==null)
                    mAdapterUpcomingLaunches = new Home_Inner_Adapter(mContext,"upcoming-launches");
                mRecyclerView.setAdapter(mAdapterUpcomingLaunches);
                mAdapterUpcomingLaunches.setOnItemClickListener(mItemClickListener);
                break;
            case 4:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
                vh = new HeaderHolder(v,mItemClickListener);
                break;
            case 5:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inneradapter, parent, false);
                vh = new Recommended_Apps_Device_Holder(v);
                initialiseInnerAdapter(v, "top-apps");
                if(mAdapterTopApps==null)
                    mAdapterTopApps = new Home_Inner_Adapter(mContext,"top-apps");
                mRecyclerView.setAdapter(mAdapterTopApps);
                mAdapterTopApps.setOnItemClickListener(mItemClickListener);
                break;

            case 6:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
                vh = new HeaderHolder(v,mItemClickListener);
                break;
            case 9:v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inneradapter, parent, false);
                vh = new LatestNews_Device_Holder(v);
                initialiseInnerAdapter(v, "latest-news");
                if(mAdapterLatestNews==null)
                    mAdapterLatestNews = new Home_Inner_Adapter(mContext,"latest-news");
                mRecyclerView.setAdapter(mAdapterLatestNews);
                mAdapterLatestNews.setOnItemClickListener(mItemClickListener);
                break;
            case 10:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
                vh = new HeaderHolder(v,mItemClickListener);
                break;
            case 11:v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inneradapter, parent, false);
                vh = new LatestReviews_Device_Holder(v);
                initialiseInnerAdapter(v, "latest-reviews");
                if(mAdapterLatestReviews==null)
                    mAdapterLatestReviews = new Home_Inner_Adapter(mContext,"latest-reviews");
                mRecyclerView.setAdapter(mAdapterLatestReviews);
                mAdapterLatestReviews.setOnItemClickListener(mItemClickListener);
                break;
            case 12:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
                vh = new HeaderHolder(v,mItemClickListener);
                break;
            case 13:v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inneradapter, parent, false);
                vh = new Favourite_List_Device_Holder(v);
                initialiseInnerAdapter(v,"favourites");
                if(mAdapterFavouriteList==null)
                    mAdapterFavouriteList = new Home_Inner_Adapter(mContext,"favourites");
                mRecyclerView.setAdapter(mAdapterFavouriteList);
                mAdapterFavouriteList.setOnItemClickListener(mItemClickListener);
                break;
            case 14:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
                vh = new HeaderHolder(v, mItemClickListener);
                break;
            case 15:v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inneradapter, parent, false);
                vh = new Top_Comparsions_Device_Holder(v);
                initialiseInnerAdapter(v,"top-comparsions");
                if(mAdapterTopComparision==null)
                    mAdapterTopComparision = new Home_Inner_Adapter(mContext,"top-comparsions");
                mRecyclerView.setAdapter(mAdapterTopComparision);
                mAdapterTopComparision.setOnItemClickListener(mItemClickListener);
                break;
            case 16:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
                vh = new HeaderHolder(v, mItemClickListener);
                break;

            case 17:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inneradapter, parent, false);
                vh = new Recommended_Games_Device_Holder(v);
                initialiseInnerAdapter(v, "top-games");
                if(mAdapterTopGames==null)
                    mAdapterTopGames = new Home_Inner_Adapter(mContext,"top-games");
                mRecyclerView.setAdapter(mAdapterTopGames);
                mAdapterTopGames.setOnItemClickListener(mItemClickListener);
                break;

            case 18:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
                vh = new HeaderHolder(v,mItemClickListener);
                break;
            case 19:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inneradapter, parent, false);
                vh = new AndroidNews_Device_Holder(v);
                initialiseInnerAdapter(v, "recommended-android-news");
                if(mAdapterRecommendedAndroidNews==null)
                    mAdapterRecommendedAndroidNews = new Home_Inner_Adapter(mContext,"recommended-android-news");
                mRecyclerView.setAdapter(mAdapterRecommendedAndroidNews);
                mAdapterRecommendedAndroidNews.setOnItemClickListener(mItemClickListener);
                break;
            case 20:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
                vh = new HeaderHolder(v, mItemClickListener);
                break;

            case 21:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inneradapter, parent, false);
                vh = new Recommended_Phones_Device_Holder(v);
                initialiseInnerAdapter(v,"recommended-phones");
                if(mAdapterRecommendedPhones==null)
                    mAdapterRecommendedPhones = new Home_Inner_Adapter(mContext,"recommended-phones");
                mRecyclerView.setAdapter(mAdapterRecommendedPhones);
                mAdapterRecommendedPhones.setOnItemClickListener(mItemClickListener);
                break;
            case 22:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
                vh = new HeaderHolder(v, mItemClickListener);
                break;

            // Any other value, including the 1000 that getItemViewType returns for an unrecognised
            // key, produces a null holder.
            default:
                vh=null;
                break;
        }
        return vh;
    }

    /**
     * Content holders are matched by class, not by position, and bound to a fixed key in mMapSet.
     * Header holders resolve their key from position through range_map and receive a fixed title
     * and subtitle.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder contentholder, int position) {
         if (contentholder instanceof Top_Launches_Holder) {
            Top_Launches_Holder holder = (Top_Launches_Holder) contentholder;
            mDataset = mMapSet.get("top-launches");
            // A missing list leaves the shared inner adapter's current data in place. The inner
            // adapter exists by this point because a holder of this class is created only in
            // onCreateViewHolder, right after that adapter.
            if(mDataset!=null)
            mAdapterTopLaunches.setAdapterData(mDataset);
        } else {
            if (contentholder instanceof Upcoming_Device_Holder) {
                Upcoming_Device_Holder holder = (Upcoming_Device_Holder) contentholder;
                mDataset = mMapSet.get("upcoming-launches");
                if(mDataset!=null)
                mAdapterUpcomingLaunches.setAdapterData(mDataset);
            } else {
                if (contentholder instanceof LatestNews_Device_Holder) {
                    LatestNews_Device_Holder holder = (LatestNews_Device_Holder) contentholder;
                    mDataset = mMapSet.get("latest-news");
                    if(mDataset!=null)
                    mAdapterLatestNews.setAdapterData(mDataset);
                } else {
                    if(contentholder instanceof LatestReviews_Device_Holder) {
                        LatestReviews_Device_Holder holder = (LatestReviews_Device_Holder) contentholder;
                        mDataset=mMapSet.get("latest-reviews");
                        if(mDataset!=null)
                        mAdapterLatestReviews.setAdapterData(mDataset);
                    }else{
                        if(contentholder instanceof Favourite_List_Device_Holder) {
                            Favourite_List_Device_Holder holder = (Favourite_List_Device_Holder) contentholder;
                            mDataset=mMapSet.get("favourites");
                            if(mDataset!=null)
                            mAdapterFavouriteList.setAdapterData(mDataset);
                        }else {
                            if (contentholder instanceof Top_Comparsions_Device_Holder) {
                                Top_Comparsions_Device_Holder holder = (Top_Comparsions_Device_Holder) contentholder;
                                mDataset = mMapSet.get("top-comparsions");
                                if(mDataset!=null)
                                mAdapterTopComparision.setAdapterData(mDataset);
                            }else{
                                if (contentholder instanceof Recommended_Apps_Device_Holder) {
                                    Recommended_Apps_Device_Holder holder=(Recommended_Apps_Device_Holder) contentholder;
                                    mDataset=mMapSet.get("top-apps");
                                    if(mDataset!=null)
                                    mAdapterTopApps.setAdapterData(mDataset);
                                }else {
                                    if(contentholder instanceof Recommended_Games_Device_Holder){
                                        Recommended_Games_Device_Holder holder=(Recommended_Games_Device_Holder) contentholder;
                                        mDataset=mMapSet.get("top-games");
                                        if(mDataset!=null)
                                        mAdapterTopGames.setAdapterData(mDataset);
                                    }else {
                                        if (contentholder instanceof Recommended_Phones_Device_Holder) {
                                            Recommended_Phones_Device_Holder holder = (Recommended_Phones_Device_Holder) contentholder;
                                            mDataset = mMapSet.get("recommended-phones");
                                            if(mDataset!=null)
                                            mAdapterRecommendedPhones.setAdapterData(mDataset);
                                        }else {
                                            if (contentholder instanceof AndroidNews_Device_Holder) {
                                                AndroidNews_Device_Holder holder = (AndroidNews_Device_Holder) contentholder;
                                                mDataset = mMapSet.get("recommended-android-news");
                                                if(mDataset!=null)
                                                mAdapterRecommendedAndroidNews.setAdapterData(mDataset);
                                            } else {
                                                // GlobalHeaderHolder instances are left as they are;
                                                // only a HeaderHolder receives text.
                                                if (!(contentholder instanceof GlobalHeaderHolder)) {
                                                    if(contentholder instanceof HeaderHolder){
                                                        HeaderHolder holder=(HeaderHolder)contentholder;
                                                        // Every position below getItemCount is covered by a
                                                        // range, so the lookup yields a key here. An
                                                        // unmatched header key leaves the holder's text
                                                        // unchanged.
                                                        if(isPositionHeader1(position).equals("top-launches_header")) {
                                                            holder.header.setText("Popular Mobiles");
                                                            holder.subheader.setText("What is best available");
                                                        }else{
                                                            if(isPositionHeader1(position).equals("upcoming-launches_header")) {
                                                                holder.header.setText("Upcoming Mobiles");
                                                                holder.subheader.setText("Soon to Launch");
                                                            }else {
                                                                if(isPositionHeader1(position).equals("latest-news_header")){
                                                                    holder.header.setText("Latest News");
                                                                    holder.subheader.setText("Whats new");
                                                                }else{
                                                                    if(isPositionHeader1(position).equals("latest-reviews_header")){
                                                                        holder.header.setText("Latest Reviews");
                                                                        holder.subheader.setText("What Industry says!");
                                                                    }else{
                                                                        if(isPositionHeader1(position).equals("favourites_header")){
                                                                            holder.header.setText("My Activity");
                                                                            holder.subheader.setText("My usage Pattern");
                                                                        }else{
                                                                            if(isPositionHeader1(position).equals("top-comparsions_header")){
                                                                                // Only this header hides extra. Each header key has
                                                                                // its own view type and RecyclerView recycles
                                                                                // holders within a view type, so a type-16 holder is
                                                                                // never reused for another header and nothing needs
                                                                                // to restore visibility elsewhere.
                                                                                holder.extra.setVisibility(View.GONE);
                                                                                holder.header.setText("Top Comparsions");
                                                                                holder.subheader.setText("Do the analysis");
                                                                            }else{
                                                                                if(isPositionHeader1(position).equals("top-apps_header")){
                                                                                    // These two headers take their titles from string
                                                                                    // resources; the others use literal text.
                                                                                    holder.header.setText(R.string.recommended_apps);
                                                                                    holder.subheader.setText("Recommended Apps for today");
                                                                                }else{
                                                                                    if(isPositionHeader1(position).equals("top-games_header")){
                                                                                        holder.header.setText(R.string.recommended_games);
                                                                                        holder.subheader.setText("Recommended Games for today");
                                                                                    }else{
                                                                                        if(isPositionHeader1(position).equals("recommended-phones_header")){
                                                                                            holder.header.setText("Recommended Phones");
                                                                                            holder.subheader.setText("Recommended Phones for you");
                                                                                        }else{
                                                                                            if(isPositionHeader1(position).equals("recommended-android-news_header")){
                                                                                                holder.header.setText("Tips & Tricks");
                                                                                                holder.subheader.setText("Android News for you"); }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                }
                                                                                                } } } } } } } } } } } } }
    }


    /**
     * Returns 2n for n keys; for example, five sections give 10 rows.
     */
    @Override
    public int getItemCount() {
        return mOldheader_count;
    }
    /**
     * Looks up the key at position and converts it to a view type, returning 1000 for a key
     * outside the twenty listed. Each alternative calls isPositionHeader1 again, so a single call
     * can perform up to twenty range-map lookups.
     */
    @Override
    public int getItemViewType(int position){
        return (isPositionHeader1(position).equals("top-launches_header") ? 2 :
                        (isPositionHeader1(position).equals("upcoming-launches_header") ? 4 :
                                (isPositionHeader1(position).equals("top-launches") ? 1 :
                                        (isPositionHeader1(position).equals("upcoming-launches") ? 3 :
                                                (isPositionHeader1(position).equals("latest-news") ? 9 :
                                                        (isPositionHeader1(position).equals("latest-news_header") ? 10 :
                                                                (isPositionHeader1(position).equals("latest-reviews") ? 11 :
                                                                        (isPositionHeader1(position).equals("latest-reviews_header") ? 12 :
                                                                                (isPositionHeader1(position).equals("favourites") ? 13 :
                                                                                        (isPositionHeader1(position).equals("favourites_header") ? 14 :
                                                                                                (isPositionHeader1(position).equals("top-comparsions") ? 15 :
                                                                                                        (isPositionHeader1(position).equals("top-comparsions_header") ? 16 :
                                                                                                                (isPositionHeader1(position).equals("top-apps") ? 5 :
                                                                                                                        (isPositionHeader1(position).equals("top-apps_header") ? 6 :
                                                                                                                                (isPositionHeader1(position).equals("top-games") ? 17 :
                                                                                                                                        (isPositionHeader1(position).equals("top-games_header") ? 18 :
                                                                                                                                                (isPositionHeader1(position).equals("recommended-phones") ? 21 :
                                                                                                                                                        (isPositionHeader1(position).equals("recommended-phones_header") ? 22 :
                                                                                                                                                        (isPositionHeader1(position).equals("recommended-android-news") ? 19 :
                                                                                                                                                                (isPositionHeader1(position).equals("recommended-android-news_header") ? 20 :
                                                                                                                                                                1000))))))))))))))))))));
    }


    /**
     * Returns the range_map value at position: "key" for a content row, "key_header" for a header,
     * and null if position falls outside every range.
     */
    public String isPositionHeader1(int position) {
        return range_map.get(position);
    }

    /**
     * Must be called before holders are created, because onCreateViewHolder is the only place the
     * listener is passed to inner adapters and HeaderHolders.
     */
    public void setOnItemClickListener(RecyclerUtils.MyItemClickListener ItemClickListener) {
        this.mItemClickListener = ItemClickListener;
    }


    /**
     * Returns the adapter position of the "top-apps" content row (not its header), or -1. For
     * example, keys top-launches and top-apps give 0 header, 1 content, 2 header, 3 content, so
     * the result is 3.
     */
    public int getAppsPosition() {
        try {
            // When the map holds no ranges, span() throws NoSuchElementException, which the catch
            // below turns into -1.
            if (range_map != null && !range_map.span().isEmpty()) {
                // The span's upper end is 2n for n keys, so the loop checks exactly the rows
                // counted by getItemCount.
                int length = range_map.span().upperEndpoint();
                for (int i = 0; i < length; i++) {
                    // The ranges are contiguous from 0, so get never returns null inside this
                    // loop.
                    if(range_map.get(i).equals("top-apps"))
                        return i;
                }
                // Reached when no section key in the layout is "top-apps".
                return -1;
            }
        } catch (NoSuchElementException execpetion) {
            return -1;
        }
        return -1;
    }

    /**
     * Returns the adapter position of the "top-games" content row, or -1, using the same scan as
     * getAppsPosition. For example, keys top-games then top-apps give 1 here.
     */
    public int getGamesPosition() {

         try {
            // When the map holds no ranges, span() throws NoSuchElementException, which the catch
            // turns into -1.
            if (range_map != null && !range_map.span().isEmpty()) {
                int length = range_map.span().upperEndpoint();
                for (int i = 0; i < length; i++) {
                    // The first match is always a content row, since header rows carry
                    // "top-games_header" and fail this comparison.
                    if(range_map.get(i).equals("top-games"))
                        return i;
                }
                return -1;
            }
        } catch (NoSuchElementException execpetion) {
            return -1;
        }
        return -1;


    }
}
