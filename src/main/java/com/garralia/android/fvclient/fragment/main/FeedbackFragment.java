/*
 * Drives a feedback form in which the user picks a feedback type and types 10 to 240 characters of
 * content. For contact, the user either reuses the phone number or email of the logged-in account
 * or types one. Every input listener recomputes isSubmitEnabled, so the submit button follows the
 * form's state. The contact choices come from the shared FVNetClient.mResponseApiLoginSync login
 * data, which is read again at submit time. Submitting sends one request to /client.php and keeps
 * the returned id in mIsRegisteringId; the response callback clears it and shows a dialog or a
 * toast.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;

import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

import org.json.JSONObject;

import unnamed.AppUtil;
import unnamed.CommonParams;
import unnamed.DialogBuilder;
import unnamed.LoginSyncData;
import unnamed.Logger2;
import unnamed.RequestParams;
import unnamed.StringUtils;

/**
 * 提交反馈 Fragment
 */
public class FeedbackFragment extends BaseMainFragment implements View.OnClickListener {

    /**
     * Views looked up once in onCreateView; bindListeners and isSubmitEnabled read them all, so
     * every lookup must finish before bindListeners runs.
     */
    private RadioGroup mFeedbackTypeGroup;
    private EditText mContentInput;
    private TextView mContentCounter;
    private RadioGroup mContactTypeGroup;
    private AppCompatRadioButton mContactAccountOption;
    private AppCompatRadioButton mContactCustomOption;
    private View mContactInputContainer;
    private EditText mContactInput;
    private TextView mSubmitBtn;

    // 当前提交请求的 ID，0 表示没有进行中的请求
    private int mIsRegisteringId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because a fragment returns its view instead of adding
        // it to container itself.
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        setupToolbar((Toolbar) view.findViewById(R.id.toolbar));
        initActionBar();

        mFeedbackTypeGroup = view.findViewById(R.id.radio_group_feedback_type);
        mContentInput = view.findViewById(R.id.edit_text_content);
        mContentCounter = view.findViewById(R.id.text_view_content_count);
        mContactTypeGroup = view.findViewById(R.id.radio_group_contact);
        mContactAccountOption = view.findViewById(R.id.radio_button_contact_account);
        mContactCustomOption = view.findViewById(R.id.radio_button_contact_custom);
        mContactInputContainer = view.findViewById(R.id.layout_contact_input);
        mContactInput = view.findViewById(R.id.edit_text_contact);
        mSubmitBtn = view.findViewById(R.id.button_submit);

        // 事件监听
        bindListeners();
        return view;
    }

    private void bindListeners() {
        // 设置默认获得焦点
        mFeedbackTypeGroup.requestFocus();

        // 反馈类型改变
        mFeedbackTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Recomputed on each type change, since isSubmitEnabled rejects the form while no
                // type is checked.
                mSubmitBtn.setEnabled(isSubmitEnabled());
            }
        });

        // 反馈内容监听
        mContentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the raw length, for example 57 characters formats content_length_format
                // with 57; typing past 240 is not blocked here, it only disables submit.
                mContentCounter.setText(getString(R.string.content_length_format, s.length()));
                mSubmitBtn.setEnabled(isSubmitEnabled());
            }
        });

        // 内容输入框滚动触摸
        setupContentScrollTouch();

        // 初始化计数器
        mContentCounter.setText(getString(R.string.content_length_format, 0));

        // 默认选中账号联系方式选项
        mContactAccountOption.setChecked(true);

        // 联系方式类型改变
        mContactTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Account contact hides the input box and custom shows it; text left in the hidden
                // box is kept but ignored by isSubmitEnabled while the account option applies.
                if (checkedId == R.id.radio_button_contact_account) {
                    mContactInputContainer.setVisibility(View.GONE);
                } else if (checkedId == R.id.radio_button_contact_custom) {
                    mContactInputContainer.setVisibility(View.VISIBLE);
                }
                mSubmitBtn.setEnabled(isSubmitEnabled());
            }
        });

        // 更新联系方式选项
        updateContactOptions();

        // 联系方式输入框监听
        mContactInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                mSubmitBtn.setEnabled(isSubmitEnabled());
            }
        });

        // The fragment itself receives the click and routes it by view id in onClick.
        mSubmitBtn.setOnClickListener(this);
    }

    /**
     * 计算提交按钮使能状态
     */
    private boolean isSubmitEnabled() {
        // 必须选择了反馈类型
        if (mFeedbackTypeGroup.getCheckedRadioButtonId() == -1) return false;
        // 文本输入框字符数在 10 ~ 240 之间
        if (mContentInput.length() < 10 || mContentInput.length() > 240) return false;
        // 如果登录用户有邮箱或手机号，且选择了账号联系方式，则只需要文本输入框字符数在 10 ~ 240 之间
        if ((StringUtils.isNotEmpty(FVNetClient.mResponseApiLoginSync.phoneNumber) || StringUtils.isNotEmpty(FVNetClient.mResponseApiLoginSync.email))
                && mContactTypeGroup.getCheckedRadioButtonId() == R.id.radio_button_contact_account) {
            // Example: a type is checked, the content has 15 characters, the account has a phone
            // number and the account option is checked, so this returns true even with an empty
            // contact box.
            return true;
        }
        // 否则联系方式输入框必须有字符
        if (mContactInput.length() > 0) return true;
        // Reached when custom contact is chosen, or the account has neither phone nor email, and
        // the contact box is empty; only length is checked, so spaces count as text.
        return false;
    }

    /**
     * 内容输入框滚动触摸，防止父容器拦截
     * 当用户点击 EditText 时，判断文本是否可滚动，
     * 如果可以滚动则告诉父容器不要拦截触摸事件，使 EditText 能自行处理滚动
     */
    private void setupContentScrollTouch() {
        // onTouch always returns false so the EditText still handles every event; the listener
        // only decides whether the parent may intercept.
        mContentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 检查EditText是否可以滚动
                if (isScrollable(mContentInput)) {
                    // 禁止父容器拦截触摸事件
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // 在ACTION_UP时允许父容器继续拦截
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Released on ACTION_UP so the parent can intercept again on the next
                        // gesture.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false; // 让EditText继续处理触摸事件
            }

            /**
             * 判断EditText是否可滚动
             */
            private boolean isScrollable(EditText editText) {
                int scroll = editText.getScrollY(); // 当前滚动位置
                // Range is the laid-out text height minus the visible content height; e.g. a 600
                // px layout in a 400 px view with 20 px padding top and bottom leaves 360 visible,
                // so range is 240, and at scrollY 0 the check 0 < 239 makes it scrollable.
                int range = editText.getLayout().getHeight() -
                        (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom()); // 滚动范围
                if (range == 0) return false;
                // When the text fits, range is negative and scroll 0 gives false on both tests;
                // range exactly 0 is caught by the line above.
                return scroll > 0 || scroll < range - 1; // true如果可滚动，否则false
            }
        });
    }

    /**
     * 更新联系方式选项
     */
    private void updateContactOptions() {
        // Phone number takes precedence over email here for the label, matching the contact value
        // chosen in submitFeedback.
        LoginSyncData r = FVNetClient.mResponseApiLoginSync;
        boolean hasMobile = StringUtils.isNotEmpty(r.phoneNumber);
        boolean hasEmail = StringUtils.isNotEmpty(r.email);

        if (!hasMobile && !hasEmail) {
            // 没有邮箱和手机号，隐藏选项，显示输入框
            mContactTypeGroup.setVisibility(View.GONE);
            // Checking custom fires the contact-type listener, which also shows the input and
            // recomputes the submit button.
            mContactCustomOption.setChecked(true);
            mContactInputContainer.setVisibility(View.VISIBLE);
        } else {
            // 显示邮箱/手机号选项
            if (hasMobile) {
                mContactAccountOption.setText(getString(R.string.contact_mobile_format, r.phoneNumber));
            } else {
                mContactAccountOption.setText(getString(R.string.contact_email_format, r.email));
            }
            // Auto-selection runs only when the group was not visible yet; it picks custom if the
            // user already typed a contact, so that text is not ignored, and otherwise the account
            // option.
            if (mContactTypeGroup.getVisibility() != View.VISIBLE) {
                mContactTypeGroup.setVisibility(View.VISIBLE);
                if (mContactInput.getText().length() > 0) {
                    mContactCustomOption.setChecked(true);
                } else {
                    mContactAccountOption.setChecked(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_submit) {
            submitFeedback();
        }
    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {
        // A non-zero id means a request is in flight; taps are dropped until the callback resets
        // the id to 0.
        if (mIsRegisteringId != 0) {
            Logger2.warn("mIsRegistering == true, ignore register");
            return;
        }

        // 获取反馈类型
        String type;
        int selectedTypeId = mFeedbackTypeGroup.getCheckedRadioButtonId();
        // Any other id, including -1 for nothing checked, maps to other, though submit is only
        // enabled once a type is checked.
        if (selectedTypeId == R.id.radio_button_suggestion) {
            type = "suggestion";
        } else if (selectedTypeId == R.id.radio_button_issue) {
            type = "issue";
        } else {
            type = "other";
        }

        // 获取联系方式
        String contact;
        if (mContactTypeGroup.getCheckedRadioButtonId() == R.id.radio_button_contact_account) {
            // Same precedence as updateContactOptions: phone if non-empty, otherwise email.
            contact = StringUtils.isNotEmpty(FVNetClient.mResponseApiLoginSync.phoneNumber) ?
                    FVNetClient.mResponseApiLoginSync.phoneNumber : FVNetClient.mResponseApiLoginSync.email;
        } else {
            // The typed contact is sent as entered, with no trimming; the parameters below pass
            // the value first and the key second to add.
            contact = mContactInput.getText().toString();
        }

        // 构造请求参数
        RequestParams requestParams = new RequestParams(CommonParams.requestParams)
                .add(FVNetClient.mResponseApiLoginSync.loginToken, "_client_login")
                .add(FVNetClient.mResponseApiLoginSync.userName, "username")
                .add("ClientApiFeedback/Feedback", "cmd")
                .add(type, "Type")
                .add(mContentInput.getText().toString(), "Content")
                .add(contact, "Contact");

        // 发送请求
        mIsRegisteringId = FVNetClient.Instance().appHttpRequestParams(
                "/client.php",
                AppUtil.buildQueryString(requestParams),
                new FVNetClient.ProgressCallback() {
                    @Override
                    public void onNetClientProgress(FVNetClient.ResponseInfo respInfo) {
                        // Clears the in-flight id only when this response belongs to the stored
                        // request, which lets submitFeedback send again.
                        if (respInfo.isRequest(mIsRegisteringId)) {
                            mIsRegisteringId = 0;
                        }

                        // 解析返回 JSON
                        JSONObject json = AppUtil.parseJsonObject(respInfo.getResponseString());
                        // Treated as a server answer only when the transfer succeeded and the body
                        // parsed as a JSON object; any Result other than Success falls to the
                        // toast branch.
                        if (respInfo.isOverSucceeded() && json != null) {
                            if (StringUtils.isEqual(json.optString("Result"), "Success")) {
                                // 提交成功
                                String msg = json.optString("Message");
                                // Falls back to the local success text when the server sends no
                                // Message.
                                if (StringUtils.isEmpty(msg)) msg = getString(R.string.feedback_success);
                                final String finalMsg = msg;

                                // 使用 MessageDialog 显示成功消息，点击确定后返回
                                Runnable goBack = new Runnable() {
                                    @Override
                                    public void run() {
                                        mainActivity.tryNavigateUp();
                                    }
                                };
                                DialogBuilder dialog = new DialogBuilder();
                                dialog.message = finalMsg;
                                dialog.setPositiveButton(R.string.action_ok, goBack);
                                // goBack serves as both the OK action and the dismiss listener, so
                                // the fragment navigates up however the dialog closes.
                                dialog.onDismissListener = goBack;
                                dialog.show();
                            } else {
                                // 提交失败，显示错误信息
                                String error = json.optString("Error");
                                // Prefers the server's Error text and falls back to the generic
                                // failure string.
                                if (StringUtils.isNotEmpty(error)) {
                                    Toast.makeText(mainActivity, error, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mainActivity, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Canceled requests stay silent, while any other failure, including a
                            // successful transfer whose body is not a JSON object, is logged and
                            // shown as the request-failed toast.
                            if (respInfo.overError != FVNetClient.OverError.Canceled) {
                                Logger2.error("Feedback failed");
                                Toast.makeText(mainActivity, R.string.feedback_request_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
        );
    }
}
