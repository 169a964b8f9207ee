/*
 * Lets the user choose an environment name for a host string passed in by the caller, then returns
 * the rewritten host. onCreate reads the "host" extra, pulls out its environment segment and shows
 * it in an autocomplete field that suggests the fixed names. okClick swaps that segment for the
 * typed text and finishes with RESULT_OK. backClick closes without setting a result.
 */
package com.ixvitro.envtest;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.regex.Matcher;

public class EnvSwitchActivity extends AppCompatActivity {

    private String host;
    private String[] envArray = {"test4", "test5", "test6", "test7", "test8", "test9", "stage"};
    private AutoCompleteTextView mEnvAddressView;
    /**
     * This default is overwritten in onCreate by the segment parsed from the host.
     */
    private String currentEnv = envArray[1];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            //设置状态栏字体为深色，此为黑色主题 两中结果  不设置字体为白色，设置字体为深色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_env_switch);
        Intent intent = getIntent();
        host = intent.getStringExtra("host");
        // Needs a non-null "host" extra that contains ".company.example" after its first dot,
        // otherwise substring throws.
        currentEnv = getHostEnv();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, envArray);
        mEnvAddressView = findViewById(R.id.address);
        // With a threshold of 1, suggestions appear after a single typed character.
        mEnvAddressView.setThreshold(1);
        mEnvAddressView.setAdapter(adapter);
        mEnvAddressView.setTextColor(Color.RED);
        mEnvAddressView.setText(currentEnv);
        mEnvAddressView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // hidden keyboard
                View v = getCurrentFocus();
                // A fallback view gives a window token to pass when nothing has focus.
                if (v == null) {
                    v = new View(EnvSwitchActivity.this);
                }

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                if (inputMethodManager == null) return;

                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
    }

    // Environment name sits between the first dot and the company domain
    private String getHostEnv() {
        // Example: "api.test5.company.example" gives begin 4 and end 9, so the result is "test5".
        return host.substring(host.indexOf(".") + 1, host.indexOf(".company.example"));
    }

    public void backClick(View view) {
        super.onBackPressed();
    }

    public void okClick(View view) {
        String newEnv = mEnvAddressView.getText().toString();
        Intent intent = new Intent();
        // replaceFirst reads currentEnv as a regex and replaces its first match in host, so
        // "api.test5.company.example" with "stage" becomes "api.stage.company.example".
        // quoteReplacement keeps any '$' or '\' in the typed text literal.
        intent.putExtra("host", host.replaceFirst(currentEnv, Matcher.quoteReplacement(newEnv)));
        setResult(RESULT_OK, intent);
        // The result set above reaches the caller when this finishes.
        super.onBackPressed();
    }

}
