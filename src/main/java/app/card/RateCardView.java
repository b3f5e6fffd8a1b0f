/*
 * Card view for ScoreCardData. inflateView inflates the rate layout. bindData then attaches a
 * click handler and builds the styled button text. Each accepted tap runs onAction, which stores a
 * boolean preference flag and opens the market page for a fixed package name. lastClickTime limits
 * taps to one per second.
 */
package app.card;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvidex.doctor.MyApp;
import com.ixvidex.doctor.R;

public class RateCardView extends BaseCard<ScoreCardData> {
    private TextView startButton;
    /**
     * Starts at zero, so the first tap passes the one-second check.
     */
    private long lastClickTime;

    public RateCardView(Context context, ScoreCardData scoreCardData) {
        super(context, scoreCardData);
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected void onAction() {
        // The flag is written before the market call, so it is already stored when openMarket
        // runs.
        PrefsUtil.putBoolean(MyApp.getAppContext(), "IS_ALREADY_SCORE", true);
        MarketLauncher.openMarket(context, "com.doctor.cleaner.antivirus");
    }

    @Override
    public void bindData() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore repeated taps within one second
                if (System.currentTimeMillis() - lastClickTime >= 1000) {
                    lastClickTime = System.currentTimeMillis();
                    onAction();
                }
            }
        });
        // itemView must already be set by inflateView. startButton must be assigned here before
        // bindRateText uses it.
        startButton = (TextView) itemView.findViewById(R.id.tv_start);
        bindRateText();
    }

    @Override
    protected void inflateView(ViewGroup parent) {
        itemView = inflater.inflate(R.layout.item_card_rate,parent,false);
    }

    private void bindRateText() {
        String firstText = context.getResources().getString(R.string.card_rate_one);
        String middleText = " " + context.getResources().getString(R.string.card_rate_two) + " ";
        String lastText = context.getResources().getString(R.string.card_rate_three);

        // The span covers the middle string including its two padding spaces. For example, if the
        // first string has 10 characters and the middle one has 4 before padding, the span runs
        // from 10 to 16.
        int startIndex = firstText.length();
        int endIndex = startIndex + middleText.length();

        SpannableStringBuilder builder = new SpannableStringBuilder(firstText + middleText + lastText);
        ForegroundColorSpan styleSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.safety_rate_txt));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge
        // of the span.
        builder.setSpan(styleSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        startButton.setText(builder);
    }
}
