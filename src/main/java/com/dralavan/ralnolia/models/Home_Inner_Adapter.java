/*
 * Feeds one home-screen section of at most ten rows, where every row shows the same kind of data,
 * chosen by the type string given at construction. getItemViewType turns that string into a
 * numeric view type, onCreateViewHolder turns the number into a layout and matching holder, and
 * onBindViewHolder switches on the string again, casts both the item and the holder, and fills the
 * views. The three mappings must agree, or a cast in the bind step fails. Items arrive through the
 * three-argument constructor or setAdapterData, and images load through the image loader kept by
 * the App object.
 */
package com.dralavan.ralnolia.models;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.dralavan.ralnolia.R;
import com.dralavan.ralnolia.utils.RecyclerUtils;
import com.dralavan.ralnolia.utils.TimeUtils;
import com.ralnolia.framework.api.AndroidNews;
import com.ralnolia.framework.api.AppStore;
import com.ralnolia.framework.api.Device;
import com.ralnolia.framework.api.my_Compares;
import com.ralnolia.framework.api.news;
import com.ralnolia.framework.api.reviews;
import com.ralnolia.framework.data.util.App;

import java.util.ArrayList;
import java.util.List;

public class Home_Inner_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Handed to each holder when it is created, and each holder keeps its own reference, so a
     * listener set later does not reach holders that already exist.
     */
    private RecyclerUtils.MyItemClickListener mItemClickListener;
    /**
     * Used only for the string resources in price text; layouts are inflated from the parent's
     * context instead.
     */
    private Context mContext;
    /**
     * Stays null until non-empty data arrives, and getItemCount reports that as zero rows.
     */
    private List<Object> items;
    /**
     * Decides the row kind for the whole adapter and is compared with equals on every call, so it
     * must not be null.
     */
    private String ItemType;
    /**
     * Returned by getItemViewType when the type string matches none of the known kinds;
     * onCreateViewHolder has no branch for it.
     */
    private final int TYPE_NONE = 0;
    /**
     * The application object cast to App, whose image loader fetches every thumbnail; construction
     * throws ClassCastException if the application class is not App.
     */
    private App app;

    /**
     * Leaves items null, so the list shows nothing until setAdapterData is given a non-empty list.
     */
    public Home_Inner_Adapter(Context context, String type) {
        mContext = context;
        app = (App) context.getApplicationContext();
        ItemType = type;
    }

    public Home_Inner_Adapter(Context context, List<Object> mydataset, String type) {
        mContext = context;
        // A null or empty list leaves items null rather than empty, and both give zero rows.
        if (mydataset != null && mydataset.size() > 0) {
            // The references are copied into a new list, so later adds or removes on the caller's
            // list do not change the rows.
            items = new ArrayList<>();
            for (Object o : mydataset) {
                items.add(o);
            }
        }
        app = (App) context.getApplicationContext();
        ItemType = type;
    }

    /**
     * Replaces the rows with a copy of the given list, while a null or empty list is ignored and
     * the old rows stay. When old rows exist they are cleared and reported as removed, and after
     * the copy notifyDataSetChanged asks for a full rebind; when items was still null, no notify
     * call is made here.
     */
    public void setAdapterData(List<Object> mydataset) {
        boolean refreshList = false;
        if (mydataset != null && mydataset.size() > 0) {
            if (items != null) {// if Adapter has items then clear
                // The size must be read before clear drops it to zero, or the removal notice would
                // cover no rows.
                int size = items.size();
                items.clear();
                notifyItemRangeRemoved(0, size);// notify removal of the old items
                refreshList = true;
            }
            items = new ArrayList<>();
            for (Object o : mydataset) {
                items.add(o);
            }
            if (refreshList)
                notifyDataSetChanged();// Notify data changed if the items was just cleared
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder contentholder, int position) {
        // Each branch casts the item and holder to the types that getItemViewType and
        // onCreateViewHolder pair with this string; the phone branches show brand and model name
        // separated by two spaces.
        if (ItemType.equals("top-launches")) {
            Device data = (Device) items.get(position);
            final Home_Inner_Top_ItemHolder holder = (Home_Inner_Top_ItemHolder) contentholder;
            // With Volley's image listener the first drawable shows while the image loads and the
            // second shows if the load fails.
            app.getmImageloader().get(
                    data.getGeneral().getDeviceImageUrl(),
                    ImageLoader.getImageListener(holder.device, R.drawable.ic_loader_circle, R.drawable.ralnolia));

            holder.launch_month.setText(TimeUtils.formatLaunchMonth(data.getGeneral().getLaunchMonth()));
            holder.model_name.setText(data.getGeneral().getBrandName() + "  " + data.getDeviceName());
            // Without a best seller the price reads as the currency string followed by NA.
            if (data.getGeneral() != null && data.getGeneral().getBestSeller() != null)
                holder.price.setText(mContext.getString(R.string.Rs) + " " + data.getGeneral().getBestSeller().getPrice());
            else
                holder.price.setText(mContext.getString(R.string.Rs) + " " + "NA");

        } else if (ItemType.equals("upcoming-launches")) {
            Device data = (Device) items.get(position);
            final Home_Inner_Upcoming_ItemHolder holder = (Home_Inner_Upcoming_ItemHolder) contentholder;
            app.getmImageloader().get(
                    data.getGeneral().getDeviceImageUrl(),
                    ImageLoader.getImageListener(holder.device, R.drawable.ic_loader_circle, R.drawable.ralnolia));
            // The three text views are only written when general data is present.
            if (data.getGeneral() != null) {
                String launch_date = TimeUtils.formatLaunchMonth(data.getGeneral().getUpcomingMonth());
                // When the formatted month is null or empty, NA is shown instead.
                holder.launch_month.setText(TextUtils.isEmpty(launch_date) ? "NA" : launch_date);
                holder.model_name.setText(data.getGeneral().getBrandName() + "  " + data.getDeviceName());
                holder.price.setText(mContext.getString(R.string.Rs) + " " + data.getGeneral().getExpectedPrice());
            }

        } else if (ItemType.equals("latest-news")) {
            // News and review rows fill the same title, source and thumbnail views from their own
            // getters; the empty drawable shows while the thumbnail loads.
            news data = (news) items.get(position);
            final Home_Inner_NewsItemHolder holder = (Home_Inner_NewsItemHolder) contentholder;
            app.getmImageloader().get(
                    data.getArticle_thumbnail(),
                    ImageLoader.getImageListener(holder.article_thumbnail, R.drawable.empty, R.drawable.ralnolia));

            holder.news_title.setText(data.getArticle_title());
            holder.news_source.setText(data.getNews_source());

        } else if (ItemType.equals("latest-reviews")) {
            reviews data = (reviews) items.get(position);
            final Home_Inner_ReviewsItemHolder holder = (Home_Inner_ReviewsItemHolder) contentholder;
            app.getmImageloader().get(
                    data.getArticle_thumbnail(),
                    ImageLoader.getImageListener(holder.article_thumbnail, R.drawable.empty, R.drawable.ralnolia));

            holder.news_title.setText(data.getArticle_title());
            holder.news_source.setText(data.getReview_source());

        } else if (ItemType.equals("favourites")) {
            Device data = (Device) items.get(position);
            final Home_Inner_Favourites_ItemHolder holder = (Home_Inner_Favourites_ItemHolder) contentholder;
            app.getmImageloader().get(
                    data.getGeneral().getDeviceImageUrl(),
                    ImageLoader.getImageListener(holder.device, R.drawable.ic_loader_circle, R.drawable.ralnolia));
            holder.model_name.setText(data.getGeneral().getBrandName() + "  " + data.getDeviceName());
            // Fallback text used when the device has no best seller.
            String best_price = "Not available";
            if (data.getGeneral().getBestSeller() != null) {
                best_price = data.getGeneral().getBestSeller().getPrice();
            }
            String general_launch_month = data.getGeneral().getLaunchMonth();
            String general_upcoming_month = data.getGeneral().getUpcomingMonth();
            String expected_price = data.getGeneral().getExpectedPrice();
            // A device with an upcoming month and no launch month shows the upcoming month and
            // expected price. Any other mix, including both months null or both set, shows the
            // launch month and the best price or its fallback.
            if (general_upcoming_month != null && general_launch_month == null) {
                holder.launch_month.setText(TimeUtils.formatLaunchMonth(general_upcoming_month));
                holder.price.setText(mContext.getResources().getString(R.string.Rs) + " " + expected_price);
            } else {
                holder.launch_month.setText(TimeUtils.formatLaunchMonth(general_launch_month));
                holder.price.setText(mContext.getResources().getString(R.string.Rs) + " " + best_price);
            }

        } else if (ItemType.equals("top-comparsions")) {
            my_Compares comparsions = (my_Compares) items.get(position);
            final Home_Inner_Top_Comparsions_ItemHolder holder = (Home_Inner_Top_Comparsions_ItemHolder) contentholder;
            // Each "/" in the model set becomes "  Vs  ", so "A/B" shows as "A  Vs  B".
            String name = comparsions.getModel_set().replace("/", "  " + "Vs" + "  ");
            holder.models.setText(name);

        } else if (ItemType.equals("top-apps")) {
            AppStore myapps = (AppStore) items.get(position);
            final Home_Inner_Recomm_Apps_ItemHolder holder = (Home_Inner_Recomm_Apps_ItemHolder) contentholder;
            app.getmImageloader().get(
                    myapps.getAppThumbnail(),
                    ImageLoader.getImageListener(holder.app_thumbnail, R.drawable.ic_loader_circle, R.drawable.ralnolia));
            String featuredText = myapps.getAppFeaturedText();
            // When the text is null, the label is cleared so a recycled row shows no old text.
            if (featuredText != null)
                holder.label.setText(featuredText);
            else
                holder.label.setText("");
            holder.app_name.setText(myapps.getAppName());
            holder.app_category.setText(myapps.getAppCategory());
            // A zero price, which AppStore writes as "0.0", is shown as Free, as in AppListAdapter.
            if (myapps.getAppPrice().equals("0.0"))
                holder.app_price.setText("Free");
            else
                holder.app_price.setText(mContext.getString(R.string.Rs) + " " + myapps.getAppPrice());
            // The rating stays 0 when the text is null or empty, and also when parsing fails,
            // because the exception is swallowed; "4.5" gives 4.5f.
            float val = 0;
            if (!TextUtils.isEmpty(myapps.getAppRating())) {
                try {
                    val = Float.valueOf(myapps.getAppRating());
                } catch (NumberFormatException e) {

                }
            }
            holder.mrating.setRating(val);

        } else if (ItemType.equals("top-games")) {
            AppStore myapps = (AppStore) items.get(position);
            final Home_Inner_Recomm_Games_ItemHolder holder = (Home_Inner_Recomm_Games_ItemHolder) contentholder;
            app.getmImageloader().get(
                    myapps.getAppThumbnail(),
                    ImageLoader.getImageListener(holder.game_thumbnail, R.drawable.ic_loader_circle, R.drawable.ralnolia));
            // Same label, price and rating handling as the top-apps branch, except that the
            // category comes from getGameCategory.
            String featuredText = myapps.getAppFeaturedText();
            if (featuredText != null)
                holder.label.setText(featuredText);
            else
                holder.label.setText("");
            holder.game_name.setText(myapps.getAppName());
            holder.game_category.setText(myapps.getGameCategory());
            if (myapps.getAppPrice().equals("0.0"))
                holder.game_price.setText("Free");
            else
                holder.game_price.setText(mContext.getString(R.string.Rs) + " " + myapps.getAppPrice());
            float val = 0;
            if (!TextUtils.isEmpty(myapps.getAppRating())) {
                try {
                    val = Float.valueOf(myapps.getAppRating());
                } catch (NumberFormatException e) {

                }
            }
            holder.mrating.setRating(val);

        } else if (ItemType.equals("recommended-phones")) {
            // Binds exactly like top-launches, but into its own holder type.
            Device data = (Device) items.get(position);
            final Home_Inner_Recomm_Phones_ItemHolder holder = (Home_Inner_Recomm_Phones_ItemHolder) contentholder;
            app.getmImageloader().get(
                    data.getGeneral().getDeviceImageUrl(),
                    ImageLoader.getImageListener(holder.device, R.drawable.ic_loader_circle, R.drawable.ralnolia));
            holder.launch_month.setText(TimeUtils.formatLaunchMonth(data.getGeneral().getLaunchMonth()));
            holder.model_name.setText(data.getGeneral().getBrandName() + "  " + data.getDeviceName());
            if (data.getGeneral() != null && data.getGeneral().getBestSeller() != null)
                holder.price.setText(mContext.getString(R.string.Rs) + " " + data.getGeneral().getBestSeller().getPrice());
            else
                holder.price.setText(mContext.getString(R.string.Rs) + " " + "NA");
        } else if (ItemType.equals("recommended-android-news")) {
            // Android news rows use the banner url as the thumbnail, plus their own title and
            // source getters.
            AndroidNews data = (AndroidNews) items.get(position);
            final Home_Inner_AndroidNewsItemHolder holder = (Home_Inner_AndroidNewsItemHolder) contentholder;
            app.getmImageloader().get(
                    data.getNewsBannerUrl(),
                    ImageLoader.getImageListener(holder.article_thumbnail, R.drawable.empty, R.drawable.ralnolia));
            holder.news_title.setText(data.getNewsTitle());
            holder.news_source.setText(data.getNewsSource());
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the ten view type ids below produce a holder, and any other value, TYPE_NONE
        // included, leaves holder null; top, upcoming and favourite phones all share the
        // toplaunches layout.
        RecyclerView.ViewHolder holder = null;
        View v;
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.toplaunches, parent, false);
            holder = new Home_Inner_Top_ItemHolder(v, mItemClickListener);
        } else if (viewType == 3) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.toplaunches, parent, false);
            holder = new Home_Inner_Upcoming_ItemHolder(v, mItemClickListener);
        } else if (viewType == 9) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.latestreviews, parent, false);
            holder = new Home_Inner_NewsItemHolder(v, mItemClickListener);
        } else if (viewType == 11) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.latestnews, parent, false);
            holder = new Home_Inner_ReviewsItemHolder(v, mItemClickListener);
        } else if (viewType == 13) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.toplaunches, parent, false);
            holder = new Home_Inner_Favourites_ItemHolder(v, mItemClickListener);
        } else if (viewType == 15) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.topcomparsions, parent, false);
            holder = new Home_Inner_Top_Comparsions_ItemHolder(v, mItemClickListener);
        } else if (viewType == 5) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recommendedapps, parent, false);
            holder = new Home_Inner_Recomm_Apps_ItemHolder(v, mItemClickListener);
        } else if (viewType == 17) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recommendedgames, parent, false);
            holder = new Home_Inner_Recomm_Games_ItemHolder(v, mItemClickListener);
        } else if (viewType == 21) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recommendedphones, parent, false);
            holder = new Home_Inner_Recomm_Phones_ItemHolder(v, mItemClickListener);
        } else if (viewType == 19) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.android_news, parent, false);
            holder = new Home_Inner_AndroidNewsItemHolder(v, mItemClickListener);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on ItemType, never on position, so all rows share one view type; the ids
        // only need to be unique and to match onCreateViewHolder.
        return ItemType.equals("top-launches") ? 1 :
                ItemType.equals("upcoming-launches") ? 3 :
                        ItemType.equals("latest-news") ? 9 :
                                ItemType.equals("latest-reviews") ? 11 :
                                        ItemType.equals("favourites") ? 13 :
                                                ItemType.equals("top-comparsions") ? 15 :
                                                        ItemType.equals("top-apps") ? 5 :
                                                                ItemType.equals("top-games") ? 17 :
                                                                        ItemType.equals("recommended-phones") ? 21 :
                                                                                ItemType.equals("recommended-android-news") ? 19 :
                                                                                        TYPE_NONE;
    }

    @Override
    public int getItemCount() {
        if (items == null)
            return 0;
        // Caps the list at ten rows: a list of 25 gives 10 and a list of 3 gives 3, and rows past
        // ten are kept but never bound.
        return items.size() <= 10 ?
                items.size() : 10;
    }

    /**
     * Must be called before the RecyclerView creates holders, since existing holders keep the
     * listener they were built with.
     */
    public void setOnItemClickListener(RecyclerUtils.MyItemClickListener mListener) {
        this.mItemClickListener = mListener;
    }

}
