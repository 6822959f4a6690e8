/*
 * Connects MainActivity's annotated fields and click handlers to the views of its layout. The
 * constructor looks up each required view, stores it on the target, and wires the delete and
 * select-all views to mangaDelete and mangaSelectAllToggle through debouncing listeners. unbind
 * clears those fields and listeners and may run only once.
 */
package com.privevik.yaoi.bl.activities.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.view.CustomTextView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewMangaDelete;

  private View viewMangaSelectAllToggle;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.llMangaEdit = Utils.findRequiredViewAsType(source, R.id.ll_manga_edit, "field 'llMangaEdit'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_manga_delete, "field 'tvMangaDelete' and method 'mangaDelete'");
    target.tvMangaDelete = Utils.castView(view, R.id.tv_manga_delete, "field 'tvMangaDelete'", CustomTextView.class);
    viewMangaDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mangaDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_manga_select_all_toggle, "field 'tvMangaSelectAllToggle' and method 'mangaSelectAllToggle'");
    target.tvMangaSelectAllToggle = Utils.castView(view, R.id.tv_manga_select_all_toggle, "field 'tvMangaSelectAllToggle'", CustomTextView.class);
    viewMangaSelectAllToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.mangaSelectAllToggle();
      }
    });
    // The icons are listed in the order mall, tag, bookrack, account, which is the tab index order
    // the activity and presenter rely on.
    target.ivBottoms = Utils.listOf(new ImageView[]{
        Utils.findRequiredViewAsType(source, R.id.ivMall, "field 'ivBottoms'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.ivTag, "field 'ivBottoms'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.ivBookrack, "field 'ivBottoms'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.ivAccount, "field 'ivBottoms'", ImageView.class)});
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llMangaEdit = null;
    target.tvMangaDelete = null;
    target.tvMangaSelectAllToggle = null;
    target.ivBottoms = null;

    viewMangaDelete.setOnClickListener(null);
    viewMangaDelete = null;
    viewMangaSelectAllToggle.setOnClickListener(null);
    viewMangaSelectAllToggle = null;
  }
}
