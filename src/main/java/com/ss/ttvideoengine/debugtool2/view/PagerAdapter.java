/*
 * Supplies one page per InfoProvider. Each page is a vertical RecyclerView whose adapter is the
 * provider's own adapter. A null list is replaced by an empty one, which gives zero pages. A
 * non-null list is kept by reference, so its size at each call sets the page count.
 */
package com.ss.ttvideoengine.debugtool2.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.ttvideoengine.debugtool2.R;
import com.ss.ttvideoengine.debugtool2.provider.InfoProvider;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends RecyclerView.Adapter<PagerAdapter.DebugViewHolder>{

    /**
     * Starts as an empty list so that getItemCount never dereferences null.
     */
    private List<InfoProvider> mData = new ArrayList<>();

    public PagerAdapter(List<InfoProvider> data) {
        if (data != null) {
            mData = data;
        }
    }
    /**
     * Tab个数
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DebugViewHolder holder, int position) {
        InfoProvider infoProvider = mData.get(position);
        if (infoProvider == null) {
            return;
        }
        if (holder.mRecyclerView != null) {
            // Setting the adapter on each bind lets a recycled page show a different provider's
            // rows.
            holder.mRecyclerView.setAdapter(infoProvider.getAdapter());
        }
    }
    @NonNull
    @Override
    public DebugViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.debug_info_pager, parent, false);
        return new DebugViewHolder(inflate);
    }
    public static class DebugViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView mRecyclerView;

        public DebugViewHolder(@NonNull View itemView) {
            super(itemView);
            mRecyclerView = itemView.findViewById(R.id.rv_info);
            // The layout manager is set once when the page is created, because it does not depend
            // on which provider is bound later.
            LinearLayoutManager lm = new LinearLayoutManager(mRecyclerView.getContext(), RecyclerView
                    .VERTICAL, false);
            mRecyclerView.setLayoutManager(lm);
        }
    }
}
