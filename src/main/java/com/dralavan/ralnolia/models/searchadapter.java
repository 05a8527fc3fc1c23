/*
 * Shows search results as one RecyclerView list made of a news section and a reviews section, each
 * led by a header row. The constructor flattens the caller's map into mDataset and records in
 * range_map which section label covers each adapter position. getItemViewType turns that label
 * into a view type, onCreateViewHolder picks a holder from the type, and onBindViewHolder fills
 * it, subtracting a per-section offset to index mDataset. Thumbnails load through the
 * application's Volley ImageLoader, and a tag on each ImageView keeps a late image out of a
 * recycled row.
 */
package com.dralavan.ralnolia.models;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.common.collect.Range;
import com.google.common.collect.RangeMap;
import com.google.common.collect.TreeRangeMap;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.ralnolia.framework.api.news;
import com.ralnolia.framework.api.reviews;
import com.ralnolia.framework.data.util.App;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class searchadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Map<String, List<Object>> mMapSet = new LinkedHashMap<String, List<Object>>();
    /**
     * Items of both sections in one list, news first and then reviews, with no header rows;
     * onBindViewHolder casts each one back to news or reviews.
     */
    private List<Object> mDataset  = new ArrayList<Object>();
    private int mcontainer_count = 0;
    private int mheader_count= 0;
    /**
     * During building this is the first position after the section just added; once building is
     * done it equals the total row count.
     */
    private int mOldheader_count = 0;
    /**
     * Maps each key of the caller's map to its 1-based place in iteration order, which
     * onBindViewHolder uses as the number of header rows before that section.
     */
    Map<String, Integer> mPositionMap = new LinkedHashMap<String, Integer>();
    private int pointer = 0;
    /**
     * Closed ranges from adapter position to section label. Each later put overwrites the endpoint
     * it shares with an earlier range, leaving exactly one header position per section.
     */
    private RangeMap<Integer,String> range_map = TreeRangeMap.create();
    private Context mContext;
    private RecyclerUtils.MyItemClickListener mItemClickListener;
    private App app;

    public searchadapter(Map<String, List<Object>> myDataset, Context ct) {
        app = (App) ct.getApplicationContext();
        mMapSet = myDataset;

        // A section is built only when its key is present; an empty list still yields its header
        // row.
        if(mMapSet.containsKey("news")) {
            mheader_count = mOldheader_count + 1 ;
            // For 3 news items, NEWSHEADER is put on [0,1], then news on [1,4] takes over position
            // 1. That leaves position 0 as the header and 1 to 3 as news, and mOldheader_count
            // becomes 4.
            range_map.put(Range.closed(mOldheader_count, mheader_count), "NEWSHEADER");
            mcontainer_count = mMapSet.get("news").size();
            mOldheader_count = mcontainer_count + mheader_count;
            for (int i =0 ; i <mMapSet.get("news").size(); i++) {
                mDataset.add(mMapSet.get("news").get(i));
            }
            range_map.put(Range.closed(mheader_count, mOldheader_count),"news");
        }
        if(mMapSet.containsKey("reviews")) {
            mheader_count = mOldheader_count + 1 ;
            // Continuing with 2 reviews, REVIEWSHEADER on [4,5] takes position 4 from news and is
            // cut back to 4 by reviews on [5,7]. The rows end as header 0, news 1-3, header 4,
            // reviews 5-6, with a count of 7.
            range_map.put(Range.closed(mOldheader_count, mheader_count), "REVIEWSHEADER");
            mcontainer_count = mMapSet.get("reviews").size();
            mOldheader_count = mcontainer_count + mheader_count;
            for (int i =0 ; i <mMapSet.get("reviews").size(); i++) {
                mDataset.add(mMapSet.get("reviews").get(i));
            }
            range_map.put(Range.closed(mheader_count, mOldheader_count),"reviews");
        }
        // The offsets match the rows when the map holds just these keys, news before reviews. They
        // are then 1 and 2, so position 5 reads mDataset index 3, the first review.
        for (String k : mMapSet.keySet()) {
            mPositionMap.put(k, ++pointer);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder = null;
        // Types come from getItemViewType: 0 is a header, 1 is news and 22 is reviews. The
        // fallback 1000 for an unlabelled position falls through to the exception below.
        if(i == 1) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.newsitem, viewGroup, false);
            // The holder keeps the listener current at creation, so setOnItemClickListener must be
            // called before the list is first laid out.
            holder =  new NewsItemHolder(v,"news", mItemClickListener);
        } else if (i == 22) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.newsitem, viewGroup, false);
            holder =  new ReviewsItemHolder(v,"reviews", mItemClickListener);
        } else if(i == 0) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.header, viewGroup, false);
            holder =  new HeaderHolder(v,mItemClickListener);
        } else {
            throw new RuntimeException("there is no type that matches the type " + i + " + make sure your using types correctly");
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder contentholder, int i) {
        if (contentholder instanceof  NewsItemHolder) {
            NewsItemHolder holder = (NewsItemHolder)contentholder;
            int offset = mPositionMap.get("news");
            // One header row precedes the news section, so position 1 reads index 0.
            news data = (news)mDataset.get(i - offset);
            holder.article_title.setText(data.getArticle_title());
            holder.news_source.setText(data.getNews_source());
            holder.article_published_date.setText(data.getArticle_published_date());

            final String thumbnailUrl = data.getArticle_thumbnail();
            final ImageView thumbnail = holder.thumbnail;
            // The URL tag marks which bind owns this ImageView; clearing the drawable keeps a
            // recycled row from showing the previous item's picture while loading.
            thumbnail.setTag(thumbnailUrl);
            thumbnail.setImageDrawable(null);

            app.getmImageloader().get(thumbnailUrl, new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                    // Volley can call onResponse at once with a null bitmap when the image is not
                    // cached, and again when it arrives. The reference comparison with the tag
                    // skips the result if the view has since been bound to another URL.
                    if (response.getBitmap() != null && thumbnail.getTag() == thumbnailUrl) {
                        ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
                            params.width =  ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

                        thumbnail.setLayoutParams(params);
                        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        thumbnail.setImageBitmap(response.getBitmap());

                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (thumbnail.getTag() == thumbnailUrl) {
                        // On a failed load the app's default drawable is shown, but only if the
                        // view still belongs to this URL.
                        thumbnail.setImageResource(R.drawable.ralnolia);
                    }
                }
            });

        } else if(contentholder instanceof ReviewsItemHolder){
            ReviewsItemHolder holder = (ReviewsItemHolder) contentholder;
            int offset = mPositionMap.get("reviews");
            reviews data = (reviews) mDataset.get(i - offset);
            holder.article_title.setText(data.getArticle_title());
            holder.news_source.setText(data.getReview_source());
            holder.article_published_date.setText(data.getArticle_published_date());

            final String thumbnailUrl = data.getArticle_thumbnail();
            final ImageView thumbnail = holder.thumbnail;
            thumbnail.setTag(thumbnailUrl);
            thumbnail.setImageDrawable(null);

            app.getmImageloader().get(thumbnailUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                    if (response.getBitmap() != null && thumbnail.getTag() == thumbnailUrl) {
                        ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
                        params.width =  ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        thumbnail.setLayoutParams(params);
                        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        thumbnail.setImageBitmap(response.getBitmap());

                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (thumbnail.getTag() == thumbnailUrl) {
                        thumbnail.setImageResource(R.drawable.ralnolia);
                    }


                }
            });
        } else if (contentholder instanceof HeaderHolder) {
            HeaderHolder holder = (HeaderHolder)contentholder;
            // The header text follows the label at this position; any other label leaves the text
            // unchanged.
            if ((isPositionHeader1(i)).equals("NEWSHEADER")) {
                holder.header.setText(R.string.news);
            } else if ((isPositionHeader1(i)).equals("REVIEWSHEADER")) {
                holder.header.setText(R.string.category_reviews);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mOldheader_count;
    }
    @Override
    public int getItemViewType(int position) {
        if((isPositionHeader1(position)).equals("NEWSHEADER")  ||  (isPositionHeader1(position)).equals("REVIEWSHEADER")){
            return 0;
        } else {
            if(((isPositionHeader1(position)).equals("news"))) {
                return 1;
            } else if ((isPositionHeader1(position)).equals("reviews")) {
                return 22;
            } else {
                return 1000;
            }
        }
    }
    private boolean isPositionHeader(int position) {
        if(position == 0) {
            return true;
        } else {
            return false;
        }
    }

    public String isPositionHeader1(int position) {
        String mkey ="";
        // Guava's RangeMap.get returns null when no stored range covers the position.
        mkey = range_map.get(position);
        return mkey;
    }

    public void setOnItemClickListener(RecyclerUtils.MyItemClickListener mItemClickListener) {

        this.mItemClickListener = mItemClickListener;
    }
}
