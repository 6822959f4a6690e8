/*
 * Feeds a RecyclerView whose rows are, in order, a ViewPager of featured entries, a header, the
 * ModelPopular cards with native ad slots mixed in, and a load-more footer. setItems and
 * appendItems rebuild adOffsetMap through updateAdOffsets. getItemCount, getItemViewType and
 * bindHotItem all depend on that map and on adCount following the same odd-multiple-of-11 rule.
 * Binding dispatches on the holder class; ad rows pick Mobvista or Facebook Audience Network from
 * adSource, load asynchronously and fill the captured holder in the SDK callback. setHasMore and
 * setLoading only refresh the footer row, which is always the last position.
 */
package com.privevik.yaoi.bl.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.popular.PopularActivity;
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

public class HotsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * View type ids; TYPE_AB_AD_VIEW rows are produced only while adEnabled is true, and TYPE_PAGER
   * and TYPE_HEADER always sit at positions 0 and 1.
   */
  private static final int TYPE_PAGER = 0;
  private static final int TYPE_FOOTER = 1;
  private static final int TYPE_CONTENT = 2;
  private static final int TYPE_HEADER = 4;
  private static final int TYPE_AB_AD_VIEW = 5;

  private LayoutInflater inflater;
  private List<ModelPopular> items = new ArrayList<>();
  /**
   * Keyed by adapter position. It stays empty when ads are disabled, so every lookup must be
   * guarded by adEnabled.
   */
  private Map<Integer, Integer> adOffsetMap = new HashMap<>();
  private PopularPagerAdapter pagerAdapter;
  private boolean adEnabled = false;
  private boolean hideAuthor;
  private Context context;
  private int columnWidth = 0;
  /**
   * Total ad slots in the list, recomputed by updateAdOffsets and added into getItemCount; it must
   * be updated before any notify call that depends on the count.
   */
  private int adCount = 0;
  private HotClickListener itemClickListener;
  private boolean hasMore = false;
  private boolean loading = false;
  private MvNativeHandler mvHandler;
  private NativeAd fanAd;
  private String adSource;
  /**
   * Whole-day number of the server time read at construction; cards updated on that day or later
   * get the new badge.
   */
  private long newThresholdDay = 0;
  private int fullWidth;

  public HotsAdapter(Context context) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.pagerAdapter = new PopularPagerAdapter(context);
    adEnabled = AppPrefs.canShowPopularAd(context);
    // Half of the screen width less 40dp, also used as the pager height in bindPopularPager.
    // Example: a 1080px screen where 40dp is 120px gives (1080 - 120) / 2 = 480.
    columnWidth = (ScreenUtils.getScreenWidth(context) - CommUtils.dpToPx(context, 40)) / 2;
    // Full content width (screen minus 40dp), used to size the FAN media view in fillFanAd.
    fullWidth = ScreenUtils.getScreenWidth(context) - CommUtils.dpToPx(context, 40);
    initAdSource();
    // Dividing by 24, 60, 60 and 1000 turns a millisecond time into a whole day count, so the
    // badge comparison ignores the time of day.
    newThresholdDay = AppPrefs.getServerTime(context) / 24 / 60 / 60 / 1000;
    // When true, bindHotItem hides the author line on every card.
    hideAuthor = AppPrefs.isSourceReview(context);
  }

  /**
   * Replaces all data; ad offsets are rebuilt before the full refresh so getItemCount already
   * matches the new size.
   */
  public void setItems(List<ModelPopular> list) {
    items.clear();
    items.addAll(list);
    updateAdOffsets();
    notifyDataSetChanged();
  }

  public void appendItems(List<ModelPopular> list) {
    // offset is the full old count, including pager, header, footer and ad slots. The count
    // difference passed on also includes any ad slots the new items add. They go in at the old
    // footer position, and the footer moves to the end.
    int offset = getItemCount();
    items.addAll(list);
    updateAdOffsets();
    // Example with ads on: 10 items give a count of 14 (one ad at 11); appending 10 more gives 24,
    // so 10 rows are reported inserted starting at 13, the old footer position.
    notifyItemRangeInserted(offset - 1, getItemCount() - offset);
  }

  private void updateAdOffsets() {
    adCount = 0;
    adOffsetMap.clear();
    // With ads off, the map stays empty and adCount stays 0, so getItemCount counts no ad rows.
    if (adEnabled && items != null) {
      // Maps each position to the number of ad slots before it
      for (int i = 0; i < items.size() + 3 + adCount; i++) {
        adOffsetMap.put(i, adCount);
        // Positions 11, 33, 55 and so on pass this test. Because put runs first, an ad position
        // records only the ads before it.
        if (i % 11 == 0 && (i % 2) != 0) adCount++;
      }
    }
  }

  public void setPagerData(List<ModelPopular> list) {
    pagerAdapter.setItems(list);
    // A full refresh rebinds the pager row, which shows or collapses itself by page count.
    notifyDataSetChanged();
  }

  public int getPagerCount() {
    return pagerAdapter.getCount();
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public int getItemCount() {
    return getDataCount() + 3 + adCount; //header, footer + pager
  }

  public int getDataCount() {
    return items.size();
  }

  @Override public int getItemViewType(int position) {
    // Odd multiples of 11 are ad slots when ads are enabled
    if (position == 0) return TYPE_PAGER;
    else if (position == 1) return TYPE_HEADER;
    else if (position < getItemCount() - 1) {
      // Must use the same test as updateAdOffsets, or bindHotItem would subtract the wrong number
      // of ads and read the wrong item.
      if (adEnabled && position % 11 == 0 && (position % 2) != 0) return TYPE_AB_AD_VIEW;
      else return TYPE_CONTENT;
    } else {
      return TYPE_FOOTER;
    }
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder result = null;
    switch (viewType) {
      case TYPE_FOOTER:
        result = new FooterHolder(inflater.inflate(R.layout.layout_load_more_footer, parent, false));
        break;
      case TYPE_HEADER:
        result = new HeaderHolder(inflater.inflate(R.layout.layout_hot_header, parent, false));
        break;
      case TYPE_CONTENT:
        result = new HotItemHolder(inflater.inflate(R.layout.item_hots, parent, false));
        break;
      case TYPE_PAGER:
        result =
            new PopularPagerHolder(inflater.inflate(R.layout.layout_popular_hot, parent, false));
        break;
      case TYPE_AB_AD_VIEW:
        result = new AdViewHolder(inflater.inflate(R.layout.item_hots_ad, parent, false));
        break;
    }
    return result;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof HotItemHolder) {
      bindHotItem(position, (HotItemHolder) holder);
    } else if (holder instanceof FooterHolder) {
      bindFooter((FooterHolder) holder);
    } else if (holder instanceof PopularPagerHolder) {
      bindPopularPager((PopularPagerHolder) holder);
    } else if (holder instanceof HeaderHolder) {
      bindHeader((HeaderHolder) holder);
    } else if (holder instanceof AdViewHolder) {
      bindAdHolder(position, (AdViewHolder) holder);
    }
  }

  private void bindAdHolder(final int position, final AdViewHolder holder) {
    if (adEnabled) {
      // The tag marks a holder whose ad request has already been made, so rebinding that holder
      // does not start another load.
      if (holder.adContainer.getTag() == null) {
        holder.adContainer.setTag(position);
        // Any adSource other than "mobvista" takes the Facebook Audience Network path.
        if ("mobvista".equals(adSource)) {
          Logger.d("HotsAdapter", "init ad mobvista");
          loadMobVistaAd(holder);
        } else {
          Logger.d("HotsAdapter", "init ad fan");
          loadFanAd(holder);
        }
      }
    } else {
      holder.adContainer.setVisibility(View.GONE);
    }
  }

  public void setHasMore(boolean hasMore) {
    this.hasMore = hasMore;
    // The footer is the last position, so only that row rebinds.
    notifyItemChanged(getItemCount() - 1);
  }

  public void setLoading(boolean loading) {
    this.loading = loading;
    notifyItemChanged(getItemCount() - 1);
  }

  public boolean isLoading() {
    return loading;
  }

  private void bindFooter(FooterHolder holder) {
    // The spinner shows only while loading; without more data, the footer keeps its space but is
    // invisible.
    holder.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    holder.itemView.setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);
  }

  private void bindPopularPager(final PopularPagerHolder holder) {
    // The pager adapter, its height and the initial "1" are set only on the first bind of a
    // holder.
    if (holder.pager.getAdapter() == null) {
      holder.pager.setAdapter(pagerAdapter);
      holder.pager.setLayoutParams(
          new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, columnWidth));
      holder.positionText.setText("1");
    }
    // With zero or one featured page, the row gets height 0 and GONE so it takes no space in the
    // list.
    if (pagerAdapter.getCount() > 1) {
      RecyclerView.LayoutParams lp =
          new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      holder.itemView.setLayoutParams(lp);
      holder.itemView.setVisibility(View.VISIBLE);
      holder.countText.setText(context.getString(R.string.num, pagerAdapter.getCount()));

      holder.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
        @Override public void onPageSelected(int position) {
          // Page indices are zero-based, so page 0 is shown as 1.
          holder.positionText.setText(context.getString(R.string.num, position + 1));
        }
      });
    } else {
      RecyclerView.LayoutParams lp =
          new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
      holder.itemView.setLayoutParams(lp);
      holder.itemView.setVisibility(View.GONE);
    }
    holder.moreButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        context.startActivity(new Intent(context, PopularActivity.class));
      }
    });
  }

  private void bindHeader(HeaderHolder holder) {
    // The header collapses to height 0 while there are no cards.
    if (getDataCount() > 0) {
      RecyclerView.LayoutParams lp =
          new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      holder.itemView.setLayoutParams(lp);
      holder.itemView.setVisibility(View.VISIBLE);
    } else {
      RecyclerView.LayoutParams lp =
          new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
      holder.itemView.setLayoutParams(lp);
      holder.itemView.setVisibility(View.GONE);
    }
  }

  private void bindHotItem(final int position, HotItemHolder holder) {
    // With an empty list, the holder is left unbound.
    if (!items.isEmpty()) {
      // Position minus the pager and header rows, minus the ads ahead of it. Example: position 12
      // with one ad before it gives 12 - 2 - 1 = 9. The adEnabled test avoids reading the empty
      // map, whose null result would fail when unboxed.
      final int dataPos = position - 2 - (adEnabled ? adOffsetMap.get(position) : 0);
      RecyclerView.LayoutParams lp =
          new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      // Margins depend on dataPos % 3: index 0 gets a 10dp outer left margin and a -3.3dp right
      // one, index 2 mirrors that, and index 1 gets 3.3dp on both sides.
      if (dataPos % 3 == 0) {
        lp.leftMargin = CommUtils.dpToPx(context, 10);
        lp.rightMargin = -CommUtils.dpToPx(context, 3.3f);
      } else if (dataPos % 3 == 2) {
        lp.leftMargin = -CommUtils.dpToPx(context, 3.3f);
        lp.rightMargin = CommUtils.dpToPx(context, 10);
      } else {
        lp.leftMargin = CommUtils.dpToPx(context, 3.3f);
        lp.rightMargin = CommUtils.dpToPx(context, 3.3f);
      }
      holder.itemView.setLayoutParams(lp);
      final ModelPopular popular = items.get(dataPos);
      if (0 != popular.getUpdateTime()) {
        // The badge shows when the update day is the threshold day or later; an update time of 0
        // skips the check and hides it.
        if ((popular.getUpdateTime() / 24 / 60 / 60 / 1000) >= newThresholdDay) {
          holder.newBadge.setVisibility(View.VISIBLE);
        } else {
          holder.newBadge.setVisibility(View.GONE);
        }
      } else {
        holder.newBadge.setVisibility(View.GONE);
      }
      holder.coverImage.setImageURI(Uri.parse(popular.getCover()));
      holder.nameText.setText(popular.getName());
      if (hideAuthor) {
        holder.authorText.setVisibility(View.GONE);
      } else {
        holder.authorText.setVisibility(View.VISIBLE);
        holder.authorText.setText(popular.getAuthor().getName());
      }
      String size;
      // Counts above 9999 are capped in the label; for example, 12000 shows as "9999+" while 9999
      // stays as is.
      if (popular.getChapterCount() > 9999) {
        size = "9999+";
      } else {
        size = popular.getChapterCount() + "";
      }
      holder.chapterText.setText(context.getString(R.string.latest_chapters, size));
      // A fresh listener is set on each bind so the click delivers the item bound at this
      // position.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Logger.d("HotsAdapter", "initContentHolder position = " + position + " dataPos = " + dataPos);
          if (itemClickListener != null) {
            itemClickListener.onItemClick(popular);
          }
        }
      });
    }
  }

  public interface HotClickListener {
    void onItemClick(ModelPopular item);
  }

  public void setOnHotClickListener(HotClickListener listener) {
    this.itemClickListener = listener;
  }

  class HotItemHolder extends RecyclerView.ViewHolder {
    SimpleDraweeView coverImage;
    TextView authorText, chapterText, nameText;
    ImageView newBadge;

    public HotItemHolder(View itemView) {
      super(itemView);
      coverImage = (SimpleDraweeView) itemView.findViewById(R.id.ivCover);
      authorText = (TextView) itemView.findViewById(R.id.tvAuthor);
      chapterText = (TextView) itemView.findViewById(R.id.tv_pics);
      nameText = (TextView) itemView.findViewById(R.id.tvName);
      newBadge = (ImageView) itemView.findViewById(R.id.ivHasNew);
    }
  }

  /**
   * Holds the Mobvista views (background image) and the FAN views (media view, AdChoices
   * container) in one layout; fillFanAd swaps the background image for the media view.
   */
  public class AdViewHolder extends RecyclerView.ViewHolder {
    //ad view holder
    RelativeLayout adContainer;
    SimpleDraweeView backgroundImage;
    MediaView mediaView;
    SimpleDraweeView iconImage;
    CustomTextView actionButton;
    CustomTextView titleView;
    CustomTextView descView;
    LinearLayout adChoicesContainer;

    public AdViewHolder(View item) {
      super(item);
      adContainer = (RelativeLayout) item.findViewById(R.id.rlAdView);
      backgroundImage = (SimpleDraweeView) item.findViewById(R.id.dv_bg_img);
      mediaView = (MediaView) item.findViewById(R.id.mv_bg_img);
      iconImage = (SimpleDraweeView) item.findViewById(R.id.dv_icon);
      actionButton = (CustomTextView) item.findViewById(R.id.btn_turn);
      titleView = (CustomTextView) item.findViewById(R.id.tv_title);
      descView = (CustomTextView) item.findViewById(R.id.tv_des);
      adChoicesContainer = (LinearLayout) item.findViewById(R.id.ad_choices_container);
    }
  }

  class HeaderHolder extends RecyclerView.ViewHolder {
    public HeaderHolder(View itemView) {
      super(itemView);
    }
  }

  public class FooterHolder extends RecyclerView.ViewHolder {
    private ProgressBar progressBar;

    public FooterHolder(View itemView) {
      super(itemView);
      ((TextView) itemView.findViewById(R.id.pull_to_refresh_text)).setText(
          R.string.pull_to_refresh_refreshing_label);
      itemView.findViewById(R.id.pull_to_refresh_image).setVisibility(View.GONE);
      progressBar = (ProgressBar) itemView.findViewById(R.id.pull_to_refresh_progress);
      // Starts invisible; bindFooter sets the real visibility on every bind.
      itemView.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows or hides the footer with the spinner off, while showLoading forces both visible.
     */
    public void setFooterShown(boolean shown) {
      progressBar.setVisibility(View.GONE);
      itemView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    public void showLoading() {
      itemView.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.VISIBLE);
    }
  }

  class PopularPagerHolder extends RecyclerView.ViewHolder {
    ViewPager pager;
    TextView moreButton;
    CustomTextView positionText, countText;

    public PopularPagerHolder(View itemView) {
      super(itemView);
      pager = (ViewPager) itemView.findViewById(R.id.lv_popular);
      moreButton = (TextView) itemView.findViewById(R.id.tv_more);
      positionText = (CustomTextView) itemView.findViewById(R.id.tv_popular_pos);
      countText = (CustomTextView) itemView.findViewById(R.id.tv_popular_count);
    }
  }

  private void initAdSource() {
    // A null or empty country setting falls back to Mobvista.
    adSource = CommUtils.getCountryAd(0, context);
    if (TextUtils.isEmpty(adSource)) {
      adSource = "mobvista";
    }
    Logger.d("HotsAdapter", "mpriorityAd = " + adSource);
  }

  private void loadMobVistaAd(final AdViewHolder holder) {
    Logger.d("HotsAdapter", " loadAdMobVista");

    //a. 调用getNativeProperties()接口，初始化广告位参数信息
    Map<String, Object> properties = MvNativeHandler.getNativeProperties(
        context.getResources().getString(R.string.mobvista_list_home));
    // Requests a single ad; onAdLoaded uses only the first campaign.
    properties.put("ad_num", 1);
    //b. 集成加载广告回调，同时调用广告加载接口
    mvHandler = new MvNativeHandler(properties, context);
    mvHandler.setAdListener(new NativeListener.NativeAdListener() {
      @Override public void onAdLoaded(List<Campaign> campaigns, int template) {
        // An empty or null result, like a load error, leaves the container as it was.
        if (campaigns != null && campaigns.size() > 0) {
          Logger.d("HotsAdapter", "onload campaigns des=" + campaigns.get(0).getAppDesc());
          Campaign campaign = campaigns.get(0);
          Logger.d("HotsAdapter", "showADMobVista ");
          fillMobVistaAd(holder, campaign);
          holder.adContainer.setVisibility(View.VISIBLE);
        }
      }

      @Override public void onAdLoadError(String message) {
        Logger.d("HotsAdapter", "showADMobVista error:" + message);
      }

      @Override public void onAdFramesLoaded(List<Frame> frames) {

      }

      @Override public void onAdClick(Campaign campaign) {
      }
    });
    // Loading is asynchronous; the callback fills the holder captured when the request was made.
    mvHandler.load();
  }

  private void loadFanAd(final AdViewHolder holder) {
    Logger.d("HotsAdapter", "loadAdFan");
    // Each call replaces fanAd with a new NativeAd for the same placement string.
    fanAd = new NativeAd(context, context.getString(R.string.fan_list_home));
    fanAd.setAdListener(new AdListener() {
      @Override public void onError(Ad ad, AdError adError) {
        Logger.d("HotsAdapter", " mADFan onError adError = " + adError.getErrorMessage());
      }

      @Override public void onAdLoaded(Ad ad) {
        Logger.d("HotsAdapter", "onAdLoaded  fan  title = " + ((NativeAd) ad).getAdTitle());
        fillFanAd(holder, (NativeAd) ad);
        // The container is made visible only after the ad content has been filled.
        holder.adContainer.setVisibility(View.VISIBLE);
      }

      @Override public void onAdClicked(Ad ad) {

      }

      public void onLoggingImpression(Ad ad) {
        Logger.d("HotsAdapter", " mADFan onLoggingImpression ");
      }
    });
    fanAd.loadAd();
  }

  private void fillMobVistaAd(final AdViewHolder holder, final Campaign campaign) {
    // Download and display the ad icon.
    if (!TextUtils.isEmpty(campaign.getIconUrl())) {
      holder.iconImage.setImageURI(campaign.getIconUrl());
    }
    if (!TextUtils.isEmpty(campaign.getImageUrl())) {
      //Download and display the cover image.
      holder.backgroundImage.setImageURI(campaign.getImageUrl());
    }
    //Setup the button to display the right CTA.
    holder.actionButton.setText("" + campaign.getAdCall());

    //Download and display the ad title.
    holder.titleView.setText("" + campaign.getAppName());
    holder.descView.setText("" + campaign.getAppDesc());

    // Registers the container with the handler from the latest load, so the SDK handles clicks on
    // it.
    mvHandler.registerView(holder.adContainer, campaign);
  }

  private void fillFanAd(final AdViewHolder holder, final NativeAd ad) {
    Logger.d("HotsAdapter", "showADFan hotsadapter");
    if (ad != null) {
      holder.backgroundImage.setVisibility(View.INVISIBLE);
      holder.mediaView.setVisibility(View.VISIBLE);
      // Download and display the ad icon.
      NativeAd.downloadAndDisplayImage(ad.getAdIcon(), holder.iconImage);
      //Download and display the cover image.
      RelativeLayout.LayoutParams layoutParams =
          new RelativeLayout.LayoutParams(fullWidth, (int) (fullWidth / 1.67));
      holder.mediaView.setLayoutParams(layoutParams);
      holder.mediaView.setNativeAd(ad);
      AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
      // A new AdChoicesView is added to the container on each fill.
      holder.adChoicesContainer.addView(adChoicesView);
      //Setup the button to display the right CTA.
      holder.actionButton.setText("" + ad.getAdCallToAction());

      //Download and display the ad title.
      holder.titleView.setText("" + ad.getAdTitle());
      holder.descView.setText("" + ad.getAdBody());

      // Only the media view and icon are registered as ad click targets; title, body and button
      // are not in the list.
      List<View> clickableViews = new ArrayList<>();
      clickableViews.add(holder.mediaView);
      clickableViews.add(holder.iconImage);
      ad.registerViewForInteraction(holder.adContainer, clickableViews);
    }
  }
}
