package com.elnenix.sskcloud.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.ui.manager.AppManager;
import com.elnenix.sskcloud.utils.ToastUtils;

/**
 * The app's screens: builds the screen in findView, initData, initView, initListener order and is
 * known to AppManager while it lives.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        findView();
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void findView() {
    }

    public void initData() {
    }

    public void initView() {
    }

    public void initListener() {
    }

    /** True when no box is connected; then, if show is set, the user is told so. */
    public boolean showNoNetUI(Context context, boolean show) {
        if ("".equals(RequestConstant.SuccessUrl)) {
            if (show) {
                ToastUtils.showShort(context, context.getResources().getString(R.string.NoNet));
            }
            return true;
        }
        return false;
    }
}
