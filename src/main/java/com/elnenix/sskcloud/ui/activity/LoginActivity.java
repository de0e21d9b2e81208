package com.elnenix.sskcloud.ui.activity;

import com.elnenix.sskcloud.ui.base.BaseActivity;

/**
 * A screen that the home screen's routing opens and closes; AppManager knows it while it lives.
 */
public class LoginActivity extends BaseActivity {
}
