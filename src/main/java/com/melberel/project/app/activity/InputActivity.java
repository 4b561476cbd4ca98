/*
 * Edits one text value. onCreate fills the box and the title from the "value" and "name" extras,
 * and onClick returns non-empty input to the caller with result code 1.
 */
package com.melberel.project.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.icoolosft.project.demo.R;
import com.melberel.project.base.BaseTitleActivity;

public class InputActivity extends BaseTitleActivity implements View.OnClickListener{

    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("name");
        String value = getIntent().getStringExtra("value");
        // mEditText is only assigned in initContentView, so this line relies on the content view
        // having been built during super.onCreate.
        mEditText.setText(value);
        setScreenTitle(name);
    }

    @Override
    protected View initContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_input, null);
        mEditText = (EditText) view.findViewById(R.id.input);
        return view;
    }

    @Override
    public void onClick(View v) {
        String value = mEditText.getText().toString();
        if (TextUtils.isEmpty(value)) {
            Toast.makeText(this, "输入不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        Intent intent = new Intent();
        // The value sits in a Bundle under "value", itself stored under the "result" extra, so the
        // caller reads getBundleExtra("result").getString("value").
        intent.putExtra("result",bundle);
        setResult(1,intent);
        finish();
    }

}
