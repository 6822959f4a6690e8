/*
 * Binds category book data to a RecyclerView list in which each position before the last is a
 * content row and the last is a footer. The footer's look follows loadMode: BOTTOM inflates the
 * end-of-list layout, and any other mode uses a load-more row whose spinner and label depend on
 * whether the mode is LOADING. setItems and clear replace the data and redraw everything,
 * appendItems inserts a range, and setLoadMode redraws only the footer. Clicking a content row
 * passes the book's manga id to the listener if one is set.
 */
package com.privevik.yaoi.bl.fragments.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.model.category.ModelCategory;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.bl.view.flowlayout.FlowLayout;
import com.privevik.yaoi.bl.view.flowlayout.TagFlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the books of one category plus one footer row after the last item. An empty list shows no
 * footer at all.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<ModelCategory> items = new ArrayList<>();
    Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private LOAD_MODE loadMode = LOAD_MODE.BOTTOM;

    public CategoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List<ModelCategory> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * New items go in before the footer; on an empty list the footer comes in with them.
     */
    public void appendItems(List<ModelCategory> items) {
        // Worked example: with 5 items the count is 6, so lastIndex is 6; adding 3 makes it 9, and
        // the insert starts at 5, the old footer slot, for 3 rows, which pushes the footer to 8.
        // From empty, lastIndex is 0 and adding 2 inserts 3 rows at 0, the footer included.
        int lastIndex = getItemCount();
        this.items.addAll(items);
        notifyItemRangeInserted(lastIndex == 0 ? 0 : lastIndex - 1, getItemCount() - lastIndex);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is a footer, and its type is picked from the current loadMode, so
        // WAIT_TO_LOAD and LOADING share the load-more type and differ only when bound.
        return position == getItemCount() - 1 ? getLoadMode() == LOAD_MODE.BOTTOM ?
                ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal() : ITEM_TYPE.ITEM_TYPE_LOAD_MORE.ordinal() :
                ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each ordinal back to its holder; getItemViewType only produces these three
        // ordinals, so the trailing null branch is never reached from it.
        return viewType == ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal() ? new ContentViewHolder(
                inflater.inflate(R.layout.item_category_content, parent, false)) : viewType == ITEM_TYPE.ITEM_TYPE_LOAD_MORE.ordinal() ? new LoadMoreViewHolder(
                inflater.inflate(R.layout.item_load_more, parent, false)) : viewType == ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal() ? new
                BottomViewHolder(
                inflater.inflate(R.layout.item_bottom, parent, false)) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // BottomViewHolder matches neither branch, since the end-of-list row has nothing to bind.
        if (holder instanceof ContentViewHolder) {
            bindContentViewHolder((ContentViewHolder) holder, position);
        } else if (holder instanceof LoadMoreViewHolder) {
            ((LoadMoreViewHolder) holder).progressBar.setVisibility(loadMode == LOAD_MODE.LOADING
                    ? View.VISIBLE : View.GONE);
            ((LoadMoreViewHolder) holder).loadMoreText.setText(loadMode == LOAD_MODE.LOADING ? R
                    .string.pull_to_refresh_refreshing_label : R.string.wait_to_load);
        }
    }

    private void bindContentViewHolder(final ContentViewHolder holder, int position) {
        // position is always below items.size() here, because only positions before the footer get
        // the content type.
        final ModelCategory category = items.get(position);
        holder.subscribe.setText(CommUtils.formatCount(category.getLikeCount()));
        holder.hots.setText(CommUtils.formatCount(category.getHotCount()));
        // Tags are set only when the category has at least one. A null or empty array clears the
        // tags a recycled row still shows.
        if(category.getCategory()!=null && category.getCategory().length>0){
            holder.tags.setAdapter(new TagAdapter(context, category.getCategory()));
            holder.tags.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    return false;
                }
            });
        }else{
            holder.tags.removeAllViews();
        }

        holder.chapters.setText(category.getLastChapterName());
        holder.mangaName.setText(category.getName());
        holder.cover.setImageURI(category.getCover());
        // A new listener is set on each bind so a recycled row reports the book it now shows; the
        // listener field is read at click time, so setting it after binding still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(category.getMangaId());
                }
            }
        });
    }

    public LOAD_MODE getLoadMode() {
        return loadMode;
    }

    public void setLoadMode(LOAD_MODE loadMode) {
        this.loadMode = loadMode;
        // With no items there is no footer to redraw, so the mode is only stored and applies once
        // items arrive.
        if (getItemCount() > 0) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer, added only when there is content; for example, 4
        // items give a count of 5.
        return items.isEmpty() ? 0 : items.size() + 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * BOTTOM marks the end of the data; WAIT_TO_LOAD and LOADING both show the load-more footer,
     * with the spinner visible and the refreshing label only while LOADING.
     */
    public enum LOAD_MODE {
        BOTTOM, WAIT_TO_LOAD, LOADING
    }
    public interface OnItemClickListener {
        void onItemClick(String mangaId);
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView mangaName;
        TextView chapters;
        TagFlowLayout tags;
        TextView hots;
        TextView subscribe;

        public ContentViewHolder(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.iv_cover);
            mangaName = (TextView) itemView.findViewById(R.id.tv_manga_name);
            chapters = (TextView) itemView.findViewById(R.id.tv_chapters);
            tags = (TagFlowLayout) itemView.findViewById(R.id.tfl_tags);
            hots = (TextView) itemView.findViewById(R.id.tv_hots);
            subscribe = (TextView) itemView.findViewById(R.id.tv_subscribe);
        }
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private TextView loadMoreText;
        private ProgressBar progressBar;

        LoadMoreViewHolder(View itemView) {
            super(itemView);
            loadMoreText = (TextView) itemView.findViewById(R.id.tv_name);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pg_progress);
        }
    }

    public class BottomViewHolder extends RecyclerView.ViewHolder {
        BottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The ordinals serve as view type numbers: content 0, bottom 1, load more 2, so reordering the
     * constants changes the types.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_CONTENT, ITEM_TYPE_BOTTOM, ITEM_TYPE_LOAD_MORE
    }
}
