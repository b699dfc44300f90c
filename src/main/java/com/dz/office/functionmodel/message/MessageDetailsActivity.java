/*
 * Displays one message's text in a scrollable TextView, taken from the "constant" extra that
 * MessageActivity puts in the launch bundle.
 */
package com.dz.office.functionmodel.message;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.TitleBaseActivity;

public class MessageDetailsActivity extends TitleBaseActivity {
    private TextView tvConstant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        setHeaderTitle("消息详情");
        tvConstant = findViewById(R.id.tvConstant);
        // The scrolling movement method lets text longer than the view scroll inside it.
        tvConstant.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The screen must be started with extras, since getExtras() returns null when none were
        // supplied.
        Bundle bundle = getIntent().getExtras();
        String constant = bundle.getString("constant");
        tvConstant.setText(constant);
    }

    @Override
    protected void initListener() {

    }
}
