/*
 * Lists scan results whose packages are trusted or ignored yet still flagged as risky, and lets
 * the user take packages out of that trusted state. onCreate sets up the views and binds the scan
 * engine service. When the service reports ready, initData filters the engine's results on a
 * worker thread and posts them to ScanTrustHandler, which fills ScanTrustAdapter on the main
 * thread. Long-press or the title action enters multi-select: the title bar is swapped for a top
 * bar with cancel, select-all and delete. Writes to mScanEngine happen under mScanEngLock, and the
 * worker threads copy it to a local before use.
 */
package ks.cm.antivirus.scan.trust;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alterel.permission.ToastUtils2;
import com.alterel.security.util.ColorUtils;
import com.alterel.security.util.ViewUtils;
import com.cmsecurity.notimanager.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ks.cm.antivirus.common.KsBaseActivity;
import ks.cm.antivirus.common.view.TitleBar;
import ks.cm.antivirus.common.view.TitleBarBuilder;
import ks.cm.antivirus.neweng.IApkResult;
import ks.cm.antivirus.neweng.service.IScanEngine;
import ks.cm.antivirus.neweng.service.ScanEngineBindHelper;
import ks.cm.antivirus.neweng.service.ScanEngineStub;
import ks.cm.antivirus.neweng.service.ScanServiceCallback;
import ks.cm.antivirus.scan.ScanStatusManager;
import ks.cm.antivirus.utils.PackageUtils;

public class ScanTrustActivtiy extends KsBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private static final String TAG = ScanTrustActivtiy.class.getSimpleName();
    /**
     * The Message.what value for a loaded list; ScanTrustHandler matches it as case 1.
     */
    private static final int MSG_DATA_LOAD = 1;

    private LinearLayout mTopBarCancelLayout;
    private TextView mTopBarTextView;
    private Button mTopBarSelectAllBtn;
    private Button mTopBarDeleteBtn;
    private View mTopBarView;
    /**
     * Created only in initData, once the service is ready.
     */
    ScanTrustAdapter mAdapter;
    ListView mListView;
    TitleBar mTitleBar;
    TextView mEmptyView;
    IScanEngine mScanEngine;
    private ScanEngineBindHelper mScanEngineBindHelper;
    /**
     * Built with the no-argument Handler constructor during activity construction, so messages are
     * handled on the main thread's looper.
     */
    ScanTrustHandler mHandler = new ScanTrustHandler(this);

    /**
     * When the engine's process dies, the cached engine is cleared and a fresh bind starts through
     * a new ScanEngineBindHelper.
     */
    IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            synchronized (mScanEngLock) {
                mScanEngine = null;
            }
            bindScanService();
        }
    };
    Object mScanEngLock = new Object();
    /**
     * onServiceConnected stores the engine and links the death recipient. onServiceReady loads the
     * data. Disconnect and loss only clear the engine.
     */
    private ScanServiceCallback mScanConnection = new ScanServiceCallback() {

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            synchronized (mScanEngLock) {
                mScanEngine = null;
            }
        }

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            synchronized (mScanEngLock) {
                mScanEngine = ScanEngineStub.asInterface(service);
                try {
                    if(mScanEngine != null) {
                        IBinder b = mScanEngine.asBinder();
                        if (b != null) {
                            // The link lets binderDied rebind after a remote crash;
                            // unBindScanService removes it.
                            b.linkToDeath(mDeathRecipient, 0);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceReady() {
            // Each ready notification builds a new adapter and reloads the list, including after a
            // rebind triggered by binderDied.
            initData();
        }

        @Override
        public void onServiceLost() {
            synchronized (mScanEngLock) {
                mScanEngine = null;
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.c6);

        initView();

        bindScanService();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.qe);
        // The first action is registered with this activity as listener but starts hidden.
        // ScanTrustHandler reveals it only when the filtered list has rows.
        TitleBarBuilder.from(mTitleBar).setBackgroundColor(getResources().getColor(ColorUtils.getThemeColorResId()))
                .setBackListener(this).setFirstAction(R.string.a3e, this).build();
        mTitleBar.setFirstActionItemVisibility(View.GONE);
        findViewById(R.id.dg).setBackgroundColor(
                getResources().getColor(ColorUtils.getThemeColorResId()));
        mTopBarView = findViewById(R.id.qf);
        mTopBarView.setBackgroundColor(getResources().getColor(
                ColorUtils.getThemeColorResId()));
        mTopBarView.setVisibility(View.GONE);
        mTopBarTextView = (TextView) findViewById(R.id.s6);
        // The selection counter starts at "0". Every later update formats the adapter's
        // selected-position count into the same string.
        mTopBarTextView.setText(String.format(getResources().getString(
                R.string.a9t), "0"));
        mTopBarCancelLayout = (LinearLayout) findViewById(R.id.s5);
        mTopBarSelectAllBtn = (Button) findViewById(R.id.s8);
        mTopBarDeleteBtn = (Button) findViewById(R.id.s7);
        mTopBarCancelLayout.setOnClickListener(this);
        mTopBarSelectAllBtn.setOnClickListener(this);
        mTopBarDeleteBtn.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.qg);
        ViewUtils.disableOverScroll(mListView);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mEmptyView = (TextView) findViewById(R.id.qh);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unBindScanService();
    }

    /**
     * Sets the list adapter, so it runs on the main thread; only the engine query and filtering
     * run on the new thread.
     */
    final void initData() {
        mAdapter = new ScanTrustAdapter(this);
        mListView.setAdapter(mAdapter);

		new Thread("scan_trust_initData") {
			public void run() {
				super.run();
				// The field is read once into a local, so a binder callback nulling it
				// concurrently cannot affect this run.
				IScanEngine scanEngine = mScanEngine;
				if (scanEngine == null) {
					return;
				}
				if (scanEngine == null) {
					return;
				}
				List<IApkResult> resultList = null;
				try {
					// On RemoteException resultList stays null and no message is posted, leaving
					// the freshly set adapter unchanged.
					resultList = scanEngine.getScanResults();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				Set<String> ignored = ScanStatusManager.getInstance()
						.getIgnoredPackageSet();
				Set<String> packageSet = new HashSet<String>();

				if (resultList != null) {
					int resultCount = resultList.size();
					List<IApkResult> pkgTrustList = new ArrayList<IApkResult>();
					for (int i = 0; i < resultCount; i++) {
						IApkResult iApkResult = resultList.get(i);
						boolean isEffectivePkgName = PackageUtils
								.isValidPackageName(iApkResult
										.getPackageName());
						// A result is kept when all three hold. First, its package name is valid.
						// Second, the engine whitelists it or ScanStatusManager lists it as
						// ignored. Third, either its virus data has risk level above 0, is not low
						// risk and is virus-like, or its adware info is marked risky. Example: a
						// whitelisted package with risk level 2, not low risk and virus-like is
						// kept; the same package with isLowRisk true and no risky adware is
						// dropped.
						if (isEffectivePkgName
								&&
							(iApkResult.isWhiteListed() ||
							ignored.contains(iApkResult.getPackageName()))
							&&
								(
										(iApkResult
										.getVirusData() != null && iApkResult
								.getVirusData().getRiskLevel() > 0 && iApkResult.getVirusData().isLowRisk() == false && iApkResult.getVirusData().isVirusLike() == true)
								|| (iApkResult.getAdwareInfo() != null &&
								iApkResult.getAdwareInfo().isRisky() == true)
								)
								) {
							pkgTrustList.add(iApkResult);
							packageSet.add(iApkResult
									.getPackageName());
						}
					}
					// Posted even for an empty list so the handler can switch to the empty view.
					Message msg = mHandler.obtainMessage(MSG_DATA_LOAD);
					msg.obj = pkgTrustList;
					msg.sendToTarget();
				}
			}
		}.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ea: {
                this.finish();
            }
                break;
            case R.id.ef: {
                // Multi-select is entered only when the adapter has rows. The select-all button
                // gets gw, the drawable used whenever not every row is selected.
                if (mAdapter.getCount() != 0) {
                    this.mTitleBar.setVisibility(View.INVISIBLE);
                    mTopBarView.setVisibility(View.VISIBLE);
                    mAdapter.setMultiSelectMode(true);
                    mAdapter.notifyDataSetChanged();
                    mTopBarSelectAllBtn.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.gw, 0, 0, 0);
                }
            }
                break;
            case R.id.s5: { // 取消
                onBackPressed();
            }
                break;

            case R.id.s7: { // 删除
                // Selected positions index into the adapter data. Items are collected first and
                // removed together after the loop, so taking one out cannot shift the positions of
                // the others.
                ArrayList<IApkResult> adapterData = mAdapter.getData();
                ArrayList<Integer> markPosList = mAdapter.getSelectedPositions();
                if (markPosList.size() == 0) {
                    ToastUtils2.showToast(this, getResources().getString(R.string.a9s), true);
                    return;
                }
                ArrayList<IApkResult> delSet = new ArrayList<IApkResult>();
                int delCount = markPosList.size();
                if (adapterData.size() > 0) {
                    for (int i = 0; i < delCount; i ++) {
                        int j = markPosList.get(i);
                        IApkResult delItem = adapterData.get(j);
                        delSet.add(delItem);

                        try {
                            // Each package is untrusted through the engine on its own thread. init
                            // hands the item to that thread before start.
                            new Thread("scan_trust_onClick") {
								IApkResult item;

								public Thread init(IApkResult item) {
									this.item = item;
									return this;
								}

								@Override
								public void run() {
									super.run();
									try {
										IScanEngine scanEngine = mScanEngine;
										if (scanEngine != null) {
											scanEngine.untrustPackage(item.getPackageName());
										}
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}

                            }.init(delItem).start();
                            // Selected items that ScanStatusManager reports as visible and that
                            // are not cleaned are passed back to its addResult.
                            if (ScanStatusManager.getInstance().isResultVisible(delItem)
                                    && !delItem.isCleaned()) {
                                ScanStatusManager.getInstance().addResult(delItem);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    mAdapter.getData().removeAll(delSet);
                    // The selection is cleared because its positions referred to the list before
                    // removal, so the counter then shows 0.
                    mAdapter.clearSelection();

                    this.mTopBarTextView.setText(String.format(getResources()
                            .getString(R.string.a9t),
                            mAdapter.getSelectedPositions().size()));
                    // Once the last row is gone, the list is hidden, the empty view shown, and the
                    // title bar restored with its first action hidden.
                    if (mAdapter.getCount() == 0)
                    {
                        mListView.setVisibility(View.GONE);
                        mEmptyView.setVisibility(View.VISIBLE);
                        mTitleBar.setVisibility(View.VISIBLE);
                        mTopBarView.setVisibility(View.GONE);
                        mTitleBar.setFirstActionItemVisibility(View.GONE);
                    }
                }
            }
                break;
            case R.id.s8: { // 全选时，点击全不选

                // Toggles selection. Example: with 3 rows and 2 selected, selectAll runs and the
                // icon becomes gv. With 3 of 3 selected, the selection clears and the icon returns
                // to gw.
                if (mAdapter.getSelectedPositions().size() == mAdapter
                        .getDataSize()) {
                    mAdapter.clearSelection();
                    mTopBarSelectAllBtn.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.gw, 0, 0, 0);
                } else {
                    mAdapter.selectAll();
                    mTopBarSelectAllBtn
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.gv, 0, 0, 0);
                }
                mTopBarTextView.setText(String.format(
                        getResources()
                                .getString(
                                        R.string.a9t),
                        mAdapter.getSelectedPositions().size()));
            }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // A long press always enters multi-select, and the pressed position is added only if it is
        // not already selected.
        mAdapter.setMultiSelectMode(true);
        mAdapter.notifyDataSetChanged();

        mTitleBar.setVisibility(View.INVISIBLE);
        mTopBarView.setVisibility(View.VISIBLE);
        // 把当前长按item加到列表中
        if (!mAdapter.getSelectedPositions().contains(position)) {
            mAdapter.getSelectedPositions().add(position);
        }

        int selectCount = mAdapter.getSelectedPositions().size();
        // gv is shown only when every row is selected. Example: long-pressing the only row gives 1
        // of 1 and shows gv.
        if (selectCount != mAdapter.getCount()) {
            mTopBarSelectAllBtn.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.gw, 0, 0, 0);
        } else {
            // 设置全选按钮
            mTopBarSelectAllBtn.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.gv, 0, 0, 0);
        }

        mTopBarTextView.setText(String.format(getResources().getString(
                R.string.a9t), selectCount));
        mAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 多选被使能
        if (mTopBarView.getVisibility() == View.VISIBLE) {
            if (mAdapter.getSelectedPositions().contains(position)) {
                // The Integer is boxed so that List.remove removes by value; remove(int) would
                // remove the element at that index instead.
                mAdapter.getSelectedPositions().remove(new Integer(position));
            } else {
                mAdapter.getSelectedPositions().add(position);
            }
            int selectCount = mAdapter.getSelectedPositions().size();
            if (selectCount != mAdapter.getCount()) {
                mTopBarSelectAllBtn.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.gw, 0, 0, 0);
            } else {
                // 设置全选按钮
                mTopBarSelectAllBtn.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.gv, 0, 0, 0);
            }
            mTopBarTextView.setText(String.format(getResources().getString(
                    R.string.a9t), selectCount));
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // While multi-select is showing, back leaves it and clears the selection; only a back
        // press outside multi-select finishes the activity.
        if (mTopBarView.getVisibility() == View.VISIBLE) {
            this.mTitleBar.setVisibility(View.VISIBLE);
            mTopBarView.setVisibility(View.GONE); // 多选被取消
            mAdapter.setMultiSelectMode(false);
            mAdapter.clearSelection(); // 清空选择的所有item的id
            mTopBarTextView.setText(String.format(getResources().getString(
                    R.string.a9t), mAdapter
                    .getSelectedPositions().size()));
        } else {
            this.finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    final void bindScanService() {
        // A new helper is created on every bind, including rebinds from binderDied, so
        // unBindScanService unbinds the most recent one.
        mScanEngineBindHelper = new ScanEngineBindHelper(ScanTrustActivtiy.class.getName());
        mScanEngineBindHelper.bind(this, mScanConnection);
    }

    private void unBindScanService() {
        // Failures while unlinking are ignored so that unbinding still runs.
        if (mScanEngine != null) {
            try {
                mScanEngine.asBinder().unlinkToDeath(mDeathRecipient, 0);
            } catch (Exception e) {
            }
        }
        if (mScanEngineBindHelper != null) {
            mScanEngineBindHelper.unbind();
        }
    }


    @Override
    public int[] getBackgroundViewId() {
        // Returns the root view that initView paints with the theme colour.
        return new int[] {R.id.dg};
    }
}
