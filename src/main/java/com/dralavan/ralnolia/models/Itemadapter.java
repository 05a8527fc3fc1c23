/*
 * Turns a list of untyped objects into RecyclerView rows, choosing one row kind for the whole list
 * from a category string given at construction. getItemViewType maps the category to a type code,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the
 * element at the position to the matching data class and fills the holder. Thumbnails load through
 * the application's shared Volley ImageLoader. Every element must be of the data class for the
 * category, or the cast throws. setOnItemClickListener must be called before holders are created,
 * because each holder gets the listener when it is made.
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
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.ralnolia.framework.api.AndroidNews;
import com.ralnolia.framework.api.brand;
import com.ralnolia.framework.api.news;
import com.ralnolia.framework.api.reviews;
import com.ralnolia.framework.data.util.App;

import java.util.List;

public class Itemadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    /**
     * The caller's list itself is kept, not copied, so getItemCount and binding always read its
     * current contents.
     */
    private List<Object> items;
    /**
     * Read only when a holder is created, so changing it later does not reach holders that already
     * exist.
     */
    private RecyclerUtils.MyItemClickListener mItemClickListener;

    /**
     * Type codes returned by getItemViewType; since they depend only on the category, all rows of
     * one adapter share a single code.
     */
    private final int TYPE_BRAND = 1;
    private final int TYPE_NEWS = 2;
    private final int TYPE_DEVICE = 3;
    private final int TYPE_REVIEWS = 4;
    private final int TYPE_ANDROID_NEWS = 5;
    private final int TYPE_UNKNOWN = 1000;

    /**
     * "news", "brands", "devices", "latest-reviews" and "recommended-android-news" each select a
     * type; any other value maps to TYPE_UNKNOWN. The value is also handed to the holders.
     */
    private String item_category;

    private App app;

    public Itemadapter(List<Object> mydataset, String Category, Context ct){
        this.items = mydataset;
        this.item_category = Category;
        // The cast requires the application class to be App; keeping the application rather than
        // ct means holding the adapter does not hold ct.
        this.app = (App)ct.getApplicationContext();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder contentholder, int position){
        // The holder class, fixed in onCreateViewHolder from the category, decides which data
        // class the element at position is cast to.
        if (contentholder instanceof NewsItemHolder) {
            NewsItemHolder holder= (NewsItemHolder) contentholder;
            news data = (news) items.get(position);
            holder.article_title.setText(data.getArticle_title());
            holder.news_source.setText(data.getNews_source());
            holder.article_published_date.setText(data.getArticle_published_date());

            String thumbnailUrl = data.getArticle_thumbnail();
            final ImageView thumbnail = holder.thumbnail;
            // A recycled holder's ImageView may still carry the request of the row it showed
            // before; cancelling it keeps that older image from arriving late and replacing this
            // row's thumbnail.
            if (thumbnail.getTag() instanceof ImageLoader.ImageContainer) {
                ((ImageLoader.ImageContainer) thumbnail.getTag()).cancelRequest();
            }
            // The returned container is stored as the view's tag below, so the next bind of this
            // holder can find and cancel it.
            ImageLoader.ImageContainer request = app.getmImageloader().get(thumbnailUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley may first call back with isImmediate true and a null bitmap when the
                    // image is not cached, then again with the bitmap; the null case is skipped.
                    if (response.getBitmap() != null) {
                        // Once a bitmap arrives, the thumbnail is set to fill its parent and is
                        // center-cropped, so images of any aspect ratio fill the area.
                        ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
                        params.width=ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height=ViewGroup.LayoutParams.MATCH_PARENT;
                        thumbnail.setLayoutParams(params);
                        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        thumbnail.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed download shows the app's default drawable instead.
                    thumbnail.setImageResource(R.drawable.ralnolia);
                }
            });
            thumbnail.setTag(request);
        }
        else if (contentholder instanceof BrandHolder){
            BrandHolder holder= (BrandHolder) contentholder;
            BrandHolder bholder=(BrandHolder) contentholder;
            // Brand rows only show a name; no image is loaded for them.
            brand bdata=(brand) items.get(position);
            bholder.brand_name.setText(bdata.getBrand_name());
        }
        else if (contentholder instanceof ReviewsItemHolder){
            ReviewsItemHolder holder= (ReviewsItemHolder) contentholder;
            // Reviews use the same newsitem layout as news, and the review source goes into the
            // news_source field.
            reviews data = (reviews) items.get(position);
            holder.article_title.setText(data.getArticle_title());
            holder.news_source.setText(data.getReview_source());
            holder.article_published_date.setText(data.getArticle_published_date());

            String thumbnailUrl = data.getArticle_thumbnail();
            final ImageView thumbnail = holder.thumbnail;
            if (thumbnail.getTag() instanceof ImageLoader.ImageContainer) {
                ((ImageLoader.ImageContainer) thumbnail.getTag()).cancelRequest();
            }
            ImageLoader.ImageContainer request = app.getmImageloader().get(thumbnailUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
                        params.width=ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height=ViewGroup.LayoutParams.MATCH_PARENT;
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
            thumbnail.setTag(request);
        }
        else if (contentholder instanceof AndroidNewsItemHolder) {
            AndroidNewsItemHolder holder= (AndroidNewsItemHolder) contentholder;
            AndroidNews data = (AndroidNews) items.get(position);
            String title = data.getNewsTitle();
            // recycled holders may have been hidden for an earlier item
            if(title != null && !title.equals("")) {
                holder.article_title.setVisibility(View.VISIBLE);
                holder.article_title.setText(title);
            }
            else
                holder.article_title.setVisibility(View.GONE);
            // The author is read but not shown in this row.
            data.getNewsAuthor();
            String source = data.getNewsSource();
            if(source != null && !source.equals("")) {
                holder.news_source.setVisibility(View.VISIBLE);
                holder.news_source.setText(source);
            }
            else
                holder.news_source.setVisibility(View.GONE);
            // As with title and source, an empty or null value hides the field instead of leaving
            // stale text from a recycled row.
            String date = data.getNewsDate();
            if(date != null && !date.equals("")) {
                holder.article_published_date.setVisibility(View.VISIBLE);
                holder.article_published_date.setText(date);
            }
            else
                holder.article_published_date.setVisibility(View.GONE);

            // Thumbnail handling matches the news branch, but the URL comes from the banner field.
            String thumbnailUrl = data.getNewsBannerUrl();
            final ImageView thumbnail = holder.thumbnail;
            if (thumbnail.getTag() instanceof ImageLoader.ImageContainer) {
                ((ImageLoader.ImageContainer) thumbnail.getTag()).cancelRequest();
            }
            ImageLoader.ImageContainer request = app.getmImageloader().get(thumbnailUrl, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
                        params.width=ViewGroup.LayoutParams.MATCH_PARENT;
                        params.height=ViewGroup.LayoutParams.MATCH_PARENT;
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
            thumbnail.setTag(request);
        }

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        if (viewType == TYPE_BRAND) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.branditem, parent, false);
            holder = new BrandHolder(v, this.mItemClickListener);
        } else if (viewType == TYPE_NEWS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.newsitem, parent, false);
            holder = new NewsItemHolder(v, item_category, this.mItemClickListener);
        } else if (viewType == TYPE_REVIEWS) {
            // Same layout as news; only the holder class and the data read in onBindViewHolder
            // differ.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.newsitem, parent, false);
            holder = new ReviewsItemHolder(v, item_category, this.mItemClickListener);
        } else if (viewType == TYPE_ANDROID_NEWS) {
            // Only Android news rows use a separate layout.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.android_news_item, parent, false);
            holder = new AndroidNewsItemHolder(v, item_category, this.mItemClickListener);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Position is ignored: "latest-reviews", for example, gives 4 for every row, so
        // RecyclerView keeps one pool of holders for the list. A null category throws here.
        return item_category.equals("news")? TYPE_NEWS: item_category.equals("brands")? TYPE_BRAND
                : (item_category.equals("devices")? TYPE_DEVICE : item_category.equals("latest-reviews")?TYPE_REVIEWS:
                    item_category.equals("recommended-android-news")? TYPE_ANDROID_NEWS : TYPE_UNKNOWN);
    }

    @Override
    public int getItemCount() {
        // Counts every element of the shared list, with no header rows added.
        return items.size();
    }

    /**
     * Call before the list is laid out; holders created earlier keep the listener they were given.
     */
    public void setOnItemClickListener(RecyclerUtils.MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
