package com.zaldetec.looklocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldetec.looklocation.R;
import com.zaldetec.looklocation.entity.Friendlocationentity;

import java.util.ArrayList;
import java.util.List;

/**
 * The map tab's horizontal strip: one cell per entry, then an add cell.
 */
public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_FRIEND = 0;
    private static final int TYPE_ADD = 1;

    public interface OnItemClickListener {
        void onClick(View view, Friendlocationentity.DataBean datas);

        void addonClick(View view);
    }

    private final Context context;
    private final List<Friendlocationentity.DataBean> datas = new ArrayList<>();
    private OnItemClickListener listener;

    public LocationAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setDatas(List<Friendlocationentity.DataBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < datas.size() ? TYPE_FRIEND : TYPE_ADD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_FRIEND ? R.layout.item_location : R.layout.item_add;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View item = holder.itemView;
        if (position == datas.size()) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.addonClick(v);
                }
            });
            return;
        }
        final Friendlocationentity.DataBean dataBean = datas.get(position);
        ((TextView) item.findViewById(R.id.name)).setText(dataBean.getNickname());
        Glide.with(context).load(dataBean.getHeadUrl()).placeholder(R.drawable.icon_headimg)
                .into((ImageView) item.findViewById(R.id.headimg));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, dataBean);
            }
        });
    }
}
