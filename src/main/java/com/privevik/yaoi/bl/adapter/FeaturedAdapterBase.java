/*
 * Lays out a featured list as one flat RecyclerView sequence: header rows, most-popular title
 * rows, most-popular content rows, recommend blocks, then footer rows. Subclasses supply the
 * counts and build the holders, while this base maps each adapter position to an ITEM_TYPE and
 * uses that type's ordinal as the view type. onCreateViewHolder maps the ordinal back to the
 * matching create method. getItemViewType strips the header rows, resolveContentItemType strips
 * the most-popular part, and resolveRecommendItemType walks the recommend blocks one by one,
 * falling through to the footer type after the last block. The header, footer and most-popular
 * title counts are fields set by callers; the other counts come from the abstract methods.
 */
package com.privevik.yaoi.bl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.privevik.yaoi.utils.Logger;

/**
 * Base Adapter for Featured list
 */
public abstract class FeaturedAdapterBase extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types are these ordinals, so the enum order defines the ints passed between
     * getItemViewType and onCreateViewHolder.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_HEADER,
        ITEM_TYPE_MOST_POPULAR_TITLE,
        ITEM_TYPE_MOST_POPULAR_CONTENT,
        ITEM_TYPE_RECOMMEND_TITLE,
        ITEM_TYPE_RECOMMEND_BANNER,
        ITEM_TYPE_RECOMMEND_CONTENT,
        ITEM_TYPE_RECOMMEND_MORE,
        ITEM_TYPE_FOOTER,
    }

    protected Context context;
    protected LayoutInflater inflater;
    protected int headerCount;
    protected int footerCount;
    protected int mostPopularTitleCount;
    /**
     * Each count getter logs on every call, and getItemViewType calls them once for each position
     * it resolves.
     */
    public int getFooterCount() {
        Logger.d("FeaturedAdapterBase", "getFooterCount = " + footerCount);
        return footerCount;
    }

    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
    }
    public int getHeaderCount() {
        Logger.d("FeaturedAdapterBase", "getHeaderCount count = " + headerCount);
        return headerCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public int getMostPopularTitleCount() {
        Logger.d("FeaturedAdapterBase", "getMostPopularTitleCount count = " + mostPopularTitleCount);
        return mostPopularTitleCount;
    }

    public void setMostPopularTitleCount(int mostPopularTitleCount) {
        this.mostPopularTitleCount = mostPopularTitleCount;
    }



    public FeaturedAdapterBase(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder createMostPopularTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder createMostPopularContentViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder createRecommendTitleViewHolder(ViewGroup parent);

    /**
     * When this returns 0, resolveContentItemType types no rows as most-popular title or content.
     */
    public abstract int getMostPopularContentCount();

    /**
     * Content count of recommend block blockIndex, which runs from 0 up to
     * getRecommendBlockCount() − 1.
     */
    public abstract int getRecommendContentCount(int blockIndex);

    public abstract RecyclerView.ViewHolder createRecommendBannerViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder createRecommendContentViewHolder(ViewGroup parent);

    public abstract int getRecommendBlockCount();

    /**
     * getItemCount adds this as the sum of the per-block counts, so it must match the values
     * getRecommendContentCount returns for the positions to line up.
     */
    public abstract int getRecommendContentTotal();

    public abstract RecyclerView.ViewHolder createRecommendMoreViewHolder(ViewGroup parent);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type that matches no ordinal leaves the holder null.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
            viewHolder = createHeaderViewHolder(parent);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_MOST_POPULAR_TITLE.ordinal()) {
            viewHolder = createMostPopularTitleViewHolder(parent);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_MOST_POPULAR_CONTENT.ordinal()) {
            viewHolder = createMostPopularContentViewHolder(parent);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_RECOMMEND_TITLE.ordinal()) {
            viewHolder = createRecommendTitleViewHolder(parent);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_RECOMMEND_BANNER.ordinal()) {
            viewHolder = createRecommendBannerViewHolder(parent);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_RECOMMEND_CONTENT.ordinal()) {
            viewHolder = createRecommendContentViewHolder(parent);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_RECOMMEND_MORE.ordinal()) {
            viewHolder = createRecommendMoreViewHolder(parent);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_FOOTER.ordinal()) {
            viewHolder = createFooterViewHolder(parent);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        // Positions below the header count are header rows; the rest are shifted so the first
        // non-header row reaches resolveContentItemType as position 0.
        if (getHeaderCount() != 0 && position < getHeaderCount()) {
            itemViewType = ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        } else {
            itemViewType = resolveContentItemType(position - getHeaderCount());
        }
        Logger.d("FeaturedAdapterBase", "position = " + position + " type = " + itemViewType);
        return itemViewType;
    }

    /**
     * For example, with 1 title row and 4 popular items, position 0 is the title, positions 1–4
     * are content, and position 5 goes on as recommend position 0.
     */
    protected int resolveContentItemType(int position) {
        int mostPopularCount = getMostPopularContentCount();
        if (mostPopularCount > 0) {
            if (position < getMostPopularTitleCount()) {
                return ITEM_TYPE.ITEM_TYPE_MOST_POPULAR_TITLE.ordinal();
            }
            if (position < getMostPopularTitleCount() + mostPopularCount) {
                return ITEM_TYPE.ITEM_TYPE_MOST_POPULAR_CONTENT.ordinal();
            }
        }
        // When there is no popular content, mostPopularCount is 0 here, but the title count is
        // still subtracted.
        return resolveRecommendItemType(0, position - mostPopularCount - getMostPopularTitleCount());
    }

    // Each non-empty recommend block is laid out as title, banner, content items and a "more" item.
    protected int resolveRecommendItemType(int index, int position) {
        // Starts as the footer type, which is what comes back once index has passed the last
        // block.
        int ordinal = ITEM_TYPE.ITEM_TYPE_FOOTER.ordinal();
        if (index < getRecommendBlockCount()) {
            // Position is relative to the current block. For example, a block of 3 gives 0 title,
            // 1 banner, 2–3 content and 4 more, and position 5 becomes position 0 of the next
            // block. A non-empty block therefore spans its content count plus 2 positions.
            int recommendContentCount = getRecommendContentCount(index);
            if (recommendContentCount > 0) {
                if (position < 1) {
                    ordinal = ITEM_TYPE.ITEM_TYPE_RECOMMEND_TITLE.ordinal();
                } else if (position < 2) {
                    ordinal = ITEM_TYPE.ITEM_TYPE_RECOMMEND_BANNER.ordinal();
                } else if (position < 1 + recommendContentCount) {
                    ordinal = ITEM_TYPE.ITEM_TYPE_RECOMMEND_CONTENT.ordinal();
                } else if (position < 1 + recommendContentCount + 1) {
                    ordinal = ITEM_TYPE.ITEM_TYPE_RECOMMEND_MORE.ordinal();
                } else {
                    ordinal = resolveRecommendItemType(index + 1, position - 1 - recommendContentCount - 1);
                }
            } else {
                // An empty block takes no positions, so the same position is tried against the
                // next block.
                ordinal = resolveRecommendItemType(index + 1, position);
            }
        }
        return ordinal;
    }


    @Override
    public int getItemCount() {
        // Adds 2 per block on top of the content total, matching the count-plus-2 span of each
        // block in resolveRecommendItemType. For example, header 1, title 1, popular 4, two blocks
        // of 3 and 2, and footer 1 give 1+1+4+2×2+5+1 = 16.
        int count = getHeaderCount() + getMostPopularTitleCount() + getMostPopularContentCount() + getRecommendBlockCount() * 2 + getRecommendContentTotal() + getFooterCount();
        Logger.d("FeaturedAdapterBase", "getItemCount count = " + count);
        return count;
    }
}
