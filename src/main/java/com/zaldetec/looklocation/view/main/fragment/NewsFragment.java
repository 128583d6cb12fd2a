/*
 * Shows the signed-in user's messages in a pull-to-refresh list with two tab buttons, and lets the
 * user accept, refuse or delete an entry. The type field picks the tab. For 1, initData fetches
 * the list through the API service and fills the adapter. For 2, it shows a fixed empty state and
 * makes no request. Pull-to-refresh, tab clicks and each accept or refuse answer all go back
 * through initData, so the screen is redrawn for the current tab. Every request is added to one
 * composite subscription that onDestroyView clears, and the callbacks run on the main thread,
 * where they touch the views.
 */
package com.zaldetec.looklocation.view.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zaldetec.looklocation.R;
import com.zaldetec.looklocation.adapter.MessageAdapter;
import com.zaldetec.looklocation.api.ApiRetrofit;
import com.zaldetec.looklocation.entity.Codeentity;
import com.zaldetec.looklocation.entity.MessageBean;
import com.zaldetec.looklocation.entity.RequestFriend;
import com.zaldetec.looklocation.utils.SharedUtil;
import com.zaldetec.looklocation.utils.Showbuffer;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class NewsFragment extends Fragment implements View.OnClickListener {
    private View view;
    private SwipeRecyclerView recyclerView;

    private RefreshLayout refreshLayout;
    private MessageAdapter adapter;
    private TextView tv_no_date;
    private ImageView icon_novisitor;
    /**
     * Selected tab: 1 loads messages from the server and 2 shows only the empty state. initData
     * and the tab-1 callbacks read it at the moment they run.
     */
    int type = 1;
    /**
     * The two tab buttons. settype marks one of them selected, and onClick tells them apart by id.
     */
    private final int[] rids = {
            R.id.textbt1, R.id.textbt2};
    /**
     * The requests started while the view is shown; onDestroyView() drops them, so no late answer
     * reaches a dead view or a detached fragment.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because settype looks its buttons up through it, so settype works only
        // after this assignment.
        view = inflater.inflate(R.layout.fragment_news, container, false);
        tv_no_date = view.findViewById(R.id.tv_no_date);
        icon_novisitor = view.findViewById(R.id.image_no_visitor);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setLongPressDragEnabled(false);// 长按拖拽，默认关闭。
        recyclerView.setItemViewSwipeEnabled(false);// 侧滑删除，默认关闭。
        adapter = new MessageAdapter(getContext());
        // Refuse goes to refuseApply and agree goes through showagreeApplyDialog to agreeApply.
        // Both post the message id with a different decision code. Delete passes the row's message
        // id, and plain item clicks do nothing.
        adapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onClickrefuse(View view, MessageBean.DataBean dataBean) {
                refuseApply(dataBean);
            }

            @Override
            public void onClickagree(View view, MessageBean.DataBean dataBean) {
                showagreeApplyDialog(dataBean);
            }

            @Override
            public void onClickdelete(View view, int position, MessageBean.DataBean dataBean) {
                deletenews(position, dataBean.getMessageid());
            }

            @Override
            public void onClick(View view, int position) {
            }

        });
        recyclerView.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setHeaderMaxDragRate(1.5f);
        // The refresh listener is how tab 1 loads: a pull, or autoRefresh, ends up in initData.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                initData();
            }
        });
        for (int rid : rids) {
            view.findViewById(rid).setOnClickListener(this);
        }
        // Marks the first button to match the initial type of 1.
        settype(R.id.textbt1);
        // Starts the refresh animation and fires the listener registered above, which loads tab 1.
        // The listener must be set before this call, or the first load would not happen.
        refreshLayout.autoRefresh();
        return view;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textbt1:
                settype(R.id.textbt1);
                // Type is set before the reload because initData and the response callbacks branch
                // on it. The empty-state views are hidden so the old tab's state does not show
                // while loading.
                type = 1;
                tv_no_date.setVisibility(View.GONE);
                icon_novisitor.setVisibility(View.GONE);
                // Tab 1 reloads through autoRefresh so the refresh header is shown. Tab 2 calls
                // initData directly, and initData finishes the refresh at once.
                refreshLayout.autoRefresh();
                break;
            case R.id.textbt2:
                settype(R.id.textbt2);
                type = 2;
                tv_no_date.setVisibility(View.GONE);
                icon_novisitor.setVisibility(View.GONE);
                initData();
                break;
            default:
                break;
        }
    }

    /**
     * 改变选中的按钮
     */
    public void settype(int id) {
        // Exactly one of the two buttons ends up selected when id is one of them. Any other id
        // deselects both.
        for (int rid : rids) {
            view.findViewById(rid).setSelected(id == rid);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() unsubscribes every pending request but keeps the composite usable, so a view
        // created later can add new requests to it. Callbacks cannot then touch views of a
        // destroyed layout.
        subscriptions.clear();
    }

    /**
     * Sends the delete for one message. On code 1 it removes the matching row and shows the
     * server's message as a toast.
     */
    private void deletenews(int position, String messageid) {
        subscriptions.add(ApiRetrofit.getInstance().getApiService().deletenews(SharedUtil.getString("userID"), messageid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Codeentity rtn) {
                        // The row is removed only after the server reports code 1. On a failure
                        // code or an error nothing happens and the row stays. The row is found by
                        // its message id, since an earlier removal may have moved it since the
                        // click.
                        if (rtn.getCode() == 1) {
                            adapter.remove(messageid);
                            Toast.makeText(getContext(), rtn.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    private void initData() {
        // Tab 2 has no data source here: it stops the refresh at once and shows the empty message
        // with the list hidden.
        if (type == 2) {
            refreshLayout.finishRefresh();

            icon_novisitor.setImageResource(R.drawable.icon_novisitor5);
            icon_novisitor.setVisibility(View.VISIBLE);
            tv_no_date.setText("暂无消息");
            tv_no_date.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            subscriptions.add(ApiRetrofit.getInstance().getApiService().getMessageList(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<MessageBean>() {
                        @Override
                        public void onCompleted() {
                            // RxJava calls onCompleted only after a successful stream, so onError
                            // below has to stop the refresh itself.
                            refreshLayout.finishRefresh();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A late answer after a switch to tab 2 leaves that tab as it is.
                            if (type != 1) {
                                refreshLayout.finishRefresh();
                                return;
                            }
                            // A failed load swaps the list for the network-failure picture and
                            // text.
                            icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                            icon_novisitor.setVisibility(View.VISIBLE);
                            tv_no_date.setText("网络断开，请检查网络后下拉刷新");
                            tv_no_date.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            refreshLayout.finishRefresh();
                        }

                        @Override
                        public void onNext(MessageBean messageBean) {
                            // Skips a tab-1 answer that arrives after the user switched to tab 2,
                            // so it cannot overwrite the tab-2 empty state.
                            if (type != 1) {
                                return;
                            }
                            // Only code 1 with a non-empty list shows rows. An empty list and any
                            // other code both show the same empty state.
                            if (messageBean.getCode() == 1) {
                                if (messageBean.getData().size() > 0) {
                                    adapter.setDatas(messageBean.getData());
                                    tv_no_date.setVisibility(View.GONE);
                                    icon_novisitor.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    icon_novisitor.setImageResource(R.drawable.icon_novisitor5);
                                    icon_novisitor.setVisibility(View.VISIBLE);
                                    tv_no_date.setText("暂无消息");
                                    tv_no_date.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            } else {
                                icon_novisitor.setImageResource(R.drawable.icon_novisitor5);
                                icon_novisitor.setVisibility(View.VISIBLE);
                                tv_no_date.setText("暂无消息");
                                tv_no_date.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }));
        }
    }

    /**
     * Refusing uses the same agreeApply endpoint as accepting, with decision "2" instead of "1".
     * The loading dialog stays up until onCompleted or onError closes it.
     */
    private void refuseApply(MessageBean.DataBean dataBean) {
        showbuffer.showdialog(getContext());
        subscriptions.add(ApiRetrofit.getInstance().getApiService().agreeApply(SharedUtil.getString("userID"), dataBean.getMessageid(), "2")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RequestFriend>() {
                    @Override
                    public void onCompleted() {
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onNext(RequestFriend requestFriend) {
                        Toast.makeText(getContext(), requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
                        // Reloads whatever tab is selected, so a handled request disappears or
                        // updates after the server answers, whatever code it returned.
                        initData();
                    }
                }));
    }

    /**
     * Loading dialog shared by accept and refuse. Each request opens it before the call and closes
     * it in its completion or error callback.
     */
    private final Showbuffer showbuffer = new Showbuffer();

    /**
     * Accepting runs at once, with no confirmation step before the request.
     */
    private void showagreeApplyDialog(MessageBean.DataBean dataBean) {
        agreeApply(dataBean);
    }

    private void agreeApply(MessageBean.DataBean dataBean) {
        showbuffer.showdialog(getContext());
        // Decision "1" means accept on this endpoint, while refuseApply sends "2".
        subscriptions.add(ApiRetrofit.getInstance().getApiService().agreeApply(SharedUtil.getString("userID"), dataBean.getMessageid(), "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RequestFriend>() {
                    @Override
                    public void onCompleted() {
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showbuffer.closedialog();

                    }

                    @Override
                    public void onNext(RequestFriend requestFriend) {
                        Toast.makeText(getContext(), requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
                        initData();

                    }
                }));
    }
}
