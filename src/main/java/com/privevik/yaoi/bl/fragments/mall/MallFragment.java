/*
 * Hosts the mall screen: it creates a presenter, adds a hot-items child fragment into the content
 * frame, and forwards lifecycle and visibility events to the presenter. On resume it first reports
 * the page as shown and then resumes the presenter. On pause it reports the page hidden before the
 * base class pauses. Every forwarding call is null-guarded, because the presenter only exists once
 * initViews has run.
 */
package com.privevik.yaoi.bl.fragments.mall;

import android.os.Bundle;

import butterknife.OnClick;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.fragments.BaseFragment;
import com.privevik.yaoi.bl.fragments.mall.hots.HotsFragment;

public class MallFragment extends BaseFragment implements MallView {

    /**
     * Created together with the fragment and added to R.id.fl_content in initViews.
     */
    HotsFragment hotsFragment=new HotsFragment();
    private MallPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall;
    }

    @Override
    protected void initViews() {
        // The presenter must be built before init runs and before any lifecycle call reaches it.
        presenter = new MallPresenterImpl(this, this);
        presenter.init();


        getChildFragmentManager().beginTransaction().add(R.id.fl_content,hotsFragment).commit();
    }

    public void scrollToTop(){
        if(hotsFragment!=null){
            hotsFragment.scrollToTop();
        }


    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
    }

    /**
     * Empty and without a super call, so this fragment saves nothing into outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Always reports tab 0, so the presenter's onPageShown and onPageHidden always take their
     * tab-0 branch.
     */
    @Override
    public int getCurrentTab() {
        return 0;
    }

    @OnClick(R.id.ivSearch)
    void turnToSearch() {
        presenter.openSearch();
    }


    @Override
    public void onResume() {
        super.onResume();

        this.onPageShown();
        if(presenter!=null){
            presenter.onResume();
        }
    }

    @Override
    public void releaseResources(){
        if(presenter!=null){
            presenter.release();
        }
    }

    @Override
    public void onPause() {
        this.onPageHidden();
        super.onPause();
    }

    @Override
    public void onPageShown() {
        if(presenter!=null){
            presenter.onPageShown();
        }
    }

    @Override
    public void onPageHidden() {
        if(presenter!=null){
            presenter.onPageHidden();
        }
    }

}
