/*
 * Lists the user's emergency contacts in a three-column grid and lets the user add, delete and
 * alert them. initData fetches the contacts through the API service. It then shows either the grid
 * or an empty state whose title text also works as an add button. Adding, and deleting with code
 * 1, both reload the list through initData. Sending an SOS only reports the server's answer as a
 * toast. Each action first checks for a stored user id, and the network calls run on the io
 * scheduler with results handled on the main thread.
 */
package com.zaldetec.looklocation.view.sonview.home;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldetec.looklocation.R;
import com.zaldetec.looklocation.adapter.AddSOSAdapter;
import com.zaldetec.looklocation.api.ApiRetrofit;
import com.zaldetec.looklocation.entity.ContactBean;
import com.zaldetec.looklocation.entity.RequestFriend;
import com.zaldetec.looklocation.utils.SharedUtil;
import com.zaldetec.looklocation.utils.Showbuffer;
import com.zaldetec.looklocation.view.sonview.my.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddContactActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Handed to the adapter at construction. initData later points it at the server list and also
     * passes that list to the adapter with setData.
     */
    private List<ContactBean.DataBean> contactBeans = new ArrayList<>();
    private AddSOSAdapter addSOSAdapter;
    private TextView tv_no_date, title;
    private ImageView icon_novisitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        Window window = getWindow();
        // From API 21, the status bar is made transparent and the layout is drawn beneath it.
        // Older versions fall back to the translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title = findViewById(R.id.title);
        tv_no_date = findViewById(R.id.tv_no_date);
        icon_novisitor = findViewById(R.id.image_no_visitor);
        findViewById(R.id.send_sos).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showSendSOSDialog();
            }
        });
        // The title is only visible in the empty state, where tapping it opens the add dialog for
        // a logged-in user.
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") == null) {
                    Toast.makeText(AddContactActivity.this, "请登登录后再操作", Toast.LENGTH_SHORT).show();
                } else {
                    showAddContactDialog();
                }
            }
        });
        recyclerView = findViewById(R.id.recycler);
        // Three contacts per row, and the adapter also supplies an add entry that reports through
        // addonClick.
        recyclerView.setLayoutManager(new GridLayoutManager(AddContactActivity.this, 3));
        addSOSAdapter = new AddSOSAdapter(this, contactBeans);
        recyclerView.setAdapter(addSOSAdapter);
        // The load runs asynchronously, so the click listener below is registered before any
        // result can redraw the grid.
        initData();
        addSOSAdapter.setOnItemClickListener(new AddSOSAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, String userid) {
                // The adapter reports the contact's user id, which the confirmation dialog hands
                // on to deleteContact.
                showDeleteDialog(userid);

            }

            @Override
            public void addonClick(View view) {
                if (SharedUtil.getString("userID") == null) {
                    Toast.makeText(AddContactActivity.this, "请登登录后再操作", Toast.LENGTH_SHORT).show();

                } else {
                    showAddContactDialog();
                }
            }
        });
    }

    private void initData() {
        // Without a stored user id nothing is fetched, and the screen keeps its layout defaults.
        if (SharedUtil.getString("userID") != null) {
            ApiRetrofit.getInstance().getApiService().getContactList(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ContactBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("print", this.getClass().getSimpleName() + ">>>>--查看----------->" + e);

                            // A failed load hides both the grid and the add title, so the only way
                            // to retry is to reopen the screen.
                            icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                            icon_novisitor.setVisibility(View.VISIBLE);
                            tv_no_date.setText("网络断开，请检查网络");
                            tv_no_date.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            title.setVisibility(View.GONE);

                        }

                        @Override
                        public void onNext(ContactBean contactBean) {
                            Log.d("print", this.getClass().getSimpleName() + ">>>>------查看------->" + contactBean.toString());

                            // With at least one contact, the grid is shown and the title hidden. A
                            // null or empty list shows the empty message and makes the title
                            // visible as the add entry.
                            if (contactBean.getData() != null && contactBean.getData().size() > 0) {
                                contactBeans = contactBean.getData();
                                addSOSAdapter.setData(contactBean.getData());
                                tv_no_date.setVisibility(View.GONE);
                                icon_novisitor.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                title.setVisibility(View.GONE);
                            } else {

                                icon_novisitor.setImageResource(R.drawable.icon_novisitor4);
                                icon_novisitor.setVisibility(View.VISIBLE);
                                tv_no_date.setText("你还没有添加紧急联系人哦~");
                                tv_no_date.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                title.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }

    }

    /**
     * 发送求助信息的提示框
     */
    private void showSendSOSDialog() {
        // Without a stored user id, no dialog opens and only a toast appears.
        if (SharedUtil.getString("userID") == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();

        } else {
            Dialog dialog = new Dialog(this, R.style.DialogTheme);
            View dialogView = View.inflate(this, R.layout.dialog_send_sos, null);
            dialog.setContentView(dialogView);
            dialog.show();
            // Width is 4/5 of the screen, using integer division first. For example, 1080 / 5 =
            // 216, and 216 * 4 = 864 pixels. The layout is set after show() so it applies to the
            // dialog's created window.
            dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT); // 宽度设置为屏幕的0.8
            dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.agree).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The request is only started here, so the dialog closes before any response
                    // arrives. The result, or a failure, appears as a toast.
                    sendSOS();
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * 发送求助信息
     */
    public void sendSOS() {
        // A single request with no retry. Success shows the server's message, and any error shows
        // a fixed network-failure toast.
        ApiRetrofit.getInstance().getApiService().sendSOS(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RequestFriend>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("sendSOS", String.valueOf(e.getMessage()));
                        Toast.makeText(AddContactActivity.this, "求助信息发送失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(RequestFriend requestFriend) {
                        Log.e("sendSOS", requestFriend.toString());
                        Toast.makeText(AddContactActivity.this, requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 添加紧急联系人
     */
    private void showAddContactDialog() {
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        View dialogView = View.inflate(this, R.layout.dialog_add_sos, null);
        EditText phone = dialogView.findViewById(R.id.phone);
        dialog.setContentView(dialogView);
        dialog.show();
        // Same integer arithmetic as the SOS dialog, at 5/6. For example, 1080 / 6 = 180, and 180
        // * 5 = 900 pixels.
        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 6 * 5, ViewGroup.LayoutParams.WRAP_CONTENT); // 宽度设置为屏幕的5/6
        dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.add_friend).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed input must pass LoginActivity.isChinaMobile before any request is
                // sent. Invalid input only produces a toast.
                if (LoginActivity.isChinaMobile(phone.getText().toString().trim())) {
                    addContact(phone.getText().toString().trim());
                } else {
                    Toast.makeText(AddContactActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }
                // The dialog closes whether or not the number was accepted, so a wrong number has
                // to be typed again in a new dialog.
                dialog.dismiss();
            }
        });

    }

    /**
     * 添加紧急联系人
     */
    public void addContact(String phone) {
        // On any answer the list is reloaded before the toast, whatever code the server returned.
        // A network error only shows a toast.
        ApiRetrofit.getInstance().getApiService().addContact(SharedUtil.getString("userID"), phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RequestFriend>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(AddContactActivity.this, "添加失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(RequestFriend requestFriend) {
                        initData();
                        Toast.makeText(AddContactActivity.this, requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Read by the button listeners in showDeleteDialog. It is assigned before show(), so it is set
     * by the time either button can be clicked. Each call replaces it with the new dialog.
     */
    AlertDialog alertDialog;

    public void showDeleteDialog(String userid) {
        View customizeDialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_deletecontact, null);
        // 获取控件
        customizeDialogView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        customizeDialogView.findViewById(R.id.agree).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request starts, so the loading dialog from
                // deleteContact is not shown under it.
                alertDialog.dismiss();
                deleteContact(userid);
            }
        });
        alertDialog = new AlertDialog.Builder(AddContactActivity.this, R.style.TransparentDialog)
                .setView(customizeDialogView)
                .create();
        // Not cancelable, so only the two buttons can close the confirmation.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void deleteContact(String userid) {
        // The loading dialog opens before the user-id check and is closed by the request's
        // completion or error callback.
        showbuffer.showdialog(AddContactActivity.this);
        if (SharedUtil.getString("userID") != null) {

            ApiRetrofit.getInstance().getApiService().deleteContact(SharedUtil.getString("userID"), userid)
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
                            Log.e("deleteContact", requestFriend.toString());
                            // The grid is reloaded only on code 1, while the server's message is
                            // shown for every answer.
                            if (requestFriend.getCode() == 1) {
                                initData();
                            }
                            Toast.makeText(AddContactActivity.this, requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });

        }
    }

    /**
     * Loading dialog shown while a delete request is in flight.
     */
    private final Showbuffer showbuffer = new Showbuffer();
}
