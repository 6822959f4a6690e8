/*
 * Fills a ViewPager with at most seven pages of popular titles, with page size and page width
 * ratio computed from the screen width. getCount caps the page count and records in allItemsFit
 * whether a trailing "more" page is needed. createPageView then picks one of three layouts per
 * position: an ad page, the "more" page that opens PopularActivity, or an item page that opens
 * DetailsActivity for its title. hasAd and adPushesContent decide whether page 2 is the ad page
 * and whether later pages step back one item. loadCover starts each cover download through Fresco.
 */
package com.privevik.yaoi.bl.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.activities.details.DetailsActivity;
import com.privevik.yaoi.bl.activities.popular.PopularActivity;
import com.privevik.yaoi.bl.model.ModelPopular;
import com.privevik.yaoi.utils.CommUtils;
import com.privevik.yaoi.utils.FlurryHelper;
import com.privevik.yaoi.utils.ScreenUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class PopularPagerAdapter extends PagerAdapter {

    private Context context;
    private List<ModelPopular> items = new ArrayList<>();
    /**
     * Stays 0 when the screen width is not positive; getPageWidth then falls back to the
     * PagerAdapter default.
     */
    private float pageWidthRatio = 0;
    /**
     * Written by getCount and read by createPageView, so getCount must run before a page is built.
     */
    private boolean allItemsFit = false;
    private boolean hasAd = false;
    private boolean adPushesContent = false;
    /**
     * Pixel size applied to each page's main layout.
     */
    private int itemWidth = 0, itemHeight = 0;

    public PopularPagerAdapter(Context context) {
        this.context = context;
        int screenWidth = ScreenUtils.getScreenWidth(this.context);
        // The item width is the screen width less 40dp, and the height is half of that; for
        // example, a 1080px screen where 40dp is 120px gives 960 by 480.
        itemWidth = screenWidth - CommUtils.dpToPx(this.context, 40);
        itemHeight = itemWidth / 2;
        if (screenWidth > 0) {
            // The ratio of item width to screen width less 50dp; on the same screen with 50dp as
            // 150px it is 960 / 930, about 1.03 of the pager's width per page.
            pageWidthRatio = (float) (itemWidth) / (float) (screenWidth - (float) CommUtils.dpToPx(this.context, 25 * 2));
        }
    }

    /**
     * Copies into the adapter's own list and refreshes the pager.
     */
    public void setItems(List<ModelPopular> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // More than six items gives seven pages, the last being the "more" page; six or fewer
        // gives one page per item. For example, 10 items give pages 0–5 as items and page 6 as
        // "more", while 4 items give 4 pages.
        if (items.size() > 6) {
            allItemsFit = false;
            return 7;
        } else {
            allItemsFit = true;
            return items.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidthRatio > 0 ? pageWidthRatio : super.getPageWidth(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = createPageView(position);
        container.addView(pageView);
        return pageView;
    }

    private View createPageView(int position) {
        View pageView;
        // The ad page shows the item at the same index as the page.
        if (hasAd && position == 2) {
            pageView = View.inflate(this.context, R.layout.item_hot_popular_ad, null);
            RelativeLayout rlMain = (RelativeLayout)pageView.findViewById(R.id.rl_hot_popular_ad);
            rlMain.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
            SimpleDraweeView ivCover = (SimpleDraweeView)pageView.findViewById(R.id.iv_cover);
            TextView tvName = (TextView)pageView.findViewById(R.id.tv_name);
            TextView tvAuthor = (TextView)pageView.findViewById(R.id.tv_author);
            TextView tvPos =(TextView) pageView.findViewById(R.id.tv_position);
            TextView tvCategory = (TextView)pageView.findViewById(R.id.tv_category);
            RelativeLayout rlAdContent = (RelativeLayout) pageView.findViewById(R.id.rl_ad_content);

            final ModelPopular p = items.get(position);
            //init image
            loadCover(ivCover, p);
            tvName.setText(p.getName());
            tvAuthor.setText(p.getAuthor().getName());
            String category = "" ;
            if (p.getCategory() != null && p.getCategory().length > 0) {
                category = p.getCategory()[0];
            }


            tvCategory.setText(category);

            pageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryHelper.logEvent("count_recommend_manga_click");
                    context.startActivity(new Intent(context, DetailsActivity.class)
                            .putExtra("event_source", 4)
                            .putExtra("manga_id", p.getMangaId()));
                }
            });
        } else if (position >= (getCount() - 1) && !allItemsFit) {
            // The condition calls getCount first, so allItemsFit is current when it is read; with
            // more than six items it matches only the last page, 6.
            pageView = View.inflate(this.context, R.layout.item_hot_popular_more, null);
            RelativeLayout rlMain = (RelativeLayout)pageView.findViewById(R.id.rl_hot_popular_more);
            rlMain.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));

            pageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, PopularActivity.class));
                }
            });
        } else {
            pageView = View.inflate(this.context, R.layout.item_hot_popular, null);

            SimpleDraweeView ivCover = (SimpleDraweeView)pageView.findViewById(R.id.iv_cover);
            RelativeLayout rlMain = (RelativeLayout) pageView.findViewById(R.id.rl_main);
            TextView tvName =(TextView) pageView.findViewById(R.id.tv_name);
            TextView tvAuthor = (TextView)pageView.findViewById(R.id.tv_author);
            TextView tvPosition = (TextView)pageView.findViewById(R.id.tv_position);
            TextView tvCategory = (TextView)pageView.findViewById(R.id.tv_category);
            TextView tvContent = (TextView)pageView.findViewById(R.id.tv_content);

            // With both ad flags set, pages after 2 show the item one index lower, so page 4 shows
            // item 3 and the ad page's slot is skipped.
            int pos = position;
            if (hasAd && adPushesContent && position > 2) {
                pos = position - 1;
            }
            rlMain.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
            final ModelPopular p = items.get(pos);
            //init image
            loadCover(ivCover, p);

            tvName.setText(p.getName());

            tvAuthor.setText(p.getAuthor().getName());
            tvContent.setText(p.getDescription());
            // Only the first category is used; a null or empty array, or an empty first entry,
            // hides the category label.
            String category = "";
            if (p.getCategory() != null && p.getCategory().length>0) {
                category = p.getCategory()[0];
            }
            if (TextUtils.isEmpty(category)) {
                tvCategory.setVisibility(View.GONE);
            } else {
                tvCategory.setVisibility(View.VISIBLE);
                tvCategory.setText(category);
            }

            pageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the click, then opens DetailsActivity with event_source 4 and the manga
                    // id of p, the item chosen above after any ad shift.
                    FlurryHelper.logEvent("count_recommend_manga_click");
                    context.startActivity(new Intent(context, DetailsActivity.class)
                            .putExtra("event_source", 4)
                            .putExtra("manga_id", p.getMangaId()));
                }
            });
                    // The rank shows page position plus 1, not the item index, so page 0 reads as
                    // rank 1.
                    tvPosition.setText(context.getString(R.string.popular_position, position + 1));
        }
        return pageView;
    }

    /**
     * Builds a request for the cover URI with the default cache and progressive rendering and sets
     * it on the view through a new controller.
     */
    private void loadCover(SimpleDraweeView simpleDraweeView, ModelPopular popular) {
        //build image request
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(popular.getCover()))
                .setCacheChoice(ImageRequest.CacheChoice.DEFAULT)
                .setProgressiveRenderingEnabled(true).build();

        //set controller
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).build());
    }
}
