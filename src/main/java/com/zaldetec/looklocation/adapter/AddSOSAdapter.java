package com.zaldetec.looklocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldetec.looklocation.R;
import com.zaldetec.looklocation.entity.ContactBean;

import java.util.List;

/**
 * The emergency contacts grid: one cell per contact, then an add cell.
 */
public class AddSOSAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CONTACT = 0;
    private static final int TYPE_ADD = 1;

    public interface OnItemClickListener {
        void onClick(View view, String userid);

        void addonClick(View view);
    }

    private final Context context;
    private List<ContactBean.DataBean> list;
    private OnItemClickListener listener;

    public AddSOSAdapter(Context context, List<ContactBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ContactBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < list.size() ? TYPE_CONTACT : TYPE_ADD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_CONTACT ? R.layout.item_contact : R.layout.item_add;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View item = holder.itemView;
        if (position == list.size()) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.addonClick(v);
                }
            });
            return;
        }
        final ContactBean.DataBean contact = list.get(position);
        ((TextView) item).setText(contact.getPhone());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, contact.getUserid());
            }
        });
    }
}
