/*
 * Binds friend rows from a list that starts empty. Each row gets a name, place and time, and an
 * avatar loaded with Glide. Taps go to one OnItemClickListener. The track and set buttons share a
 * listener that calls onClick, so the receiver has to tell them apart by the view it is given. A
 * tap elsewhere on the row calls onitemClick, and the trailing add cell calls addonClick.
 */
package com.zaldetec.looklocation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldetec.looklocation.R;
import com.zaldetec.looklocation.entity.FriendBean;

import java.util.ArrayList;

/**
 * The home tab's friend rows, each with a track button and a "设置" button, then an add cell.
 */
public class HomeListAdapter extends AddCellAdapter<FriendBean.DataBean> {

    public interface OnItemClickListener {
        void onClick(View view, FriendBean.DataBean dataBean);

        void onitemClick(View view, FriendBean.DataBean dataBean);

        void addonClick(View view);
    }

    private OnItemClickListener listener;

    public HomeListAdapter(Context context) {
        super(context, new ArrayList<FriendBean.DataBean>(), R.layout.item_home_friend);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws the list already held without replacing it, unlike setDatas, which swaps in a copy.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    void onAddClick(View view) {
        listener.addonClick(view);
    }

    @Override
    void bind(View item, final FriendBean.DataBean dataBean) {
        ((TextView) item.findViewById(R.id.name)).setText(dataBean.getNickname());
        ((TextView) item.findViewById(R.id.location)).setText(dataBean.getPlaceName());
        ((TextView) item.findViewById(R.id.time)).setText(dataBean.getTime());
        // icon_headimg shows while the head URL is loading.
        Glide.with(context).load(dataBean.getHeadUrl()).placeholder(R.drawable.icon_headimg)
                .into((ImageView) item.findViewById(R.id.headimg));
        View.OnClickListener buttons = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, dataBean);
            }
        };
        // Both buttons report the same row's dataBean, so the clicked view's id is the only way to
        // know which button was pressed.
        item.findViewById(R.id.track).setOnClickListener(buttons);
        item.findViewById(R.id.set).setOnClickListener(buttons);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onitemClick(v, dataBean);
            }
        });
    }
}
