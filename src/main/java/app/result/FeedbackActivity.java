/*
 * Collects a problem description and an email address, checks them, and sends them as a feedback
 * request through UserBizHandler. initHeadView sets up the toolbar and binds the fields and the
 * submit button, whose click reaches submitIssue. A success response shows a toast and closes the
 * screen. An error shows a toast and keeps the screen open with the typed text, so the user can
 * send again.
 */
package app.result;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixvidex.doctor.R;
import com.caldador.security.net.bll.BizResponse;

import mobi.norlevio.browserlibrary.dal.jsonbean.SystemProtocol;

import app.card.DisplayUtils;
import app.card.ToastUtils;
import app.card.UserBizHandler;

import org.dragonboy.alog.ALog;

public class FeedbackActivity extends ToolbarBaseActivity implements View.OnClickListener {

    private EditText mDesc;
    private EditText mEmail;
    private Button mSubmit;
    private UserBizHandler mUserBizHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initHeadView();
        // Built with the application rather than the activity.
        mUserBizHandler = new UserBizHandler(getApplication());
    }

    public void initHeadView(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getSettingName());
        setSupportActionBar(toolbar);
        // Shows a back arrow in the toolbar; pressing it reaches onOptionsItemSelected.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        mDesc = (EditText) this.findViewById(R.id.feedback_desc);
        mEmail = (EditText) this.findViewById(R.id.feedback_email);
        mSubmit = (Button)this.findViewById(R.id.feedback_submit);
        mSubmit.setOnClickListener(this);

    }

    @Override
    protected boolean isHaveToolbar() {
        return true;
    }

    public String getSettingName() {
        return this.getResources().getText(R.string.dw_fb).toString();
    }

    /**
     * Every menu item, the home arrow included, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_submit:
                submitIssue();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: empty description, then empty email, then email format. Each failure
     * shows a toast and returns before anything is sent, and the last two share one message.
     */
    private void submitIssue(){
        String desc = mDesc.getText().toString();
        String email = mEmail.getText().toString();
        if(TextUtils.isEmpty(desc)){
            ToastUtils.show(this, R.string.lbl_feedback_no_empty);
            return ;
        }else if(TextUtils.isEmpty(email)){
            ToastUtils.show(this, R.string.lbl_feedback_not_email);
            return ;
        }
        if(!DisplayUtils.isValidEmail(email)){
            ToastUtils.show(this, R.string.lbl_feedback_not_email);
            return ;
        }
        // The description and email go in a content object, which is wrapped in the request sent
        // below.
        SystemProtocol.FeedbackContent feedback = new SystemProtocol.FeedbackContent();
        feedback.content = desc;
        feedback.email = email;
        SystemProtocol.Feedback request = new SystemProtocol.Feedback();
        request.feedback=feedback;
        mUserBizHandler.sendFeedback(request, new BizResponse<String>() {
            @Override
            public void onResponse(String response) {
                // Forwards to onSuccess, a plain method of this anonymous callback rather than an
                // override.
                onSuccess(response);
            }

            public void onSuccess(String json) {
                ALog.d("BaseActivity", 2, json.toString());
                ToastUtils.show(FeedbackActivity.this, R.string.lbl_feedback_success);
                finish();
            }

            @Override
            public void onError(String error) {
                ToastUtils.show(FeedbackActivity.this, R.string.lbl_feedback_failure);
            }

        });
    }

}
