/*
 * Edits the user's profile. onCreate reads the UserInfo held by AppSession under
 * "PERSONAL_INFO_MODLE", fills the name, email and mobile views from it and highlights one gender
 * button. Gender taps write 0 or 1 into that object at once. The name and email are copied into it
 * only when the update button passes validation, and then UpdateUserInfoTask starts with the
 * object and this activity. Mobile is only displayed and is never written back.
 */
package cn.welleren.customer.module.center.personInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.welleren.customer.R;
import cn.welleren.customer.model.UserInfo;
import cn.welleren.customer.app.AppSession;
import cn.welleren.customer.task.UpdateUserInfoTask;
import cn.welleren.customer.util.PhoneValidator;
import cn.welleren.customer.util.StringUtils;
import cn.welleren.customer.util.ToastUtil;
import cn.welleren.customer.module.BaseActivity;

/**
 * 个人中心-->个人资料
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Null when the session holds no profile; each click path that writes to it checks for that
     * first.
     */
    private UserInfo personalInfo;
    private ImageButton manButton,womanButton;
    private EditText nameEdit,mailEdit;
    private TextView mobileText;
    
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_people_info_page);
        TextView tileTx = (TextView)findViewById(R.id.title_bar_tx);
        tileTx.setText("个人资料");
        findViewById(R.id.back_btn).setOnClickListener(this);
        manButton = (ImageButton)findViewById(R.id.man_btn);
        womanButton = (ImageButton)findViewById(R.id.woman_btn);
        manButton.setOnClickListener(this);
        womanButton.setOnClickListener(this);
        personalInfo =(UserInfo)AppSession.getInstance().getObject("PERSONAL_INFO_MODLE");
        // Returning here leaves nameEdit, mailEdit and mobileText unbound and the update button
        // without a listener, so only back and the gender buttons respond.
        if(personalInfo==null){
            ToastUtil.showToast(PersonInfoActivity.this, "获取个人信息失败,请登录重试");
            return;
        }
        nameEdit = (EditText)findViewById(R.id.et_person_name);
        mailEdit = (EditText)findViewById(R.id.et_person_mail);
        mobileText = (TextView)findViewById(R.id.tv_person_mobile);
        // Gender 0 highlights the man button and any other value the woman button; only the
        // selected icon is set here, and the other keeps its layout background.
        if(personalInfo.gender==0){
            manButton.setBackgroundResource(R.drawable.icon_man_sel);
        }else{
            womanButton.setBackgroundResource(R.drawable.icon_woman_sel);
        }
        
        if (StringUtils.isNotEmpty(personalInfo.realName)) {
            nameEdit.setText(personalInfo.realName);
            nameEdit.setSelection(personalInfo.realName.length());//将光标移至文字末尾
        }
        
        if (StringUtils.isNotEmpty(personalInfo.mobile)) {
            mobileText.setText(personalInfo.mobile);
        }
        if (StringUtils.isNotEmpty(personalInfo.email)) {
            mailEdit.setText(personalInfo.email);
        }
        findViewById(R.id.update_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
                break;
            case R.id.man_btn:
                // Each gender tap sets both icons so only one shows as selected; the new gender
                // stays on the object and is sent only with the next update.
                manButton.setBackgroundResource(R.drawable.icon_man_sel);
                womanButton.setBackgroundResource(R.drawable.icon_woman);
                if(personalInfo!=null){
                    personalInfo.gender = 0;
                }
                break;
            case R.id.woman_btn:
                manButton.setBackgroundResource(R.drawable.icon_man);
                womanButton.setBackgroundResource(R.drawable.icon_woman_sel);
                if(personalInfo!=null){
                    personalInfo.gender = 1;
                }
                break;
            case R.id.update_btn:
                if(personalInfo==null){
                    ToastUtil.showToast(PersonInfoActivity.this, "获取个人信息失败,请登录重试");
                    return;
                }
                String input = nameEdit.getText().toString();
                // The name is required; an empty field stops before anything is written.
                if (StringUtils.isEmpty(input)) {
                    ToastUtil.showToast(this,"请填写名称");
                    return;
                }
                // The name is written before the email is checked, so a rejected email still
                // leaves the new name on the object.
                personalInfo.realName = input;
                input = mailEdit.getText().toString();
                // An empty email field keeps whatever email the object already had rather than
                // clearing it.
                if (StringUtils.isNotEmpty(input)) {
                    if (!PhoneValidator.isValidEmail(input)) {
                        ToastUtil.showToast(this,"请输入正确的邮箱");
                        return;
                    }
                    personalInfo.email = input;
                }
                new UpdateUserInfoTask(personalInfo, PersonInfoActivity.this).execute();
                break;
            default:
                break;
        }
    }
}
