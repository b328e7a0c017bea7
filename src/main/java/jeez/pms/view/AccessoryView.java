/*
 * A collapsible attachment panel for host screens: it lists Accessory entries, lets the user add
 * photos, gallery images, files, recordings or a signature, and lets newly added entries be
 * renamed, deleted or opened. The host must call bindActivityAndHandler before any add, rename or
 * pick action, because those dialogs and every startActivityForResult go through the stored
 * activity; bind then hands over the list to show. Picker, camera and signature results return to
 * that activity under request codes 3, 30, 31, 32 and 33, and updateAccessoryView turns a local
 * path into a new entry. Two handlers are involved: the host's, which receives camera paths
 * (8000), capture times (8001) and rename outcomes (276, 277), and a private one that receives
 * recording results and download outcomes. All popups share the dialog field, so each new popup
 * replaces the one that the button listeners dismiss.
 */
package jeez.pms.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jeez.pms.asynctask.DownloadAccessoriesAsync;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.Voice;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.MyEventListener;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.DispatchInfoActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.TuyaActivity1;
import jeez.pms.mobilesys.decorateinspect.DecorateInspectActivity;
import jeez.pms.mobilesys.expressdelivery.ExpressDeliverySignActivity;
import jeez.pms.mobilesys.filetrans.FileTransActivity;
import jeez.pms.mobilesys.inspection.FreeInspectionActivity;
import jeez.pms.mobilesys.inspection.InspectionPictureActivity;
import jeez.pms.mobilesys.inspection.InspectionPointItemActivity;
import jeez.pms.mobilesys.undertakecheck.PictureActivity;
import jeez.pms.mobilesys.undertakecheck.PictureActivity2;
import jeez.pms.mobilesys.undertakecheck.RecheckPictureActivity;
import jeez.pms.mobilesys.undertakecheck.UndertakeCheckActivity;
import jeez.pms.util.permission.JeezPermission;
import jeez.pms.util.permission.PermissionListener;
import jeez.pms.util.permission.PermissionsUtil;

public class AccessoryView extends LinearLayout {
    private ImageView iv_acc;
    private TextView tv_acc_title;
    private TextView tv_add_acc;

    /**
     * 附件列表
     */
    private ListView mListView;
    /**
     * Holds whatever list bind last passed, by reference, so adds, removals and renames made here
     * also change the caller's list. Only entries with isNew true can be renamed or deleted, and
     * only their sizes count toward the 20MB total.
     */
    private List<Accessory> listAcc = new ArrayList<>();
    /**
     * Created lazily by the first bind(list, handler) or updateListview call and reused after
     * that; later calls only swap its list and refresh it.
     */
    private AccessoriesViewAdapter accessoriesAdapter;

    /**
     * Mirrors whether the list is shown. The title click toggles it and updateListview sets it,
     * and both keep the arrow icon in step with it.
     */
    private boolean isExpanded = false;
    private LinearLayout ll_acc_title;
    private LinearLayout ll_title;

    /**
     * context
     */
    private Context mContext;

    /**
     * Null until bindActivityAndHandler runs. The add menus, the rename dialog's width and every
     * startActivityForResult use it, and instanceof checks on it decide which buttons and whether
     * the title row appear.
     */
    private Activity activity;
    /**
     * The host's handler, set by setHandler, bindActivityAndHandler or bind(list, handler). Rename
     * confirm and cancel post to it, and the add label passes it to showdialogAddAcc for the
     * camera and gallery messages.
     */
    private Handler fHandler;

    /**
     * 拍照 相册 等对话框
     */
    private Dialog dialog;
    /**
     * Created fresh by loading just before a download starts. Messages 1 and 2 on the private
     * handler dismiss it, so it is only non-null once a download has begun.
     */
    private ProgressDialog loadingBar;

    /**
     * Inflating with this view as root attaches the layout's children directly to it, which is why
     * initView can find them with findViewById immediately afterwards.
     */
    public AccessoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.accessory_view, this);

        initView();
    }

    /**
     * 显示进度条
     *
     * @param context
     */
    private void loading(Context context) {
        loadingBar = new ProgressDialog(context);
        loadingBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingBar.setCanceledOnTouchOutside(false);
        Window window = loadingBar.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Android only accepts requestFeature before a window's content is added and throws
        // otherwise, so this call sits ahead of show and setContentView.
        window.requestFeature(Window.FEATURE_PROGRESS);

        params.dimAmount = 0.8f;// 设置背景昏暗度
        params.alpha = 0.8f;
        window.setAttributes(params);
        loadingBar.show();
        // 注意也可以使用setContentView,这样做了以后相当于对Dialog进行了一次修饰，这样就可以在style中设置dialog的样式了
        loadingBar.setContentView(R.layout.dialog_content);

        // The title view exists only after setContentView has swapped in dialog_content, so this
        // lookup must stay after that call.
        TextView tv_msg = (TextView) loadingBar.findViewById(R.id.dialog_title);
        tv_msg.setText("正在打开...");
    }

    /**
     * Wires the title toggle, the add label and the row click and long-click handlers. It runs
     * once, from the constructor, after inflation.
     */
    private void initView() {
        ll_acc_title = (LinearLayout) findViewById(R.id.ll_acc_title);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        iv_acc = (ImageView) findViewById(R.id.iv_acc);
        tv_acc_title = (TextView) findViewById(R.id.tv_acc_title);
        tv_add_acc = (TextView) findViewById(R.id.tv_add_acc);
        mListView = (MyListView) findViewById(R.id.lv_accessory);

        // 点击标题栏
        ll_acc_title.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 展开 收起列表
                if (isExpanded) {
                    iv_acc.setImageResource(R.drawable.ic_shixin_jiantou_you);
                    mListView.setVisibility(GONE);
                    isExpanded = false;
                } else {
                    iv_acc.setImageResource(R.drawable.ic_shixin_jiantou_xia);
                    mListView.setVisibility(VISIBLE);
                    isExpanded = true;
                }
            }
        });

        // 点击添加
        tv_add_acc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // FileTransActivity skips the add menu. Once storage permission is granted, it
                // goes straight to the system file picker wrapped in a chooser (request code 3).
                // Every other host gets the add menu, which needs activity to be bound beforehand.
                if (activity instanceof FileTransActivity) {
                    PermissionsUtil.TipInfo tip = new PermissionsUtil.TipInfo(
                            "此功能需要存储卡权限。\n "
                                    + "\n "
                                    + "请点击 \"设置\"-\"权限\"-打开所需权限。",
                            "此功能需要存储卡权限，没有授权将无法使用。");
                    PermissionsUtil.requestPermission(
                            mContext,
                            new PermissionListener() {
                                @Override
                                public void permissionGranted(@NonNull String[] permission) {
                                    selectFile(true);
                                }

                                @Override
                                public void permissionDenied(@NonNull String[] permission) {

                                }
                            }, JeezPermission.storagePermissions, true, tip);
                } else {
                    showdialogAddAcc(fHandler);
                }
            }
        });

        // A row click opens the attachment after a storage permission check. A long click on an
        // entry whose isNew is false is consumed by returning true but shows no menu, so only
        // newly added files can be renamed or deleted.
        mListView.setOnItemClickListener(itemClick);
        mListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, final int position, long id) {
                        Accessory accessory = listAcc.get(position);
                        if (accessory.getIsNew()) {
                            showLongClickDialog(position);
                        }
                        return true;
                    }
                });

    }

    /**
     * 长按 弹出重命名 删除dialog
     */
    protected void showLongClickDialog(final int position) {
        // Reuses the add-menu layout as a sheet: the second button is hidden and the other two are
        // relabelled 重命名 and 删除. The window's y offset is set to the full display height so the
        // sheet sits at the lower edge.
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.photo_choose_dialog, null);
        dialog = new Dialog(mContext, R.style.transparentFrameWindowStyle);
        dialog.setContentView(contentView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button btn_mobilephone = (Button) contentView
                .findViewById(R.id.btn_mobilephone);
        Button btn_phone = (Button) contentView.findViewById(R.id.btn_phone);
        btn_phone.setVisibility(GONE);
        TextView text1 = (TextView) contentView.findViewById(R.id.text1);
        btn_mobilephone.setText("重命名");
        btn_mobilephone.setVisibility(View.VISIBLE);
        TextView text2 = (TextView) contentView.findViewById(R.id.text2);
        Button btn_message = (Button) contentView
                .findViewById(R.id.btn_message);
        btn_message.setText("删除");
        btn_message.setVisibility(View.VISIBLE);
        text2.setVisibility(View.VISIBLE);
        btn_mobilephone.setVisibility(View.VISIBLE);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Dismissing first matters here. showReNameDialog assigns a new Dialog to the shared
        // dialog field, so the sheet has to be dismissed before that reference is replaced.
        btn_mobilephone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // 重命名Dialog
                showReNameDialog(position);
            }
        });
        btn_message.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                deleteDialog(position);
            }
        });
    }

    /**
     * 文件重命名Dialog
     */
    private void showReNameDialog(final int position) {
        final Accessory accessory = listAcc.get(position);
        dialog = new Dialog(mContext, R.style.myDialogTheme);
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.edit_dialog, null);
        TextView tv_tital = (TextView) contentView.findViewById(R.id.tv_tital);
        tv_tital.setText("请填写文件名称");
        final EditText et_worklog = (EditText) contentView
                .findViewById(R.id.et_worklog);
        // Prefills the field with the name up to its last dot and selects all of it, so typing
        // replaces the text. For example, "report.pdf" becomes "report". The extension is added
        // back from the file type on confirm.
        et_worklog.setText(accessory.getFileName().substring(0, accessory.getFileName().lastIndexOf(".")));
        Selection.selectAll(et_worklog.getText());
        CommonUtils.openInputSoft(et_worklog);
        et_worklog.requestFocus();
        Button btn_outwork_ok = (Button) contentView
                .findViewById(R.id.btn_outwork_ok);
        btn_outwork_ok.setText("确定");
        Button btn_outwork_cancel = (Button) contentView
                .findViewById(R.id.btn_outwork_cancel);
        btn_outwork_cancel.setText("取消");

        dialog.setContentView(contentView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 获得dialog的window窗口
        Window window = dialog.getWindow();
        // 获得window窗口的属性
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 设置窗口宽度为屏幕宽度的90%
        lp.dimAmount = 0.8f;
        lp.height = LayoutParams.WRAP_CONTENT;
        // For example, a 1080-pixel-wide display gives a 972-pixel-wide dialog.
        lp.width = (int) (display.getWidth() * 0.9);
        // 将属性设置给窗口
        window.setAttributes(lp);
        btn_outwork_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtils.hideInputSoft(AccessoryView.this);
                try {
                    String fileName = "";
                    // Types are stored either with a leading dot (recordings use ".aac") or
                    // without one (updateAccessoryView stores "pdf"). Both forms end up with a
                    // single dot: "memo" with ".aac" or with "aac" gives "memo.aac".
                    if (accessory.getFileType().startsWith(".")) {
                        fileName = et_worklog.getText() + accessory.getFileType();
                    } else {
                        fileName = et_worklog.getText() + "." + accessory.getFileType();
                    }
                    // "(签名)" is exactly four characters, so comparing the first four keeps a
                    // signature prefix through a rename. For example, "(签名)a.png" renamed to "b"
                    // becomes "b.png" and then "(签名)b.png".
                    if (accessory.getFileName().substring(0, 4).contains("(签名)") && !fileName.substring(0, 4).contains("(签名)")) {
                        fileName = "(签名)" + fileName;
                    }
                    accessory.setFileName(fileName);
                    // Notifying the adapter redraws the row under its new name. The host then
                    // receives message 276 so it can react to the change.
                    accessoriesAdapter.notifyDataSetChanged();

                    if (fHandler != null) {
                        fHandler.sendEmptyMessage(276);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        btn_outwork_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtils.hideInputSoft(AccessoryView.this);
                // Message 277 tells the host that the rename was abandoned without changing the
                // entry.
                if (fHandler != null) {
                    fHandler.sendEmptyMessage(277);
                }

            }
        });
        // The dialog cannot be cancelled, so it closes only through its two buttons, and each of
        // them also hides the soft keyboard opened above.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 弹出删除文件Dialog
     */
    private void deleteDialog(final int position) {
        // The right-hand button confirms. Removal uses the position captured at long-click time
        // and acts directly on the shared list. updateListview(1) then expands the list and
        // refreshes the title count, so 附件（3） becomes 附件（2）.
        new CommonDialog(mContext, "您确定要删除吗？", "取消", "确定") {

            @Override
            public void onBtnRightClick() {
                dismiss();
                listAcc.remove(position);
                updateListview(1);
            }

            @Override
            public void onBtnLeftClick() {
                dismiss();
            }
        }.show();
    }

    /**
     * 显示拍照 相机等dialog
     */
    public void showdialogAddAcc(Handler handler) {
        // Builds the add menu as a sheet and chooses which buttons show from the host activity's
        // class. Each button then goes through a runtime permission request before acting. The
        // handler argument reaches only PaiZhao and XiangCe; recordings report to the private
        // handler instead.
        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.photo_choose_dialog, null);
        dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(contentView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
        // 设置显示位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Button btn_mobilephone = (Button) contentView
                .findViewById(R.id.btn_mobilephone);
        TextView text2 = (TextView) contentView.findViewById(R.id.text2);
        Button btn_phone = (Button) contentView.findViewById(R.id.btn_phone);
        TextView text1 = (TextView) contentView.findViewById(R.id.text1);
        Button btn_message = (Button) contentView
                .findViewById(R.id.btn_message);
        TextView textFile = (TextView) contentView.findViewById(R.id.textFile);
        Button btnFile = (Button) contentView.findViewById(R.id.btn_File);
        TextView textline = (TextView) contentView.findViewById(R.id.tv_line);
        Button btn_click_record = (Button) contentView.findViewById(R.id.btn_record);
        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        text2.setVisibility(View.VISIBLE);
        btn_phone.setText("手机相册上传图片");
        btn_mobilephone.setText("拍照上传图片");
        btn_mobilephone.setVisibility(View.VISIBLE);
        btn_message.setText("签名");
        // The signature button opens TuyaActivity1 under request code 32. It shows only for
        // UndertakeCheckActivity, DispatchInfoActivity and ExpressDeliverySignActivity.
        if (activity instanceof UndertakeCheckActivity ||
                activity instanceof DispatchInfoActivity ||
                activity instanceof ExpressDeliverySignActivity) {
            btn_message.setVisibility(View.VISIBLE);
            text1.setVisibility(View.VISIBLE);
        } else {
            btn_message.setVisibility(View.GONE);
            text1.setVisibility(View.GONE);
        }
        // Picture-type hosts lose the button held in btn_click_record and its divider. For all
        // other hosts that button is labelled 文件 and opens the file picker, while btnFile is
        // labelled 录音 and starts a recording. For picture hosts the else branch is skipped, so
        // textFile and btnFile keep the layout's own visibility.
        if (activity instanceof PictureActivity2 ||
                activity instanceof RecheckPictureActivity ||
                activity instanceof PictureActivity ||
                activity instanceof InspectionPictureActivity) {
            btn_click_record.setVisibility(View.GONE);
            textline.setVisibility(View.GONE);
        } else {

            btn_click_record.setText("文件");
            btn_click_record.setVisibility(View.VISIBLE);
            textline.setVisibility(View.VISIBLE);
            textFile.setVisibility(View.VISIBLE);
            btnFile.setVisibility(View.VISIBLE);
            btnFile.setText("录音");
        }
        // 部分页面按配置禁止从相册或文件上传
        if (activity instanceof FreeInspectionActivity ||
                activity instanceof InspectionPointItemActivity ||
                activity instanceof DecorateInspectActivity ||
                activity instanceof InspectionPictureActivity) {
            SharedPreferences preferences = activity.getSharedPreferences("Config", Activity.MODE_PRIVATE);
            //详情里上传图片控制显示 0可上传 1不可上传
            int uploadImg = preferences.getInt("ImageUploadLimit", 0);
            if (uploadImg == 1) {
                btn_phone.setVisibility(View.GONE);
                btn_click_record.setVisibility(View.GONE);
                textline.setVisibility(View.GONE);
            } else {
                btn_phone.setVisibility(View.VISIBLE);
            }
        } else {
            btn_phone.setVisibility(View.VISIBLE);
        }

        // Each action dismisses the sheet first and then asks for its permission. A denied
        // permission does nothing further, because the denied callbacks are empty.
        btn_mobilephone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PermissionsUtil.TipInfo tip = new PermissionsUtil.TipInfo(
                        "拍照功能需要相机权限。\n "
                                + "\n "
                                + "请点击 \"设置\"-\"权限\"-打开所需权限。",
                        "拍照功能需要相机权限，没有授权将无法使用。");
                PermissionsUtil.requestPermission(
                        mContext,
                        new PermissionListener() {
                            @Override
                            public void permissionGranted(@NonNull String[] permission) {
                                PaiZhao(activity, handler);
                            }

                            @Override
                            public void permissionDenied(@NonNull String[] permission) {

                            }
                        }, JeezPermission.cameraPermissions, true, tip);

            }
        });
        btn_phone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PermissionsUtil.TipInfo tip = new PermissionsUtil.TipInfo(
                        "此功能需要存储卡权限。\n "
                                + "\n "
                                + "请点击 \"设置\"-\"权限\"-打开所需权限。",
                        "此功能需要存储卡权限，没有授权将无法使用。");
                PermissionsUtil.requestPermission(
                        mContext,
                        new PermissionListener() {
                            @Override
                            public void permissionGranted(@NonNull String[] permission) {
                                XiangCe(activity, handler);
                            }

                            @Override
                            public void permissionDenied(@NonNull String[] permission) {

                            }
                        }, JeezPermission.storagePermissions, true, tip);
            }
        });
        // The signature result returns to the host activity under request code 32; this view plays
        // no part in handling it.
        btn_message.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 弹出签字页面
                dialog.dismiss();
                Intent intent = new Intent(activity, TuyaActivity1.class);
                activity
                        .startActivityForResult(intent, 32);
            }
        });
        // selectFile(false) launches the picker without a chooser, so its result arrives under
        // request code 33 rather than 3.
        btn_click_record.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PermissionsUtil.TipInfo tip = new PermissionsUtil.TipInfo(
                        "此功能需要存储卡权限。\n "
                                + "\n "
                                + "请点击 \"设置\"-\"权限\"-打开所需权限。",
                        "此功能需要存储卡权限，没有授权将无法使用。");
                PermissionsUtil.requestPermission(
                        mContext,
                        new PermissionListener() {
                            @Override
                            public void permissionGranted(@NonNull String[] permission) {
                                selectFile(false);
                            }

                            @Override
                            public void permissionDenied(@NonNull String[] permission) {

                            }
                        }, JeezPermission.storagePermissions, true, tip);

            }
        });
        btnFile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PermissionsUtil.TipInfo tip = new PermissionsUtil.TipInfo(
                        "录音功能需要录音权限。\n "
                                + "\n "
                                + "请点击 \"设置\"-\"权限\"-打开所需权限。",
                        "录音功能需要录音权限，没有授权将无法使用。");
                PermissionsUtil.requestPermission(
                        mContext,
                        new PermissionListener() {
                            @Override
                            public void permissionGranted(@NonNull String[] permission) {
                                recordAudio();
                            }

                            @Override
                            public void permissionDenied(@NonNull String[] permission) {

                            }
                        }, JeezPermission.recordAudioPermissions, true, tip);
            }
        });
    }

    /**
     * A second add menu, shown as a small popup at the top-right corner instead of a sheet. Its
     * actions are the same as in showdialogAddAcc but its button set differs; for example, the
     * signature entry shows only for UndertakeCheckActivity and DispatchInfoActivity.
     */
    public void showTabMoreDialog(Handler handler) {

        View contentView = LayoutInflater.from(activity).inflate(
                R.layout.tab_more_dialog1, null);
        dialog = new Dialog(activity, R.style.recordFrameWindowStyle);
        dialog.setContentView(contentView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 显示在右上角
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Because the gravity above is TOP and RIGHT, these offsets are measured inward from the
        // right and top edges of the screen.
        wl.x = CommonUtils.dip2px(activity, 10);
        wl.y = CommonUtils.dip2px(activity, 45);
        // 设置显示位置
        wl.width = LayoutParams.WRAP_CONTENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        TextView btn_mobilephone = (TextView) contentView
                .findViewById(R.id.tv_item1);
        TextView btn_phone = (TextView) contentView.findViewById(R.id.tv_item2);
        TextView text2 = (TextView) contentView.findViewById(R.id.text2);
        // text2, text34 and btn_message start hidden. btn_message is shown again below, but only
        // for the two hosts that allow signatures.
        text2.setVisibility(View.GONE);

        TextView btn_message = (TextView) contentView
                .findViewById(R.id.tv_item3);
        btn_message.setVisibility(View.GONE);
        TextView btn_record = (TextView) contentView
                .findViewById(R.id.tv_item34);
        TextView text34 = (TextView) contentView.findViewById(R.id.text34);
        text34.setVisibility(View.GONE);
        TextView btnFile = (TextView) contentView.findViewById(R.id.tv_item4);
        btnFile.setVisibility(View.VISIBLE);

        btn_mobilephone.setText("拍照");
        // setCompoundDrawables draws each drawable at its current bounds, so every icon gets
        // explicit bounds first. Without them the icon would have zero size and not appear.
        Drawable cameraIcon = getResources().getDrawable(
                R.drawable.ic_paizhao);
        cameraIcon.setBounds(0, 0, cameraIcon.getMinimumWidth(),
                cameraIcon.getMinimumHeight());
        btn_mobilephone.setCompoundDrawables(cameraIcon, null, null, null);
        btn_phone.setText("相册");
        Drawable albumIcon = getResources().getDrawable(R.drawable.ic_xiangce);
        albumIcon.setBounds(0, 0, albumIcon.getMinimumWidth(),
                albumIcon.getMinimumHeight());
        btn_phone.setCompoundDrawables(albumIcon, null, null, null);
        btn_record.setVisibility(View.VISIBLE);
        btn_record.setText("录音");
        Drawable recordIcon = getResources().getDrawable(R.drawable.ic_luyin);
        recordIcon.setBounds(0, 0, recordIcon.getMinimumWidth(),
                recordIcon.getMinimumHeight());
        btn_record.setCompoundDrawables(recordIcon, null, null, null);
        Drawable fileIcon = getResources().getDrawable(R.drawable.ic_file1);
        fileIcon.setBounds(0, 0, fileIcon.getMinimumWidth(),
                fileIcon.getMinimumHeight());
        btnFile.setCompoundDrawables(fileIcon, null, null, null);
        btnFile.setText("文件");

        if (activity instanceof UndertakeCheckActivity ||
                activity instanceof DispatchInfoActivity) {
            btn_message.setVisibility(View.VISIBLE);
        } else {
            btn_message.setVisibility(View.GONE);
        }

        // Only DecorateInspectActivity reads ImageUploadLimit in this menu. A stored value of 1
        // hides both the album entry and the file entry.
        if (activity instanceof DecorateInspectActivity) {
            SharedPreferences preferences = activity.getSharedPreferences("Config", Activity.MODE_PRIVATE);
            //详情里上传图片控制显示 0可上传 1不可上传
            int uploadImg = preferences.getInt("ImageUploadLimit", 0);
            if (uploadImg == 1) {
                btn_phone.setVisibility(View.GONE);
                btnFile.setVisibility(View.GONE);
            } else {
                btn_phone.setVisibility(View.VISIBLE);
            }
        } else {
            btn_phone.setVisibility(View.VISIBLE);
        }

        btn_message.setText("签名");
        Drawable signIcon = getResources().getDrawable(R.drawable.ic_qianming);
        signIcon.setBounds(0, 0, signIcon.getMinimumWidth(), signIcon.getMinimumHeight());
        btn_message.setCompoundDrawables(signIcon, null, null, null);

        btn_mobilephone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PermissionsUtil.TipInfo tip = new PermissionsUtil.TipInfo(
                        "拍照功能需要存储卡权限。\n "
                                + "\n "
                                + "请点击 \"设置\"-\"权限\"-打开所需权限。",
                        "拍照功能需要存储卡权限，没有授权将无法使用。");
                PermissionsUtil.requestPermission(
                        mContext,
                        new PermissionListener() {
                            @Override
                            public void permissionGranted(@NonNull String[] permission) {
                                PaiZhao(activity, handler);
                            }

                            @Override
                            public void permissionDenied(@NonNull String[] permission) {

                            }
                        }, JeezPermission.cameraPermissions, true, tip);
            }
        });
        btn_phone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PermissionsUtil.TipInfo tip = new PermissionsUtil.TipInfo(
                        "此功能需要存储卡权限。\n "
                                + "\n "
                                + "请点击 \"设置\"-\"权限\"-打开所需权限。",
                        "此功能需要存储卡权限，没有授权将无法使用。");
                PermissionsUtil.requestPermission(
                        mContext,
                        new PermissionListener() {
                            @Override
                            public void permissionGranted(@NonNull String[] permission) {
                                XiangCe(activity, handler);
                            }

                            @Override
                            public void permissionDenied(@NonNull String[] permission) {

                            }
                        }, JeezPermission.storagePermissions, true, tip);
            }
        });
        btn_message.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(activity, TuyaActivity1.class);
                activity
                        .startActivityForResult(intent, 32);
            }
        });
        // The file entry picks without a chooser, so the host receives request code 33 here too.
        btnFile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PermissionsUtil.TipInfo tip = new PermissionsUtil.TipInfo(
                        "此功能需要存储卡权限。\n "
                                + "\n "
                                + "请点击 \"设置\"-\"权限\"-打开所需权限。",
                        "此功能需要存储卡权限，没有授权将无法使用。");
                PermissionsUtil.requestPermission(
                        mContext,
                        new PermissionListener() {
                            @Override
                            public void permissionGranted(@NonNull String[] permission) {
                                selectFile(false);
                            }

                            @Override
                            public void permissionDenied(@NonNull String[] permission) {

                            }
                        }, JeezPermission.storagePermissions, true, tip);
            }
        });
        btn_record.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PermissionsUtil.TipInfo tip = new PermissionsUtil.TipInfo(
                        "录音功能需要录音权限。\n "
                                + "\n "
                                + "请点击 \"设置\"-\"权限\"-打开所需权限。",
                        "录音功能需要录音权限，没有授权将无法使用。");
                PermissionsUtil.requestPermission(
                        mContext,
                        new PermissionListener() {
                            @Override
                            public void permissionGranted(@NonNull String[] permission) {
                                recordAudio();
                            }

                            @Override
                            public void permissionDenied(@NonNull String[] permission) {

                            }
                        }, JeezPermission.recordAudioPermissions, true, tip);
            }
        });

    }

    /**
     * 选择附件
     */
    private void selectFile(boolean isShowChooser) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        try {
            if (isShowChooser) {
                // Request code 3 marks the chooser-wrapped pick used by FileTransActivity. Request
                // code 33 marks the direct pick from the add menus.
                activity.startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), 3);
            } else {
                activity.startActivityForResult(intent, 33);
            }
        } catch (ActivityNotFoundException ex) {
            // startActivityForResult throws ActivityNotFoundException when no installed app
            // handles the intent. That case is reported with a toast instead of ending the screen.
            Toast.makeText(mContext, "请安装文件管理器", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 点击录音按钮
     */
    private void recordAudio() {
        // Recording is offered only when external storage is mounted. Otherwise a short toast
        // explains why nothing happens.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            showVoiceDialog();
        } else {
            Toast.makeText(mContext, "SD卡没有挂载,无法进行录音", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 弹出录音
     */
    protected void showVoiceDialog() {
        // The local variable shadows the shared dialog field, so the popup held there is left
        // untouched. The private handler is passed, so a finished recording arrives as
        // RecordDialog.MSG_RECORD_FINISH and ends in recordFinish, not at the host's handler.
        RecordDialog dialog = new RecordDialog(mContext, handler);
        dialog.show();
    }

    /**
     * For InspectionPointItemActivity, the current date and time string goes to the host as
     * message 8001 before the picker opens. Both branches use request code 31. Before KitKat a
     * plain GET_CONTENT for images is used; from KitKat on, an ACTION_PICK against the MediaStore
     * image table is used.
     */
    private void XiangCe(Activity activity, Handler handler) {
        if (activity instanceof InspectionPointItemActivity) {
            String filePath = BaseActivity.getNowDate() + BaseActivity.getNowTimeWithSecond();
            Message message = handler.obtainMessage();
            message.obj = filePath;
            message.what = 8001;
            handler.sendMessage(message);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(
                    Intent.createChooser(intent, "选择图片"), 31);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            activity.startActivityForResult(
                    Intent.createChooser(intent, "选择图片"), 31);
        }
    }

    private void PaiZhao(final Activity activity, final Handler handler) {
        try {
            // 判断相机是否可用
            if (!CommonHelper.isCameraCanUse()) {
                // Shown when CommonHelper reports that the camera cannot be used. Its right-hand
                // 设置 button leads to the app's permission settings.
                final CommonDialog commonDialog = new CommonDialog(activity, "打开相机失败，请在设置界面允许" + activity.getResources().getString(R.string.app_name) + "相机权限", "取消", "设置") {

                    @Override
                    public void onBtnRightClick() {
                        dismiss();
                        CommonHelper.gotoPermission(activity);
                    }

                    @Override
                    public void onBtnLeftClick() {
                        dismiss();
                    }
                };
                commonDialog.show();
            } else {
                // path stays empty when external storage is not mounted, and the isEmpty check
                // below turns that into a toast. The Jeez-cache directory is created the first
                // time it is needed.
                String path = "";
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Jeez-cache/";
                    File dir = new File(path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
                if (CommonHelper.isEmpty(path)) {
                    Toast.makeText(mContext, "无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    // The name is a 14-digit timestamp down to the second, followed by ".jpg".
                    String filename = sdf.format(new Date()) + ".jpg";
                    File file = new File(path, filename);
                    Uri outputFileUri = Uri.fromFile(file);
                    String filePath = path + filename;
                    // The full path goes to the host as message 8000 before the camera starts, so
                    // the host already knows where the photo will be written when request code 30
                    // returns.
                    Message message = handler.obtainMessage();
                    message.obj = filePath;
                    message.what = 8000;
                    handler.sendMessage(message);
                    // 巡检点页面额外发送当前时间
                    if (activity instanceof InspectionPointItemActivity) {
                        String filePath1 = BaseActivity.getNowDate() + BaseActivity.getNowTimeWithSecond();
                        Message message1 = handler.obtainMessage();
                        message1.obj = filePath1;
                        message1.what = 8001;
                        handler.sendMessage(message1);
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, CommonHelper.getUriForFile(activity, file));
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                    }
                    activity.startActivityForResult(intent, 30);
                }
            }
        } catch (Exception e) {
            // Any exception in this flow is only logged, so a failure leaves the screen unchanged.
            Log.e("alexdoe", "拍照错误信息：" + e.toString());
        }
    }

    /**
     * 录音返回的文件管理
     */
    private void recordFinish(Object obj) {
        // Recordings are stored with the dotted type ".aac" and flagged new, so they can be
        // renamed or deleted. A null result adds nothing, but the list is still expanded and
        // refreshed.
        Voice voice = (Voice) obj;
        if (voice != null) {
            Accessory accessory = new Accessory();
            accessory.setFileName(voice.getName());
            accessory.setFileType(".aac");
            accessory.setFilePath(voice.getFilePath());
            accessory.setFileData(voice.getData());
            accessory.setIsNew(true);
            listAcc.add(accessory);
        }
        updateListview(1);
    }

    /**
     * 打开附件
     */
    private void openFile(View view) {
        // The row's tag is the Accessory that getView set. While any popup held in the shared
        // dialog field is showing, the click is ignored.
        final Accessory acc = (Accessory) view.getTag();

        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // Entries from the server (isNew false) open from a stored URL if there is one, otherwise
        // from a cached copy, otherwise after a download. New entries open straight from their
        // local path.
        if (!acc.getIsNew()) {

            String url = acc.getFilePath();
            if (!TextUtils.isEmpty(url)) {
                // The type defaults to ".jpg"; otherwise it is taken from the last dot onward, dot
                // included. For example, ".../plan.docx" gives ".docx".
                String type = ".jpg";
                if (url.indexOf(".") > -1) {
                    type = url.substring(url.lastIndexOf("."), url.length());
                }
                CommonHelper.openDownload(url, mContext, type);
            } else {
                String path = "";
                String dbNumber = CommonHelper.getConfigSingleStringKey(mContext, "DbNumber");
                String fileID = "d" + String.valueOf(acc.getAccessoriesID());
                // For example, DbNumber "01", accessory ID 57 and type "pdf" give
                // "/sdcard/Jeez-cache/01d57.pdf".
                path = "/sdcard/Jeez-cache/" + dbNumber + fileID + "." + acc.getFileType();
                File file = new File(path);
                if (file.exists()) {
                    CommonHelper.openDownload(path, mContext, acc.getFileType());
                } else {
                    // The loading bar is created before the download starts, so it already exists
                    // when the listeners' messages 1 or 2 reach the private handler and dismiss
                    // it.
                    loading(mContext);
                    // 已有的附件，直接从服务器获取
                    int accessoryId = acc.getAccessoriesID();
                    String fileName = acc.getFileName();
                    String fileType = acc.getFileType();
                    Log.d("alexdoe", "accessoryId = "+ accessoryId);
                    Log.d("alexdoe", "fileName = "+ fileName);
                    DownloadAccessoriesAsync async = new DownloadAccessoriesAsync(
                            mContext, accessoryId,
                            fileName, fileType);
                    async.OkListenerSource.addListener(okListener);
                    async.FailedListenerSource.addListener(failedListener);
                    async.execute();
                }
            }

        } else {
            // Any exception from opening a local file is caught here and nothing is shown to the
            // user.
            try {
                // 从手机里打开
                CommonHelper.openDownload(acc.getFilePath(), mContext, acc.getFileType());
            } catch (Exception ex) {
            }
        }

    }

    /**
     * 访问成功监听器
     */
    private MyEventListener okListener = new MyEventListener() {

        // The download task calls this listener. Posting message 1 hands the loading-bar dismissal
        // to the private handler's thread.
        @Override
        public void doEvent(Object source, Object paramObject) {
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * 访问失败监听器
     */
    private MyEventListener failedListener = new MyEventListener() {

        @Override
        public void doEvent(Object source, Object paramObject) {
            // A failure object is turned into its string and posted as message 2. That message
            // dismisses the loading bar and shows the text as a toast when it is not empty. A null
            // failure object posts nothing.
            if (paramObject != null) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = paramObject.toString();
                handler.sendMessage(msg);
            }
        }
    };
    /**
     * 点击文件监听器
     */
    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

        // Storage permission is requested on every click. The row view itself is passed on because
        // openFile reads the Accessory from its tag.
        @Override
        public void onItemClick(AdapterView<?> parent, final View itemView, int position,
                                long id) {
            PermissionsUtil.TipInfo tip = new PermissionsUtil.TipInfo(
                    "此功能需要存储权限。\n "
                            + "\n "
                            + "请点击 \"设置\"-\"权限\"-打开所需权限。",
                    "此功能需要存储权限，没有授权将无法使用。");
            PermissionsUtil.requestPermission(
                    mContext,
                    new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permission) {
                            openFile(itemView);
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permission) {

                        }
                    }, JeezPermission.storagePermissions, true, tip);
        }
    };
    /**
     * 消息处理
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Built with the no-argument constructor, so it handles messages on the thread that
        // created this view. Messages 1 and 2 rely on loadingBar having been created by loading.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // obj carries the Voice produced by the recording dialog.
                case RecordDialog.MSG_RECORD_FINISH:
                    // 录音返回
                    recordFinish(msg.obj);
                    break;
                case 1:
                    loadingBar.dismiss();
                    break;
                case 2:
                    loadingBar.dismiss();
                    if (msg.obj != null) {
                        String str = (String) msg.obj;
                        if (!TextUtils.isEmpty(str)) {
                            Toast.makeText(mContext, str, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Replaces only the host handler; the bound activity and the list stay as they are.
     */
    public void setHandler(Handler h) {
        fHandler = h;
    }

    /**
     * Must run before the add, rename or pick actions, since all of them use activity.
     * Picture-type hosts lose the title row, so the panel shows only the list.
     */
    public void bindActivityAndHandler(Activity a, Handler h) {
        activity = a;
        fHandler = h;
        if (activity instanceof PictureActivity2
                || activity instanceof PictureActivity
                || activity instanceof RecheckPictureActivity
                || activity instanceof InspectionPictureActivity) {
            ll_title.setVisibility(GONE);
        }
    }

    /**
     * Takes the list by reference and draws it. Picture-type hosts get it expanded and all others
     * collapsed, and the title shows the count either way.
     */
    public void bind(List<Accessory> listAcc) throws Exception {

        this.listAcc = listAcc;
        if (activity instanceof PictureActivity2
                || activity instanceof PictureActivity
                || activity instanceof RecheckPictureActivity
                || activity instanceof InspectionPictureActivity) {
            updateListview(1);
            return;
        }
        updateListview(0);
    }

    /**
     * Swaps in the list and the host handler and refreshes the rows. Unlike bind(list), it leaves
     * the expanded state, the title count and the panel's visibility as they were.
     */
    public void bind(List<Accessory> listAcc, Handler fHandler) throws Exception {
        this.fHandler = fHandler;
        this.listAcc = listAcc;
        if (this.listAcc == null || this.listAcc.size() == 0) {
            if (accessoriesAdapter != null) {
                accessoriesAdapter.notifyDataSetChanged();
            }
        }
        if (accessoriesAdapter != null) {
            accessoriesAdapter.mList = this.listAcc;
            accessoriesAdapter.notifyDataSetChanged();
        } else {
            accessoriesAdapter = new AccessoriesViewAdapter(this.listAcc);
            mListView.setAdapter(accessoriesAdapter);
        }
    }

    /**
     * A value of 1 expands the list and any other value collapses it. Both rewrite the title, so
     * three entries give 附件（3）. It also points the adapter at listAcc, creating the adapter on
     * first use, and makes the whole panel visible.
     */
    public void updateListview(int value) {

        if (value == 1) {
            isExpanded = true;
            mListView.setVisibility(VISIBLE);
            iv_acc.setImageResource(R.drawable.ic_shixin_jiantou_xia);
            tv_acc_title.setText("附件（" + listAcc.size() + "）");
        } else {
            isExpanded = false;
            mListView.setVisibility(GONE);
            iv_acc.setImageResource(R.drawable.ic_shixin_jiantou_you);
            tv_acc_title.setText("附件（" + listAcc.size() + "）");
        }
        if (accessoriesAdapter != null) {
            accessoriesAdapter.mList = listAcc;
            accessoriesAdapter.notifyDataSetChanged();
        } else {
            accessoriesAdapter = new AccessoriesViewAdapter(listAcc);
            mListView.setAdapter(accessoriesAdapter);
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * 将本地文件添加为新附件
     */
    public void updateAccessoryView(String fileName) {
        // Checks, in order, that the extension is on the allowed list, that the file has content,
        // that it is under 20MB on its own and that it keeps the total of new entries under 20MB.
        // Any failed check shows a toast and adds nothing.
        Accessory a = new Accessory();
        // Example: "/sdcard/a/report.PDF" gives the name "report.PDF" and the type "pdf", with no
        // leading dot.
        a.setFileName(fileName.substring(
                fileName.lastIndexOf("/") + 1, fileName.length()));
        String end = fileName.substring(
                fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        // Matching uses contains on the lower-cased extension, so "JPG" and "Docx" pass as "jpg"
        // and "docx".
        if (end.contains("xml") || end.contains("rar") || end.contains("zip") || end.contains("jpg") || end.contains("png")
                || end.contains("jpeg") || end.contains("mp4") || end.contains("aac") || end.contains("mp3") || end.contains("pdf")
                || end.contains("txt") || end.contains("doc") || end.contains("docx") || end.contains("ppt")
                || end.contains("pptx") || end.contains("xls") || end.contains("xlsx")) {
        } else {
            Toast.makeText(mContext, "文件格式不支持", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        if (TextUtils.isEmpty(end)) {
            a.setFileType("jpg");
        } else {
            a.setFileType(end);
        }

        a.setFilePath(fileName);
        a.setIsNew(true);
        try {
            long fileSize = 0;
            File file = new File(a.getFilePath());
            // A directory path is sized by summing every file beneath it. A plain file goes
            // through getFileSize, where a missing file yields 0 and is rejected just below.
            if (file.isDirectory()) {
                fileSize = getFileSizes(file);
            } else {
                fileSize = getFileSize(file);
            }
            if (fileSize == 0) {
                Toast.makeText(mContext, "文件无内容或内容读取失败", Toast.LENGTH_LONG)
                        .show();
                return;
            }
            // 20971520 bytes is 20 × 1024 × 1024, the 20MB named in the toast. A file of exactly
            // that size is already rejected.
            if (fileSize >= 20971520) {
                Toast.makeText(mContext, "只支持上传小于20MB的单个文件", Toast.LENGTH_LONG)
                        .show();
                return;
            } else {
                // Only new entries count toward the total, using the size stored when each was
                // added. For example, new entries of 12MB and 5MB leave room for less than 3MB, so
                // a 3MB file is refused because the sum reaches 20MB.
                long sumAcc = 0;
                for (int i = 0; i < listAcc.size(); i++) {
                    if (listAcc.get(i).getIsNew()) {
                        sumAcc += listAcc.get(i).getFileSize();
                    }
                }
                if (sumAcc + fileSize >= 20971520) {
                    Toast.makeText(mContext, "所有新增附件大小总和需小于20MB", Toast.LENGTH_LONG)
                            .show();
                    return;
                }

            }
            // The size is stored as an int so later adds can include it in the total check. Values
            // that get this far are under 20MB, so they fit.
            a.setFileSize((int) fileSize);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        listAcc.add(a);
        updateListview(1);
    }

    /**
     * 获取文件大小，文件不存在时创建空文件
     */
    private long getFileSize(File f) throws Exception {
        // Reads the size from FileInputStream.available() and closes the stream in finally. A
        // missing file reports 0 after createNewFile leaves an empty file at that path.
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            f.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * 递归获取目录大小
     */
    private long getFileSizes(File f) throws Exception {
        // Walks subdirectories recursively and adds up each regular file's size, so an empty
        // directory sums to 0.
        long size = 0;
        File flist[] = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSizes(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * Adapter over the list that bind last gave. Each row is tagged with its Accessory for
     * openFile.
     */
    private class AccessoriesViewAdapter extends BaseAdapter {
        /**
         * Refers to the same list object as listAcc. bind and updateListview reassign it before
         * notifying, so the rows always follow the current list.
         */
        private List<Accessory> mList;

        public AccessoriesViewAdapter(List<Accessory> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return this.mList.size();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are looked up by position here.
            return 0;
        }

        @Override
        public Accessory getItem(int position) {
            return this.mList.get(position);
        }

        /**
         * The same sizing helpers as in the outer class, used by getView to show each row's size.
         */
        private long getFileSize(File f) throws Exception {
            long size = 0;
            if (f.exists()) {
                FileInputStream fis = new FileInputStream(f);
                try {
                    size = fis.available();
                } finally {
                    fis.close();
                }
            } else {
                f.createNewFile();
                Log.e("获取文件大小", "文件不存在!");
            }
            return size;
        }

        private long getFileSizes(File f) throws Exception {
            long size = 0;
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSizes(flist[i]);
                } else {
                    size = size + getFileSize(flist[i]);
                }
            }
            return size;
        }

        /**
         * 转换文件大小
         *
         * @param fileS
         * @return
         */
        private String formatFileSize(long fileS) {// 转换文件大小
            DecimalFormat df = new DecimalFormat("#.00");
            String fileSizeString = "";
            // Zero is written out directly because "#.00" would print it as ".00". The thresholds
            // are powers of 1024, so 1536 bytes is 1.5 × 1024 and shows as "1.50K", while 500
            // bytes shows as "500.00B".
            if (fileS == 0) {
                fileSizeString = "0B";
            } else if (fileS < 1024) {
                fileSizeString = df.format((double) fileS) + "B";
            } else if (fileS < 1048576) {
                fileSizeString = df.format((double) fileS / 1024.0) + "K";
            } else if (fileS < 1073741824) {
                fileSizeString = df.format((double) fileS / 1048576.0) + "M";
            } else {
                fileSizeString = df.format((double) fileS / 1073741824.0) + "G";
            }
            return fileSizeString;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The list passes back a recycled row as convertView. That is why every view below is
            // set on each call, not only after a fresh inflation.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.accessories_view, null);
            }
            Accessory item = getItem(position);
            LinearLayout ll_prob_type = (LinearLayout) convertView.findViewById(R.id.ll_prob_type);
            ImageView iv_file = (ImageView) convertView.findViewById(R.id.iv_file);
            TextView tv_fileName = (TextView) convertView
                    .findViewById(R.id.tv_fileName);
            TextView tv_fileSize = (TextView) convertView
                    .findViewById(R.id.tv_fileSize);
            TextView tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            tv_fileName.setText(item.getFileName());
            tv_fileName.setTextColor(Color.parseColor("#282828"));
            tv_fileSize.setTextColor(Color.parseColor("#787878"));
            // The size shown is read from disk each time the row is drawn, not taken from the
            // stored Accessory size. If sizing fails, the size text keeps whatever the recycled
            // row last showed.
            try {
                long fileSize = 0;
                File file = new File(item.getFilePath());
                if (file.isDirectory()) {
                    fileSize = getFileSizes(file);
                } else {
                    fileSize = getFileSize(file);
                }
                tv_fileSize.setText(formatFileSize(fileSize));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("获取文件大小", "获取失败!");
            }
            // The delete label is always hidden; deletion goes only through the long-click sheet.
            tv_delete.setVisibility(GONE);
            tv_fileSize.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(item.getFileType())) {
                // endsWith on the lower-cased type matches both stored forms, so ".aac" and "aac"
                // both get the recording icon. Anything not listed, including images, zip and mp4,
                // falls back to the picture icon.
                String type = item.getFileType().toLowerCase();
                if (type.endsWith("doc") || type.endsWith("docx")) {
                    iv_file.setImageResource(R.drawable.word);
                } else if (type.endsWith("ppt") || type.endsWith("pptx")) {
                    iv_file.setImageResource(R.drawable.ppt);
                } else if (type.endsWith("xls") || type.endsWith("xlsx")) {
                    iv_file.setImageResource(R.drawable.xls);
                } else if (type.endsWith("txt")) {
                    iv_file.setImageResource(R.drawable.txt);
                } else if (type.endsWith("pdf")) {
                    iv_file.setImageResource(R.drawable.pdf);
                } else if (type.endsWith("aac") || type.endsWith("mp3")) {
                    iv_file.setImageResource(R.drawable.luyin);
                } else {
                    iv_file.setImageResource(R.drawable.pic);
                }
            } else {
                iv_file.setImageResource(R.drawable.pic);
            }

            // This tag is what openFile reads when the row is tapped.
            convertView.setTag(item);
            return convertView;
        }

    }

    /**
     * 设置添加按钮是否显示
     *
     * @param flag 是否显示
     */
    public void setAddBtnVisible(boolean flag) {
        // Hides with GONE rather than INVISIBLE, so the label gives up its space in the title row.
        if (flag)
            tv_add_acc.setVisibility(View.VISIBLE);
        else
            tv_add_acc.setVisibility(View.GONE);
    }

    /**
     * 设置添加按钮是否点击
     *
     * @param flag 是否可点击
     */
    public void setAddBtnEnable(boolean flag) {
        // A disabled add label ignores taps even while it remains visible.
        tv_add_acc.setEnabled(flag);
    }
}
