/*
 * Renders the DebugInfo rows of one InfoProvider in a RecyclerView. Every callback asks the
 * provider for its list again rather than caching it, so counts and bindings follow the provider's
 * current data. Each item's type picks the layout: 0 is a name/value row, and any other value is a
 * title row with a divider. A row whose value is empty is collapsed to zero height rather than
 * removed, so adapter positions stay aligned with the provider's list. A null provider or a null
 * list gives an empty adapter.
 */
package com.ss.ttvideoengine.debugtool2.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.ttvideoengine.debugtool2.R;
import com.ss.ttvideoengine.debugtool2.provider.DebugInfo;
import com.ss.ttvideoengine.debugtool2.provider.InfoProvider;
import com.ss.ttvideoengine.debugtool2.utils.Utils;

import java.util.List;

public class InfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final InfoProvider mInfoProvider;
    //数据源
    public InfoAdapter(InfoProvider infoProvider) {
        mInfoProvider = infoProvider;
    }
    /**
     * Returns null when no provider was supplied, and each caller treats that as having no items.
     */
    private List<DebugInfo> getData() {
        if (mInfoProvider == null) {
            return null;
        }
        return mInfoProvider.getData();
    }
    /**
     * Shows or collapses a row by editing its RecyclerView layout params. Holders are recycled, so
     * both branches set the height and the margin. Otherwise a reused row would keep the previous
     * row's size, for example a row collapsed to 0 would stay invisible after being bound to a
     * filled item.
     */
    private void updateParam(InfoViewHolder holder, boolean isShow) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.mView.getLayoutParams();
        if (isShow) {
            lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            lp.topMargin = Utils.dp2px(holder.mTvName.getContext(), 10f);
        } else {
            holder.mTvName.setText("");
            holder.mTvValue.setText("");
            lp.height = 0;
            lp.topMargin = Utils.dp2px(holder.mTvName.getContext(), 0f);
        }
        // Writing the params back makes the view request a new layout with the changed height and
        // margin.
        holder.mView.setLayoutParams(lp);
    }
    @Override
    public int getItemCount() {
        List<DebugInfo> data = getData();
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        List<DebugInfo> data = getData();
        if (data == null) {
            // Falls back to the base adapter's type, which is 0, so onCreateViewHolder builds an
            // info row.
            return super.getItemViewType(position);
        }
        DebugInfo about = data.get(position);
        if (about == null) {
            return super.getItemViewType(position);
        }
        // This value reaches onCreateViewHolder as viewType: 0 gives an info row, and any other
        // value gives a title.
        return about.getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        List<DebugInfo> data = getData();
        if (data == null) {
            return;
        }
        DebugInfo about = data.get(position);
        if (about == null) {
            return;
        }
        if (holder instanceof InfoViewHolder) {
            InfoViewHolder infoViewHolder = (InfoViewHolder) holder;

            String value = about.getValue();
            // A null or empty value hides the row in place. For example, an item with name "fps"
            // and value "" takes no space, but it still counts in getItemCount.
            if (TextUtils.isEmpty(value)) {
                updateParam(infoViewHolder, false);
                return;
            }
            updateParam(infoViewHolder, true);
            String name = about.getName();
            if (name != null) {
                infoViewHolder.mTvName.setText(name);
            } else {
                // The name is cleared explicitly so that a recycled holder does not show the
                // previous row's name.
                infoViewHolder.mTvName.setText("");
            }
            infoViewHolder.mTvValue.setText(value);
            // The background is set in both branches so that a recycled row which was marked red
            // does not stay red.
            if (about.isError()) {
                infoViewHolder.mView.setBackgroundColor(Color.RED);
            } else {
                infoViewHolder.mView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            String name = about.getName();
            if (name != null) {
                titleViewHolder.mTvName.setText(name);
            }
            // Only the title at position 0 hides its divider, so the list has no line above its
            // first heading.
            titleViewHolder.mDivide.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        }

    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.debug_info_item, parent, false);
            return new InfoViewHolder(inflate);
        } else {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.debug_title_item, parent, false);
            return new TitleViewHolder(inflate);
        }
    }


    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public final TextView mTvName;
        public final View mDivide;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.title_name);
            mDivide = itemView.findViewById(R.id.divide);
        }
    }

    public static class InfoViewHolder extends RecyclerView.ViewHolder {
        public final TextView mTvName;
        public final View mView;
        public final TextView mTvValue;

        public InfoViewHolder(@NonNull View itemView) {
            super(itemView);
            // The whole row view is kept because binding changes its layout params and background.
            mView = itemView;
            mTvName = itemView.findViewById(R.id.name);
            mTvValue = itemView.findViewById(R.id.value);
        }
    }
}
