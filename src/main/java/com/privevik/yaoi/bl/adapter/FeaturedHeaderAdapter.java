/*
 * Feeds a ViewPager with one banner page per ModelFeaturedHeaderBanner. instantiateItem builds a
 * page through createBannerView, adds it to the container and returns the view itself as the page
 * key. isViewFromObject matches that key by identity and destroyItem removes it. loadBannerImage
 * starts the cover download through Fresco, and page taps go to the OnBannerClickListener if one
 * is set.
 */
package com.privevik.yaoi.bl.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.model.featured.ModelFeaturedHeaderBanner;
import com.privevik.yaoi.utils.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for featured header list
 */
public class FeaturedHeaderAdapter extends PagerAdapter {

    /**
     * Receives the tapped page's position and its banner.
     */
    public interface OnBannerClickListener {
        void onBannerClick(int position, ModelFeaturedHeaderBanner banner);
    }
    private Context context;
    private List<ModelFeaturedHeaderBanner> banners = new ArrayList<>();
    private OnBannerClickListener listener;

    /**
     * Copies the given banners into the adapter's own list; a null list makes addAll throw.
     */
    public FeaturedHeaderAdapter(Context context, List<ModelFeaturedHeaderBanner> banners) {
        this.context = context;
        this.banners.clear();
        this.banners.addAll(banners);
    }

    public void setBanners(List<ModelFeaturedHeaderBanner> banners) {
        this.banners.clear();
        this.banners.addAll(banners);
        // Works with getItemPosition returning POSITION_NONE, so the pager drops and rebuilds
        // every page instead of keeping pages built from the old banners.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View banner = createBannerView(position);
        container.addView(banner);
        return banner;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page reports as gone, so each notifyDataSetChanged recreates all pages.
        return POSITION_NONE;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    /**
     * The position and banner are captured when the page is built; setBanners forces a rebuild, so
     * they stay in step with the list.
     */
    private View createBannerView(final int position) {
        View view = View.inflate(this.context, R.layout.item_featured_headerer_banner, null);
        SimpleDraweeView iv_banner = (SimpleDraweeView)view.findViewById(R.id.iv_banner);
        ImageView iv_ad_label = (ImageView)view.findViewById(R.id.iv_ad_label);

        final ModelFeaturedHeaderBanner banner = this.banners.get(position);
        // The ad label is hidden on every banner page.
        iv_ad_label.setVisibility(View.GONE);
        //init image
        loadBannerImage(iv_banner, banner);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerClick(position, banner);
                }
            }
        });
        return view;
    }

    /**
     * Builds a request for the cover URI with the default cache and progressive rendering, so
     * partial images show while loading, and hands it to the view through a new controller.
     */
    private void loadBannerImage(SimpleDraweeView simpleDraweeView, ModelFeaturedHeaderBanner banner) {
        Logger.d("FeaturedHeaderAdapter", "initImage url = " + banner.getCover() + " type = " + banner.getType());
        //build image request
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(banner.getCover()))
                .setCacheChoice(ImageRequest.CacheChoice.DEFAULT)
                .setProgressiveRenderingEnabled(true).build();
        //set controller
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).build());
    }
}
