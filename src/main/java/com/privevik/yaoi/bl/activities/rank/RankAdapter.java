/*
 * Backs the rank list with a copy of the ranked items followed by one load-more footer row. Rows
 * get a medal for the top three positions and a number for the rest, and the favorite button is
 * disabled for manga IDs in favoriteIds. Item and favorite clicks go to a RankItemListener. The
 * hasMore and loadingMore flags are set from outside by RankActivity and decide, at bind time,
 * whether the footer and its progress bar show; loadingMore also gates paging through
 * isLoadingMore.
 */
package com.privevik.yaoi.bl.activities.rank;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.model.featured.ModelFeaturedRank;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter keeps its own lists and copies incoming entries: setData replaces all of them
     * and appendRanks adds to the end.
     */
    private List<ModelFeaturedRank> rankList = new ArrayList<>();
    /**
     * Manga IDs looked up with contains; a duplicate added by addFavorite changes nothing visible.
     */
    private List<String> favoriteIds = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private RankItemListener listener;
    /**
     * Both flags start false, so a fresh footer is invisible and shows no progress bar.
     */
    private boolean hasMore = false;
    private boolean loadingMore = false;

    public RankAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces both lists and redraws everything, the footer included; a null argument makes
     * addAll throw.
     */
    public void setData(List<ModelFeaturedRank> rankList, List<String> favoriteIds) {
        this.favoriteIds.clear();
        this.favoriteIds.addAll(favoriteIds);
        this.rankList.clear();
        this.rankList.addAll(rankList);
        notifyDataSetChanged();
    }

    public void appendRanks(List<ModelFeaturedRank> rankList) {
        int start = this.rankList.size();
        this.rankList.addAll(rankList);
        // The new rows are inserted after the old last item, which pushes the footer down; with 20
        // items and 10 appended, positions 20 to 29 are inserted and the footer moves from 20 to
        // 30. The count comes from the parameter, which shadows the field.
        notifyItemRangeInserted(start, rankList.size());
    }

    public void setFavoriteIds(List<String> favoriteIds) {
        this.favoriteIds.clear();
        this.favoriteIds.addAll(favoriteIds);
        notifyDataSetChanged();
    }

    public void addFavorite(int position, String mangaId) {
        favoriteIds.add(mangaId);
        // position must be the adapter position of that manga's row, since only that row is
        // redrawn.
        notifyItemChanged(position);
    }

    // The last position is the load-more footer (type 1), all others are rank items (type 2).
    @Override
    public int getItemViewType(int position) {
        // With 20 items the count is 21, so positions 0 to 19 get type 2 and position 20 gets type
        // 1; an empty list gives one row, the footer.
        return position < getItemCount() - 1 ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only types 1 and 2 come from getItemViewType, so the null default is never returned for
        // them.
        switch (viewType) {
            case 2:
                holder = new RankViewHolder(inflater.inflate(R.layout.item_rank, parent, false));
                break;
            case 1:
                holder = new FooterViewHolder(inflater.inflate(R.layout.layout_load_more_footer, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RankViewHolder) {
            bindRankItem(position, (RankViewHolder) holder);
        } else if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLoadingMore(boolean loading) {
        this.loadingMore = loading;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    private void bindFooter(FooterViewHolder holder) {
        // The progress bar shows only while a page is loading. A footer without more data is
        // INVISIBLE rather than GONE, so it keeps its space.
        holder.progressBar.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
        holder.itemView.setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);
    }

    private void bindRankItem(final int position, final RankViewHolder holder) {
        final ModelFeaturedRank data = rankList.get(position);
        // Holders are recycled, so every branch sets text, background and, for numbers, text size;
        // the medal branches clear any old number. From the fourth row on, the number is position
        // + 1, and three or more digits shrink it: position 99 gives "100" at 10sp.
        switch (position) {
            case 0:
                holder.rankText.setText("");
                holder.rankText.setBackgroundResource(R.mipmap.ic_medal_golden);
                break;
            case 1:
                holder.rankText.setText("");
                holder.rankText.setBackgroundResource(R.mipmap.ic_medal_silver);
                break;
            case 2:
                holder.rankText.setText("");
                holder.rankText.setBackgroundResource(R.mipmap.ic_medal_bronze);
                break;
            default:
                String rankIndex = String.valueOf(position + 1);
                holder.rankText.setText(rankIndex);
                if (rankIndex.length() > 2) {
                    holder.rankText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                } else {
                    holder.rankText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                holder.rankText.setBackgroundResource(R.drawable.bg_round_rank);
                break;
        }

        holder.cover.setImageURI(data.getCover());
        holder.titleText.setText(data.getName());
        // Author name followed by the localized latest-update text, which is filled with the
        // chapter count.
        holder.authorText.setText(data.getAuthor() + ", " + context.getString(R.string.latest_update, data.getLastChaptersCount()));
        // A manga already in favoriteIds gets a disabled button with the done text.
        holder.favoriteButton.setEnabled(!favoriteIds.contains(data.getMangaId()));
        holder.favoriteButton.setText(favoriteIds.contains(data.getMangaId())
                ? R.string.btn_add_favorite_done
                : R.string.btn_add_favorite);
        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is captured at bind time, and the listener receives it with the
                    // item; a caller can pass it back to addFavorite.
                    listener.onFavoriteClick(position, data);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(data);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position, so it changes whenever rows shift, for example after
        // appendRanks.
        return position;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so the count is never below 1.
        return rankList.size() + 1;
    }

    public void setListener(RankItemListener listener) {
        this.listener = listener;
    }

    class RankViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView rankText;
        TextView titleText;
        TextView authorText;
        TextView favoriteButton;

        public RankViewHolder(View itemView) {
            super(itemView);

            this.cover = (SimpleDraweeView) itemView.findViewById(R.id.iv_cover);
            this.rankText = (TextView) itemView.findViewById(R.id.tv_rank);
            this.titleText = (TextView) itemView.findViewById(R.id.tv_title);
            this.authorText = (TextView) itemView.findViewById(R.id.tv_author);
            this.favoriteButton = (TextView) itemView.findViewById(R.id.tv_collect);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);

            // The footer reuses the pull-to-refresh header views: it always shows the refreshing
            // label and hides the arrow image.
            TextView textView = (TextView) itemView.findViewById(R.id.pull_to_refresh_text);
            textView.setText(R.string.pull_to_refresh_refreshing_label);
            itemView.findViewById(R.id.pull_to_refresh_image).setVisibility(View.GONE);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.pull_to_refresh_progress);
            // Starts hidden until showProgress or setFooterShown(true).
            itemView.setVisibility(View.INVISIBLE);
        }

        public void setFooterShown(boolean show) {
            // The progress bar is always hidden here, so this call marks the end of a page load.
            progressBar.setVisibility(View.GONE);
            itemView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }

        public void showProgress() {
            // Makes the footer and its progress bar visible at once, even if bindFooter last made
            // the footer INVISIBLE.
            itemView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented outside the adapter and set through setListener; a null listener silently
     * ignores clicks.
     */
    public interface RankItemListener {

        void onFavoriteClick(int position, ModelFeaturedRank rank);

        void onItemClick(ModelFeaturedRank rank);
    }
}
