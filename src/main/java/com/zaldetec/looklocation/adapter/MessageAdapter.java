/*
 * Keeps its own list of messages, refilled by setDatas, and binds each row with its content, time
 * and buttons. All taps go to one OnItemClickListener. Rows leave one at a time through remove,
 * either by position or by message id. The id form searches the current list, so it still finds
 * the row after earlier rows have shifted. Delete and row taps read holder.getAdapterPosition() at
 * tap time rather than the position at bind time.
 */
package com.zaldetec.looklocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldetec.looklocation.R;
import com.zaldetec.looklocation.entity.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The message rows. A pending friend request shows agree and refuse; every row can be deleted.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onClickrefuse(View view, MessageBean.DataBean dataBean);

        void onClickagree(View view, MessageBean.DataBean dataBean);

        void onClickdelete(View view, int position, MessageBean.DataBean dataBean);

        void onClick(View view, int position);
    }

    private final Context context;
    /**
     * The adapter owns this list. setDatas clears it and copies into it, so the caller's list can
     * change without touching the rows.
     */
    private final List<MessageBean.DataBean> datas = new ArrayList<>();
    private OnItemClickListener listener;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setDatas(List<MessageBean.DataBean> list) {
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removing a row shifts every later row up by one. For example, removing position 2 of 5
     * leaves 4 rows, and 4 − 2 = 2 rows, positions 2 and 3, are marked changed so they rebind at
     * their new positions.
     */
    public void remove(int position) {
        datas.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, datas.size() - position);
    }

    /** Removes the row of this message, wherever earlier removals have moved it. */
    public void remove(String messageid) {
        // A linear search that stops at the first match. An unknown id leaves the list unchanged.
        // Every row's getMessageid() has to be non-null, because equals is called on it.
        for (int position = 0; position < datas.size(); position++) {
            if (datas.get(position).getMessageid().equals(messageid)) {
                remove(position);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_message, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        View item = holder.itemView;
        final MessageBean.DataBean dataBean = datas.get(position);
        ((TextView) item.findViewById(R.id.content)).setText(dataBean.getContent());
        ((TextView) item.findViewById(R.id.time)).setText(dataBean.getTime());
        // Agree and refuse show only for a friend request (type "1") that is still pending (state
        // "0"). Every other row sets them GONE explicitly, because a recycled view may still be
        // showing them. Writing the constants first also tolerates null type or state.
        int pending = "1".equals(dataBean.getType()) && "0".equals(dataBean.getState()) ? View.VISIBLE : View.GONE;
        item.findViewById(R.id.agree).setVisibility(pending);
        item.findViewById(R.id.refuse).setVisibility(pending);
        // Listeners are set on every bind whether or not the buttons are visible, which replaces
        // those left from the recycled view's previous row.
        item.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickagree(v, dataBean);
            }
        });
        item.findViewById(R.id.refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickrefuse(v, dataBean);
            }
        });
        item.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a row that is being
                // removed, and the receiver gets that value as is.
                listener.onClickdelete(v, holder.getAdapterPosition(), dataBean);
            }
        });
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, holder.getAdapterPosition());
            }
        });
    }
}
