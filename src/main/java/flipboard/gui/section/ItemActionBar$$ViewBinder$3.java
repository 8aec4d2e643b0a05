package flipboard.gui.section;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ItemActionBar$$ViewBinder$3 extends DebouncingOnClickListener {
    final ItemActionBar$$ViewBinder binder;
    final ItemActionBar bar;

    ItemActionBar$$ViewBinder$3(ItemActionBar$$ViewBinder binder, ItemActionBar bar) {
        this.binder = binder;
        this.bar = bar;
    }

    @Override
    public final void doClick(View p0) {
        bar.onSocialCommentClick();
    }
}
