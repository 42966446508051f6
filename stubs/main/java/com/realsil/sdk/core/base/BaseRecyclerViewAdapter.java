// Stand-in for the Realtek core SDK (com.realsil.sdk.core): a RecyclerView adapter over a list of
// entities.
package com.realsil.sdk.core.base;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    private List<T> mEntityList;

    public BaseRecyclerViewAdapter(Context context, List<T> entityList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mEntityList = entityList;
    }

    @Override
    public int getItemCount() {
        return mEntityList == null ? 0 : mEntityList.size();
    }

    /** The entity at that position, or null outside the list. */
    public T getEntity(int position) {
        if (mEntityList == null || position < 0 || position >= mEntityList.size()) {
            return null;
        }
        return mEntityList.get(position);
    }

    public List<T> getEntityList() {
        return mEntityList;
    }

    public void setEntityList(List<T> entityList) {
        mEntityList = entityList;
        notifyDataSetChanged();
    }
}
