/*
 * Shows the saved favourites in a RecyclerView as one header row followed by one cell per
 * Favorite, with no footer row because footerCount is 0. setFavourites copies the given list into
 * the adapter's own list and refreshes everything. getItemCount and getItemViewType both derive
 * from that list plus the header and footer counts, and onBindViewHolder subtracts the header
 * count to reach the list index. The header shows how many favourites there are, and each cell
 * shows cover, name, optional author, reading progress and a "new" badge. Taps on a cell go to the
 * listener set with setOnFavouriteClickListener, if there is one.
 */
package com.privevik.yaoi.bl.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.db.Favorite;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.Logger;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class FavouritesAdapter extends RecyclerView.Adapter {

    /**
     * Receives the Favorite behind the tapped cell.
     */
    public interface OnFavouriteClickListener {
        void onFavouriteClick(Favorite comic);
    }

    /**
     * Fixed at one header row and no footer row; all position arithmetic in the adapter reads
     * these through getHeaderCount and getFooterCount.
     */
    int headerCount = 1, footerCount = 0;
    /**
     * The adapter's own copy of the data, replaced only through setFavourites.
     */
    private List<Favorite> favourites = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnFavouriteClickListener clickListener;

    public FavouritesAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Clears and refills the adapter's own list instead of keeping the caller's, so later changes
     * to the passed list do not reach the adapter; a null argument makes addAll throw.
     */
    public void setFavourites(List<Favorite> favourites) {
        this.favourites.clear();
        this.favourites.addAll(favourites);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header at position 0, type 2 is the last position when a footer exists,
        // and type 1 is every other position; with footerCount 0, type 2 is never returned.
        if(position==0 && getHeaderCount()>0 )
            return 0;
        else if(position == getItemCount()-1 && getFooterCount()>0)
            return 2;
        else
            return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Types follow getItemViewType; type 2 has no case here and yields a null holder.
        switch (viewType) {
            case 0:
                viewHolder = new HeaderViewHolder(inflater.inflate(R.layout.item_favourites_header, parent, false));
                break;
            case 1:
                viewHolder = new FavouriteViewHolder(inflater.inflate(R.layout.item_favorites, parent, false));
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.d("FavouritesAdapter", "onBindViewHolder position = " + position + " getItemViewType = " + getItemViewType(position));
        switch (getItemViewType(position)) {
            case 0:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
                // The count covers the favourites only, not the header row itself.
                headerViewHolder.countText.setText(context.getString(R.string.label_favorite_count, favourites.size()));
                break;
            case 1:
                // Converts the adapter position to a list index by skipping the header; for
                // example, adapter position 4 is list index 3.
                int pos = position-getHeaderCount();
                final Favorite fav = favourites.get(pos);
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins repeat every three cells by list index: indexes 0, 3, 6… get 10dp on the
                // left and −3.3dp on the right, indexes 2, 5, 8… get the mirror image, and the
                // rest get 3.3dp on both sides. Index 3 from the example above therefore gets the
                // left-edge margins, and fresh params each bind keep a recycled view from carrying
                // old margins.
                if (pos % 3 == 0) {
                    params.leftMargin = CommUtils.dpToPx(context, 10);
                    params.rightMargin = -CommUtils.dpToPx(context, 3.3f);
                } else if (pos % 3 == 2) {
                    params.leftMargin = -CommUtils.dpToPx(context, 3.3f);
                    params.rightMargin = CommUtils.dpToPx(context, 10);
                } else {
                    params.leftMargin = CommUtils.dpToPx(context, 3.3f);
                    params.rightMargin = CommUtils.dpToPx(context, 3.3f);
                }
                ((FavouriteViewHolder)holder).itemView.setLayoutParams(params);
                ((FavouriteViewHolder) holder).cover.setImageURI(Uri.parse(fav.getCover()));
                ((FavouriteViewHolder) holder).name.setText(fav.getName());
                // The author line is hidden when the author is null or empty and shown again
                // otherwise, because a recycled holder may still carry the previous visibility.
                if (TextUtils.isEmpty(fav.getAuthor())) {
                    ((FavouriteViewHolder) holder).author.setVisibility(View.GONE);
                } else {
                    ((FavouriteViewHolder) holder).author.setVisibility(View.VISIBLE);
                    ((FavouriteViewHolder) holder).author.setText(fav.getAuthor());
                }
                ((FavouriteViewHolder) holder).chapter.setText(context.getString(R.string.favorites_readspeed, fav.getReadSpeed()));
                bindNewBadge(((FavouriteViewHolder) holder), fav);
                ((FavouriteViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onFavouriteClick(fav);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Shows the badge only when a chapter count is known and the last recorded count is below it.
     * For example, last 12 and current 15 show it, while equal counts or a null current count hide
     * it. Every path sets visibility explicitly so recycled holders do not keep an old badge.
     */
    private void bindNewBadge(FavouriteViewHolder holder, Favorite f) {
        if (f.getChapterCount() != null) {
            if (f.getLastChapterCount() < f.getChapterCount()) {
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal adapter positions, so an item's id changes whenever the list shifts.
        return position;
    }

    public int getHeaderCount(){
        return headerCount;
    }

    public int getFooterCount(){
        return footerCount;
    }
    @Override
    public int getItemCount() {
        // List size plus the single header row; an empty list still yields one row, the header.
        return favourites.size()+getHeaderCount()+getFooterCount();
    }

    public void setOnFavouriteClickListener(OnFavouriteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Holds the views of one favourite cell, looked up once when the holder is created.
     */
    class FavouriteViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView author, name, chapter;
        ImageView newBadge;

        public FavouriteViewHolder(View view) {
            super(view);
            cover = (SimpleDraweeView) view.findViewById(R.id.ivCover);
            author = (TextView) view.findViewById(R.id.tvAuthor);
            name = (TextView) view.findViewById(R.id.tvName);
            chapter = (TextView) view.findViewById(R.id.tvChapter);
            newBadge = (ImageView) view.findViewById(R.id.ivHasNew);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder{
        TextView countText;

        public HeaderViewHolder(View view){
            super(view);
            countText = (TextView)view.findViewById(R.id.tv_count);
        }
    }
}
