/*
 * Base adapter for lists that end in an add cell. Position decides the view type: entries use the
 * subclass's item layout and the last position uses R.layout.item_add. Subclasses fill entry rows
 * in bind and handle taps on the add cell in onAddClick. The list is replaced through setDatas or
 * by writing the protected datas field.
 */
package com.zaldetec.looklocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldetec.looklocation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of entries, each shown with the item layout, followed by one add cell.
 */
abstract class AddCellAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ENTRY = 0;
    private static final int TYPE_ADD = 1;

    protected final Context context;
    protected List<T> datas;
    private final int itemLayout;

    AddCellAdapter(Context context, List<T> datas, int itemLayout) {
        this.context = context;
        this.datas = datas;
        this.itemLayout = itemLayout;
    }

    public void setDatas(List<T> list) {
        // setDatas copies the given list into a new ArrayList, so later changes to the caller's
        // list don't reach the rows until the next call.
        datas = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /** Fills the item view of one entry and sets its listeners. */
    abstract void bind(View item, T data);

    abstract void onAddClick(View view);

    @Override
    public int getItemCount() {
        // There is one extra slot for the add cell, so an empty list still shows one cell. With 3
        // entries there are 4 items: positions 0–2 are entries and 3 is the add cell.
        return datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < datas.size() ? TYPE_ENTRY : TYPE_ADD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ENTRY ? itemLayout : R.layout.item_add;
        // An anonymous ViewHolder is enough because bind looks up child views on itemView each
        // time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This uses the same test as getItemViewType, so bind and the view type agree on which
        // position is the add cell.
        if (position < datas.size()) {
            bind(holder.itemView, datas.get(position));
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick(v);
            }
        });
    }
}
