/*
 * Hosts the tabbed file pager and a warning bar that shows the state of the link to the storage
 * box, and drives how the app connects to that box. A broadcast receiver registered in findView
 * reacts to network changes: on disconnect it stops transfers and shows the no-network state, and
 * on connect it calls requestNet, which starts a ScanBoxIdAsyncTask. Results and other signals
 * arrive as EventBus events on the main thread. NetSuccess copies the response headers into static
 * RequestConstant fields, records the UID in the database and stores SuccessUrl, then chooses
 * between a firmware upgrade, the Wi-Fi setup screen, the login screen and auto-upload. The
 * firmware path runs updateFir, then a permission check, then requestPer, then progress events,
 * then FirWareUpdate. State is shared through RequestConstant statics and the isInitialize flag,
 * which UpdateNetStat clears so that the next connect broadcast can scan again.
 */
package com.elnenix.sskcloud.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvishew.xlog.XLog;
import com.elnenix.sskcloud.Dao.Dao;
import com.elnenix.sskcloud.R;
import com.elnenix.sskcloud.bean.RequestConstant;
import com.elnenix.sskcloud.bean.UidInfo;
import com.elnenix.sskcloud.bean.eventbus.AutUploadTask;
import com.elnenix.sskcloud.bean.eventbus.NetworkState;
import com.elnenix.sskcloud.bean.eventbus.UpdateData;
import com.elnenix.sskcloud.bean.eventbus.updateSet;
import com.elnenix.sskcloud.download.DownloadManager;
import com.elnenix.sskcloud.download.DownloadService;
import com.elnenix.sskcloud.logic.JumpLogic;
import com.github.sardine.Sardine;
import com.github.sardine.SardineFactory;
import com.elnenix.sskcloud.task.device.FirWareUpdateAsyncTask;
import com.elnenix.sskcloud.task.device.RequestInitializeAsyncTask;
import com.elnenix.sskcloud.task.device.ScanBoxIdAsyncTask;
import com.elnenix.sskcloud.ui.activity.AboutActivity;
import com.elnenix.sskcloud.ui.activity.HotSpotActivity;
import com.elnenix.sskcloud.ui.activity.LoginActivity;
import com.elnenix.sskcloud.ui.activity.MainACtivity;
import com.elnenix.sskcloud.ui.activity.SetWifiActivity;
import com.elnenix.sskcloud.ui.adapter.TabPageIndicatorAdapter;
import com.elnenix.sskcloud.ui.base.BaseFragment;
import com.elnenix.sskcloud.ui.manager.AppManager;
import com.elnenix.sskcloud.ui.widght.Anticlockwise;
import com.elnenix.sskcloud.ui.widght.CustomViewPager;
import com.elnenix.sskcloud.ui.widght.astuetz.TransitionPagerTitleView;
import com.elnenix.sskcloud.ui.widght.dialog.CommonProgressDialog;
import com.elnenix.sskcloud.ui.widght.dialog.ConnectDialog;
import com.elnenix.sskcloud.ui.widght.dialog.CustomDialog;
import com.elnenix.sskcloud.ui.widght.dialog.TimerProgressDialog;
import com.elnenix.sskcloud.upload.UploadManager;
import com.elnenix.sskcloud.upload.UploadService;
import com.elnenix.sskcloud.upload.task.RequestUploadSingleAsyncTask;
import com.elnenix.sskcloud.upload.task.UploadFirRunnable;
import com.elnenix.sskcloud.utils.ACache;
import com.elnenix.sskcloud.utils.FileUtils;
import com.elnenix.sskcloud.utils.LogUtils;
import com.elnenix.sskcloud.utils.SPUtils;
import com.elnenix.sskcloud.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mViewPager and mMagicIndicator are static, so setTabGone and other static callers act on the
 * views of whichever instance last ran findView.
 */
public class FileFragment extends BaseFragment {



    private RelativeLayout mRl_warning;
    private ImageView mIv_warning;
    private TextView mTv_warning;
    private TextView mTv_set;
    /**
     * Set by a "USDAEXIST: YES" header and consumed by USDASPACE. USB space is read only if
     * USDAEXIST appears before USDASPACE in the header array, or in an earlier event.
     */
    private boolean isExist;
    /**
     * Created only in requestPer. The firmware progress, finish and error handlers update or
     * dismiss this dialog.
     */
    private CommonProgressDialog mPd;
    /**
     * Scan target built in requestPer: the address from FileUtils.getWifi_Way with "/webdav"
     * appended.
     */
    private String mWifiway;
    private EventBus mBus;
    private NetworkConnectChangedReceiver mReceiver;
    private static MagicIndicator mMagicIndicator;


    /**
     * True after the connect branch of the receiver has run. While it is true, further connect
     * broadcasts are ignored. Every UpdateNetStat call sets it back to false.
     */
    private boolean isInitialize;

    private boolean isUpLoad;   //文件的默认上传状态
    private CustomDialog mDialog;
    /**
     * Starts true. NetSuccess sets it to false when a forced firmware upgrade begins, and the
     * shown code never sets it back to true. While it is false, NetSuccess skips Wi-Fi setup,
     * login, auto-upload and share handling.
     */
    private boolean isNormalUpdate = true;
    /**
     * Holds the last box scan, so that requestNet and removeTask can cancel it while it is still
     * running.
     */
    private AsyncTask mAsyncTask;
    /**
     * Created lazily by whichever of initData, NetSuccess or UpdateNetStat(0) runs first, then
     * reused, so the child fragments are not rebuilt by a new adapter.
     */
    private TabPageIndicatorAdapter mAdapter;

    /**
     * Lets setAutUpload build its file list only once. It becomes false after the first call that
     * sees a non-empty SuccessUrl.
     */
    private boolean startUpload = true;
    /**
     * lastDisconnectTime debounces disconnect broadcasts and lastConnectTime debounces connect
     * broadcasts. Both start at 0.
     */
    private long lastDisconnectTime = 0;
    private long lastConnectTime = 0;
    public static CustomViewPager mViewPager;

    @Override
    public View findView() {

        View view = View.inflate(getActivity(), R.layout.home_activity, null);
        mViewPager = view.findViewById(R.id.vp_content);
        mRl_warning = view.findViewById(R.id.rl_warning);
        mTv_warning = view.findViewById(R.id.tv_warning);
        mTv_set = view.findViewById(R.id.tv_set);
        mTv_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the "set" label opens the hotspot screen. The label is made visible only
                // by mHandler, after the internet probe fails.
                JumpLogic.intoHotspot(getActivity());
            }
        });
        mIv_warning = view.findViewById(R.id.iv_warning);
        mMagicIndicator = view.findViewById(R.id.magic_indicator);
        // Both registrations made here are undone in onDestroy, so each fragment instance holds
        // exactly one receiver and one bus subscription.
        registerReceiver();
        mBus = EventBus.getDefault();
        mBus.register(this);
        return view;
    }


    @Override
    public void initListener() {
    }

    @Override
    public void initView() {

        // Tapping anywhere on the warning bar opens the connection dialog.
        mRl_warning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConnectDialog(getActivity()).show();
            }
        });
    }

    /**
     * Builds the title strip from the same string array the adapter uses, so tab i maps to page i.
     * The warning bar is kept visible only while page 0 is shown, whether the page changes by
     * swipe or by tapping a title.
     */
    private void setTabsValue() {


        //给viewpager添加监听，保证navigatortab与viewpager联动
        //   当ViewPager切换的时候，不仅仅是页面要改变
        //   我们的页卡也要做相应的滚动,
        //onPageScrollStateChanged当状态改变时调用。该方法带有一个整型参数state，该参数有三个状态值：0（什么都没做），
        //        1（开始滚动），2（滚动结束），当页面开始滚动的时候，三个方法的执行顺序是：onPageScrollStateChanged(1)，
        //        onPageScrolled，onPageSelected，当页面滚动结束后，变成onPageScrollStateChanged(2)，然后就是onPageScrollStateChanged(0)。
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

                mMagicIndicator.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
            @Override
            public void onPageSelected(int position) {

                mMagicIndicator.onPageSelected(position);

                // Page 0 is the only page that shows the connection warning bar. Any other index
                // hides it.
                if (position == 0) {
                    mRl_warning.setVisibility(View.VISIBLE);
                } else {
                    mRl_warning.setVisibility(View.GONE);
                }

            }
            @Override
            public void onPageScrollStateChanged(int state) {

                mMagicIndicator.onPageScrollStateChanged(state);

            }
        });
        mMagicIndicator.setBackgroundColor(Color.parseColor("#12b7f5"));
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setScrollPivotX(0.8f); //滚动到残留的偏移量  越小偏移距离越多
        // Titles come from the same R.array.tiele_name that initData passes to the adapter, so the
        // title count matches the page count.
        final List<String> mDataList = new ArrayList<String>(Arrays.asList(getActivity().getResources().getStringArray(R.array.tiele_name)));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                TransitionPagerTitleView titleView = new TransitionPagerTitleView(context);

                titleView.setText(mDataList.get(i));
                titleView.setTextSize(16);

                // Normal and selected colours are the same, so the selected tab is not shown by a
                // colour change.
                titleView.setNormalColor(Color.parseColor("#f5f5f5"));
                titleView.setSelectedColor(Color.parseColor("#f5f5f5"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking a title also sets the warning bar directly, which gives the
                        // same result as onPageSelected for that index.
                        mViewPager.setCurrentItem(i);

                        if (i == 0) {
                            mRl_warning.setVisibility(View.VISIBLE);
                        } else {
                            mRl_warning.setVisibility(View.GONE);
                        }
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                // Returning null means no indicator line is drawn under the selected title.
                return null;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager so that scroll state also flows through the library's
        // own listener.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after initData or one of the status handlers has run, so
        // onResume asks it to refresh only then.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initData() {

        String[] titles = this.getResources().getStringArray(R.array.tiele_name);
        // Keeps an adapter created earlier by NetSuccess or UpdateNetStat(0), so the pager keeps
        // the same adapter.
        if(mAdapter==null){
            mAdapter = new TabPageIndicatorAdapter(
                    getChildFragmentManager(), titles);
        }
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        setTabsValue();
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the fragment. Any
     * message, whatever its "what", shows the "set" label and replaces the warning text with SSID
     * followed by the no_net string. isOnline sends message 0 here when its probe fails.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mTv_set.setVisibility(View.VISIBLE);
            mTv_warning.setText(RequestConstant.SSID+":"+getActivity().getResources().getString(R.string.no_net));
        }
    };

    /**
     * Decides between disconnect handling and connect handling on each of the three registered
     * actions. The connect branch runs whenever either NetworkInfo is null, or mobile or Wi-Fi
     * reports connected.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            //获取ConnectivityManager对象
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取移动数据和WIFI连接的信息
            NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiManager.getWifiState();
            // These resets run on every broadcast, before the debounce checks, so even a broadcast
            // that is otherwise ignored clears "privacy_key", EXIT_KEY and isEnable.
            SPUtils.setParam(getActivity(),"privacy_key","");
            RequestConstant.EXIT_KEY = false;
            RequestConstant.isEnable = false;
            //判断网络是否已经连接
            if (wifi != null && gprs != null && !gprs.isConnected() && !wifi.isConnected()) {
                // Three actions are registered and one change usually fires several of them, so
                // disconnect handling runs at most once per 3000 ms. For example, broadcasts at 0
                // s, 0.2 s and 1 s handle only the first. lastDisconnectTime starts at 0, so the
                // very first broadcast always passes.
                if (System.currentTimeMillis() - lastDisconnectTime > 3000) {
                    RequestConstant.setdelete();
                    setStopUpload();
                    UpdateNetStat(0);
                    lastDisconnectTime = System.currentTimeMillis();
                }

            } else {
                // 链接wifi事件请求
                if (isInitialize == false && (System.currentTimeMillis() - lastConnectTime) > 3000) {
                    // Reached only when isInitialize is false and more than 3000 ms have passed
                    // since the last connect handling. For example, two broadcasts 0.5 s apart
                    // with isInitialize false handle only the first.
                    RequestConstant.setdelete();
                    setStopUpload();
                    // CUPCAKE is API level 3, so this check passes on any device that runs this
                    // code.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                        requestNet();
                    }

                    // Set after requestNet returns, so the UpdateNetStat(1) call inside requestNet
                    // does not leave it false. It is cleared later by UpdateNetStat(3) from
                    // NetSuccess, or by UpdateNetStat(0) on failure.
                    isInitialize = true;
                    lastConnectTime = System.currentTimeMillis();
                }
            }

        }
    }

    /**
     * Builds RequestConstant.AutoUpMap from the folders stored under "auto_path" in ACache, then
     * posts UploadAut(true). It does nothing unless startUpload is true and SuccessUrl is
     * non-empty. A V10 box with dev_null set returns before startUpload is cleared, so a later
     * call may still run.
     */
    public void setAutUpload() {
        if (startUpload&&!"".equals(RequestConstant.SuccessUrl)) {
            if (RequestConstant.isV10_Version&&RequestConstant.dev_null){
                return;
            }
            // A new map replaces the previous one, so files from an earlier run are not carried
            // over.
            RequestConstant.AutoUpMap = new HashMap<>();

            List<File> data = ACache.get(getActivity()).getPathList("auto_path");
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    File file = data.get(i);                                     //获取文件夹
                    // listFiles returns null for a path that is not a readable directory, and that
                    // folder is skipped. Only the direct children are scanned: subfolders fail the
                    // isFile test.
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (int j = 0; j < files.length; j++) {
                            File childFile = files[j];
                            if (childFile.exists() && childFile.isFile() && childFile.length() > 0) {
                                // Keyed by full path, so a file reached through two stored folder
                                // entries is added once. Empty files are left out by the length
                                // check.
                                if (RequestConstant.AutoUpMap.get(childFile.getPath()) == null) {
                                    // A single media file in any folder sets isOpenVideo. This
                                    // code never sets it back to false.
                                    if (FileUtils.isMedia(childFile.getName())) {
                                        RequestConstant.isOpenVideo = true;
                                    }
                                    RequestConstant.AutoUpMap.put(childFile.getPath(), childFile);
                                }
                            }
                        }
                    }
                }

                // Only turns isOpenPhoto on. A false preference leaves any earlier true value in
                // place.
                boolean isOpenPhoto = (Boolean) SPUtils.getParam(getActivity(), "auto_backup_photo", false);
                if (isOpenPhoto) {
                    RequestConstant.isOpenPhoto = true;
                }

                EventBus.getDefault().post(new UpdateData.UploadAut(true));
            }
            // Cleared even when the stored folder list was null, so later calls return at once.
            startUpload= false;
        }
    }

    /**
     * Halts transfers whenever the link changes. Active uploads stop on a background thread, and
     * if MessageBackup reports true the auto upload also stops and AutUploadTask(6) is posted.
     * Downloads stop on every call except the first one made while isFirstDownload is set. An open
     * hotspot screen is closed with a "device not found" toast.
     */
    private void setStopUpload(){
        List infos = UploadManager.getUploadingList();

        if (infos != null && infos.size() >0 ){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UploadService.getUploadManager(getActivity()).stopUploadAll(infos);
                    if (UploadService.getUploadManager(getActivity()).MessageBackup()){
                        UploadService.getUploadManager(getActivity()).stopAutUpload();
                        EventBus.getDefault().post(new AutUploadTask(6));
                    }
                }
            }).start();
        }

        // The first call only uses up the flag, so downloads are left running on that call and
        // stopped on every later call.
        if (RequestConstant.isFirstDownload){
            RequestConstant.isFirstDownload = false;
        }else{
            DownloadManager downloadManager = DownloadService.getDownloadManager(getActivity());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Any exception from stopping downloads is ignored, so a failure there
                        // does not end the thread with an error.
                        downloadManager.stopAllDownload();
                    }catch (Exception e){}

                }
            }).start();
        }

        // The hotspot screen cannot continue without a box, so it is closed and the user is told
        // no device was found.
        Activity activity = AppManager.getInstance().getActivity(HotSpotActivity.class);
        if (activity!=null) {
            AppManager.getInstance().finishActivity(activity);
            ToastUtils.showShort(getActivity(),getResources().getString(R.string.find_no_device));
        }

    }

    /**
     * Starts a new search for the box. It closes the Wi-Fi setup and login screens and cancels a
     * running scan. Unless a firmware update is pending, it checks the network state: 1 marks the
     * status as connecting and scans, 2 shows the error state, and any other value changes
     * nothing.
     */
    private void requestNet() {
        // SuccessUrl is cleared first, so setAutUpload, setHotspotShow and FirWareUpdate treat
        // the box as unreachable until NetSuccess stores a new URL.
        RequestConstant.SuccessUrl = "";
        Activity wifiActivity = AppManager.getInstance().getActivity(SetWifiActivity.class);
        if (wifiActivity!=null) {
            AppManager.getInstance().finishActivity(wifiActivity);
        }
        Activity activity = AppManager.getInstance().getActivity(LoginActivity.class);
        if (activity!=null) {
            AppManager.getInstance().finishActivity(activity);
        }

        // cancel(true) also interrupts the worker thread of the old scan, so only one scan runs at
        // a time.
        if (mAsyncTask!=null&&mAsyncTask.getStatus() == AsyncTask.Status.RUNNING){
            mAsyncTask.cancel(true);
        }
        // While mFirmwareVerUpdate is true, no scan starts. showTimerDialog's dismiss listener
        // sets it back to false.
        if (!RequestConstant.mFirmwareVerUpdate){
            int netState = FileUtils.getNetState(getActivity());
            // 网络开启
            if (netState == 1) {
                UpdateNetStat(1);
                // 网络可用
                mWifiway = FileUtils.getWifi_Way(getActivity()) + "/webdav";
                // executeOnExecutor needs API 11. The thread pool lets the scan run alongside
                // other AsyncTasks instead of waiting in the default serial queue.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                    mAsyncTask = new ScanBoxIdAsyncTask(getActivity(), mWifiway,null,false,null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            } else if (netState == 2) {
                // 网络不可用
                NetExceptionShow();
            }
        }
    }

    /**
     * Cancels a running box scan when a RemoveRemote event arrives. A finished or never-started
     * scan is left alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeTask(NetworkState.RemoveRemote remove){
        if (mAsyncTask!=null&&mAsyncTask.getStatus() == AsyncTask.Status.RUNNING){
            mAsyncTask.cancel(true);
        }
    }

    /**
     * 网络连接成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NetSuccess(NetworkState.NetSuccess success) {
        // Applies each header to RequestConstant. Names not in the switch are ignored. isUSB is
        // reset first and becomes true again only through USDASPACE.
        Header[] headers = success.getHeaders();
        RequestConstant.isUSB = false;
        //设置界面显示信息
        for (int i = 0; i < headers.length; i++) {
            Log.i("mHeaders", headers[i].getName() + ":" + headers[i].getValue());
            switch (headers[i].getName()) {
                case "SSID":
                    RequestConstant.SSID = headers[i].getValue();
                    break;
                case "WANIP":
                    RequestConstant.WANIP = headers[i].getValue();
                    break;
                case "WIFIIP":
                    RequestConstant.WIFIIP = headers[i].getValue();
                    break;
                case "LANIP":
                    RequestConstant.LANIP = headers[i].getValue();
                    break;
                case "MAC":
                    RequestConstant.MAC = headers[i].getValue();
                    break;
                case "UID":
                    RequestConstant.UID = headers[i].getValue();
                    // 新盒子存入当前的UID到數據庫
                    if (!RequestConstant.UID.equals("")) {
                        Dao dao = new Dao(getActivity());
                        if (!dao.isHasUid(RequestConstant.UID)) {
                            dao.addUidInfos(new UidInfo.Builder().setUid(RequestConstant.UID).setUidName(RequestConstant.SSID).setUidPassword("").build());
                        } else {
                            dao.updateUidSsid(RequestConstant.UID, RequestConstant.SSID);
                        }
                    }

                    break;
                case "MANAGEPWD":
                    RequestConstant.ADMIN = headers[i].getValue();
                    break;
                case "FIRSTUSE":
                    // Only the exact value "YES" sets isFirstInitialize. Any other value leaves
                    // the earlier value unchanged.
                    if (headers[i].getValue().equals("YES")) {
                        RequestConstant.isFirstInitialize = true;
                    }
                    break;
                case "USDAEXIST":
                    if (headers[i].getValue().equals("YES")) {
                        isExist = true;
                    }
                    break;
                case "CurFirmwareVer":
                    RequestConstant.CurFirmwareVer = headers[i].getValue();
                    // Any firmware string containing "V10" marks the box as V10. That flag gates
                    // setAutUpload and the service reconnect further down.
                    RequestConstant.isV10_Version = RequestConstant.CurFirmwareVer.contains("V10");
                    break;
                case "NewFirmwareVer":
                    RequestConstant.NewFirmwareVer = headers[i].getValue();
                    break;
                case "SDASPACE":
                    // Tokens 0 and 2 are split on ":" and the part after it holds the size. For
                    // "A:1000 B:400 C:600", the total comes from 1000 and the remaining size from
                    // 600. The middle token is not read, but it must be there.
                    if (headers[i].getValue().split(" ").length > 2) {
                        String[] diskSpace = headers[i].getValue().split(" ");
                        RequestConstant.SSKTotalsize = FileUtils.FormatFileLength(FileUtils.getNumString(diskSpace[0].split(":")[1]));
                        RequestConstant.SSKRemainSize = FileUtils.FormatFileLength(FileUtils.getNumString(diskSpace[2].split(":")[1]));
                    }
                    break;
                case "USDASPACE":
                    // 存在usb,并且有剩余空间信息
                    if (headers[i].getValue().split(" ").length > 2 && isExist ) {
                        // The flag is used up here. If USDAEXIST is YES but USDASPACE has fewer
                        // than three tokens, the flag carries over to the next NetSuccess.
                        isExist = false;
                        RequestConstant.isUSB = true;
                        String[] usbSpace = headers[i].getValue().split(" ");
                        RequestConstant.USBTotalsize = FileUtils.FormatFileLength(FileUtils.getNumString(usbSpace[0].split(":")[1]));
                        RequestConstant.USBRemainSize = FileUtils.FormatFileLength(FileUtils.getNumString(usbSpace[2].split(":")[1]));
                    }
                    break;
                case "UP_SSID":
                    RequestConstant.UP_SSID = headers[i].getValue();
                    break;
                case "SAMBASTATUS":
                    String samba = headers[i].getValue();
                    // Only the exact "On" turns the Samba flag on. Other values leave it as it
                    // was.
                    if (samba.equals("On")) {
                        RequestConstant.isSambaSwitch = true;
                    }
                    break;
                case "dev_type":
                    RequestConstant.DEV_TYPE = headers[i].getValue();
                    break;
                case "RMSTATUS":
                    RequestConstant.RMSTATUS = headers[i].getValue();
                    break;
                case "chip_type":
                    RequestConstant.chip_type= headers[i].getValue();
                    break;
                case "channel":
                    if (!headers[i].getValue().isEmpty()){
                        RequestConstant.wifiChannel= Integer.valueOf(headers[i].getValue());
                    }
                    break;
                case "dev_number":
                    if (!headers[i].getValue().isEmpty()){
                        // An empty value leaves both fields unchanged. Otherwise dev_null follows
                        // the count: "0" gives true and "3" gives false.
                        RequestConstant.dev_number= Integer.valueOf(headers[i].getValue());
                        RequestConstant.dev_null = (RequestConstant.dev_number == 0);
                    }
                    break;
                case "dev_num_space":
                    if (!headers[i].getValue().isEmpty()){
                        RequestConstant.dev_num_space = headers[i].getValue();
                    }
                    break;
                case "sda1_status":
                    if (!headers[i].getValue().isEmpty()){
                        RequestConstant.sda1_status = headers[i].getValue();
                    }
                    break;
                default:
                    break;
            }
        }

        // Cleared before the move check, so EXIT_KEY is true only when this event reports a disk
        // removal.
        RequestConstant.EXIT_KEY = false;
        // A non-null move marks this as a disk change event. Removal (isMove true) sets the box to
        // "no disk": dev_null true, dev_number 0 and isUSB false, overriding what the headers
        // said.
        if (success.getMove()!=null){
            RequestConstant.isFirstConfig = false;
            if (success.getMove().isMove()){
                ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.exit_hard));
                RequestConstant.EXIT_KEY = true;
                RequestConstant.dev_null = true;
                RequestConstant.dev_number = 0;
                RequestConstant.isUSB = false;
            }else{
                ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.add_hard));
            }
        }


        // Shows the connected state and clears isInitialize, which again allows a connect
        // broadcast to start a scan.
        UpdateNetStat(3);
        FileUtils.getHDiskInfo(getActivity());

        // The only place in this class that sets a non-empty SuccessUrl. requestNet clears it, so
        // the URL-dependent handlers wait until this line.
        RequestConstant.SuccessUrl = success.getSuccessUrl();
        LogUtils.d("TAG", "----------NetSuccess-------end-");

        EventBus.getDefault().post(new updateSet());

        // When the box has a disk, a background thread makes sure a folder exists under SuccessUrl
        // using WebDAV through Sardine. Any failure is ignored.
        if (!RequestConstant.dev_null){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = RequestConstant.SuccessUrl+"/sda1/.system_dont_del/.version/";
                    Sardine sardine = SardineFactory.begin();

                    try {
                        if (!sardine.exists(url)){
                            sardine.createDirectory(url);
                        }
                    }catch (Exception ignored){}
                }
            }).start();
        }

        // Token 2 after splitting on "_" is read only for chip "7628" with a "V11" firmware. For
        // example, a third token that gives 85 from getNum is below 88, so the upgrade starts,
        // while one that gives 90 does not.
        String[] versionParts = RequestConstant.CurFirmwareVer.split("_");
        XLog.tag("chip_type").i("version:" + RequestConstant.CurFirmwareVer);
        XLog.tag("chip_type").i("chip_type:" + RequestConstant.chip_type);

        if (RequestConstant.chip_type.equals("7628")&&RequestConstant.CurFirmwareVer.contains("V11")) {
            if (FileUtils.getNum(versionParts[2])<88){
                XLog.tag("chip_type").i(FileUtils.getNum(versionParts[2])+"要升级");
                // Setting this to false skips the normal setup, login and auto-upload path below
                // for the rest of the fragment's life.
                isNormalUpdate = false;
                updateFir();
            }else{
                XLog.tag("chip_type").i(FileUtils.getNum(versionParts[2])+"不升级");
            }
        }



        verifyStoragePermissions(getActivity());
        if (isNormalUpdate) {
            // A box in first use, during first configuration, goes straight to Wi-Fi setup,
            // replacing any open setup screen. isFirstConfig is cleared so this happens once. A
            // disk move event clears it as well.
            if (RequestConstant.isFirstInitialize && RequestConstant.isFirstConfig) {
                Activity activity = AppManager.getInstance().getActivity(SetWifiActivity.class);
                if (activity!=null) {
                    AppManager.getInstance().finishActivity(activity);
                }
                JumpLogic.intoSetWIFI(getActivity(),  RequestConstant.SSID);
                RequestConstant.isFirstConfig = false;
            } else {

                String uid_name = (String) SPUtils.getParam(getActivity(), "UID_Name", "");

                // Login opens only when the event asks for no UI, no login is under way, the
                // stored UID_Name is empty or equals this UID, and "isremember" is off. isLogin is
                // set before the jump so that repeated events do not stack login screens.
                if (!success.isShowUI()) {
                    if (!RequestConstant.isLogin) {
                        if (("".equals(uid_name) || RequestConstant.UID.equals(uid_name)) && !(boolean) SPUtils.getParam(getActivity(), "isremember", false)) {
                            RequestConstant.isLogin = true;
                            Activity activity = AppManager.getInstance().getActivity(LoginActivity.class);
                            if (activity!=null) {
                                AppManager.getInstance().finishActivity(activity);
                            }
                            JumpLogic.intoLogin(getActivity());
                        }
                    }
                }

                setAutUpload();
                // Only for a non-move event on a local link with both SSID and UID known: a V10
                // box whose UID differs from currentUID is recorded and the main service
                // reconnects. For example, currentUID "" and UID "abc" reconnects once, and the
                // next event with "abc" skips it.
                if (success.getMove()==null) {
                    if (!RequestConstant.isRemote) {
                        if (!"".equals(RequestConstant.SSID) && !"".equals(RequestConstant.UID)) {
                            if (RequestConstant.isV10_Version && ("".equals(RequestConstant.currentUID) || !RequestConstant.currentUID.equals(RequestConstant.UID))) {
                                RequestConstant.currentUID = RequestConstant.UID;
                                MainACtivity.instance.service_connection();   //登录重新建立连接
                            }
                        }
                    }


                }

                // A pending shared file is uploaded only when action_path is set and both
                // share_file and share_file_null are true.
                if (!"".equals(RequestConstant.action_path) && RequestConstant.share_file) {
                    if (RequestConstant.share_file_null)
                        new RequestUploadSingleAsyncTask(getActivity(), RequestConstant.action_path).execute(null, null, null);
                }

            }
        }

        // Every successful connect reinstalls the adapter and returns to page 0, where the warning
        // bar belongs, so it is shown.
        if(mAdapter==null){
            String[] titles = this.getResources().getStringArray(R.array.tiele_name);
            mAdapter = new TabPageIndicatorAdapter(
                    getChildFragmentManager(), titles);
        }
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        //设置红绿灯
        mRl_warning.setVisibility(View.VISIBLE);

        // Runs on every NetSuccess, so on Android 11 and later the settings page opens again each
        // time until all-files access is granted.
        checkStorageManagerPermission(getActivity());
    }


    /**
     * android11 权限处理 ,获取存储管理权限
     */
    public static void checkStorageManagerPermission(Context context) {
        // R is API level 30. FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
        // Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * Only acts on API 23 and later. If storage write permission is held, it uploads at once
     * through requestPer. Otherwise it shows a toast and posts UploadFir, whose handler asks for
     * permission with code 1, and onRequestPermissionsResult calls requestPer on grant.
     */
    private void updateFir(){
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            try {
                int flag = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (flag == PackageManager.PERMISSION_GRANTED){
                    requestPer();
                }else {
                    Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.need_storge), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    EventBus.getDefault().post(new UpdateData.UploadFir());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets other code restart the firmware upload through the same permission check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FirWareUpdateNet(UpdateData.FirWareUpdateNet net) {
        updateFir();
    }

    /**
     * Progress arrives as a percentage against the dialog's maximum of 100, and exactly 100 closes
     * the dialog. An empty message falls back to the default waiting text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FirWareUpdateSize(UpdateData.FirWareUpdateSize uploadSize) {
        if (mPd != null) {
            mPd.setProgress(uploadSize.getSize());
            if (!"".equals(uploadSize.getMsg())) {
                mPd.setMessage(uploadSize.getMsg());
            } else {
                mPd.setMessage(getResources().getString(R.string.firware_waiting));
            }
            if (uploadSize.getSize() == 100) {
                mPd.dismiss();
            }
        }
    }

    /**
     * 请求存储权限
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FirWareUpdateUI(UpdateData.UploadFir updateFir) {
        // Request code 1 is the only code onRequestPermissionsResult handles.
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
    }

    /**
     * 固件上传通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FirWareUpdate(UpdateData.FirWareUpdate update) {
        isUpLoad = false;
        if (!"".equals(RequestConstant.SuccessUrl)) {
            // The box is given three seconds before it is asked to apply the file; the main
            // thread keeps running meanwhile.
            final Context context = getActivity();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // SuccessUrl is read when the Runnable runs, three seconds after posting, not
                    // when it was posted. The Activity context, however, is captured before the
                    // delay.
                    new FirWareUpdateAsyncTask(RequestConstant.SuccessUrl, context, mPd).execute(null, null, null);
                }
            }, 3000);
        }else{
            // With no box URL the apply step cannot run, so the progress dialog is closed and a
            // failure toast is shown.
            mPd.dismiss();
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.about_dev_update_failure));
        }
    }

    /**
     * 固件上传错误
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FirWareUpdateError(UpdateData.FirWareUpdateError error) {
        // An upload error closes the progress dialog and reports the failure.
        isUpLoad = false;
        ToastUtils.showShort(getActivity(), getResources().getString(R.string.file_upload) + getResources().getString(R.string.Error));
        mPd.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NetWifiUI(NetworkState.NetWifiUI ui) {
        // Forwards the status code from the event to UpdateNetStat unchanged.
        UpdateNetStat(ui.getI());
    }

    /**
     * wifi热点网络连接异常(远程)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void remoteconnection(NetworkState.NetRemote net) {

        // Stops transfers, then re-initializes against the current SuccessUrl. Unlike MoveDiskShow
        // and setHotspotShow, it passes true as the fourth argument and no DiskMove.
        setStopUpload();
        new RequestInitializeAsyncTask(getActivity(), RequestConstant.SuccessUrl, null, true,null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshconnection(NetworkState.NetRefresh net) {
        // Runs the same scan as a connect broadcast, without the debounce or isInitialize checks.
        requestNet();
    }


    /**
     * 存储盘移动，重新初始化连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MoveDiskShow(UpdateData.DiskMove diskMove) {
        // Transfers stop before re-initialization, and the DiskMove event is passed along to the
        // task.
        setStopUpload();

        new RequestInitializeAsyncTask(getActivity(), RequestConstant.SuccessUrl, null,false,diskMove).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * 热点配网成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setHotspotShow(NetworkState.SetHotspotNet net) {
        // Runs only once NetSuccess has stored a URL. Otherwise the event is dropped.
        if (!"".equals(RequestConstant.SuccessUrl)) {
            new RequestInitializeAsyncTask(getActivity(), RequestConstant.SuccessUrl, null, false,null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }


    }




    /**
     * 云平台连接异常
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void remoteLink(NetworkState.RequestRemote remote) {
        NetExceptionShow();
    }

    /**
     * Maps a status code to the warning bar: 0 shows NoNet and resets the pager, 1 and 2 show the
     * two connecting texts, 3 shows the connected icon and SSID, and 4 shows the scanning text.
     * Any other code leaves the bar as it is, but every code clears isInitialize.
     */
    public void UpdateNetStat(int status) {
        switch (status) {

            // Case 4 only makes the icon visible and keeps whatever image it had.
            case 4:
                mIv_warning.setVisibility(View.VISIBLE);
                mTv_warning.setTextColor(Color.parseColor("#ef5555"));
                mTv_warning.setText(getActivity().getResources().getString(R.string.scaning));
                break;
            case 0:
                mIv_warning.setImageResource(R.mipmap.ico_err);
                mTv_set.setVisibility(View.GONE);
                mTv_warning.setTextColor(Color.parseColor("#ef5555"));
                mTv_warning.setText(getActivity().getResources().getString(R.string.NoNet));
                RequestConstant.isConnect = false;
                // The no-network state also returns the pager to the first page, using the shared
                // adapter.
                if(mAdapter == null){
                    String[] titles = this.getResources().getStringArray(R.array.tiele_name);
                    mAdapter = new TabPageIndicatorAdapter(
                            getChildFragmentManager(), titles);
                }
                mViewPager.setAdapter(mAdapter);
                mViewPager.setCurrentItem(0);
                mRl_warning.setVisibility(View.VISIBLE);
                break;
            case 1:
                mIv_warning.setImageResource(R.mipmap.ico_err);
                mTv_set.setVisibility(View.GONE);
                mTv_warning.setTextColor(Color.parseColor("#ef5555"));
                mTv_warning.setText(getActivity().getResources().getString(R.string.wifi_Neting));
                break;
            case 2:
                mIv_warning.setImageResource(R.mipmap.ico_err);
                mTv_set.setVisibility(View.GONE);
                mTv_warning.setTextColor(Color.parseColor("#ef5555"));
                mTv_warning.setText(getActivity().getResources().getString(R.string.memote_Neting));
                break;
            case 3:
                mIv_warning.setImageResource(R.mipmap.ico_connect);
                mTv_warning.setTextColor(Color.parseColor("#1296db"));
                // A remote link hides the "set" label. A local link starts the internet probe,
                // which may later overwrite this text through mHandler.
                if (RequestConstant.isRemote) {
                    mTv_set.setVisibility(View.GONE);
                    mTv_warning.setText(getActivity().getResources().getString(R.string.memote_oknet) + " " + RequestConstant.SSID);
                } else {
                    mTv_warning.setText(getActivity().getResources().getString(R.string.wifi_okNet) + " " + RequestConstant.SSID);
                    isOnline();
                }
                RequestConstant.isConnect = false;
                break;
        }
        // Clearing this lets the next connect broadcast, after the 3000 ms window, run requestNet
        // again.
        isInitialize = false;
    }


    /**
     * Probes internet access on a new thread by opening and closing a stream to a fixed external
     * URL. Success returns quietly. Any IOException sends message 0 to mHandler, which switches
     * the bar to the no-internet text.
     */
    public void isOnline() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://www.baidu.com");
                    url.openStream().close();
                    return;
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * 网络连接异常（网络不可用,wifi网络不可用,请求链接异常）
     */
    public void NetExceptionShow() {
        // Every network failure path ends in the same no-network state as a lost connection.
        UpdateNetStat(0);
    }

    /**
     * 注册网络状态广播
     */
    private void registerReceiver() {

        IntentFilter mFilter = new IntentFilter();
        mReceiver = new NetworkConnectChangedReceiver();
        // The three actions registered here are why onReceive uses its 3000 ms windows.
        mFilter.addAction("android.net.wifi.STATE_CHANGE");
        mFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 注册
        getActivity().registerReceiver(mReceiver, mFilter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBus.unregister(this);
        // Pairs with registerReceiver in findView. This uses getActivity, so the fragment must
        // still be attached.
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Static, so it acts on the indicator from whichever instance last ran findView.
     */
    public static void setTabGone(boolean isGone) {
        mMagicIndicator.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }

    //显示进度并上传固件
    private void requestPer() {
        // Shows a non-cancelable 0–100 progress dialog, then uploads the bundled firmware asset on
        // a new thread. The asset is opened only when CurFirmwareVer contains "CloudageV11". If
        // opening it throws IOException, a "no local file" toast is shown.
        mPd = new CommonProgressDialog(getActivity());
        mPd.setMessage(getResources().getString(R.string.firware_waiting));
        mPd.setMax(100);
        mPd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mPd.setProgress(0);
        mPd.setCancelable(false);
        mPd.setCanceledOnTouchOutside(false);
        mPd.setIndeterminate(false);
        mPd.show();

        AssetManager assetManager = getResources().getAssets();

        try {
            // The firmware string is matched by substring, so any version containing "CloudageV11"
            // selects this asset.
            if (RequestConstant.CurFirmwareVer.contains("CloudageV11")) {
                InputStream ins = assetManager.open("SSK_UPDATE_FM_F200_6_88_7628.tar");
                new Thread(new UploadFirRunnable(getActivity(), "main", ins, "SSK_UPDATE_FM_F200_6_88_7628.tar")).start();
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.local_no_file));
        }
    }

    /**
     * Shows a 120-second countdown. When it completes, it dismisses the dialog, clears NewVersion,
     * reports success and closes the About screen. Any dismiss stops the countdown and clears
     * mFirmwareVerUpdate, which lets requestNet scan again.
     */
    public void showTimerDialog(Context context) {

        new TimerProgressDialog(context);
        //设置点击外部不可取消
        TimerProgressDialog timerdialog = TimerProgressDialog.show(context, "xxxx", false, null);
        View view = LayoutInflater.from(context).inflate(R.layout.timer_progress_custom, null);  //加载弹窗ui
        Anticlockwise chronometer = view.findViewById(R.id.chronometer);   //获取计时器控件

        chronometer.initTime(120);  //传入时间
        chronometer.start();

        chronometer.setOnTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener()
        {
            @Override
            public void onTimeComplete()
            {
                timerdialog.dismiss();  //取消弹窗
                RequestConstant.NewVersion = false;
                ToastUtils.showShort(context,context.getResources().getString(R.string.about_dev_update_success));
                Activity activity = AppManager.getInstance().getActivity(AboutActivity.class);
                if (activity!=null) {
                    AppManager.getInstance().finishActivity(activity);

                }


            }
        });

        timerdialog.setContentView(view);

        timerdialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                chronometer.stop();
                timerdialog.dismiss();
                RequestConstant.mFirmwareVerUpdate = false;

            }
        });
        timerdialog.show();

    }



    /**
     * Only request code 1, the firmware storage request, is handled. An empty grantResults array,
     * as from a cancelled dialog, counts as a denial. Exceptions from requestPer are ignored here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        requestPer();
                    } catch (Exception e) {
                    }
                } else {
                    isUpLoad = false;
                }
                break;
        }
    }


}
