/*
 * Feeds a RecyclerView with a flat list of ModelPopular cards followed by one load-more footer, so
 * adapter positions equal list indices. Cards get side margins by index modulo 3, a new badge when
 * updated on the device's current day or later, and a click that passes the item to the registered
 * LatestClickListener. setHasMore and setLoading only store flags, which bindFooter reads the next
 * time the footer is bound.
 */
package com.privevik.yaoi.bl.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.model.ModelPopular;
import com.privevik.yaoi.utils.CommUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class LatestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final int TYPE_FOOTER = 1;
  private static final int TYPE_CONTENT = 2;

  private LayoutInflater inflater;
  private List<ModelPopular> items = new ArrayList<>();
  private boolean hasMore = false;
  private boolean loading = false;
  private LatestClickListener clickListener;
  /**
   * Whole-day count since the epoch, from the device clock at construction; currentTimeMillis is
   * UTC-based, so day boundaries fall at UTC midnight, and the value is not refreshed afterwards.
   */
  private long todayEpochDay = System.currentTimeMillis() / 24 / 60 / 60 / 1000;

  private Context context;

  public LatestAdapter(Context context) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
  }

  public void setItems(List<ModelPopular> list) {
    items.clear();
    items.addAll(list);
    notifyDataSetChanged();
  }

  public void appendItems(List<ModelPopular> list) {
    // The old size is the footer's old position, so new items go in there and the footer shifts to
    // the end.
    int offset = items.size();
    items.addAll(list);
    notifyItemRangeInserted(offset, list.size());
  }

  public void clearItems() {
    items.clear();
    notifyDataSetChanged();
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public int getItemViewType(int position) {
    // The last position is the footer; with no items, the only row, position 0, is the footer.
    if (position >= getItemCount() - 1) {
      return TYPE_FOOTER;
    } else {
      return TYPE_CONTENT;
    }
  }

  @Override public int getItemCount() {
    return items.size() + 1; // footer
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    switch (viewType) {
      case TYPE_FOOTER:
        holder =
            new LoadMoreHolder(inflater.inflate(R.layout.layout_load_more_footer, parent, false));
        break;
      case TYPE_CONTENT:
        holder = new LatestItemHolder(inflater.inflate(R.layout.item_latest, parent, false));
        break;
    }
    return holder;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof LatestItemHolder) {
      bindLatestItem(position, (LatestItemHolder) holder);
    } else if (holder instanceof LoadMoreHolder) {
      bindFooter((LoadMoreHolder) holder);
    }
  }

  public void setHasMore(boolean hasMore) {
    // No notify call is made here; the footer shows the new value when it is next bound.
    this.hasMore = hasMore;
  }

  public void setLoading(boolean loading) {
    this.loading = loading;
  }

  public boolean isLoading() {
    return loading;
  }

  private void bindFooter(LoadMoreHolder holder) {
    holder.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    holder.itemView.setVisibility(hasMore ? View.VISIBLE : View.INVISIBLE);
  }

  private void bindLatestItem(int position, LatestItemHolder holder) {
    // There are no header or ad rows, so the position is the data index.
    final int dataPos = position;
    RecyclerView.LayoutParams lp =
        new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    // The same three-way pattern as the hot list: index 0 gets a 10dp left margin, index 2 a 10dp
    // right margin, index 1 gets 3.3dp on both sides, and the edge cards get negative inner
    // margins.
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
      // Cards whose update day is today or later get the badge; an update time of 0 skips the
      // check and hides it.
      if ((popular.getUpdateTime() / 24 / 60 / 60 / 1000) >= todayEpochDay) {
        holder.newBadge.setVisibility(View.VISIBLE);
      } else {
        holder.newBadge.setVisibility(View.GONE);
      }
    } else {
      holder.newBadge.setVisibility(View.GONE);
    }
    holder.coverImage.setImageURI(Uri.parse(popular.getCover()));
    holder.nameText.setText(popular.getName());
    holder.authorText.setText(popular.getAuthor().getName());
    // Unlike the hot list, the chapter count here is shown uncapped.
    holder.chapterText.setText(
        context.getString(R.string.latest_update, popular.getChapterCount()));
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (clickListener != null) {
          clickListener.onItemClick(popular);
        }
      }
    });
  }

  /**
   * Indexes the data list directly, so the position must be below items.size(); the footer
   * position has no item.
   */
  public ModelPopular getItem(int position) {
    return items.get(position);
  }

  public interface LatestClickListener {
    void onItemClick(ModelPopular item);
  }

  public void setOnItemClickListener(LatestClickListener listener) {
    this.clickListener = listener;
  }

  class LatestItemHolder extends RecyclerView.ViewHolder {
    SimpleDraweeView coverImage;
    TextView authorText, chapterText, nameText;
    ImageView newBadge;

    public LatestItemHolder(View itemView) {
      super(itemView);
      coverImage = (SimpleDraweeView) itemView.findViewById(R.id.ivCover);
      authorText = (TextView) itemView.findViewById(R.id.tvAuthor);
      chapterText = (TextView) itemView.findViewById(R.id.tvChapter);
      nameText = (TextView) itemView.findViewById(R.id.tvName);
      newBadge = (ImageView) itemView.findViewById(R.id.ivHasNew);
    }
  }

  public class LoadMoreHolder extends RecyclerView.ViewHolder {
    private ProgressBar progressBar;

    public LoadMoreHolder(View itemView) {
      super(itemView);
      ((TextView) itemView.findViewById(R.id.pull_to_refresh_text)).setText(
          R.string.pull_to_refresh_refreshing_label);
      itemView.findViewById(R.id.pull_to_refresh_image).setVisibility(View.GONE);
      progressBar = (ProgressBar) itemView.findViewById(R.id.pull_to_refresh_progress);
      // Starts invisible; bindFooter sets visibility on each bind.
      itemView.setVisibility(View.INVISIBLE);
    }

    public void setFooterShown(boolean shown) {
      progressBar.setVisibility(View.GONE);
      itemView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    public void showLoading() {
      itemView.setVisibility(View.VISIBLE);
      progressBar.setVisibility(View.VISIBLE);
    }
  }
}
