// Stand-in for the survey SDK's photo-note page com.jalreza.imagenote.JMMImgNoteActivity (not
// served). cn.jalreza.lib.JMMView starts it for result (ENTRY_IMGNOTE) with the extras
// "create_imgnote" (boolean) and "params" (JSON text) and reads no result. The SDK's photo-note
// editor is not rebuilt: a plain screen that says so; it returns RESULT_CANCELED.
package com.jalreza.imagenote;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.valmetor.im.R;

public class JMMImgNoteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean create = getIntent().getBooleanExtra("create_imgnote", false);
        setTitle(create ? R.string.imgnote_title_create : R.string.imgnote_title_open);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        message.setTextSize(16);
        message.setText(R.string.imgnote_unavailable);
        setContentView(message);
        setResult(RESULT_CANCELED);
    }
}
