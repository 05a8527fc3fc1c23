/*
 * Adapter for a home screen list that shows one global header, then a title row and a nested inner
 * list for each section, and optionally a trailing loading row. A Guava range map turns each
 * adapter position into a section key, a "key_header" string, "global_header" or "item_loading".
 * The constructor and setData build that map; getItemViewType, onBindViewHolder, getItemCount and
 * the position lookups all read from it. Each section's items come from a key-to-list map. Each
 * inner list gets one lazily created Home_Inner_Adapter per section, shared by every holder of
 * that section.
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

public class HomeScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Section key to the items handed to that section's inner adapter when its row binds; the keys
     * must match the literal strings used in onBindViewHolder.
     */
    private Map<String, List<Object>> mMapSet = new LinkedHashMap<String, List<Object>>();
    /**
     * Scratch reference to the inner list most recently found by initialiseInnerAdapter;
     * onCreateViewHolder sets its adapter right after, before any other call can replace it.
     */
    private RecyclerView mRecyclerView;
    /**
     * One inner adapter per section, created on the first view holder of that type and reused by
     * every later holder of it, so rebinding only swaps its data.
     */
    private Home_Inner_Adapter mAdapterTopLaunches;
    private  Home_Inner_Adapter mAdapterUpcomingLaunches;
    private  Home_Inner_Adapter mAdapterLatestNews;
    private  Home_Inner_Adapter mAdapterLatestReviews;
    private  Home_Inner_Adapter mAdapterFavouriteList;
    private  Home_Inner_Adapter mAdapterTopComparision;
    private  Home_Inner_Adapter mAdapterTopApps;
    private  Home_Inner_Adapter mAdapterTopGames;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Scratch slot for the list looked up during a bind; it is overwritten on each bind and holds
     * no state between calls.
     */
    private List<Object> mDataset = new ArrayList<Object>();
    private RecyclerUtils.MyItemClickListener mItemClickListener;
    /**
     * Counters used while the range map is built; once building finishes, mOldheader_count equals
     * the number of rows the adapter reports.
     */
    private int mcontainer_count = 0;
    private int mheader_count = 0;
    private int mOldheader_count = 0;
    /**
     * Section key to "key_header", the string stored in the range map for that section's title
     * row.
     */
    private Map<String,String> headerlocater = new HashMap<String, String>();
    /**
     * Only the key order of this map is used here: it sets the order of sections on screen, and
     * its values are never read.
     */
    Map<String, Integer> mPositionMap = new LinkedHashMap<String, Integer>();
    private Context mContext;
    private App app;
    private int pointer = 0;

    /**
     * Position to row kind. Each closed range overlaps the next at one point, and a later put
     * overwrites that point, so in the end every position but the last maps to exactly one range.
     */
    private RangeMap<Integer, String> range_map = TreeRangeMap.create();

    /**
     * Builds the range map from the section keys in the same way setData does; it relies on the
     * counters still being zero.
     */
    public HomeScreenAdapter(Map<String, List<Object>> mHmapset, Context mcontext, Map<String, Integer> position_map,boolean isFinalData) {
        mMapSet = mHmapset;
        mContext = mcontext;
        app = (App) mcontext.getApplicationContext();
        app.getmImageloader();
        mPositionMap = position_map;


            // Trace for keys A, B: put [0,1] global, [1,2] A_header, [2,3] A, [3,4] B_header,
            // [4,5] B, giving rows 0 global, 1 A_header, 2 A, 3 B_header, 4 B and a count of 5.
            // Position 5 also maps to B but lies past the count.
            mheader_count = mOldheader_count + 1;
            range_map.put(Range.closed(mOldheader_count, mheader_count), "global_header");
            mcontainer_count = 0;
            mOldheader_count = mcontainer_count + mheader_count;
            for (String key : mPositionMap.keySet()) {
                headerlocater.put(key, key.concat("_header"));
                mheader_count = mOldheader_count + 1;
                // This put overwrites the top end of the previous range, so the prior section's
                // container, or the global header, keeps only its first position.
                range_map.put(Range.closed(mOldheader_count, mheader_count), headerlocater.get(key));
                mcontainer_count = 1;
                mOldheader_count = mcontainer_count + mheader_count;
                // The container range ends at the new count, so the next header or loading range
                // overwrites its top end, just as with headers.
                range_map.put(Range.closed(mheader_count, mOldheader_count), key);
            }

        // With more data to come, one "item_loading" row is appended; for keys A, B it takes
        // position 5 and the count becomes 6.
        if (!isFinalData) {
            mheader_count = mOldheader_count + 1;
            range_map.put(Range.closed(mOldheader_count,mheader_count ), "item_loading");
            mcontainer_count = 0;
            mOldheader_count = mcontainer_count + mheader_count;

        }
    }

    /**
     * Rebuilds everything from fresh data; the rows follow the new key order, and the previous
     * layout is discarded by resetting the counters and clearing the map.
     */
    public void setData(Map<String, List<Object>> mHmapset, Map<String, Integer> mPositionmap,boolean isFinalData) {
        mMapSet = mHmapset;
        mPositionMap = mPositionmap;
        mheader_count = 0;
        mOldheader_count = 0;
        range_map.clear();
        mheader_count = mOldheader_count + 1;
        range_map.put(Range.closed(mOldheader_count, mheader_count), "global_header");
        mcontainer_count = 0;
        mOldheader_count = mcontainer_count + mheader_count;
        for (String key : mPositionMap.keySet()) {
            headerlocater.put(key, key.concat("_header"));
            mheader_count = mOldheader_count + 1;
            range_map.put(Range.closed(mOldheader_count, mheader_count), headerlocater.get(key));
            mcontainer_count = 1;
            mOldheader_count = mcontainer_count + mheader_count;
            range_map.put(Range.closed(mheader_count, mOldheader_count), key);
        }
        if (!isFinalData) {
            mheader_count = mOldheader_count + 1;
            range_map.put(Range.closed(mOldheader_count,mheader_count ), "item_loading");
            mcontainer_count = 0;
            mOldheader_count = mcontainer_count + mheader_count;
        }
    }

    /**
     * Sets up the nested list inside a freshly inflated container row: horizontal by default,
     * vertical for the news, reviews and comparisons sections. Nested scrolling is turned off so
     * the inner list does not scroll on its own.
     */
    private void initialiseInnerAdapter(View v,String ItemType) {
        mRecyclerView = (NoScroll_Recycler_View) v.findViewById(R.id.inner_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        if(ItemType.equals("latest-news") || ItemType.equals("latest-reviews") || ItemType.equals("top-comparsions")){
            mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        }

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        RecyclerView.ViewHolder vh = null;
        View v;

        // The view types come from getItemViewType. Each section's title type is its container
        // type plus one, and every title uses the same header layout and HeaderHolder.
        switch (viewType) {
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inneradapter, parent, false);
                vh = new Top_Launches_Holder(v);
                initialiseInnerAdapter(v, "top-launches");
                // Creating the inner adapter only once keeps a single instance per section, which
                // onBindViewHolder then feeds through the matching field.
                if (mAdapterTopLaunches == null) {
                    mAdapterTopLaunches = new Home_Inner_Adapter(mContext,"top-launches");
                }
                // This must follow initialiseInnerAdapter directly, because mRecyclerView is
                // shared and is reset on the next call.
                mRecyclerView.setAdapter(mAdapterTopLaunches);
                mAdapterTopLaunches.setOnItemClickListener(mItemClickListener);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
                vh = new HeaderHolder(v,mItemClickListener);
                break;
            case 3:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inneradapter, parent, false);
                vh = new Upcoming_Device_Holder(v);
                initialiseInnerAdapter(v,"upcoming-launches");
                if (mAdapterUpcomingLaunches == null) {
                    mAdapterUpcomingLaunches = new Home_Inner_Adapter(mContext,"upcoming-launches");
                }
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
                initialiseInnerAdapter(v,"top-apps");
                if (mAdapterTopApps == null) {
                    mAdapterTopApps = new Home_Inner_Adapter(mContext,"top-apps");
                }
                mRecyclerView.setAdapter(mAdapterTopApps);
                mAdapterTopApps.setOnItemClickListener(mItemClickListener);
                break;
            case 6:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
                vh = new HeaderHolder(v,mItemClickListener);
                break;
            case 9:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inneradapter, parent, false);
                vh = new LatestNews_Device_Holder(v);
                initialiseInnerAdapter(v,"latest-news");
                if (mAdapterLatestNews == null) {
                    mAdapterLatestNews = new Home_Inner_Adapter(mContext,"latest-news");
                }
                mRecyclerView.setAdapter(mAdapterLatestNews);
                mAdapterLatestNews.setOnItemClickListener(mItemClickListener);
                break;
            case 10:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
                vh = new HeaderHolder(v,mItemClickListener);
                break;
            case 11:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inneradapter, parent, false);
                vh = new LatestReviews_Device_Holder(v);
                initialiseInnerAdapter(v,"latest-reviews");
                if (mAdapterLatestReviews == null) {
                    mAdapterLatestReviews = new Home_Inner_Adapter(mContext,"latest-reviews");
                }
                mRecyclerView.setAdapter(mAdapterLatestReviews);
                mAdapterLatestReviews.setOnItemClickListener(mItemClickListener);
                break;
            case 12:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
                vh = new HeaderHolder(v,mItemClickListener);
                break;
            case 13:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inneradapter, parent, false);
                vh = new Favourite_List_Device_Holder(v);
                initialiseInnerAdapter(v,"favourites");
                if (mAdapterFavouriteList == null) {
                    mAdapterFavouriteList = new Home_Inner_Adapter(mContext,"favourites");
                }
                mRecyclerView.setAdapter(mAdapterFavouriteList);
                mAdapterFavouriteList.setOnItemClickListener(mItemClickListener);
                break;
            case 14:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
                vh = new HeaderHolder(v,mItemClickListener);
                break;
            case 15:
                 // The comparisons section inflates a different container layout, but it is set up
                 // in the same way as the other sections.
                 v = LayoutInflater.from(parent.getContext()).inflate(R.layout.innerextendadapter, parent, false);
                vh = new Top_Comparsions_Device_Holder(v);
                initialiseInnerAdapter(v,"top-comparsions");
                if (mAdapterTopComparision == null) {
                    mAdapterTopComparision = new Home_Inner_Adapter(mContext,"top-comparsions");
                }
                mRecyclerView.setAdapter(mAdapterTopComparision);
                mAdapterTopComparision.setOnItemClickListener(mItemClickListener);
                break;
            case 16:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
                vh = new HeaderHolder(v,mItemClickListener);
                break;
            case 17:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inneradapter, parent, false);
                vh = new Recommended_Games_Device_Holder(v);
                initialiseInnerAdapter(v,"top-games");
                if (mAdapterTopGames == null) {
                    mAdapterTopGames = new Home_Inner_Adapter(mContext,"top-games");
                }
                mRecyclerView.setAdapter(mAdapterTopGames);

                mAdapterTopGames.setOnItemClickListener(mItemClickListener);
                break;
            case 18:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
                vh = new HeaderHolder(v,mItemClickListener);
                break;
            case 23: // global header for the activity
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.global_header, parent, false);
                vh = new GlobalHeaderHolder(v, mItemClickListener);
                break;
            case 24:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_loading_pb, parent, false);
                vh = new HomeItemLoadingPBHolder(v);
                break;
        }
        return vh;
    }

    /**
     * Container holders are matched by their holder class, not by position, and push that
     * section's list into its shared inner adapter. Title holders get their text from the range
     * map entry at the position.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder contentholder,
                                 int position) {


        if (contentholder instanceof Top_Launches_Holder) {
            Top_Launches_Holder holder = (Top_Launches_Holder) contentholder;
            mDataset = mMapSet.get("top-launches");
            // If a section has no list in the map, the inner adapter keeps whatever data it was
            // last given.
            if (mDataset != null) {
                mAdapterTopLaunches.setAdapterData(mDataset);
            }
        } else if (contentholder instanceof Upcoming_Device_Holder) {
            Upcoming_Device_Holder holder = (Upcoming_Device_Holder) contentholder;
            mDataset = mMapSet.get("upcoming-launches");
            if (mDataset != null) {
                mAdapterUpcomingLaunches.setAdapterData(mDataset);
            }
        }  else if (contentholder instanceof LatestNews_Device_Holder) {
            LatestNews_Device_Holder holder = (LatestNews_Device_Holder) contentholder;
            mDataset = mMapSet.get("latest-news");
            if (mDataset != null) {
                mAdapterLatestNews.setAdapterData(mDataset);
            }
        } else if (contentholder instanceof LatestReviews_Device_Holder) {
            LatestReviews_Device_Holder holder = (LatestReviews_Device_Holder) contentholder;
            mDataset = mMapSet.get("latest-reviews");
            if (mDataset != null) {
                mAdapterLatestReviews.setAdapterData(mDataset);
            }
        } else if (contentholder instanceof Favourite_List_Device_Holder) {
            Favourite_List_Device_Holder holder = (Favourite_List_Device_Holder) contentholder;
            mDataset = mMapSet.get("favourites");
            if (mDataset != null) {
                mAdapterFavouriteList.setAdapterData(mDataset);
            }
        } else if (contentholder instanceof Top_Comparsions_Device_Holder) {
            Top_Comparsions_Device_Holder holder = (Top_Comparsions_Device_Holder) contentholder;
            mDataset = mMapSet.get("top-comparsions");
            if (mDataset != null) {
                mAdapterTopComparision.setAdapterData(mDataset);
            }
        } else if (contentholder instanceof Recommended_Apps_Device_Holder) {
            Recommended_Apps_Device_Holder holder = (Recommended_Apps_Device_Holder) contentholder;
            mDataset = mMapSet.get("top-apps");
            if (mDataset != null) {
                mAdapterTopApps.setAdapterData(mDataset);
            }
        } else if (contentholder instanceof Recommended_Games_Device_Holder) {
            Recommended_Games_Device_Holder holder = (Recommended_Games_Device_Holder) contentholder;
            mDataset = mMapSet.get("top-games");
            if (mDataset != null) {
                mAdapterTopGames.setAdapterData(mDataset);
            }
        }else if (contentholder instanceof GlobalHeaderHolder) {
            GlobalHeaderHolder holder = (GlobalHeaderHolder) contentholder;
        } else if (contentholder instanceof HomeItemLoadingPBHolder) {
            HomeItemLoadingPBHolder holder = (HomeItemLoadingPBHolder) contentholder;
        } else if (contentholder instanceof HeaderHolder) {
            HeaderHolder holder = (HeaderHolder) contentholder;
            // The range map is queried again for each comparison; the result depends only on the
            // position, so the branches see the same key.
            if (isPositionHeader1(position).equals("top-launches_header")) {
                holder.header.setText("Popular Mobiles");
                holder.subheader.setText("Recent and Trending");
            } else if (isPositionHeader1(position).equals("upcoming-launches_header")) {
                holder.header.setText("Upcoming Mobiles");
                holder.subheader.setText("Lauching soon");
            }  else if (isPositionHeader1(position).equals("latest-news_header")) {
                holder.header.setText("Latest News");
                holder.subheader.setText("What's new?");
            } else if (isPositionHeader1(position).equals("latest-reviews_header")) {
                holder.header.setText("Latest Reviews");
                holder.subheader.setText("Catch up with the latest reviews");
            } else if (isPositionHeader1(position).equals("favourites_header")) {
                holder.header.setText("My Activity");
                holder.subheader.setText("My Bookmarks");
            }  else if (isPositionHeader1(position).equals("top-comparsions_header")) {
                holder.header.setText("Top Comparisons");
                holder.subheader.setText("What are others comparing?");
            }  else if (isPositionHeader1(position).equals("top-apps_header")) {
                holder.header.setText("Popular Apps");
                holder.subheader.setText(R.string.recommended_apps_subtitle);
            }  else if (isPositionHeader1(position).equals("top-games_header")) {
                holder.header.setText("Popular Games");
                holder.subheader.setText(R.string.recommended_games_subtitle);
            }
        }
    }

    /**
     * After building the range map this is 2 × sections + 1, plus 1 when the loading row is
     * present.
     */
    @Override
    public int getItemCount() {
        return mOldheader_count;
    }

    /**
     * Turns the range map string at a position into the numeric type that onCreateViewHolder
     * switches on, so the two lists must stay in step.
     */
    @Override
    public int getItemViewType(int position) {

        if (isPositionHeader1(position).equals("top-launches_header")) {
            return 2;
        } else if (isPositionHeader1(position).equals("upcoming-launches_header")) {
            return 4;
        } else if (isPositionHeader1(position).equals("top-launches")) {
            return 1;
        } else if (isPositionHeader1(position).equals("upcoming-launches")) {
            return 3;
        } else if (isPositionHeader1(position).equals("latest-news")) {
            return 9;
        } else if (isPositionHeader1(position).equals("latest-news_header")) {
            return 10;
        } else if (isPositionHeader1(position).equals("latest-reviews")) {
            return 11;
        } else if (isPositionHeader1(position).equals("latest-reviews_header")) {
            return 12;
        } else if (isPositionHeader1(position).equals("favourites")) {
            return 13;
        } else if (isPositionHeader1(position).equals("favourites_header")) {
            return 14;
        } else if (isPositionHeader1(position).equals("top-comparsions")) {
            return 15;
        } else if (isPositionHeader1(position).equals("top-comparsions_header")) {
            return 16;
        } else if (isPositionHeader1(position).equals("top-apps")) {
            return 5;
        } else if (isPositionHeader1(position).equals("top-apps_header")) {
            return 6;
        } else if (isPositionHeader1(position).equals("top-games")) {
            return 17;
        } else if (isPositionHeader1(position).equals("top-games_header")) {
            return 18;
        } else if (isPositionHeader1(position).equals("global_header")) {
            return 23; // global header for the activity
        } else if (isPositionHeader1(position).equals("item_loading")) {
            return 24; // progress bar while more items load
        } else {
            // 1000 is returned for any string this method does not list, such as a section key
            // with no case here.
            return 1000;
        }
    }

    /**
     * Returns the range map value covering the position, or null when no range covers it, for
     * example for a negative position.
     */
    public String isPositionHeader1(int position) {
        return range_map.get(position);
    }

    /**
     * Scans positions from zero and returns the first one mapped to "top-apps", or -1 if there is
     * none.
     */
    public int getAppsPosition() {
        try {
            if (range_map != null && !range_map.span().isEmpty()) {
                // The span's upper endpoint equals getItemCount() as built above, so the loop
                // visits exactly the adapter's rows.
                int length = range_map.span().upperEndpoint();
                for (int i = 0; i < length; i++) {
                    if (range_map.get(i).equals("top-apps")) {
                        return i;
                    }
                }
            }
            return -1;
        } catch (NoSuchElementException e) {
            return -1;
        }
    }
    /**
     * Same scan as getAppsPosition, but it looks for the "top-games" section.
     */
    public int getGamesPosition() {
        try {
            if (range_map != null && !range_map.span().isEmpty()) {
                int length = range_map.span().upperEndpoint();
                for (int i = 0; i < length; i++) {
                    if (range_map.get(i).equals("top-games")) {
                        return i;
                    }
                }
            }
            return -1;
        } catch (NoSuchElementException e) {
            return -1;
        }
    }

    /**
     * Holders and inner adapters receive this listener only when onCreateViewHolder runs, so it
     * must be set before the holders are created to reach them.
     */
    public void setOnItemClickListener(RecyclerUtils.MyItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
