// Stand-in for Realm android-adapters' RealmRecyclerViewAdapter: RecyclerView adapter over an OrderedRealmCollection.
package io.realm;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RealmRecyclerViewAdapter<T, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    private final OrderedRealmCollection<T> data;
    private final boolean autoUpdate;
    /**
     * Any commit to the store redraws the whole list, while the library listens on the data
     * collection and notifies only the rows that changed.
     */
    private final RealmChangeListener<Realm> listener = realm -> notifyDataSetChanged();

    public RealmRecyclerViewAdapter(OrderedRealmCollection<T> data, boolean autoUpdate) {
        this.data = data;
        this.autoUpdate = autoUpdate;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (autoUpdate) Realm.getDefaultInstance().addChangeListener(listener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (autoUpdate) Realm.getDefaultInstance().removeChangeListener(listener);
    }
}
