package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Stand-in for the UI library's list view (not served by any registry): a plain RecyclerView that
 * keeps the pointer-down-action switch its callers set.
 */
public class COUIRecyclerView extends RecyclerView {

    private boolean enablePointerDownAction;

    public COUIRecyclerView(Context context) {
        super(context);
    }

    public void setEnablePointerDownAction(boolean enable) {
        this.enablePointerDownAction = enable;
    }
}
