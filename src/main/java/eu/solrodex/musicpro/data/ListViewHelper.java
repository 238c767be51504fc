/*
 * Shows either a list or its empty-state view by the adapter's item count; the list must already
 * have its adapter set.
 */
package eu.solrodex.musicpro.data;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListViewHelper {
    /**
     * Shows the no-data view instead of the list when the list's adapter holds no item.
     */
    public static void toggleEmptyView(RecyclerView list, View emptyView) {
        boolean empty = list.getAdapter().getItemCount() == 0;
        list.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
