/*
 * Backs a RecyclerView of recommended manga, with one extra footer row at the end used as a
 * load-more indicator. Rows are bound from an adapter-owned copy of the recommend list. Each row's
 * favorite button is enabled and labelled from an owned list of favorite manga ids. Clicks are
 * forwarded to an OnRecommendActionListener, and the loading and hasMore flags are read only when
 * the footer is bound.
 */
package com.privevik.yaoi.bl.activities.rank;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.model.featured.ModelFeaturedRecommend;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Both lists belong to the adapter. The setters copy into them instead of keeping the caller's
     * list.
     */
    private List<ModelFeaturedRecommend> recommendList = new ArrayList<>();
    private List<String> favoriteIds = new ArrayList<>();
    private RecommendAdapter.OnRecommendActionListener listener;

    /**
     * Read only in bindFooter. setHasMore and setLoading do not notify, so the footer reflects a
     * change only the next time it is bound.
     */
    private boolean hasMore = false;
    private boolean loading = false;

    public RecommendAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

    }

    /**
     * Replaces items and favorite ids together and redraws every row, footer included.
     */
    public void setData(List<ModelFeaturedRecommend> data, List<String> favoriteIds) {
        this.favoriteIds.clear();
        this.favoriteIds.addAll(favoriteIds);
        this.recommendList.clear();
        this.recommendList.addAll(data);
        notifyDataSetChanged();
    }

    public void appendData(List<ModelFeaturedRecommend> data) {
        // Items are inserted before the footer. With 10 items, appending 5 reports positions 10 to
        // 14, and the footer moves from 10 to 15.
        int start = recommendList.size();
        this.recommendList.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public void setFavoriteIds(List<String> favoriteIds) {
        this.favoriteIds.clear();
        this.favoriteIds.addAll(favoriteIds);
        notifyDataSetChanged();
    }

    /**
     * Redraws only the given row, so position must be the row that shows this id. Ids are not
     * checked for duplicates, but the contains() checks in bindItem give the same result either
     * way.
     */
    public void addFavoriteId(int position, String id) {
        favoriteIds.add(id);
        notifyItemChanged(position);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than 1 or 2, and getItemViewType returns only those
        // two.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1: {
                viewHolder = new RecommendAdapter.FooterViewHolder(inflater.inflate(R.layout.layout_load_more_footer, parent, false));
                break;
            }
            case 2: {
                viewHolder = new ItemViewHolder(inflater.inflate(R.layout.item_recommend, parent, false));
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecommendAdapter.ItemViewHolder) {
            bindItem(position, (RecommendAdapter.ItemViewHolder) holder);

        } else if (holder instanceof RecommendAdapter.FooterViewHolder) {
            bindFooter((RecommendAdapter.FooterViewHolder) holder);
        }


    }

    private void bindFooter(RecommendAdapter.FooterViewHolder holder) {
        holder.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the footer's space in the list when there is no more
        // data.
        holder.itemView.setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);
    }

    private void bindItem(final int position, RecommendAdapter.ItemViewHolder holder) {

        final ModelFeaturedRecommend recommend = recommendList.get(position);
        holder.cover.setImageURI(recommend.getCover());
        holder.title.setText(recommend.getName());
        holder.author.setText(recommend.getAuthor() + ", " + context.getString(R.string.latest_update, recommend.getLastChaptersCount()));

        // Once the id is in favoriteIds, the button is disabled and shows the done label, so this
        // row cannot send a second collect click.
        holder.collectButton.setEnabled(!favoriteIds.contains(recommend.getMangaId()));
        holder.collectButton.setText(favoriteIds.contains(recommend.getMangaId()) ? R.string.btn_add_favorite_done : R.string.btn_add_favorite);
        holder.collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so calling setListener after a row is bound
                // still takes effect.
                if (listener != null) {
                    listener.onCollectClick(position, recommend);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(recommend);
                }
            }
        });

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 = load-more footer (last position), 2 = recommend item
        return position >= getItemCount() - 1 ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer, so even an empty list has one item, and position getItemCount() -
        // 1 is always the footer.
        return recommendList.size() + 1;
    }

    public void setListener(RecommendAdapter.OnRecommendActionListener listener) {
        this.listener = listener;
    }

    public interface OnRecommendActionListener {
        void onCollectClick(int position, ModelFeaturedRecommend comic);

        void onItemClick(ModelFeaturedRecommend comic);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView title;
        TextView author;
        TextView collectButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            title = itemView.findViewById(R.id.tv_title);
            author = itemView.findViewById(R.id.tv_author);
            collectButton = itemView.findViewById(R.id.tv_collect);

        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public FooterViewHolder(View view) {
            super(view);
            TextView textView = view.findViewById(R.id.pull_to_refresh_text);
            textView.setText(R.string.pull_to_refresh_refreshing_label);
            view.findViewById(R.id.pull_to_refresh_image).setVisibility(View.GONE);
            progressBar = (ProgressBar) view.findViewById(R.id.pull_to_refresh_progress);
            // Starts hidden until bindFooter or the methods below make it visible.
            view.setVisibility(View.INVISIBLE);
        }

        /**
         * These helpers change the views directly and leave the adapter's loading and hasMore
         * flags untouched, so a later bindFooter can override what they set.
         */
        public void setFooterVisible(boolean has) {
            progressBar.setVisibility(View.GONE);
            itemView.setVisibility(has ? View.VISIBLE : View.INVISIBLE);
        }

        public void showLoading() {
            itemView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
