/*
 * Wraps an AppListAdapter so the first positions are header views and each later position p maps
 * to the wrapped position p minus the header count. Header view types are Integer.MIN_VALUE plus
 * the header index, which onCreateViewHolder decodes back into the header. Only full-change
 * notifications of the wrapped adapter are forwarded, as a full refresh.
 */
package app.core;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts header views above the rows of an AppListAdapter and follows its data changes.
 */
public class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER_TYPE = Integer.MIN_VALUE;

    private AppListAdapter adapter;
    private List<View> headers = new ArrayList<>();

    public HeaderAdapter(AppListAdapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With two headers, positions 0 and 1 get MIN_VALUE and MIN_VALUE + 1, and position 5 asks
        // the wrapped adapter for its position 3.
        return position < headers.size() ? HEADER_TYPE + position : adapter.getItemViewType(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types below MIN_VALUE plus the header count are header types; every other type is
        // created by the wrapped adapter.
        if (viewType < HEADER_TYPE + headers.size()) {
            // The holder wraps the header view itself, so each header view backs one holder.
            return new RecyclerView.ViewHolder(headers.get(viewType - HEADER_TYPE)) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header positions need no binding; their views are shown as given.
        if (position >= headers.size()) {
            adapter.onBindViewHolder(holder, position - headers.size());
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + adapter.getItemCount();
    }
}
