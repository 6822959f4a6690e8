/*
 * Shows reading history in a RecyclerView, one cell per ComicRecord with no header or footer, so
 * the adapter position and the list index are the same. Each cell shows cover, name, optional
 * author and the latest chapter count. Taps go to the OnHistoryClickListener if one is set. The
 * list passed to the constructor is kept by reference, not copied.
 */
package com.privevik.yaoi.bl.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.db.ComicRecord;
import com.privevik.yaoi.utils.CommUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {

    public interface OnHistoryClickListener {
        void onHistoryClick(ComicRecord comic);
    }

    /**
     * This is the caller's own list object, so the caller's changes to it appear here once the
     * adapter is notified.
     */
    private List<ComicRecord> items;
    private Context context;
    private LayoutInflater inflater;
    private OnHistoryClickListener clickListener;

    public HistoryAdapter(Context context, List<ComicRecord> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setOnHistoryClickListener(OnHistoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Throws for a position outside the list, as List.get does.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryViewHolder(inflater.inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ComicRecord comicRecord = (ComicRecord) getItem(position);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins repeat every three positions: 0, 3, 6… get 10dp on the left and −3.3dp on the
        // right, 2, 5, 8… get the mirror image, and 1, 4, 7… get 3.3dp on both sides. For example,
        // position 7 gets the middle pattern. Fresh params on each bind keep a recycled view from
        // keeping another position's margins.
        if (position % 3 == 0) {
            params.leftMargin = CommUtils.dpToPx(context, 10);
            params.rightMargin = -CommUtils.dpToPx(context, 3.3f);
        } else if (position % 3 == 2) {
            params.leftMargin = -CommUtils.dpToPx(context, 3.3f);
            params.rightMargin = CommUtils.dpToPx(context, 10);
        } else {
            params.leftMargin = CommUtils.dpToPx(context, 3.3f);
            params.rightMargin = CommUtils.dpToPx(context, 3.3f);
        }
        holder.itemView.setLayoutParams(params);

        ((HistoryViewHolder) holder).cover.setImageURI(Uri.parse(comicRecord.getCover()));
        ((HistoryViewHolder) holder).name.setText(comicRecord.getName());

        // Both visibility states are set because holders are recycled between records.
        if (!TextUtils.isEmpty(comicRecord.getAuthor())) {
            ((HistoryViewHolder) holder).author.setVisibility(View.VISIBLE);
            ((HistoryViewHolder) holder).author.setText(comicRecord.getAuthor());
        } else {
            ((HistoryViewHolder) holder).author.setVisibility(View.GONE);
        }

        // Counts above 9999 are capped in the text; for example, 12000 shows "9999+" while 9999
        // shows "9999".
        String currentChapter = comicRecord.getChapterCount() > 9999 ? "9999+" : comicRecord.getChapterCount() + "";
        ((HistoryViewHolder) holder).chapter.setText(context.getString(R.string.latest_chapters, currentChapter));

        // The listener is read at click time and receives the record bound at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onHistoryClick(comicRecord);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they shift when records move.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView author, name, chapter;

        public HistoryViewHolder(View view) {
            super(view);
            cover = (SimpleDraweeView) view.findViewById(R.id.ivCover);
            author = (TextView) view.findViewById(R.id.tvAuthor);
            chapter = (TextView) view.findViewById(R.id.tvChapter);
            name = (TextView) view.findViewById(R.id.tvName);
        }
    }
}
