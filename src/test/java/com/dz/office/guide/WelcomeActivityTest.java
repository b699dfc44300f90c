package com.dz.office.guide;

import static com.dz.office.TestUtil.dialog;
import static com.dz.office.TestUtil.texts;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dz.office.AppTestRunner;
import com.dz.office.librarybundle.R;
import com.dz.office.librarybundle.utils.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void newUserSeesTheAgreementAndAcceptingGoesOn() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog agreement = dialog();
        assertNotNull("agreement dialog", agreement);
        assertTrue(texts(agreement.getWindow().getDecorView()).contains("《用户协议》"));

        agreement.findViewById(R.id.tvDefine).performClick();
        assertTrue(CacheUtils.getAgreement());
    }
}
