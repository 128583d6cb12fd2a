/*
 * Shows two help buttons, and each one opens a screen only when a user id is stored. Without a
 * stored id, a click opens the one-key login screen and shows a toast asking the user to log in
 * first. With one, the first button opens the emergency-contact screen and the second opens the
 * SOS screen.
 */
package com.zaldetec.looklocation.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaldetec.looklocation.R;
import com.zaldetec.looklocation.utils.SharedUtil;
import com.zaldetec.looklocation.view.sonview.home.AddContactActivity;
import com.zaldetec.looklocation.view.sonview.home.SosActivity;
import com.zaldetec.looklocation.view.sonview.my.login.OneKeyLoginActivity;

public class SosFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sos, container, false);
        view.findViewById(R.id.seekhelp).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null user id means no one is logged in. The login screen is started before the
                // toast, so the toast appears over it.
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(), AddContactActivity.class));
                }
            }
        });
        // Same login check as above, but a logged-in user is sent to the SOS screen.
        view.findViewById(R.id.police).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(), SosActivity.class));
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }
}
