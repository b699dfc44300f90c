/*
 * Shows the face recognition agreement screen: the layout supplies the content, the header gets
 * its title, and no listeners are registered.
 */
package com.dz.office.functionmodel.auth;

import android.os.Bundle;

import com.dz.office.functionmodel.R;
import com.dz.office.librarybundle.TitleBaseActivity;

public class FaceAgreementActivity extends TitleBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_face_agreement);

        initViews();
        initListener();

    }

    @Override
    protected void initViews() {
        setHeaderTitle("人脸识别协议");
    }

    @Override
    protected void initListener() {

    }
}
