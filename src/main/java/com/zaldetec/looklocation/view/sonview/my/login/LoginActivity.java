package com.zaldetec.looklocation.view.sonview.my.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldetec.looklocation.R;
import com.zaldetec.looklocation.utils.SharedUtil;

/**
 * Stand-in for the sign-in service, which is not rebuilt: a mainland mobile number signs in as
 * itself, stored as "userID" (the server's user token).
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * An 11-digit mainland China mobile number: 1, then 3 to 9, then nine digits.
     */
    public static boolean isChinaMobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText phone = findViewById(R.id.phone);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = phone.getText().toString().trim();
                if (isChinaMobile(number)) {
                    SharedUtil.putString("userID", number);
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
