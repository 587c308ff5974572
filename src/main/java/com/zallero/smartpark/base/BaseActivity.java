/*
 * Template for activities. onCreate inflates getLayoutId's layout and then calls initData, so
 * subclasses can find views there. onDestroy calls destroyData after the framework's own teardown.
 */
package com.zallero.smartpark.base;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initData();
    }

    protected abstract int getLayoutId();

    protected void initData() {
    }

    protected void destroyData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyData();
    }
}
