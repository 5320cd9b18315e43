/*
 * Shows an edit field prefilled with the "current_url" extra. OK returns its text as "new_name"
 * with RESULT_OK, and cancel returns RESULT_CANCELED with no extra; the caller decides what to do
 * with the result.
 */
package com.ixrabex.downloader.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixrabex.downloader.R;

public class editTitleActivity extends Activity {
    Activity con;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        con = this;
        setContentView(R.layout.edit_share_title);
        
        ((EditText) findViewById(R.id.edit_share_name)).setText(getIntent().getStringExtra("current_url"));
        
        setButtons();
    }

    private void setButtons() {
        findViewById(R.id.edit_title_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);

                finish();
            }
        });

        findViewById(R.id.edit_title_OK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                // The text is read at click time, untrimmed and possibly empty.
                returnIntent.putExtra("new_name", ((EditText) con.findViewById(R.id.edit_share_name)).getText().toString());

                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

    }

}
