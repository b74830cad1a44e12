/*
 * Dialog for editing one action entry, made of a name, a value, an optional class name and an icon
 * path. The type codes 42, 47, 49, 56 and 59 choose the hints, buttons, default icon and
 * validation message. Button presses go through onButtonClick, which can launch or run the value,
 * open an app, contact or file picker, or hand every field to the ActionEditListener and dismiss.
 * The contact and image pickers use the shared ActivityResultHelper with request codes 0 and 1,
 * and onActivityResult fills the fields back in. While such an activity is up the dialog's root
 * view is hidden, and it is shown again when any result arrives.
 */
package com.example.negativeonescreen.pro;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.FilePickerDialog;
import com.example.xf.negativeonescreen.pro.activity.ImagePickActivity;

// 编辑动作条目(名称、值、图标)的Dialog
public class ActionEditDialog extends FloatingDialog implements FloatingDialog.OnButtonClickListener, View.OnClickListener,// 活动结果帮助器.权限结果监听器
        ActivityResultHelper.PermissionResultListener {
    public ImageView iconView;
    public EditText nameEdit;
    public EditText valueEdit;
    public EditText classEdit;
    /**
     * Path of a picked image; when non-empty it overrides the type's default icon in refreshIcon,
     * and it is passed to the listener as is, possibly null.
     */
    public String iconPath;
    /**
     * One of the codes handled in the switches below; any other value gets no hint, only the third
     * button, and is rejected without a message when the value is empty.
     */
    public int type;// 类别
    /**
     * Receives the edited fields from the third button; while it is null that button does nothing.
     */
    public ActionEditListener listener;

    public interface ActionEditListener {
        void onActionEdited(int type, String name, String value, String className, String iconPath);
    }

    public ActionEditDialog(Context context, int type) {
        super(context);
        this.type = type;
        View editPanel = inflateContent(R.layout.action_edit_panel);//引用自定义的布局文件
        this.iconView = (ImageView) editPanel.findViewById(R.id.icon);   //图标
        this.nameEdit = (EditText) editPanel.findViewById(R.id.name);    //名字
        this.valueEdit = (EditText) editPanel.findViewById(R.id.value);//值
        this.classEdit = (EditText) editPanel.findViewById(R.id.class_name);
        iconView.setOnClickListener(this);
        // Only type 42 gets a first button and the visible class field, and type 59 gets no second
        // button, so the third button is its only one.
        switch (type) {
            case 42: // 活动: 包名 + 类名
                valueEdit.setHint(R.string.call_target_number);
                classEdit.setHint(R.string.call_target_name);
                classEdit.setVisibility(View.VISIBLE);
                setFirstButton(R.string.action_exec, this);
                setSecondButton(R.string.action_open, this);
                break;
            case 47: // 电话
                valueEdit.setHint(R.string.phone_number);
                setSecondButton(R.string.action_open, this);
                break;
            case 49: // 文件
                valueEdit.setHint(R.string.edit_file_path);
                setSecondButton(R.string.action_open, this);
                break;
            case 56: // Shell 命令
                valueEdit.setHint(R.string.edit_shell_command);
                setSecondButton(R.string.action_exec, this);
                break;
            case 59:
                valueEdit.setHint(R.string.edit_url_hint);
                break;
        }
        setFocusable(true);
        setThirdButton(R.string.installed_apps, this);//第三按钮
        addCustomView(editPanel);
    }

    //刷新图标
    public final void refreshIcon() {
        // A picked image wins; otherwise type 42 loads the app icon by the package name typed in
        // the value field, other known types use a fixed drawable, and unknown types keep the
        // current image.
        if (!TextUtils.isEmpty(iconPath)) {           //如果选中的值不为空,获得图标,加载图标
            IconLoader.getInstance().loadIcon(iconView, iconPath, null);
            return;
        }
        switch (type) {
            case 42: // 按包名加载应用图标
                IconLoader.getInstance().loadIcon(iconView, valueEdit.getText().toString(), null);
                break;
            case 47:
                iconView.setImageResource(R.drawable.stat_sys_phone_call);
                break;
            case 49:
                iconView.setImageResource(R.drawable.file_link);
                break;
            case 56:
                iconView.setImageResource(R.drawable.shell_link);
                break;
            case 59:
                iconView.setImageResource(R.drawable.web_link);
                break;
        }
    }

    /**
     * Ids 0 and 1 are the first and second buttons and any other id is the third. Branches that
     * return keep the dialog as it is, while a successful first-button launch and the contact
     * picker fall through to hide the root view until onActivityResult shows it again.
     */
    @Override
    public void onButtonClick(int id, FloatingDialog dialog) {
        if (id == 0) {                                            //--------------------------------------第一按钮
            if (!isInputValid()) return;                          //输入无效返回
            String packageName = valueEdit.getText().toString();
            String className = classEdit.getText().toString();   //读取文本内容
            Intent intent = new Intent().setComponent(new ComponentName(packageName, className));
            // A normal start is tried first; if it fails and root is available, value com.a with
            // class com.a.Main becomes the command am start -n com.a/com.a.Main.
            if (!DensityUtil.tryStartIntent(valueEdit, intent, false)) {
                if (DensityUtil.hasRoot()) {
                    DensityUtil.runCommand("am start -n " + packageName + "/" + className);
                } else {
                    ToastHelper.getInstance().show(R.string.no_activity_found);
                    return;
                }
            }
        } else if (id != 1) {                                        //--------------------------------------第三按钮
            // Save path: validates, reports all fields to the listener, then dismisses.
            if (isInputValid() && listener != null) {
                listener.onActionEdited(type,nameEdit.getText().toString(),valueEdit.getText().toString(), classEdit.getText().toString(),iconPath);
                dismiss();
            }
            return;
        } else if (type == 42) {                                     //--------------------------------------第二按钮 应用列表
            AppPickerDialog appDialog = new AppPickerDialog(context);
            // The app picker writes the chosen activity's label, package and class back into this
            // dialog through PanelCallback.
            appDialog.listener = new PanelCallback(this);
            appDialog.contentLayout.setBackgroundColor(0);
            appDialog.showWithGravity(anchorView, Gravity.CENTER);
            return;
        } else if (type == 47) {                                     //--------------------------------------第二按钮 联系人
            // Picks a phone-number row; request code 0 is matched in onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK).setType("vnd.android.cursor.dir/phone_v2");
            ActivityResultHelper resultHelper = ActivityResultHelper.getInstance();
            // The helper is a singleton with one listener slot, so it is pointed at this dialog
            // right before each request.
            resultHelper.listener = this;
            resultHelper.startForResult(context, intent, 0);              //选择联系人
        } else if (type == 49) {                                     //--------------------------------------第二按钮 文件
            FilePickerDialog filePicker = new FilePickerDialog(context); // 文件浏览
            filePicker.fileFilter = new FilePathBinder(this); // 文件路径绑定器
            filePicker.contentLayout.setBackgroundColor(0); // 内容视图背景透明
            filePicker.showWithGravity(anchorView, Gravity.CENTER);
            return;
        } else {                                                     //--------------------------------------第二按钮 Shell 命令
            // The value is run as a command only for type 56; any other type reaching this branch
            // does nothing.
            if (type == 56 && isInputValid()) {
                DensityUtil.runCommand(valueEdit.getText().toString());
            }
            return;
        }
        anchorView.getRootView().setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    ////活动结果帮助器 结果监听器
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shows the root view hidden before the picker started, whatever the result.
        anchorView.getRootView().setVisibility(View.VISIBLE);
        if (resultCode != Activity.RESULT_OK) {
            ToastHelper.getInstance().show(R.string.pick_failed);
        } else if (requestCode == 0) {
            String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
            // Reads the display name and number from the picked row; only the first row is used,
            // and the cursor is closed after reading.
            Cursor cursor = context.getContentResolver().query(data.getData(), projection, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String name = cursor.getString(cursor.getColumnIndex(projection[0]));
                    String number = cursor.getString(cursor.getColumnIndex(projection[1]));
                    nameEdit.setText(name);
                    valueEdit.setText(number);
                }
                cursor.close();
            }
        } else if (requestCode == 1) {
            // Request code 1 is the image picker started from the icon click, and its path comes
            // back in the data1 extra.
            iconPath = data.getStringExtra("data1");
            refreshIcon();
        }
    }


    @Override
    public void onClick(View v) { //图标: 挑选图片
        // Focus is turned off and the root view hidden while the image picker is open; the result
        // handler shows the view again.
        setFocusable(false);
        ActivityResultHelper resultHelper = ActivityResultHelper.getInstance();
        resultHelper.listener = this;
        resultHelper.startForResult(context, new Intent(context, ImagePickActivity.class), 1);// 图片挑选活动
        anchorView.getRootView().setVisibility(View.GONE);
    }

    /**
     * Returns false with a type-specific toast when the value is empty, with no toast for unknown
     * types. Type 42 also needs a class name, so value com.a with an empty class fails.
     */
    public final boolean isInputValid() { //判断值是否为空
        if (TextUtils.isEmpty(valueEdit.getText())) {
            switch (type) {
                case 42:
                    ToastHelper.getInstance().show(R.string.error_call_target_number);
                    break;
                case 47:
                    ToastHelper.getInstance().show(R.string.error_phone_number);
                    break;
                case 49:
                    ToastHelper.getInstance().show(R.string.error_file_path);
                    break;
                case 56:
                    ToastHelper.getInstance().show(R.string.error_shell_command);
                    break;
                case 59:
                    ToastHelper.getInstance().show(R.string.error_url);
                    break;
                default:
                    return false;
            }
            return false;
        } else if (type != 42 || !TextUtils.isEmpty(classEdit.getText())) {
            return true;
        } else {
            ToastHelper.getInstance().show(R.string.error_call_target_name);
            return false;
        }
    }

}
