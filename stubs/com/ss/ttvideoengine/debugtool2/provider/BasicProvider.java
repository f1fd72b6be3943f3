// Stand-in for the TTSDK debug tool (not served here): the rows of one tab and the list that shows them.
package com.ss.ttvideoengine.debugtool2.provider;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.ttvideoengine.TTVideoEngineInterface;
import com.ss.ttvideoengine.debugtool2.view.InfoAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BasicProvider implements InfoProvider {
    protected final List<DebugInfo> mData = new ArrayList<>();
    protected final Context mContext;
    protected int mErrorNum;
    protected TTVideoEngineInterface mEngine;
    private InfoAdapter mAdapter;

    public BasicProvider(Context context) {
        mContext = context;
    }

    protected String getString(int resId) {
        return mContext.getString(resId);
    }

    protected void updateInfo(DebugInfo info, String value) {
        if (info != null) info.setValue(value);
    }

    /** Shows the updated rows. */
    protected void doUpdate() {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Override
    public List<DebugInfo> getData() {
        return mData;
    }

    @Override
    public void update() {
        doUpdate();
    }

    @Override
    public int getErrorNum() {
        return mErrorNum;
    }

    @Override
    public void release() {
        mEngine = null;
    }

    @Override
    public void setTTVideoEngine(TTVideoEngineInterface engine) {
        mEngine = engine;
        update();
    }

    @Override
    public RecyclerView.Adapter<?> getAdapter() {
        if (mAdapter == null) mAdapter = new InfoAdapter(this);
        return mAdapter;
    }
}
