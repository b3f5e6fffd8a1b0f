/*
 * Card view that shows a ScanSummaryCardData as three status rows for problems, private records
 * and junk. bindData first looks up all eleven child views, so inflateView must already have set
 * itemView. For each value, it shows either the number with one string resource or a no-problem
 * drawable with another. It then registers a click that only reports a PHONE_STATUE deal result.
 */
package app.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvidex.doctor.R;

import mobi.norlevio.browserlibrary.LibConstants;

public class StatusCardView extends BaseCard<ScanSummaryCardData> {
    private TextView problemsText;
    private TextView privateText;
    private TextView memoryText;
    private TextView unitText;
    private ImageView noProblemsIcon;
    private ImageView noPrivateIcon;
    private ImageView noJunkIcon;
    private LinearLayout memoryLayout;
    private TextView problemContentText;
    private TextView privateContentText;
    private TextView memoryContentText;

    public StatusCardView(Context context, ScanSummaryCardData scanSummaryCardData) {
        super(context, scanSummaryCardData);
    }

    @Override
    public void bindData() {
        problemsText = (TextView) itemView.findViewById(R.id.tv_problems);
        privateText = (TextView) itemView.findViewById(R.id.tv_private);
        memoryText = (TextView) itemView.findViewById(R.id.tv_memory);
        unitText = (TextView) itemView.findViewById(R.id.tv_unit);
        noProblemsIcon = (ImageView) itemView.findViewById(R.id.iv_no_problems);
        noPrivateIcon = (ImageView) itemView.findViewById(R.id.iv_no_private);
        noJunkIcon = (ImageView) itemView.findViewById(R.id.iv_no_junk);
        memoryLayout = (LinearLayout) itemView.findViewById(R.id.ll_memory);
        problemContentText = (TextView) itemView.findViewById(R.id.tv_problem_content);
        privateContentText = (TextView) itemView.findViewById(R.id.tv_private_content);
        memoryContentText = (TextView) itemView.findViewById(R.id.tv_memory_content);

        // Only strictly positive counts show a number. Zero and negative counts both take the else
        // branch, where the count text keeps whatever the layout set.
        if (data.getVirusCount() > 0) {
            problemsText.setText(data.getVirusCount() + "");
            problemContentText.setText(context.getResources().getString(R.string.card_state_problem));
        } else {
            // Only the image changes here. The visibility of this icon and of the count text stays
            // as the layout defines it, unlike in the junk row below.
            noProblemsIcon.setImageResource(R.drawable.card_no_problem);
            problemContentText.setText(context.getResources().getString(R.string.card_state_no_problem));
        }
        if (data.getPrivateCount() > 0) {
            privateText.setText(data.getPrivateCount() + "");
            privateContentText.setText(context.getResources().getString(R.string.card_state_records));
        } else {
            noPrivateIcon.setImageResource(R.drawable.card_no_problem);
            privateContentText.setText(context.getResources().getString(R.string.card_state_no_records));
        }

        // A positive size shows the size layout and hides the no-junk icon, while zero or less
        // does the reverse. The formatted number and its unit go to separate text views.
        if (data.getJunkSize() > 0) {
            memoryLayout.setVisibility(View.VISIBLE);
            // INVISIBLE keeps each view's space in the layout, so the row keeps its size in both
            // states.
            noJunkIcon.setVisibility(View.INVISIBLE);
            memoryText.setText(AppUtils.formatSizeNumber(data.getJunkSize()));
            unitText.setText(AppUtils.formatSizeUnit(data.getJunkSize()));
            memoryContentText.setText(context.getResources().getString(R.string.card_state_meomry));
        } else {
            memoryLayout.setVisibility(View.INVISIBLE);
            noJunkIcon.setVisibility(View.VISIBLE);
            noJunkIcon.setImageResource(R.drawable.card_no_problem);
            memoryContentText.setText(context.getResources().getString(R.string.card_state_no_meomry));
        }

        // A tap only reports the deal result; onAction is not called here.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatsReporter.reportDealResult(LibConstants.AnalyseDealResultEnum.PHONE_STATUE);
            }
        });
    }

    @Override
    protected void onPrepare() {
    }

    @Override
    protected void onAction() {
    }

    @Override
    protected void inflateView(ViewGroup parent) {
        itemView = inflater.inflate(R.layout.item_card_state, parent, false);
    }
}
