/*
 * RecyclerView adapter over its own list of ScenicSpotVO. setData replaces the contents and
 * redraws all cells, while addData appends and notifies only the inserted range. Each cell is
 * inflated through ItemScenicBinding, and a tap passes the bound item to the listener given at
 * construction.
 */
package com.xinlan.imageeditlibrary.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xinlan.ad.net.common.vo.ScenicSpotVO;
import com.xinlan.imageeditlibrary.databinding.ItemScenicBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Scenic spot cells: name, area and a VIP mark; a tap goes to the listener.
 */
public class ScenicAdapter extends RecyclerView.Adapter<ScenicAdapter.ViewHolder> {

    public interface OnScenicClickListener {
        void onScenicClick(ScenicSpotVO scenic);
    }

    /**
     * Entries are copied in by setData and addData, so later changes to the caller's list do not
     * reach this list.
     */
    private final List<ScenicSpotVO> data = new ArrayList<>();
    private final OnScenicClickListener listener;

    public ScenicAdapter(OnScenicClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ScenicSpotVO> list) {
        // Clears before adding, so an empty list leaves no rows.
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<ScenicSpotVO> list) {
        // The start index is taken before adding. Example: with 10 rows and 5 new ones,
        // notifyItemRangeInserted(10, 5).
        int start = data.size();
        data.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes false because RecyclerView attaches item views itself.
        return new ViewHolder(ItemScenicBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScenicSpotVO scenic = data.get(position);
        holder.binding.tvName.setText(scenic.getName());
        holder.binding.tvArea.setText(scenic.getArea());
        holder.binding.tvVip.setVisibility(scenic.isVip() ? View.VISIBLE : View.GONE);
        // The click captures the item bound at this position, and a recycled holder gets a new
        // listener on its next bind.
        holder.itemView.setOnClickListener(v -> listener.onScenicClick(scenic));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Keeps the binding so views are not looked up again on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemScenicBinding binding;

        ViewHolder(ItemScenicBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
