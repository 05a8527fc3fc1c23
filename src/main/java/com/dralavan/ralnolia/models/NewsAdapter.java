/*
 * Shows a list of news articles, each bound to a NewsItemHolder from the newsitem layout. Every
 * list element must be a news object. Clicks are routed to the hosting Context, which must
 * implement RecyclerUtils.MyItemClickListener.
 */
package com.dralavan.ralnolia.models;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.ralnolia.framework.api.news;
import com.ralnolia.framework.data.util.App;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsItemHolder> {

    private List<Object> mDataset;
    private Context mContext;
    private App app;

    public NewsAdapter(Context ct, List<Object> myDataset) {
        mContext = ct;
        mDataset = myDataset;
        // The application context must be the App class. Its shared image loader fetches
        // thumbnails in onBindViewHolder.
        app = ((App) ct.getApplicationContext());
    }

    /**
     * A null argument keeps the current list. The method only swaps the reference, so the caller
     * has to trigger a notify call to redraw the list.
     */
    public void setdata(List<Object> data) {
        if (data != null) {
            this.mDataset = data;
        }
        if (this.hasObservers()) {
            Log.i("Newsadapter", "data");
        }
    }

    @Override
    public NewsItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.newsitem, parent, false);
        // The cast throws ClassCastException if the Context given to the constructor does not
        // implement MyItemClickListener. Every holder is created with the category "news".
        NewsItemHolder vh = new NewsItemHolder(v, "news", (RecyclerUtils.MyItemClickListener) mContext);
        return vh;
    }

    @Override
    public void onBindViewHolder(NewsItemHolder holder, int position) {
        news newsItem = (news) mDataset.get(position);
        holder.article_title.setText(newsItem.getArticle_title());
        holder.news_source.setText(newsItem.getNews_source());
        holder.article_published_date.setText(newsItem.getArticle_published_date());
        // The loader shows ic_loader_circle while the image loads and the ralnolia drawable if
        // loading fails.
        app.getmImageloader().get(newsItem.getArticle_thumbnail(), ImageLoader.getImageListener(holder.thumbnail, R.drawable.ic_loader_circle, R.drawable.ralnolia));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding is never attempted.
        return mDataset != null ? mDataset.size() : 0;
    }
}
