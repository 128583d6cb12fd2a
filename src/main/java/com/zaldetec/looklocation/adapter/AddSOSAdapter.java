/*
 * Shows emergency contacts in AddCellAdapter's grid and sends taps to one OnItemClickListener. A
 * contact cell passes its userid, and the trailing cell calls addonClick. The listener has to be
 * set before any cell is tapped, since both paths call it directly.
 */
package com.zaldetec.looklocation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zaldetec.looklocation.R;
import com.zaldetec.looklocation.entity.ContactBean;

import java.util.List;

/**
 * The emergency contacts grid: one cell per contact, then an add cell.
 */
public class AddSOSAdapter extends AddCellAdapter<ContactBean.DataBean> {

    public interface OnItemClickListener {
        void onClick(View view, String userid);

        void addonClick(View view);
    }

    private OnItemClickListener listener;

    public AddSOSAdapter(Context context, List<ContactBean.DataBean> list) {
        super(context, list, R.layout.item_contact);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ContactBean.DataBean> list) {
        // Unlike setDatas, setData keeps the caller's list itself rather than a copy, so the rows
        // follow later changes to it once notified.
        datas = list;
        notifyDataSetChanged();
    }

    @Override
    void onAddClick(View view) {
        listener.addonClick(view);
    }

    @Override
    void bind(View item, final ContactBean.DataBean contact) {
        ((TextView) item).setText(contact.getPhone());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, contact.getUserid());
            }
        });
    }
}
