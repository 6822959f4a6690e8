/*
 * Feeds the search-result RecyclerView. Row 0 is a title showing the total result count, each
 * following row shows one result, and the final row is either a feedback footer or a load-more
 * indicator, chosen by loadMode. With no items the adapter reports zero rows, so the title and
 * final row appear only once results exist. Content row p shows items[p - 1]. The activity sets
 * loadMode during paging, and every change rebinds the final row.
 */
package com.privevik.yaoi.bl.activities.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.fragments.category.TagAdapter;
import com.privevik.yaoi.bl.model.ModelSearch;
import com.privevik.yaoi.bl.view.flowlayout.FlowLayout;
import com.privevik.yaoi.bl.view.flowlayout.TagFlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Only the results loaded so far; the title and final rows are not stored here.
     */
    private List<ModelSearch> items = new ArrayList<>();

    /**
     * Total reported by the search, shown in the title; it can differ from items.size() while more
     * pages remain.
     */
    private int resultCount = 0;

    /**
     * Starts at BOTTOM, so the final row is the feedback footer until setHasMore sets another
     * mode.
     */
    private LOAD_MODE loadMode = LOAD_MODE.BOTTOM;

    private ItemActionListener itemListener;

    public enum LOAD_MODE {
        BOTTOM, //arrive at bottom.
        WAIT_TO_LOAD, //wait to load more.
        LOADING //loading
    }

    public enum ITEM_TYPE {
        ITEM_TYPE_TITLE, //first row
        ITEM_TYPE_CONTENT, //info section
        ITEM_TYPE_BOTTOM, //last row
        ITEM_TYPE_LOAD_MORE //load more layout
    }

    interface ItemActionListener {

        void onItemClick(String mangaId);
        void onFeedbackClick();
    }

    public SearchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItemListener(ItemActionListener listener) {
        this.itemListener = listener;
    }

    /**
     * Emptying the list drops the count to zero, which also removes the title and final rows.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps earlier items. Only clearItems empties the list. The first results also bring the
     * title and last rows; later ones go in before the last row, and the title shows the new count.
     */
    public void appendResults(List<ModelSearch> results, int resultCount) {
        this.resultCount = resultCount;
        int oldCount = getItemCount();
        items.addAll(results);
        // With no old rows and 3 results the count goes from 0 to 5 and all 5 rows are inserted at
        // 0. With 3 items shown (5 rows) and 2 more, the count becomes 7 and 2 rows are inserted
        // at 4, just before the final row, which moves to 6.
        notifyItemRangeInserted(oldCount == 0 ? 0 : oldCount - 1, getItemCount() - oldCount);
        if (oldCount > 0) {
            // Rebinds the title so it shows the new resultCount.
            notifyItemChanged(0);
        }
    }

    public LOAD_MODE getLoadMode() {
        return loadMode;
    }

    /**
     * getItemViewType reads loadMode, so rebinding the final row also switches it between footer
     * and load-more layouts.
     */
    public void setLoadMode(LOAD_MODE loadMode) {
        this.loadMode = loadMode;
        if (getItemCount() > 0) {
            notifyItemChanged(getItemCount() - 1); //refresh bottom item.
        }
    }

    /**
     * Returns an ITEM_TYPE ordinal. With 5 rows: 0 is the title, 1 to 3 are content, and 4 is the
     * bottom footer under BOTTOM or the load-more row in either other mode.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_TYPE.ITEM_TYPE_TITLE.ordinal()
                : (position == getItemCount() - 1 ? (getLoadMode() == LOAD_MODE.BOTTOM ? ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal() :
                ITEM_TYPE.ITEM_TYPE_LOAD_MORE.ordinal()) : ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == ITEM_TYPE.ITEM_TYPE_TITLE.ordinal() ? new TitleHolder(inflater.inflate(R.layout.item_search_title,
                parent, false))
                : (viewType == ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal() ? new ContentHolder(inflater.inflate(R.layout.item_search,
                parent, false))
                : (viewType == ITEM_TYPE.ITEM_TYPE_LOAD_MORE.ordinal() ? new LoadMoreHolder(inflater.inflate(
                R.layout.item_load_more, parent, false)) : (viewType == ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal() ?
                new FeedbackHolder(inflater.inflate(R.layout.item_search_bottom, parent, false)) : null)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleHolder) {
            ((TitleHolder) holder).titleText.setText(context.getString(R.string.label_favorite_count, resultCount));
        }
        else if (holder instanceof ContentHolder) {
            // Row 0 is the title, so row 1 shows items[0].
            bindContentItem((ContentHolder) holder, position - 1);
        }
        else if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).loadMoreProgress.setVisibility(loadMode == LOAD_MODE.LOADING ?
                    View.VISIBLE : View.GONE);
            ((LoadMoreHolder) holder).loadMoreText.setText(loadMode == LOAD_MODE.LOADING ?
                    R.string.pull_to_refresh_refreshing_label : R.string.wait_to_load);
        }
        else if (holder instanceof FeedbackHolder) {
            ((FeedbackHolder) holder).feedbackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onFeedbackClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows, the title and the final row; an empty list shows nothing at all.
        return items.isEmpty() ? 0 : items.size() + 2;
    }

    public class TitleHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public TitleHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    class ContentHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView coverView;

        TextView nameText;

        TextView lastChapterText;

        TextView hotCountText;

        TextView likeCountText;

        TagFlowLayout tagLayout;

        public ContentHolder(View view) {
            super(view);
            coverView = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            lastChapterText = (TextView) view.findViewById(R.id.tv_last_chapter);
            hotCountText = (TextView) view.findViewById(R.id.tv_hot_count);
            likeCountText = (TextView) view.findViewById(R.id.tv_subscribe_count);
            tagLayout = (TagFlowLayout) view.findViewById(R.id.tfl_tags);
        }

    }

    public class LoadMoreHolder extends RecyclerView.ViewHolder {

        private TextView loadMoreText;

        private ProgressBar loadMoreProgress;

        LoadMoreHolder(View view) {
            super(view);
            loadMoreText = (TextView) view.findViewById(R.id.tv_name);
            loadMoreProgress = (ProgressBar) view.findViewById(R.id.pg_progress);
        }
    }

    public class FeedbackHolder extends RecyclerView.ViewHolder {

        private View feedbackView;

        FeedbackHolder(View view) {
            super(view);
            feedbackView = view.findViewById(R.id.tv_feedback);
        }
    }

    /**
     * position is an index into items, already shifted past the title row.
     */
    private void bindContentItem(ContentHolder holder, int position) {
        final ModelSearch search = items.get(position);
        holder.coverView.setImageURI(search.getCover());
        holder.nameText.setText(search.getName());
        holder.lastChapterText.setText(search.getLastChapterName());
        // The tag layout is set only when the result has at least one category; otherwise a
        // recycled row's old tags are removed.
        if (search.getCategory() != null && search.getCategory().length > 0) {
            holder.tagLayout.setAdapter(new TagAdapter(context, search.getCategory()));
            holder.tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    return false;
                }
            });
        } else {
            holder.tagLayout.removeAllViews();
        }
        // Counts are turned into text by concatenation, so 1200 shows as "1200".
        holder.hotCountText.setText(search.getHotCount() + "");
        holder.likeCountText.setText(search.getLikeCount() + "");
        // The listener is replaced on each bind, so a recycled row always opens the result it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(search.getMangaId());
                }
            }
        });
    }

}
