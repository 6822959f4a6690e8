/*
 * Generated Butter Knife binding for HistoryFragment. The constructor looks up the required views
 * by id into the fragment's fields and wires the tv_clear view to clearHistory through a
 * debouncing click listener. unbind() nulls those fields, detaches the listener and throws on a
 * second call.
 */
package com.privevik.yaoi.bl.fragments.bookrack;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.privevik.yaoi.bl.R;
import com.privevik.yaoi.bl.view.pulltorefresh.PullToRefreshRecyclerView;

public class HistoryFragment_ViewBinding implements Unbinder
{
    private HistoryFragment target;
    private View clearView;

    public HistoryFragment_ViewBinding(final HistoryFragment target, View source)
    {
        this.target = target;

        // The quoted text names the field in the error Butter Knife raises when the view is
        // missing from the layout.
        target.gvHistory = Utils.findRequiredViewAsType(source, R.id.gvHistory, "field 'gvHistory'", PullToRefreshRecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
        target.rlHistoryTip = Utils.findRequiredView(source, R.id.rlHistoryTip, "field 'rlHistoryTip'");
        View view = Utils.findRequiredView(source, R.id.tv_clear, "method 'clearHistory'");
        clearView = view;
        // DebouncingOnClickListener drops a click that comes right after another, so a double tap
        // opens a single confirm dialog.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.clearHistory();
            }
        });
    }

    /**
     * Clearing target first makes any later unbind fail with the IllegalStateException above.
     */
    @Override
    public void unbind()
    {
        HistoryFragment target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.gvHistory = null;
        target.tvEmpty = null;
        target.rlHistoryTip = null;

        clearView.setOnClickListener(null);
        clearView = null;
    }
}
