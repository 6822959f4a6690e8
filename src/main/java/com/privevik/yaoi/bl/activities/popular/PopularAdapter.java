/*
 * Feeds the popular list to a RecyclerView, mixing three row kinds: content cards, native ad
 * slots, and a single load-more footer that is always last. When ads are allowed, an ad slot sits
 * at position 3 and every 8 after it, and adPositions maps each adapter position to the number of
 * ad slots before it, so onBindViewHolder can turn an adapter position into an index in
 * popularList. setData and appendData replace or grow the list and rebuild that map before
 * notifying. Ad rows request one ad from either the Mobvista or the Facebook SDK, chosen once at
 * construction, and stay hidden until it loads; the footer's look follows the hasMore and
 * loadingMore flags set from the activity.
 */
package com.privevik.yaoi.bl.activities.popular;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.model.ModelPopular;
import com.privevik.yaoi.utils.AppPrefs;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.utils.ScreenUtils;
import com.privevik.yaoi.bl.view.CustomTextView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.Frame;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.NativeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopularAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = PopularAdapter.class.getSimpleName();
    private ItemClickListener itemClickListener;
    private List<ModelPopular> popularList = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Adapter position to the number of ad slots before it; filled for positions 0 to
     * getItemCount() - 1 by rebuildAdPositions, and left empty when ads are off.
     */
    private Map<Integer, Integer> adPositions = new HashMap<>();
    /**
     * Ad slots currently counted in the list; part of getItemCount.
     */
    private int adCount = 0;
    private MvNativeHandler mvNativeHandler;
    private NativeAd fbNativeAd;
    private int cardWidth;
    private String adSource;
    private boolean adEnabled = false;
    /**
     * Today's day index from the server time, compared with each card's update day.
     */
    private long currentDay = 0;
    private Context context;

    /**
     * hasMore shows or hides the footer row and loadingMore its spinner; both are read only when
     * the footer is bound.
     */
    private boolean hasMore = false;

    private boolean loadingMore = false;

    public PopularAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Read once here, so a later change to the pref does not affect this adapter.
        adEnabled = AppPrefs.canShowLatestAd(context);
        // The server time, treated as milliseconds, divided by 86,400,000 gives a whole day count;
        // e.g. 1.5 days' worth of milliseconds yields 1.
        currentDay = AppPrefs.getServerTime(context) / 24 / 60 / 60 / 1000;
        initAdSource();
        cardWidth = ScreenUtils.getScreenWidth(this.context) - CommUtils.dpToPx(context, 40.0F);
    }

    public void setData(List<ModelPopular> list) {
        this.popularList.clear();
        this.popularList.addAll(list);
        // The map is rebuilt before the notify so the binds it triggers see the new positions.
        rebuildAdPositions();
        notifyDataSetChanged();
    }

    public void appendData(List<ModelPopular> list) {
        final int oldSize = getItemCount();
        this.popularList.addAll(list);
        rebuildAdPositions();
        // oldSize is read before the list grows, so the difference covers the new items plus any
        // ad slots they add. They go in at the old footer position, and the footer moves to the end.
        notifyItemRangeInserted(oldSize - 1, getItemCount() - oldSize);
    }

    private void rebuildAdPositions() {
        adPositions.clear();
        adCount = 0;
        if (adEnabled) {
            // The bound grows by one with each ad found, so the loop also covers slots pushed past
            // the content; e.g. with 10 cards, ads land at 3 and 11, the loop runs to 12 and
            // getItemCount is 13. Each ad extends the bound, so the loop ends on a non-ad index
            // and the footer never falls on an ad position.
            for (int i = 0; i < popularList.size() + adCount + 1; i++) {
                // The count is stored before the check, so an ad slot maps to the ads before it
                // and the next row to one more; e.g. position 4 maps to 1, giving content index 3.
                adPositions.put(i, adCount);
                // 3, 11, 19, 27, 35, ...
                int m = (i - 3) % 8;
                // Positions 0 to 2 give negative remainders, never 0, so the first ad is at 3.
                if (m == 0) {
                    Logger.debug("popularadapter", "i = " + i + "  AD count = " + adCount);
                    adCount++;
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Types: 1 for the footer, always the last position; 3 for an ad slot when ads are on; 2
        // for a content card. onCreateViewHolder builds one holder kind per type.
        if (position >= getItemCount() - 1) return 1;
        if (adEnabled) {
            int m = (position - 3) % 8;
            if (m == 0) return 3;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = new LoadMoreViewHolder(
                        inflater.inflate(R.layout.layout_load_more_footer, parent, false));
                break;

            case 2:
                holder = new ContentViewHolder(
                        inflater.inflate(R.layout.item_popular, parent, false));
                break;
            case 3:
                holder = new AdViewHolder(
                        inflater.inflate(R.layout.item_letest_ad, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            // Subtracts the ads before this position to get the list index; with ads off the map
            // is empty, so the raw position is used.
            int contentPos = adEnabled ? (position - adPositions.get(position)) : position;
            bindContentHolder(contentPos, (ContentViewHolder) holder);
        } else if (holder instanceof LoadMoreViewHolder) {
            bindLoadMoreFooter((LoadMoreViewHolder) holder);
        } else if (holder instanceof AdViewHolder) {
            bindAdHolder(position, (AdViewHolder) holder);
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    private void bindLoadMoreFooter(LoadMoreViewHolder footer) {
        footer.progressBar.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the footer's height in the layout.
        footer.itemView.setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);
    }

    private void bindAdHolder(int position, AdViewHolder holder) {
        if (adEnabled) {
            // The tag marks a holder whose ad was already requested, so rebinding or recycling it
            // to another ad slot does not start a new load; the stored position is not read here.
            if (holder.adContainer.getTag() == null) {
                holder.adContainer.setTag(position);
                // Any source other than "mobvista" uses the Facebook ad.
                if ("mobvista".equals(adSource)) {
                    loadMobvistaAd(holder);
                } else {
                    loadFacebookAd(holder);
                }
            }
        } else {
            // getItemViewType returns the ad type only while adEnabled is true; this branch just
            // hides the container.
            holder.adContainer.setVisibility(View.GONE);

        }
    }

    private void bindContentHolder(int position, ContentViewHolder holder) {
        Logger.debug("popularadapter", "content_pos" + position);
        final ModelPopular popular = popularList.get(position);
        holder.coverView.setImageURI(Uri.parse(popular.getCover()));
        holder.authorView.setText(popular.getAuthor().getName());
        String chapter;
        // Counts above 99999 show as "99999+"; e.g. 120000 chapters prints 99999+.
        if (popular.getChapterCount() > 99999) {
            chapter = "99999+";
        } else {
            chapter = popular.getChapterCount() + "";
        }
        holder.chapterView.setText(context.getString(R.string.latest_chapters, chapter));
        // Only the first category is shown; a null or empty array hides the tag but keeps its
        // space.
        if (popular.getCategory() != null && popular.getCategory().length != 0) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(popular.getCategory()[0]);
        } else {
            holder.tagView.setVisibility(View.INVISIBLE);
        }
        // A zero or negative update time skips the day check and shows the plain name.
        if (popular.getUpdateTime() > 0) {
            long updateDay = popular.getUpdateTime() / 24 / 60 / 60 / 1000;
            Logger.debug("time", "updateDay: " + updateDay + " currentDay: " + currentDay);
            // Uses the same day split as currentDay; an update on the current server day or later
            // gets the new-book icon.
            if (updateDay >= currentDay) {
                CommUtils.setTextWithIcon(context, holder.nameView,
                        popular.getName(), R.mipmap.ic_new_book);
            } else {
                holder.nameView.setText(popular.getName());
            }
        } else {
            holder.nameView.setText(popular.getName());
        }
        // Set on every bind so a recycled row reports the card it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(popular);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still has a count of 1; the presenter
        // treats a count of 1 or less as empty.
        return popularList.size() + adCount + 1;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Any value other than "mobvista" sends ad slots down the Facebook path in bindAdHolder.
     */
    private void initAdSource() {
        adSource = CommUtils.getCountryAd(0, context);
        if (TextUtils.isEmpty(adSource)) {
            adSource = "mobvista";
        }
        Logger.info(TAG, "mpriorityAd = " + adSource);
    }

    private void loadMobvistaAd(AdViewHolder viewHolder) {
        Logger.info(TAG, " loadAdMobVista");
        Map<String, Object> properties =
                MvNativeHandler.getNativeProperties(context.getResources()
                        .getString(R.string.mobvista_list_home));//可以指定广告的数量
        properties.put("ad_num", 1);
        mvNativeHandler = new MvNativeHandler(properties, context);
        mvNativeHandler.setAdListener(new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> campaigns, int template) {
                // Only the first campaign is used; a null or empty result leaves the container
                // hidden.
                if (campaigns != null && campaigns.size() > 0) {
                    Logger.info(TAG, "onload campaigns des=" +
                            campaigns.get(0).getAppDesc());
                    Campaign campaign = campaigns.get(0);
                    Logger.info(TAG, "showADMobVista ");
                    bindMobvistaCampaign(viewHolder, campaign);
                    viewHolder.adContainer.setVisibility(View.VISIBLE);
                }
            }

            // A load error leaves the ad container as it is.
            @Override
            public void onAdLoadError(java.lang.String s) {
            }

            @Override
            public void onAdClick(Campaign campaign) {
            }

            @Override
            public void onAdFramesLoaded(List<Frame> frames) {
            }

        });
        mvNativeHandler.load();
    }

    private void loadFacebookAd(AdViewHolder holder) {
        fbNativeAd = new
                NativeAd(context, context.getString(R.string.fan_list_home));
        fbNativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad,
                                AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The container becomes visible only after the ad is bound; onError changes
                // nothing.
                bindFacebookAd(holder, (NativeAd) ad);
                holder.adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            public void onLoggingImpression(Ad ad) {

            }
        });
        fbNativeAd.loadAd();
    }

    private void bindFacebookAd(AdViewHolder viewHolder, NativeAd ad) {
        if (ad != null) {
            // The ad's media view takes the place of the background image.
            viewHolder.bgImage.setVisibility(View.INVISIBLE);
            viewHolder.mediaView.setVisibility(View.VISIBLE);
            NativeAd.downloadAndDisplayImage(ad.getAdIcon(), viewHolder.iconView);
            AdChoicesView adChoicesView =
                    new AdChoicesView(context, ad, true);
            // A new choices view is added on every call; this runs once per holder because
            // bindAdHolder starts a load only for untagged holders.
            viewHolder.choicesContainer.addView(adChoicesView);
            // Concatenating with "" turns a null text into "null" instead of failing.
            viewHolder.actionButton.setText("" + ad.getAdCallToAction());
            viewHolder.titleView.setText("" + ad.getAdTitle());
            viewHolder.descView.setText("" + ad.getAdBody());
            List<View> views = new ArrayList<>();
            views.add(viewHolder.mediaView);
            views.add(viewHolder.iconView);
            // Registers the whole container, with the media and icon views as the clickable ones.
            ad.registerViewForInteraction(viewHolder.adContainer, views);
        }
    }

    private void bindMobvistaCampaign(AdViewHolder viewHolder,
                                      Campaign campaign) {
        if (!TextUtils.isEmpty(campaign.getIconUrl())) {
            viewHolder.iconView.setImageURI(campaign.getIconUrl());
        }
        viewHolder.actionButton.setText("" + campaign.getAdCall());
        viewHolder.titleView.setText("" + campaign.getAppName());
        viewHolder.descView.setText("" + campaign.getAppDesc());
        // Hands the container and campaign to the handler held in mvNativeHandler.
        mvNativeHandler.registerView(viewHolder.adContainer, campaign);
    }

    public interface ItemClickListener {
        void onItemClick(ModelPopular popularManga);
    }

    class ContentViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView coverView;
        TextView authorView;
        TextView nameView;
        TextView chapterView;
        TextView tagView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.ivCover);
            authorView = (TextView) itemView.findViewById(R.id.tvAuthor);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            chapterView = (TextView) itemView.findViewById(R.id.tvChapter);
            tagView = (TextView) itemView.findViewById(R.id.tvTag);
        }
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public LoadMoreViewHolder(View footView) {
            super(footView);
            ((TextView) footView.findViewById(R.id.pull_to_refresh_text))
                    .setText(R.string.pull_to_refresh_refreshing_label);
            footView.findViewById(R.id.pull_to_refresh_image).setVisibility(View.GONE);
            progressBar = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
            // Starts hidden; bindLoadMoreFooter and the activity decide when it shows.
            footView.setVisibility(View.INVISIBLE);
        }

        /**
         * Used when paging ends or fails: the spinner always goes away, and the row stays only if
         * more pages exist.
         */
        public void setFooterShown(boolean shown) {
            progressBar.setVisibility(View.GONE);
            itemView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Called by the scroll listener right before a next-page request.
         */
        public void showLoading() {
            itemView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout adContainer;
        SimpleDraweeView bgImage;
        MediaView mediaView;
        SimpleDraweeView iconView;
        CustomTextView actionButton;
        CustomTextView titleView;
        CustomTextView descView;
        LinearLayout choicesContainer;

        public AdViewHolder(View view) {
            super(view);
            adContainer = view.findViewById(R.id.rlAdView);
            bgImage = view.findViewById(R.id.dv_bg_img);
            mediaView = view.findViewById(R.id.mv_bg_img);
            iconView = view.findViewById(R.id.dv_icon);
            actionButton = view.findViewById(R.id.btn_turn);
            titleView = view.findViewById(R.id.tv_title);
            descView = view.findViewById(R.id.tv_des);
            choicesContainer = view.findViewById(R.id.ad_choices_container);
        }

    }
}
