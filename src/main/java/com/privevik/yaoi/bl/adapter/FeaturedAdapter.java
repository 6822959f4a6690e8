/*
 * Builds a sectioned RecyclerView feed from three data sets: header banners, a "most popular" list
 * and a series of recommend sections. The public setters copy the incoming data into adapter-owned
 * lists and switch each section's 0-or-1 header, title and footer counts on or off. They set
 * dataChanged and then post a change or insert notification. On bind, the adapter position is
 * turned back into an index within a section by subtracting the earlier sections' counts, and the
 * matching model is shown. The footer and refresh flags are plain fields that are read only when a
 * holder is bound.
 */
package com.privevik.yaoi.bl.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.model.featured.ModelFeaturedHeaderBanner;
import com.privevik.yaoi.bl.model.featured.ModelFeaturedMostPopular;
import com.privevik.yaoi.bl.model.featured.ModelFeaturedRecommend;
import com.privevik.yaoi.bl.model.featured.ModelFeaturedRecommendBanner;
import com.privevik.yaoi.bl.model.featured.ModelFeaturedSecond;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.Logger;
import com.privevik.yaoi.bl.view.PopularViewPager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Depends on FeaturedAdapterBase for the section counts and for choosing which create method to
 * call. The bind helpers below assume this order of positions: header, most-popular title,
 * most-popular content, then the recommend blocks, where each block spans its item count plus 2.
 */
public class FeaturedAdapter extends FeaturedAdapterBase {

    /**
     * These three lists are cleared and refilled from the caller's lists through addAll, so a
     * caller that later edits its own list does not change what is shown here.
     */
    private List<ModelFeaturedHeaderBanner> headerBanners = new ArrayList<>();
    private List<ModelFeaturedMostPopular> mostPopularList = new ArrayList<>();
    private List<ModelFeaturedSecond> recommendSections = new ArrayList<>();
    /**
     * Click handlers set up during bind read this field when the click happens. The header and
     * most-popular-title holders instead get the value that was current when they were created.
     */
    private OnItemClickListener listener;
    /**
     * Holds the total number of recommend items across all sections. setRecommendList resets it
     * and appendRecommendList adds to it, so it always matches recommendSections.
     */
    private int recommendCount = 0;

    /**
     * Read only in bindMostPopularTitleViewHolder, so a change shows up only after the title row
     * is rebound.
     */
    private boolean mostPopularRefreshing = false;
    /**
     * Set by every data setter. loadHeaderBanners clears it after it pushes new banners to an
     * existing pager adapter, and buildHeaderDots rebuilds the dots while it is still true.
     */
    private boolean dataChanged = false;

    /**
     * These three fields control the footer through bindFooterViewHolder. Their setters do not
     * notify, so the footer must be rebound for a change to appear.
     */
    private boolean loadMoreVisible = false;
    private boolean loading = false;
    private boolean hasMore = true;

    public FeaturedAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces both lists together, then recomputes every section count and requests a full
     * refresh. An empty list switches its section's header or title off.
     */
    public void setHeaderAndPopular(List<ModelFeaturedHeaderBanner> banners,
                                    List<ModelFeaturedMostPopular> mostPopulars) {
        headerBanners.clear();
        mostPopularList.clear();

        headerBanners.addAll(banners);
        mostPopularList.addAll(mostPopulars);

        // Must run after both lists are filled, because it sizes the sections from those lists.
        updateSectionVisibility();
    }

    /**
     * Only stores the flag. The caller must also rebind the title position, for example through
     * getMostPopularTitlePosition, for the spinner to change.
     */
    public void setMostPopularRefreshing(boolean refreshing) {
        this.mostPopularRefreshing = refreshing;
    }

    /**
     * Each section gets a count of 1 when it has data and 0 when it is empty. For example, 3
     * banners, no popular items and 2 recommend sections give a header of 1, a title of 0 and a
     * footer of 1.
     */
    public void updateSectionVisibility() {
        if (this.headerBanners.size() > 0) {
            setHeaderCount(1);
        } else {
            setHeaderCount(0);
        }

        if (this.mostPopularList.size() > 0) {
            setMostPopularTitleCount(1);
        } else {
            setMostPopularTitleCount(0);
        }

        if (this.recommendSections.size() > 0) {
            setFooterCount(1);
        } else {
            setFooterCount(0);
        }

        // Marks the data as changed before notifyDataSetChanged, so the header rebind that follows
        // rebuilds its dots and pushes the banners to the pager adapter.
        this.dataChanged = true;
        notifyDataSetChanged();
    }

    /**
     * Replaces all recommend sections and recomputes recommendCount from zero. It updates only the
     * footer count, not the header or most-popular counts.
     */
    public void setRecommendList(List<ModelFeaturedSecond> recommendList) {
        // Records the item count from the base class before the lists change, and uses it as the
        // start of the range that gets notified.
        int position = getItemCount();

        recommendSections.clear();

        this.recommendCount = 0;
        recommendSections.addAll(recommendList);

        for (ModelFeaturedSecond s : recommendList) {
            recommendCount += s.getRecommendList().size();
        }

        if (recommendSections.size() > 0) {
            setFooterCount(1);
        } else {
            setFooterCount(0);
        }

        dataChanged = true;
        // Each section adds its items plus 2 positions. For example, sections with 3 and 4 items
        // give 7 + 2 × 2 = 11.
        int count = recommendCount + recommendList.size() * 2;
        notifyItemRangeChanged(position, count);
    }

    /**
     * Replaces only the most-popular list and turns the title on or off to match. It does not
     * notify the other sections.
     */
    public void setMostPopularList(List<ModelFeaturedMostPopular> popularList) {
        mostPopularList.clear();
        mostPopularList.addAll(popularList);

        int count = mostPopularList.size();
        if (count > 0) {
            setMostPopularTitleCount(1);
        } else {
            setMostPopularTitleCount(0);
        }

        dataChanged = true;
        // The range starts just after the header and covers the title plus each item. For example,
        // with a header and 6 items the range starts at 1 and is 7 long.
        notifyItemRangeChanged(getHeaderCount(), count + 1);
    }

    /**
     * Adds sections to the end without clearing the earlier ones. Unlike setRecommendList, it
     * leaves the footer count as it is.
     */
    public void appendRecommendList(List<ModelFeaturedSecond> recommendList) {
        // The item count taken before appending is the first new position, so the new blocks are
        // reported as inserted right after the existing rows.
        int position = getItemCount();

        recommendSections.addAll(recommendList);

        int count = 0;
        for (ModelFeaturedSecond s : recommendList) {
            recommendCount += s.getRecommendList().size();
            // Uses the same block size as the bind helpers: title and banner slots plus one slot
            // per item. For example, appending sections of 5 and 2 items inserts 7 + 4 = 11 rows.
            count += 2 + s.getRecommendList().size();
        }

        dataChanged = true;
        notifyItemRangeInserted(position, count);
    }

    /**
     * The header holder keeps the listener value from this moment. setOnItemClickListener should
     * therefore be called before the list creates its first header.
     */
    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(context,
                inflater.inflate(R.layout.item_featured_header, parent, false),
                listener);
    }

    @Override
    public RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
        return new FooterViewHolder(
                inflater.inflate(R.layout.item_featured_footer, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createMostPopularTitleViewHolder(ViewGroup parent) {
        return new MostPopularTitleViewHolder(
                inflater.inflate(R.layout.item_featured_most_popular_title, parent, false), listener);
    }

    @Override
    public RecyclerView.ViewHolder createMostPopularContentViewHolder(ViewGroup parent) {
        return new MostPopularContentViewHolder(
                inflater.inflate(R.layout.item_featured_most_popular_content, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createRecommendTitleViewHolder(ViewGroup parent) {
        return new RecommendTitleViewHolder(
                inflater.inflate(R.layout.item_featured_recommend_title, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createRecommendBannerViewHolder(ViewGroup parent) {
        return new RecommendBannerViewHolder(
                inflater.inflate(R.layout.item_featured_recommend_banner, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createRecommendContentViewHolder(ViewGroup parent) {
        return new RecommendContentViewHolder(
                inflater.inflate(R.layout.item_featured_recommend_content, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createRecommendMoreViewHolder(ViewGroup parent) {
        // The context is passed so the holder can convert its starting margins from dp to pixels.
        return new RecommendMoreViewHolder(
                inflater.inflate(R.layout.item_featured_recommend_more, parent, false), context);
    }

    /**
     * Each popular item takes one position, so this count is simply the list size.
     */
    @Override
    public int getMostPopularContentCount() {
        int count = mostPopularList.size();
        Logger.d("FeaturedAdapter", "getMostPopularItemCount count = " + count);
        return count;
    }

    /**
     * Gives the title's adapter position, which is 1 when both the header and the title are
     * present. When the title count is 0, the result is one less than the header count, and it is
     * -1 if there is no header either.
     */
    public int getMostPopularTitlePosition() {
        return getHeaderCount() + getMostPopularTitleCount() - 1;
    }

    /**
     * Indexes recommendSections directly, so a section number outside 0 to size − 1 throws from
     * the list.
     */
    @Override
    public int getRecommendContentCount(int section) {
        int count = recommendSections.get(section).getRecommendList().size();
        Logger.d("FeaturedAdapter", "getRecommendItemCount count = " + count);
        return count;
    }

    @Override
    public int getRecommendBlockCount() {
        return recommendSections.size();
    }

    /**
     * Returns the running total rather than adding up the sections each time.
     */
    @Override
    public int getRecommendContentTotal() {
        return recommendCount;
    }

    /**
     * Chooses the bind helper by the holder's runtime class. A holder of any other class is left
     * unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            bindHeaderViewHolder((HeaderViewHolder) holder);
        } else if (holder instanceof MostPopularTitleViewHolder) {
            bindMostPopularTitleViewHolder(position, (MostPopularTitleViewHolder) holder);
        } else if (holder instanceof MostPopularContentViewHolder) {
            bindMostPopularContentViewHolder(position, (MostPopularContentViewHolder) holder);
        } else if (holder instanceof RecommendTitleViewHolder) {
            bindRecommendTitleViewHolder(position, (RecommendTitleViewHolder) holder);
        } else if (holder instanceof RecommendBannerViewHolder) {
            bindRecommendBannerViewHolder(position, (RecommendBannerViewHolder) holder);
        } else if (holder instanceof RecommendContentViewHolder) {
            bindRecommendContentViewHolder(position, (RecommendContentViewHolder) holder);
        } else if (holder instanceof RecommendMoreViewHolder) {
            bindRecommendMoreViewHolder(position, (RecommendMoreViewHolder) holder);
        } else if (holder instanceof FooterViewHolder) {
            bindFooterViewHolder((FooterViewHolder) holder);
        }
    }

    /**
     * Finds the block that holds this position the same way the title and content binders do. It
     * uses that block's cover for the image and its id for the theme click.
     */
    private void bindRecommendMoreViewHolder(final int position, RecommendMoreViewHolder holderMore) {
        // With no sections there is no block to match, so the margins set in the holder's
        // constructor stay in place.
        if (recommendSections.size() == 0) {
            return;
        }

        // Removes the header, title and popular rows, leaving an offset into the recommend region.
        // For example, with 1 + 1 + 4 rows ahead, position 6 becomes 0.
        int index = position - getHeaderCount() - getMostPopularTitleCount() - getMostPopularContentCount();

        String cover = "";
        String sectionId = "";
        for (int i = 0; i < getRecommendBlockCount(); i++) {
            // A block covers index values from 0 up to its item count + 1. If the index is past
            // that range, the block's full span is subtracted and the next block is checked.
            if (index < getRecommendContentCount(i) + 2) {
                cover = recommendSections.get(i).getCover();
                sectionId = recommendSections.get(i).getId();
                // Removing the two leading slots makes index the offset among the block's items.
                // That offset then chooses the column margins below.
                index -= 2;
                break;
            } else {
                index -= (recommendSections.get(i).getRecommendList().size() + 2);
            }
        }

        // A null or empty cover is replaced with an empty string before it reaches the image view.
        holderMore.coverImage.setImageURI(TextUtils.isEmpty(cover) ? "" : cover);

        final String finalSectionId = sectionId;
        holderMore.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRecommendThemeClick(finalSectionId);
                }
            }
        });

        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

        // The remainder of index divided by 3 picks one of three margin patterns. Index 0, 3, 6
        // get 12 dp on the left and −4 dp on the right; index 2, 5 get the mirror of that; index
        // 1, 4 get 4 dp on both sides.
        if (index % 3 == 0) {
            lp.leftMargin = CommUtils.dpToPx(context, 12.0F);
            lp.rightMargin = -CommUtils.dpToPx(context, 4.0F);
        } else if (index % 3 == 2) {
            lp.leftMargin = -CommUtils.dpToPx(context, 4.0F);
            lp.rightMargin = CommUtils.dpToPx(context, 12.0F);
        } else {
            lp.leftMargin = CommUtils.dpToPx(context, 4.0F);
            lp.rightMargin = CommUtils.dpToPx(context, 4.0F);
        }

        holderMore.itemView.setLayoutParams(lp);

    }

    /**
     * Uses the same block search to find which section's title to show. If no block matches, it
     * falls back to section 0.
     */
    private void bindRecommendTitleViewHolder(int position, RecommendTitleViewHolder holder) {
        int index = position - getHeaderCount() - getMostPopularTitleCount() - getMostPopularContentCount();

        int section = 0;
        for (int i = 0; i < getRecommendBlockCount(); i++) {
            if (index < getRecommendContentCount(i) + 2) {
                section = i;
                break;
            } else {
                index -= (recommendSections.get(i).getRecommendList().size() + 2);
            }
        }

        holder.titleText.setText(recommendSections.get(section).getTitle());
    }

    /**
     * Finds the block, then the item inside it. For example, with blocks of 3 and 6 items and
     * index 7, block 0 (span 5) is skipped, leaving 2. After removing the two leading slots, that
     * gives item 0 of block 1.
     */
    private void bindRecommendContentViewHolder(int position, RecommendContentViewHolder holderContent) {
        int index = position - getHeaderCount() - getMostPopularTitleCount() - getMostPopularContentCount();

        ModelFeaturedRecommend item = null;

        for (int i = 0; i < getRecommendBlockCount(); i++) {
            if (index < getRecommendContentCount(i) + 2) {
                // The index is reduced by 2 before the lookup, so it must belong to an item slot.
                // An index of 0 or 1 would be negative here and would make the list lookup throw.
                index -= 2;
                item = (ModelFeaturedRecommend) recommendSections.get(i).getRecommendList().get(index);
                break;
            } else {
                index -= (recommendSections.get(i).getRecommendList().size() + 2);
            }
        }

        if (item != null) {
            holderContent.coverImage.setImageURI(item.getCover() == null ? "" : item.getCover());
            holderContent.authorText.setText(item.getAuthor());
            holderContent.nameText.setText(item.getName());

            final ModelFeaturedRecommend finalItem = item;
            holderContent.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRecommendClick(finalItem);
                    }
                }
            });

            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

            // Uses the same three margin patterns as the "more" cell, keyed by the item's offset
            // within its block.
            if (index % 3 == 0) {
                lp.leftMargin = CommUtils.dpToPx(context, 12.0F);
                lp.rightMargin = -CommUtils.dpToPx(context, 4.0F);
            } else if (index % 3 == 2) {
                lp.leftMargin = -CommUtils.dpToPx(context, 4.0F);
                lp.rightMargin = CommUtils.dpToPx(context, 12.0F);
            } else {
                lp.leftMargin = CommUtils.dpToPx(context, 4.0F);
                lp.rightMargin = CommUtils.dpToPx(context, 4.0F);
            }

            holderContent.itemView.setLayoutParams(lp);
        }

    }

    /**
     * Shows the matched section's banner with its name, author, chapter count and score. Like the
     * title binder, it falls back to section 0 if no block matches.
     */
    private void bindRecommendBannerViewHolder(int position, RecommendBannerViewHolder recommendHolder) {
        int index = position - getHeaderCount() - getMostPopularTitleCount() - getMostPopularContentCount();
        int section = 0;

        for (int i = 0; i < getRecommendBlockCount(); i++) {
            if (index < getRecommendContentCount(i) + 2) {
                section = i;
                break;
            } else {
                index -= (recommendSections.get(i).getRecommendList().size() + 2);
            }
        }

        // Captured as final so the click handler reports the banner that was bound to this row.
        final ModelFeaturedRecommendBanner banner = recommendSections.get(section).getBanner();

        recommendHolder.coverImage.setImageURI(banner.getCover() == null ? "" : banner.getCover());
        recommendHolder.nameText.setText(banner.getName());
        recommendHolder.authorText.setText(banner.getAuthor());
        recommendHolder.chaptersText.setText(context
                .getString(R.string.featured_chapters, banner.getLastChaptersCount()));
        recommendHolder.ratingBar.setRating(banner.getScore());

        recommendHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRecommendBannerClick(banner);
                }
            }
        });

        // The banner always gets 12 dp on both sides and 16 dp below, whatever its position.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = CommUtils.dpToPx(context, 12.0F);
        lp.rightMargin = CommUtils.dpToPx(context, 12.0F);
        lp.bottomMargin = CommUtils.dpToPx(context, 16.0F);
        recommendHolder.itemView.setLayoutParams(lp);
    }

    /**
     * Uses only the refreshing flag. The position is not needed because there is at most one title
     * row.
     */
    private void bindMostPopularTitleViewHolder(int position, MostPopularTitleViewHolder titleHolder) {
        if (mostPopularRefreshing) {
            titleHolder.showRefreshing();
        } else {
            titleHolder.hideRefreshing();
        }
    }

    /**
     * The click handler captures the index and item from this bind, so after a rebind it reports
     * the newly bound item.
     */
    private void bindMostPopularContentViewHolder(int position, MostPopularContentViewHolder holderContent) {
        final int index = getMostPopularIndex(position);
        final ModelFeaturedMostPopular item = mostPopularList.get(index);
        holderContent.coverImage.setImageURI(item.getCover() == null ? "" : item.getCover());
        holderContent.nameText.setText(item.getName());
        holderContent.ratingBar.setRating(item.getScore());

        holderContent.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMostPopularClick(index, item);
                }
            }
        });

        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

        // The items alternate between two margin patterns. Even indexes get 12 dp on the left and
        // none on the right, and odd indexes get the reverse.
        if (getMostPopularIndex(position) % 2 == 0) {
            lp.leftMargin = CommUtils.dpToPx(context, 12.0F);
            lp.rightMargin = 0;
        } else {
            lp.leftMargin = 0;
            lp.rightMargin = CommUtils.dpToPx(context, 12.0F);
        }

        holderContent.itemView.setLayoutParams(lp);
    }

    /**
     * Rebuilds the footer from the three fields on every bind. This undoes anything showLoading or
     * setLoadState set directly on the holder.
     */
    private void bindFooterViewHolder(FooterViewHolder footerViewHolder) {
        footerViewHolder.loadingProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        footerViewHolder.loadMoreView.setVisibility(loadMoreVisible ? View.VISIBLE : View.INVISIBLE);
        // The slogan shows only when there is nothing more to load and the load-more view is
        // hidden. For example, hasMore false with loadMoreVisible false shows it.
        footerViewHolder.sloganView.setVisibility(hasMore || loadMoreVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * For example, with a header and a title, position 2 maps to item 0.
     */
    private int getMostPopularIndex(int position) {
        return position - getHeaderCount() - getMostPopularTitleCount();
    }

    /**
     * Rebuilds the dots before loading the banners. loadHeaderBanners may clear dataChanged, and
     * if the order were reversed, the dots would not be rebuilt after a change.
     */
    private void bindHeaderViewHolder(HeaderViewHolder headerViewHolder) {
        buildHeaderDots(context, headerViewHolder);
        loadHeaderBanners(context, headerViewHolder);
    }

    /**
     * On the first bind it creates the pager adapter and connects banner clicks to the listener.
     * On later binds it only passes new banners when dataChanged is set.
     */
    private void loadHeaderBanners(final Context context, HeaderViewHolder headerViewHolder) {
        PagerAdapter adapter = headerViewHolder.bannerPager.getAdapter();

        // The pager adapter is created once for each holder. A recycled holder that already has
        // one keeps it.
        if (adapter == null) {
            FeaturedHeaderAdapter headerAdapter = new FeaturedHeaderAdapter(context, headerBanners);
            headerViewHolder.bannerPager.setAdapter(headerAdapter);

            headerAdapter.setOnBannerClickListener(new FeaturedHeaderAdapter.OnBannerClickListener() {
                @Override
                public void onBannerClick(int index, ModelFeaturedHeaderBanner banner) {
                    if (listener != null) {
                        listener.onHeaderBannerClick(index, banner);
                    }
                }
            });
        } else if (dataChanged) {
            // Cleared here so that later header rebinds with no new data do not reset the pager
            // adapter's banners.
            dataChanged = false;
            ((FeaturedHeaderAdapter) adapter).setBanners(headerBanners);
        }
    }

    /**
     * Creates one 6 dp dot per banner, marking the first one as selected.
     */
    private void buildHeaderDots(final Context context, final HeaderViewHolder headerHolder) {
        // Also rebuilds when the container is empty, so a newly created holder gets its dots even
        // if dataChanged is false.
        if (dataChanged || headerHolder.dotIndicator.getChildCount() == 0) {
            headerHolder.dotIndicator.removeAllViews();

            int size = headerBanners.size();
            Logger.d("FeaturedAdapter", " mHeaderBannerList = " + headerBanners.size());
            for (int i = 0; i < size; i++) {
                View v = new View(context);

                if (i == 0) {
                    v.setBackgroundResource(R.drawable.bg_corners_dot_selected);
                } else {
                    v.setBackgroundResource(R.drawable.bg_corners_dot_normal);
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        CommUtils.dpToPx(context, 6.0F), CommUtils.dpToPx(context, 6.0F));
                // Each dot after the first has a 6 dp gap on its left, so n dots are spaced evenly
                // without a gap at the start.
                if (i != 0) {
                    params.leftMargin = CommUtils.dpToPx(context, 6.0F);
                }
                headerHolder.dotIndicator.addView(v, params);
            }
        }
    }

    /**
     * Holds the banner pager, its dot indicator and three rank buttons. All their listeners are
     * attached once, in the constructor.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private PopularViewPager bannerPager;
        private ImageView hotRankView;
        private ImageView newRankView;
        private ImageView finishedRankView;
        private LinearLayout dotIndicator;
        private OnItemClickListener listener;

        HeaderViewHolder(Context context, View v, OnItemClickListener listener) {
            super(v);
            this.listener = listener;
            bannerPager = (PopularViewPager) v.findViewById(R.id.lv_featured_header);
            hotRankView = (ImageView) v.findViewById(R.id.iv_rank_hot);
            newRankView = (ImageView) v.findViewById(R.id.iv_rank_new);
            finishedRankView = (ImageView) v.findViewById(R.id.iv_rank_finished);
            dotIndicator = (LinearLayout) v.findViewById(R.id.ll_indicator);

            // Must run after bannerPager is looked up, because it replaces the pager's layout
            // params.
            setBannerHeight(context);
            bindListeners();
        }

        /**
         * The banner height is half the screen width, giving a 2:1 shape. For example, a screen
         * 1080 pixels wide gives a banner 540 pixels tall.
         */
        private void setBannerHeight(Context context) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width / 2);
            bannerPager.setLayoutParams(params);
        }

        /**
         * Each rank button reports one fixed RANK_TYPE.
         */
        private void bindListeners() {
            hotRankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRankTypeClick(OnItemClickListener.RANK_TYPE.HOT);
                    }
                }
            });

            newRankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRankTypeClick(OnItemClickListener.RANK_TYPE.NEW);
                    }
                }
            });

            finishedRankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRankTypeClick(OnItemClickListener.RANK_TYPE.FINISHED);
                    }
                }
            });

            // Moves the selected dot to match the pager page. This assumes there is one dot for
            // each page, as buildHeaderDots creates.
            bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < dotIndicator.getChildCount(); i++) {
                        if (i == position) {
                            dotIndicator.getChildAt(i).setBackgroundResource(R.drawable.bg_corners_dot_selected);
                        } else {
                            dotIndicator.getChildAt(i).setBackgroundResource(R.drawable.bg_corners_dot_normal);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        /**
         * Steps forward one page with animation and goes back to the first page after the last.
         * For example, with 5 pages, page 4 goes to 0. Nothing happens if the pager has no
         * adapter.
         */
        public void scrollToNextBanner() {
            PagerAdapter adapter = bannerPager.getAdapter();
            if (adapter != null) {

                int count = adapter.getCount();
                int current = bannerPager.getCurrentItem();
                Logger.d("HeaderViewHolder", "changeBannerNext size = " + count
                        + " current_position = " + current);

                if (current < count - 1) {
                    bannerPager.setCurrentItem(current + 1, true);
                } else {
                    bannerPager.setCurrentItem(0, true);
                }
            }
        }
    }

    /**
     * Finds the load-more area, the spinner and the slogan, and sets up the pull-to-refresh views
     * for a loading-only footer.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private View loadMoreView;
        private ProgressBar loadingProgress;
        private View sloganView;

        public FooterViewHolder(View v) {
            super(v);
            loadMoreView = v.findViewById(R.id.v_load_more);
            TextView pullText = (TextView) v.findViewById(R.id.pull_to_refresh_text);
            // Shows the refreshing label instead of the default pull text.
            pullText.setText(R.string.pull_to_refresh_refreshing_label);

            // Hide the pull_to_refresh_image.
            v.findViewById(R.id.pull_to_refresh_image).setVisibility(View.GONE);

            loadingProgress = (ProgressBar) v.findViewById(R.id.pull_to_refresh_progress);
            sloganView = v.findViewById(R.id.tv_slogan);
        }

        /**
         * This always hides the progress bar, whereas the bind path shows it when
         * loading is set.
         */
        public void setLoadState(boolean loadMore, boolean hasMore) {
            loadingProgress.setVisibility(View.GONE);
            sloganView.setVisibility((!hasMore && !loadMore) ? View.VISIBLE : View.GONE);
            loadMoreView.setVisibility(loadMore ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Forces the loading look right away without touching the adapter's fields. The next
         * bindFooterViewHolder replaces it with the state from those fields.
         */
        public void showLoading() {
            loadMoreView.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            sloganView.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between a refresh button and a spinner. The button reports to the listener that was
     * passed in when the holder was created.
     */
    public static class MostPopularTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView refreshText;
        private ProgressBar loadingProgress;

        MostPopularTitleViewHolder(View v, final OnItemClickListener listener) {
            super(v);

            loadingProgress = (ProgressBar) v.findViewById(R.id.pb_loading);
            refreshText = (TextView) v.findViewById(R.id.tv_most_popular_refresh);
            refreshText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMostPopularRefresh();
                    }
                }
            });
        }

        /**
         * Shows the spinner in place of the refresh text. hideRefreshing does the reverse, so
         * exactly one of the two is visible.
         */
        public void showRefreshing() {
            Logger.d("MostPopularTitleViewHolder", "changeUIRefresh");
            loadingProgress.setVisibility(View.VISIBLE);
            refreshText.setVisibility(View.GONE);
        }

        public void hideRefreshing() {
            Logger.d("MostPopularTitleViewHolder", "changeUIRefreshFinished");
            loadingProgress.setVisibility(View.GONE);
            refreshText.setVisibility(View.VISIBLE);
        }
    }

    public static class MostPopularContentViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView coverImage;
        private TextView nameText;
        private RatingBar ratingBar;

        MostPopularContentViewHolder(View v) {
            super(v);
            coverImage = (SimpleDraweeView) v.findViewById(R.id.iv_cover);
            ratingBar = (RatingBar) v.findViewById(R.id.rb_rate);
            nameText = (TextView) v.findViewById(R.id.tv_manga_name);
        }
    }

    /**
     * The refresh text and spinner are hidden when the holder is created and are not shown
     * anywhere in this adapter. Only the title text is set on bind.
     */
    public static class RecommendTitleViewHolder extends RecyclerView.ViewHolder {
        private TextView refreshText;
        private ProgressBar loadingProgress;
        private TextView titleText;

        RecommendTitleViewHolder(View v) {
            super(v);
            refreshText = (TextView) v.findViewById(R.id.tv_recommend_refresh);
            titleText = (TextView) v.findViewById(R.id.tv_recommend_theme_title);
            loadingProgress = (ProgressBar) v.findViewById(R.id.pb_loading);

            refreshText.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
        }
    }

    public static class RecommendBannerViewHolder extends RecyclerView.ViewHolder {
        private TextView chaptersText;
        private TextView authorText;
        private SimpleDraweeView coverImage;
        private TextView nameText;
        private RatingBar ratingBar;

        RecommendBannerViewHolder(View v) {
            super(v);
            chaptersText = (TextView) v.findViewById(R.id.tv_chapters);
            authorText = (TextView) v.findViewById(R.id.tv_author);
            coverImage = (SimpleDraweeView) v.findViewById(R.id.iv_cover);
            nameText = (TextView) v.findViewById(R.id.tv_manga_name);
            ratingBar = (RatingBar) v.findViewById(R.id.rb_rate);
        }
    }

    public static class RecommendContentViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView coverImage;
        private TextView nameText;
        private TextView authorText;

        RecommendContentViewHolder(View v) {
            super(v);
            coverImage = (SimpleDraweeView) v.findViewById(R.id.iv_cover);
            nameText = (TextView) v.findViewById(R.id.tv_manga_name);
            authorText = (TextView) v.findViewById(R.id.tv_author);
        }
    }

    /**
     * Shows a single cover image. Its margins start as 0 on the left and 12 dp on the right, until
     * bindRecommendMoreViewHolder replaces them.
     */
    public static class RecommendMoreViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView coverImage;

        RecommendMoreViewHolder(View v, Context context) {
            super(v);
            coverImage = (SimpleDraweeView) v.findViewById(R.id.iv_cover);

            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 0;
            lp.rightMargin = CommUtils.dpToPx(context, 12.0F);
            itemView.setLayoutParams(lp);
        }
    }

    /**
     * These callbacks pass on clicks from every section. Each one is called only when a listener
     * has been set.
     */
    public interface OnItemClickListener {
        void onHeaderBannerClick(int position, ModelFeaturedHeaderBanner bannerData);

        void onRankTypeClick(RANK_TYPE type);

        void onMostPopularClick(int position, ModelFeaturedMostPopular popularData);

        void onRecommendThemeClick(String id);

        void onRecommendBannerClick(ModelFeaturedRecommendBanner banner);

        void onRecommendClick(ModelFeaturedRecommend item);

        void onMostPopularRefresh();

        enum RANK_TYPE {HOT, NEW, FINISHED}
    }

    /**
     * Handlers set up during bind use the new value. Header and most-popular-title holders created
     * earlier keep the one they were given.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the values used by bindFooterViewHolder. The caller must notify the footer
     * position for the change to show.
     */
    public void setFooterState(boolean loadMore, boolean hasMore) {
        this.loadMoreVisible = loadMore;
        this.hasMore = hasMore;
    }

    /**
     * Like setFooterState, this only stores the flag. isLoading returns it so callers can avoid
     * starting a second load.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
