/*
 * Shows one list of either news or brand entries, with a single row type for the whole list chosen
 * by the category string passed in. getItemViewType turns the category into a type, and
 * onCreateViewHolder builds a BrandHolder or a NewsItemHolder for it. onBindViewHolder casts the
 * item at each position to news or brand to match the holder's class. News thumbnails are fetched
 * through the Application's image loader with a tag check, so a recycled row shows only its own
 * image.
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
import com.ralnolia.framework.api.brand;
import com.ralnolia.framework.api.news;
import com.ralnolia.framework.data.util.App;

import java.util.List;

public class BrandNewsItemAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<Object> items;
	private Context mContext;
	private App app;

	private String item_category;
	private RecyclerUtils.MyItemClickListener mItemClickListener;

	private final int TYPE_BRAND = 1;
	private final int TYPE_NEWS = 2;
	private final int TYPE_DEVICE=3;
	private final int TYPE_UNKNOWN = 1000;

	// Constructor of the class
	public BrandNewsItemAdapter(List<Object> mydataset, String Category, Context ct) {
		items = mydataset;
		item_category = Category;
		mContext = ct;
		app = (App) ct.getApplicationContext();
	}

	/**
	 * A null list is ignored and the previous items stay in place.
	 */
	public void setdata(List<Object> data) {
		if (data != null) {
			items = data;
		}
		if (hasObservers()) {
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder contentholder,
			int position) {
		news data;
		brand bdata;
		
		if (contentholder instanceof NewsItemHolder) {
			final NewsItemHolder holder = (NewsItemHolder) contentholder;
			data = (news) this.items.get(position);
			holder.article_title.setText(data.getArticle_title());
			holder.news_source.setText(data.getNews_source());
			holder.article_published_date.setText(data
					.getArticle_published_date());
			final String thumbnailUrl = data.getArticle_thumbnail();
			final ImageView thumbnail = holder.thumbnail;
			// The tag marks which url the view currently shows, so late results for a recycled
			// view are ignored.
			thumbnail.setTag(thumbnailUrl);
			// Clearing the image first keeps a recycled row from showing the previous article's
			// thumbnail while the new one loads.
			thumbnail.setImageDrawable(null);
			// A custom listener is used so a loaded bitmap fills its parent with center crop. Load
			// errors show the ralnolia drawable instead.
			app.getmImageloader().get(thumbnailUrl, new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// The tag holds the same String object that was set for this bind, so the
					// identity check passes only while the view still belongs to this url.
					if (thumbnail.getTag() != thumbnailUrl) {
						return;
					}
					thumbnail.setImageResource(R.drawable.ralnolia);

				}

				@Override
				public void onResponse(ImageLoader.ImageContainer response,
						boolean isImmediate) {
					// Volley can deliver an immediate response with a null bitmap before the load
					// finishes, so only a real bitmap for the current url is applied.
					if (response.getBitmap() != null && thumbnail.getTag() == thumbnailUrl) {
						ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
						params.width = ViewGroup.LayoutParams.MATCH_PARENT;
						params.height = ViewGroup.LayoutParams.MATCH_PARENT;

						thumbnail.setLayoutParams(params);
						thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
						thumbnail.setImageBitmap(response.getBitmap());

					}

				}

			});

		} else if (contentholder instanceof BrandHolder) {
			BrandHolder holder = (BrandHolder) contentholder;
			BrandHolder bholder = (BrandHolder) contentholder;
			// A brand row sets only the brand name.
			bdata = (brand) this.items.get(position);
			bholder.brand_name.setText(bdata.getBrand_name());
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View v;
		RecyclerView.ViewHolder holder = null;
		if (viewType == TYPE_BRAND) {
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.branditem, parent, false);
			holder = new BrandHolder(v, mItemClickListener);

		} else if (viewType != TYPE_NEWS) {

		} else {
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.newsitem, parent, false);

			// News holders get the adapter's category string, which they pass back to the click
			// listener.
			holder = new NewsItemHolder(v, item_category, mItemClickListener);
		}

		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		// "news" gives 2, "brands" gives 1, "devices" gives 3 and anything else gives 1000, the
		// same for every position.
		return item_category.equals("news") ? TYPE_NEWS
				: item_category.equals("brands") ? TYPE_BRAND
						: item_category.equals("devices") ? TYPE_DEVICE
								: TYPE_UNKNOWN;

	}

	@Override
	public int getItemCount() {

		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
	}

	public void setOnItemClickListener(RecyclerUtils.MyItemClickListener listener) {
		mItemClickListener = listener;
	}
}
