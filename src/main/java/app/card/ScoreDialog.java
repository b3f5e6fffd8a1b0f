package app.card;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixvidex.doctor.MyApp;
import com.ixvidex.doctor.R;

/**
 * Asks for a rating after problems were solved. Showing it starts a new rating window
 * (score_time, counts reset); rating opens the store page and ends the asking.
 */
public class ScoreDialog extends Dialog implements View.OnClickListener {

    private int questionNum;

    public ScoreDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_score);
        findViewById(R.id.btn_rate).setOnClickListener(this);
        findViewById(R.id.btn_later).setOnClickListener(this);
    }

    /**
     * The number of problems just solved, shown in the message.
     */
    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    @Override
    public void show() {
        ((TextView) findViewById(R.id.tv_score_message)).setText(
                getContext().getString(R.string.score_dialog_message, questionNum));
        super.show();
        PrefsUtil.putLong(MyApp.getAppContext(), "score_time", System.currentTimeMillis());
        RatingManager.getInstance(getContext()).resetValidCounts();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_rate) {
            PrefsUtil.putBoolean(MyApp.getAppContext(), "IS_ALREADY_SCORE", true);
            MarketLauncher.openMarket(getContext(), "com.doctor.cleaner.antivirus");
        }
    }
}
