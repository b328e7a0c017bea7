/*
 * Lets the user pick materials from two tabbed lists for one warehouse and house number, then
 * returns the picked items to the caller. The ViewPager holds two MaterialListFragment pages: one
 * built with 1 for the "有库存" tab and one built with 0 for "全部". Search text is pushed to both
 * pages, but a scanned code is looked up only on the "全部" page. A code arrives either from
 * CaptureActivity through onActivityResult, where it is matched exactly, or from a SmartshellBt
 * device through the broadcast receiver, where it is matched loosely. Pressing "完成" returns the
 * selection of whichever page is showing, as tracked in position.
 */
package jeez.pms.mobilesys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.Zxing.CaptureActivity;
import com.residemenu.main.lib.Utils;
import com.smartshell.bluetooth.SmartshellBt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.material.Material;
import jeez.pms.bean.material.MaterialIdentification;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.material.fragment.MaterialListFragment;
import jeez.pms.util.SoftKeyboardUtil;
import jeez.pms.view.ClearEditText;

public class MaterialActivity2 extends FragmentActivity {

    /**
     * Intent extra keys read in onCreate; the house number is handed to both list fragments.
     */
    public static final String EXTRA_DETAIL_IDS = "EXTRA_DETAIL_IDS";
    public static final String EXTRA_DETAIL_HOUSE_NUMBER = "EXTRA_DETAIL_HOUSE_NUMBER";

    private ClearEditText mSearch;
    private TabLayout tlStorage;
    private ViewPager vpContent;
    private TextView mConfirm;
    private ArrayList<MaterialIdentification> hasIds;
    /**
     * Order fixes the tab positions: index 0 is "有库存" and index 1 is "全部". setCodeResult relies on
     * the last entry being "全部", and selectedItems indexes this list by position.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ImageButton bt_back;
    private int warehouseId;
    private RelativeLayout rl_iv_scancode;
    /**
     * A new dialog is built on each scan-button press while Bluetooth is available; the receiver
     * dismisses it when a barcode arrives.
     */
    private Dialog dialog;
    private SmartshellBt smartshellbtobj;
    private static final String ACTION_SMARTSHELL_DEVICE_DATA = "action.broadcast.smartshell.data";
    private static final String ACTION_SMARTSHELL_DEVICE_ACK = "com.smartshell.device.ack";
    /**
     * Status line inside the Bluetooth dialog, assigned only in showCustomDialog and rewritten by
     * ACK broadcasts and by repeat clicks.
     */
    private TextView dialog_textview;
    /**
     * Request code that onActivityResult uses to recognise the camera scanner's reply.
     */
    private final int SCANCODE = 2;

    /**
     * Handles two broadcasts: a data broadcast whose "kind" extra says what was read, and an ACK
     * broadcast whose "ack" extra sets the dialog prompt.
     */
    private final BroadcastReceiver myReceiver = new BroadcastReceiver() {
        public void onReceive(Context cxt, Intent intent) {
            final String action = intent.getAction();
            String data;
            if (ACTION_SMARTSHELL_DEVICE_DATA.equals(action)) {
                int kind = intent.getIntExtra("kind", 0);
                // Only kind 1 reaches the material lists.
                if (kind == 1) {
                    data = intent.getStringExtra("smartshell_data");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // For example, "barcode:6901234" becomes "6901234"; a string without the
                    // prefix passes through unchanged.
                    String bar = data.replace("barcode:", "");
                    setScanResult(bar);
                } else if (kind == 2) {
                    data = intent.getStringExtra("smartshell_data");
                } else if (kind == 3) {
                    data = intent.getStringExtra("smartshell_data");
                } else {
                    data = intent.getStringExtra("smartshell_data");
                }
            }

            if (ACTION_SMARTSHELL_DEVICE_ACK.equals(action)) {
                int ack = intent.getIntExtra("ack", 0);
                // Each of the two listed ack values picks its own prompt; any other value shows
                // R.string.err.
                if (ack == 0x03e8) {
                    dialog_textview.setText(getString(R.string.shoot_ma));
                } else if (ack == 0x03e9) {
                    dialog_textview.setText(getString(R.string.link_err));
                } else {
                    dialog_textview.setText(getString(R.string.err));
                }
            }
        }
    };
    /**
     * Index of the visible page, starting at 0 to match the ViewPager's first page; onPageSelected
     * updates it.
     */
    private int position = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_material2);

        Intent intent = getIntent();
        // May be null when the caller sends no list.
        hasIds = intent.getParcelableArrayListExtra(EXTRA_DETAIL_IDS);
        houseNumber = intent.getStringExtra(EXTRA_DETAIL_HOUSE_NUMBER);
        // Falls back to 0 when the caller omits "warehouseid".
        warehouseId = intent.getIntExtra("warehouseid", 0);
        CommonHelper.initSystemBar(this);
        AppManager.getAppManager().addActivity(this); // 添加activity到列表
        // Must run after the extras are read, because initView builds the fragments from
        // houseNumber and warehouseId.
        initView();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SMARTSHELL_DEVICE_DATA);
        filter.addAction(ACTION_SMARTSHELL_DEVICE_ACK);
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(myReceiver, filter);
        }

    }

    private void initView() {

        rl_iv_scancode = (RelativeLayout) findViewById(R.id.rl_iv_scancode);
        mConfirm = (TextView) findViewById(R.id.tv_edit);
        mConfirm.setVisibility(View.VISIBLE);
        mConfirm.setText("完成");
        bt_back = (ImageButton) findViewById(R.id.bt_back);
        bt_back.setImageResource(R.drawable.imageback);
        bt_back.setBackgroundResource(R.drawable.btn_back_bg);
        mSearch = (ClearEditText) findViewById(R.id.filter_edit);

        bt_back.setOnClickListener(clickListener);
        mConfirm.setOnClickListener(clickListener);

        tlStorage = (TabLayout) findViewById(R.id.tl_material_storage);
        vpContent = (ViewPager) findViewById(R.id.vp_material_content);
        tlStorage.setupWithViewPager(vpContent);

        // Titles are indexed by the same position as fragments, so both lists must keep the same
        // order and length.
        final List<String> title = new ArrayList<String>();
        title.add("有库存");
        title.add("全部");

        fragments.add(MaterialListFragment.newInstance(1, houseNumber, warehouseId));// 有库存
        fragments.add(MaterialListFragment.newInstance(0, houseNumber, warehouseId));// 全部

        vpContent.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Returns the pre-built instances, so filter, setCodeResult and selectedItems
                // reach the same fragment objects the pager shows.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return title.get(position);
            }
        });

        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 隐藏输入版
                SoftKeyboardUtil.closeKeyboard(MaterialActivity2.this);
                // Records the page so that "完成" reads the selection from the page currently on
                // screen.
                MaterialActivity2.this.position = position;
            }
        });

        mSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an emptied box filters here, which passes "" to every page; non-empty keys
                // are applied when the keyboard's search action fires.
                if (TextUtils.isEmpty(s.toString())) {
                    filter(s.toString());
                }
            }

        });
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The key is trimmed before filtering; returning false leaves the editor's
                    // default handling of the action in place.
                    filter(mSearch.getText().toString().trim());
                }
                return false;
            }
        });

        rl_iv_scancode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-null result selects the Bluetooth scanner path; null falls back to the
                // camera scanner.
                String blueToothArgs = Utils.checkBlueToothFor();
                if (blueToothArgs != null) {
                    showCustomDialog();
                    // SmartshellBt is created once and kept until onDestroy. Later clicks only
                    // show a fresh dialog and set the shoot prompt directly.
                    if (smartshellbtobj == null) {
                        smartshellbtobj = new SmartshellBt(MaterialActivity2.this);
                        smartshellbtobj.SetSmartlink(true);
                        smartshellbtobj.DoJob(blueToothArgs);
                    } else {
                        dialog_textview.setText(getString(R.string.shoot_ma));
                    }
                } else {
                    Intent openCameraIntent = new Intent();
                    openCameraIntent.setClass(MaterialActivity2.this, CaptureActivity.class);
                    startActivityForResult(openCameraIntent, SCANCODE);
                }
            }
        });
    }

    // 扫码结果
    private void setScanResult(String bar) {
        // Bluetooth barcodes are looked up with isExact false, unlike camera results.
        setCodeResult(bar, false);
    }

    private void setCodeResult(String code, boolean isExact) {
        // 只在"全部"页中查找
        int index = fragments.size() - 1;

        MaterialListFragment f = (MaterialListFragment) fragments.get(index);
        f.filterByCodeWithIsExact(code, isExact);
    }

    // 显示蓝牙连接界面
    private void showCustomDialog() {
        dialog = new Dialog(MaterialActivity2.this, R.style.load_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_blueconnection);
        dialog_textview = (TextView) dialog.findViewById(R.id.tv);
        ImageView img = (ImageView) dialog.findViewById(R.id.img);
        // The image's background in the dialog layout must be an AnimationDrawable for this cast
        // and the start call.
        AnimationDrawable animationDraw = (AnimationDrawable) img.getBackground();
        animationDraw.start();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    protected void filter(String key) {

        // Every page must be a MaterialListFragment, because each one is cast before it receives
        // the key.
        for (Fragment f : fragments) {
            ((MaterialListFragment) f).filter(key);
        }

    }

    private String houseNumber;
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.bt_back:
                    SoftKeyboardUtil.closeKeyboard(MaterialActivity2.this);
                    finish();
                    break;
                case R.id.tv_edit:// 完成按钮
                    selectedItems();
                    break;
            }
        }
    };

    private void selectedItems() {
        // Only the visible page's selection is returned; items selected on the other tab are not
        // included.
        List<Material> list = ((MaterialListFragment) (fragments.get(position))).getSelectedData();

        // 返回前台
        Intent intent = new Intent();
        Bundle b = new Bundle();
        // The list from getSelectedData must itself be Serializable for this cast to succeed; the
        // caller reads it under the key "material".
        b.putSerializable("material", (Serializable) list);
        intent.putExtras(b);
        // The caller receives result code 0 together with the "material" extra.
        setResult(0, intent);
        finish();
        SoftKeyboardUtil.closeKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        // ExitJob runs only if the Bluetooth path was used at least once.
        if (smartshellbtobj != null) {
            smartshellbtobj.ExitJob();
        }
        // Pairs with the registration made in onCreate, so the receiver is unregistered exactly
        // once.
        this.unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request SCANCODE with result code 0 is handled; a null intent or missing extras are
        // ignored. The "bar_code" string is matched exactly on the "全部" page.
        if (requestCode == SCANCODE && resultCode == 0) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    String bar_code = extras.getString("bar_code");
                    setCodeResult(bar_code, true);
                }
            }
        }
    }
}
