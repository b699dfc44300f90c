/*
 * Base fragment that keeps its host as a BaseActivity and starts other activities with
 * FLAG_ACTIVITY_CLEAR_TOP, optionally for a result.
 */
package com.dz.office.librarybundle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dz.office.librarybundle.base.CubeFragment;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends CubeFragment {
    public BaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host extends BaseActivity.
        mActivity = (BaseActivity) context;
    }

    protected void launchActivity(Class<?> fragmentClass, Bundle bundle) {
        // Skipped while detached; CLEAR_TOP finishes any activities above an existing instance of
        // the target.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), fragmentClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (null != bundle) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }
    }

    /**
     * 带请求码启动Activity
     */
    protected void launchActivityByCode(Class<?> fragmentClass, Bundle bundle, int REQUESTCODE) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), fragmentClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (null != bundle) {
                intent.putExtras(bundle);
            }
            // Started from the fragment, so the result returns to this fragment's
            // onActivityResult.
            startActivityForResult(intent, REQUESTCODE);
        }
    }
}
