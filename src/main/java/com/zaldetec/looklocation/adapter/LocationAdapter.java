/*
 * Binds the map strip's cells from a list that starts empty, with the add cell last. Each cell
 * shows a nickname and an avatar loaded with Glide. A tap on a cell passes its whole entry to
 * onClick, and that entry's placeInfo may be null. The add cell calls addonClick.
 */
package com.zaldetec.looklocation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldetec.looklocation.R;
import com.zaldetec.looklocation.entity.Friendlocationentity;

import java.util.ArrayList;

/**
 * The map tab's horizontal strip: one cell per entry, then an add cell.
 */
public class LocationAdapter extends AddCellAdapter<Friendlocationentity.DataBean> {

    public interface OnItemClickListener {
        void onClick(View view, Friendlocationentity.DataBean datas);

        void addonClick(View view);
    }

    private OnItemClickListener listener;

    public LocationAdapter(Context context) {
        super(context, new ArrayList<Friendlocationentity.DataBean>(), R.layout.item_location);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    void onAddClick(View view) {
        listener.addonClick(view);
    }

    @Override
    void bind(View item, final Friendlocationentity.DataBean dataBean) {
        ((TextView) item.findViewById(R.id.name)).setText(dataBean.getNickname());
        // icon_headimg stays in the cell until the headUrl image has loaded.
        Glide.with(context).load(dataBean.getHeadUrl()).placeholder(R.drawable.icon_headimg)
                .into((ImageView) item.findViewById(R.id.headimg));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is captured on each bind, so a recycled cell always reports the entry
                // it was last bound to.
                listener.onClick(v, dataBean);
            }
        });
    }
}
