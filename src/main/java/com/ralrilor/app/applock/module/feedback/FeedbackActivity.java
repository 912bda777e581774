/*
 * Gathers a feedback report and posts it to the feedback endpoint through OkHttpManager. The
 * report holds a problem category and a contact method chosen from dialogs, a description with a
 * live character counter, and optional gallery images. problemType and contactType hold the chosen
 * indices and are shared by the picker, validation and submit. Index 4 of the problem array lets
 * the description be empty and hides the image grid. picPaths backs the picture grid and starts
 * with an "img_add" tile that opens the gallery. A layout listener scrolls the container so the
 * contact field stays above the soft keyboard.
 */
package com.ralrilor.app.applock.module.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrilor.app.applock.R;
import com.ralrilor.app.applock.base.BaseTitleActivity;
import com.ralrilor.app.applock.base.api.FeedbackSigner;
import com.ralrilor.app.applock.common.analytics.AnalyticsPostion;
import com.ralrilor.app.applock.common.analytics.AnalyticsTracker;
import com.ralrilor.app.applock.common.okhttp.BaseResponse;
import com.ralrilor.app.applock.common.okhttp.OkHttpManager;
import com.ralrilor.app.applock.common.okhttp.ResponseCallback;
import com.ralrilor.app.applock.common.utils.AppUtils;
import com.ralrilor.app.applock.common.utils.DensityUtils;
import com.ralrilor.app.applock.common.utils.DeviceUtils;
import com.ralrilor.app.applock.common.utils.EmailUtils;
import com.ralrilor.app.applock.common.utils.FileUtils2;
import com.ralrilor.app.applock.common.utils.toast.ToastUtils;
import com.ralrilor.app.applock.common.widget.LoadingDialog;
import com.ralrilor.app.applock.data.account.AccountManager;
import com.ralrilor.app.applock.module.feedback.adapter.PicturePickerAdapter;
import com.ralrilor.app.applock.module.feedback.dialog.FeedbackDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FeedbackActivity extends BaseTitleActivity implements TextWatcher, PicturePickerAdapter.OnItemClickListener {
    /**
     * Request code that links the gallery pick started in onItemClick to the result handled in
     * onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 10;
    /**
     * Intent extras written by start and read in setupData.
     */
    public static final String KEY_VIP = "key_vip";
    public static final String KEY_MENU = "key_menu";
    private TextView sendButton;
    private EditText messageEdit;
    private EditText contactEdit;
    private TextView problemTypeText;
    private TextView contactTypeText;
    private TextView inputCountText;
    private TextView quickEmailText;
    /**
     * Sent as userType "1" or "0" in submit and passed to AppUtils.openFeedbackEmail by the quick
     * email link.
     */
    private boolean isVip = false; //是否是vip
    private FeedbackDialog choiceDialog;

    private RecyclerView picRecyclerView;
    private PicturePickerAdapter picAdapter;
    /**
     * Backs the picture grid adapter; it holds the "img_add" placeholder plus resolved image
     * paths, and new images go in at index 0.
     */
    private List<String> picPaths = new ArrayList<>();
    /**
     * When false, the problem type is preset to index 4 in initViews; the extra defaults to true,
     * but the field stays false if there is no intent.
     */
    private boolean isFromMenu;
    private LoadingDialog loadingDialog; // 等待中

    private LinearLayout container;
    /**
     * Read by the keyboard layout listener; while true the container is kept scrolled to the top.
     */
    private boolean isMessageFocused = false; // 是否是编辑描述框
    /**
     * Index into feedback_problem_type, or -1 until the user picks one; submit sends index + 1, so
     * the server values start at 1.
     */
    private int problemType = -1; // 问题
    /**
     * Index into feedback_contact_type, or -1 until picked; 0 is treated as email and any higher
     * index as a phone-style number.
     */
    private int contactType = -1; // 联系方式
    /**
     * Compared with the type argument of showPicker; onNoDoubleClick passes the literals 0 and 1,
     * which match these values.
     */
    private final int TYPE_PROBLEM = 0;
    private final int TYPE_CONTACT = 1;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_feedback;
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        setTitle(getString(R.string.problem_feedback));
        Intent intent = getIntent();
        if (intent!=null) {
            isVip = intent.getBooleanExtra(KEY_VIP, false);
            isFromMenu = intent.getBooleanExtra(KEY_MENU,true);
        }
        // initViews must run first because it assigns container and contactEdit, which
        // adjustScrollForKeyboard uses.
        initViews();
        adjustScrollForKeyboard(container,contactEdit);
    }

    public static void start(@NonNull Context context, boolean isVip, boolean isShowMenu) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra(FeedbackActivity.KEY_VIP, isVip);
        intent.putExtra(FeedbackActivity.KEY_MENU,isShowMenu);
        context.startActivity(intent);
    }
    /**
     * 初始化控件
     */
    private void initViews() {
        sendButton = findViewById(R.id.txt_send);
        container = findViewById(R.id.container);
        sendButton.setOnClickListener(this);
        messageEdit = findViewById(R.id.edt_message);
        contactEdit = findViewById(R.id.edt_email);
        problemTypeText = findViewById(R.id.tv_problem_type);
        contactTypeText = findViewById(R.id.tv_contact_type);
        inputCountText = findViewById(R.id.input_count);
        quickEmailText = findViewById(R.id.quick_email);
        picRecyclerView = findViewById(R.id.rv_pic_pick);
        // Four image tiles per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        picRecyclerView.setLayoutManager(gridLayoutManager);
        // This exact string is how onItemClick recognises the add tile and how submit drops it
        // from the upload list.
        picPaths.add("img_add"); //添加图片
        picAdapter = new PicturePickerAdapter(this, picPaths);
        picRecyclerView.setAdapter(picAdapter);
        picAdapter.setItemClickListener(this);

        problemTypeText.setOnClickListener(this);
        contactTypeText.setOnClickListener(this);
        messageEdit.addTextChangedListener(this);
        // Keeps isMessageFocused in step with the description field, so the keyboard listener
        // leaves the scroll at the top while the user types a description.
        messageEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    isMessageFocused =true;
                } else {
                    isMessageFocused =false;
                }
            }
        });
        //按屏幕类型为发送按钮预留底部导航栏的高度
        if(DeviceUtils.getScreenType() == DeviceUtils.SCREEN_TYPE_NAV_BAR){
            final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sendButton.getLayoutParams();
            layoutParams.setMargins(0, layoutParams.topMargin, 0, DensityUtils.getNavBarHeight(this));
            sendButton.setLayoutParams(layoutParams);
        }
        // Coming from somewhere other than the menu presets the fifth problem type, if the array
        // has one, together with its hint and the hidden image grid, just as choosing it in the
        // picker would.
        if(!isFromMenu){
            final List<String> choices = Arrays.asList(getResources().getStringArray(R.array.feedback_problem_type));
            if(choices!=null && choices.size()>4){
                final String type = choices.get(4);
                problemTypeText.setText(type);
                problemType = 4;
                messageEdit.setHint(getResources().getString(R.string.feedback_message_group_hint));
                picRecyclerView.setVisibility(View.INVISIBLE);
            }
        }else {
            // Menu entry keeps the image grid visible and uses the problem hint with its last
            // character in red.
            final SpannableString ss = createColoredHint(getResources().getString(R.string.feedback_message_pro_hint));
            messageEdit.setHint(ss);
        }

        setQuickEmailLink();
    }

    /**
     * 设置点击‘快速邮箱’时的邮箱地址点击事件
     */
    private void setQuickEmailLink(){
        String text = getResources().getString(R.string.feedback_type_quick_email);
        //获取第一个#的下标
        int first = text.indexOf("#");
        //获取最后一个#的下标
        int two = text.lastIndexOf("#");
        //去掉第一个#后，末尾下标前移一位
        if(two>0){two =two-1;}
        text =text.replace("#", "");
        final SpannableString emailClickable = new SpannableString(text);
        // With no '#' at all, both indices are -1 and the span falls back to [0, length-1), which
        // is everything but the last character.
        if(first==-1 || two==-1){
            first = 0;
            two = text.length()-1;
        }
        //设置可点击的部分
        emailClickable.setSpan(new ClickableSpan() {
            // openFeedbackEmail returns false when no mail app can be opened, so the user gets a
            // toast instead.
            @Override public void onClick(@NonNull View widget) {
                if (!AppUtils.openFeedbackEmail(isVip)) {
                    ToastUtils.showToastString(getString(R.string.feedback_no_install_emai));
                }
            }
        }, first, two, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置 ClickableSpan 文字底部的下划线
        emailClickable.setSpan(new UnderlineSpan(), first, two, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置 ClickableSpan 文字的颜色
        emailClickable.setSpan(new TextAppearanceSpan(this,R.style.style_blue), first, two, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        quickEmailText.setText(emailClickable);
        //设置一个动作，点击后响应
        quickEmailText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 事件处理
     * @param v
     */
    @Override
    public void onNoDoubleClick(View v) {
        // The send button runs validation; the two type labels open the same picker with type 0
        // for the problem and 1 for the contact method.
        switch (v.getId()) {
            case R.id.txt_send:
                validateInput();
                break;
            case R.id.tv_problem_type:
                List<String> choices = Arrays.asList(getResources().getStringArray(R.array.feedback_problem_type));
                showPicker(choices,getResources().getString(R.string.feedback_problem_title), 0);
                break;
            case R.id.tv_contact_type:
                final List<String> contact_choices = Arrays.asList(getResources().getStringArray(R.array.feedback_contact_type));
                showPicker(contact_choices,getResources().getString(R.string.feedback_contact_title),1);
                break;
            default:
                super.onNoDoubleClick(v);
        }
    }

    /**
     * 弹窗选择
     * @param choices
     * @param title
     * @param type
     */
    private void showPicker(final List<String> choices, String title, final int type){
        // An empty or null choice list opens no dialog.
        if (choices == null || choices.size() == 0) return;
        // A new dialog is built on every call and replaces the field, so finish only dismisses the
        // most recent one.
        choiceDialog = createPicker(title,choices);
        choiceDialog.setChoiceListener(new FeedbackDialog.OnChoiceSelectedListener() {
            @Override
            public void onChoiceSelected(int type_item) {
                // type comes from the enclosing showPicker call; type_item is the index the user
                // confirmed in choices.
                if(type == 0){
                    problemType = type_item;
                    problemTypeText.setText(choices.get(type_item));
                    //不展示图片上传组件，且描述编辑框的说明变换
                    if(problemType==4){
                        // INVISIBLE hides the grid but keeps its space in the layout.
                        picRecyclerView.setVisibility(View.INVISIBLE);
                        messageEdit.setHint(getResources().getString(R.string.feedback_message_group_hint));
                    }else {
                        picRecyclerView.setVisibility(View.VISIBLE);
                        final SpannableString ss = createColoredHint(getResources().getString(R.string.feedback_message_pro_hint));
                        messageEdit.setHint(ss);
                    }

                }else{
                    contactType = type_item;
                    contactTypeText.setText(choices.get(type_item));
                    // The contact hint names the chosen method and its last character is shown in
                    // red.
                    final SpannableString ss = createColoredHint(getResources().getString(R.string.feedback_input_contact,choices.get(type_item)));
                    contactEdit.setHint(ss);
                }
            }
        });
        // The dialog is shown before checkChoice, which marks the earlier choice or the first
        // entry when nothing has been picked.
        choiceDialog.showFullWidth();
        //默认选择之前选择过的
        if(type==TYPE_PROBLEM){
            int i = 0;
            if(problemType!=-1){
                i = problemType;
            }
            choiceDialog.checkChoice(i);
        }else {
            int i =0;
            if(contactType!=-1){
                i = contactType;
            }
            choiceDialog.checkChoice(i);
        }

    }
    /**
     *  创建选择弹窗
     */
    private FeedbackDialog createPicker(String title,final List<String> choices) {
        return new FeedbackDialog.Builder(this)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setCancelText(getString(R.string.btn_cancel))
                .setSureText(getString(R.string.sure))
                .setChoices(choices)
                .setTitleText(title)
                .build();
    }

    /**
     * 输入框校验
     */
    private void validateInput() {
        // 问题分类
        if (problemType ==-1) {
            ToastUtils.showToastString(getString(R.string.feedback_problem_title));
            return;
        }
        // 问题描述
        final String content = messageEdit.getText().toString().trim();
        if (problemType !=4 && TextUtils.isEmpty(content)) {
            ToastUtils.showToastString(getString(R.string.feedback_input_hint));
            return;
        }
        //字数验证
        if(problemType !=4&&!TextUtils.isEmpty(content)&&content.length()<30){
            ToastUtils.showToastString(getString(R.string.feedback_input_byte_limit));
            return;
        }
        // 联系方式分类
        if (contactType ==-1) {
            ToastUtils.showToastString(getString(R.string.feedback_contact_title));
            return;
        }
        // 联系方式
        final String contact = contactEdit.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            ToastUtils.showToastRes(R.string.input_your_contact_way);
            return;
        }
        // Contact type 0 is checked as an email address.
        if (contactType ==0 && !EmailUtils.isEmailValid(contact)) {
            ToastUtils.showToastRes(R.string.error_email);
            return;
        }
        if (contactType >0) {
            // Parsed as (not digits with an optional leading '+') OR length < 7 OR length > 13,
            // and the length includes the '+'. For example, "+1234567" has length 8 and passes,
            // while "12345" fails on length.
            if(!TextUtils.isEmpty(contact) && !contact.matches("^\\+?[0-9][0-9]*$")||contact.length()<7||contact.length()>13){
                final List<String>  contact_choices = Arrays.asList(getResources().getStringArray(R.array.feedback_contact_type));
                // The error message names the contact method the user selected.
                ToastUtils.showToastString(getResources().getString(R.string.feedback_input_contact_err,contact_choices.get(contactType )));
                return;
            }
        }
        submit(content,contact);
    }

    /**
     * 提交反馈的数据
     */
    private void submit(String content, String contact) {
        //正在加载dialog
        showUploadDialog();
        // The button stays disabled until a failure or a non-zero response code enables it again,
        // which blocks repeated submissions while the request runs.
        sendButton.setEnabled(false);
        Map<String, Object> params = new HashMap<>();
        params.put("vname", AppUtils.getVersionName(this));
        params.put("model", Build.MODEL);
        params.put("language", AppUtils.getSystemLanguage());
        // Indices are sent shifted by one, so the first entry of each array is sent as 1.
        params.put("problemType", problemType +1);
        params.put("content", content);
        params.put("contactType", contactType +1);
        params.put("email", contact);
        params.put("deviceInfo", AppUtils.getDeviceInfo());
        //是否VIP标识
        params.put("userType", isVip ? "1" : "0");
        // The endpoint is the signer's feedback URL followed by the account suffix.
        final String url = FeedbackSigner.FEEDBACK_URL + AccountManager.getSubfixUrl();
        // Only the picked image paths are sent, without the "img_add" placeholder tile.
        List<String> files = new ArrayList<>(picPaths);
        // remove(Object) drops the first placeholder entry from the copy; picPaths itself still
        // holds it for the grid.
        files.remove("img_add");
        // The loading dialog is dismissed in both callbacks; only a response with code 0 closes
        // the activity.
        OkHttpManager.getInstance().post(url, params, files, new ResponseCallback<BaseResponse>(this, BaseResponse.class) {

            @Override
            public void onSuccess(BaseResponse response) {
                //埋点：反馈成功
                AnalyticsTracker.getInstance().track(AnalyticsPostion.POSTITION_HOME_FEEDBACK_SUC);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response != null && response.getCode() == 0) {
                    ToastUtils.showToastString(getString(R.string.submit_success));
                    finish();
                } else {
                    ToastUtils.showToastString(getString(R.string.submit_fail));
                    sendButton.setEnabled(true);
                }
            }

            @Override
            public void onFailure(BaseResponse response, Call call, Exception ex) {
                sendButton.setEnabled(true);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtils.showToastString(getString(R.string.submit_fail));
            }

        });
    }

    @Override
    public void onItemClick(View v, int position) {
        // Only the placeholder tile opens the gallery; taps on picked images do nothing, and the
        // bounds check guards against stale positions.
        if (picPaths.size() > position && TextUtils.equals("img_add", picPaths.get(position))) {
            try {
                //选择图片
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);// Action_Pick
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                // Any exception, such as having no gallery app, is ignored, so the tap then has no
                // visible effect.
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }catch (Exception ignored) { }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handled only when data is present; the result code is not checked.
        if (REQUEST_PICK_IMAGE == requestCode && data != null) {
            // 从相册中选取单张图片
            Uri uri = data.getData();
            if (uri != null) {
                // The content URI is resolved to a file path, and that path is what gets uploaded.
                String path = FileUtils2.getPath(this, uri);
                // The same path is not added twice, and inserting at index 0 keeps the add tile
                // after all picked images.
                if(!picPaths.contains(path)){
                    picPaths.add(0,path);
                    picAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The counter shows the current length over 500; this code does not enforce the limit
        // itself.
        int number=0;
        if(s!=null){
            number = s.length();
            inputCountText.setText(number+"/500");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    @Override
    public void finish() {
        super.finish();
        // Open dialogs are dismissed after super.finish, and the references are then cleared so no
        // dialog window outlives the activity.
        if (choiceDialog != null && choiceDialog.isShowing()) {
            choiceDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        choiceDialog = null;
        loadingDialog = null;
    }
    /**
     * 显示上传等待的弹窗
     */
    private void showUploadDialog() {
        // One LoadingDialog is reused across submits and is shown only while the activity is alive
        // and the dialog is not already showing.
        if (!AppUtils.isActivityAlive(this))return;
        if(loadingDialog ==null ){
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(getResources().getString(R.string.feedback_upload));
        if(AppUtils.isActivityAlive(FeedbackActivity.this)&&!loadingDialog.isShowing()){
            loadingDialog.show();
        }
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The first Back press closes the loading dialog and returns false, while every
                // other key event is consumed; the upload keeps running and its callback still
                // re-enables or finishes.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    //关闭dialog
                    if(AppUtils.isActivityAlive(FeedbackActivity.this) && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    return false;
                } else {
                    return true;
                }
            }
        });

        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

    }
    private SpannableString createColoredHint(String content){
        final SpannableString ss = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
        // Colours only the final character red, so content must not be empty, or the span start
        // would be -1; for a 10-character hint the span is [9,10).
        ss.setSpan(colorSpan, content.length()-1, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
    //界面跟随软键盘调整的适配
    public void adjustScrollForKeyboard(final View container, final View editText) {
        // Runs on every layout pass of the view tree, so the scroll follows the keyboard opening
        // and closing.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(!isMessageFocused){
                    Rect r = new Rect();
                    container.getWindowVisibleDisplayFrame(r);
                    // The keyboard counts as open when more than a quarter of the root height lies
                    // below the visible frame. For example, with a root of 2000 px and r.bottom of
                    // 1200, 800 is greater than 500.
                    if (container.getRootView().getHeight() - r.bottom > container.getRootView().getHeight() / 4) {
                        int[] location = new int[2];
                        editText.getLocationInWindow(location);
                        // Scrolls by how far the field's bottom edge sits below the visible area;
                        // a field at y 1100 with height 150 against r.bottom 1200 gives t = 50.
                        int t =location[1] + editText.getHeight() - r.bottom;
                        container.scrollTo(0, t);
                    } else {
                        container.scrollTo(0, 0);
                    }
                }else {
                    // While the description field has focus, the container stays at the top.
                    container.scrollTo(0, 0);
                }

            }
        });
    }

}
