/*
 * onCreateView takes the view from findView and then runs initView, initListener and initData in
 * that order, so the init steps can use views already built. The inflater and container are not
 * passed on, so findView has to inflate its layout by itself. verifyStoragePermissions asks only
 * for the storage permissions not yet granted.
 */
package com.elnenix.sskcloud.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's fragments: the view comes from findView, then initView, initListener and initData run.
 */
public abstract class BaseFragment extends Fragment {
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = findView();
        initView();
        initListener();
        initData();
        return view;
    }

    public abstract View findView();

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();

    /** Asks for the storage permissions that are not granted yet. */
    public void verifyStoragePermissions(Activity activity) {
        // Collects only the permissions not yet granted, so nothing is requested when both are
        // already held.
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS_STORAGE) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Request code 2; the user's answer arrives in the activity's
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 2);
        }
    }
}
