/*
 * Card view that shows a ScanWeekCardData's virus count, junk size and private count as plain
 * numbers. A tap reports a SUMMARISE deal result. bindData needs itemView to be inflated first.
 */
package app.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopme.R;

import mobi.norlevio.browserlibrary.LibConstants;

public class TimesCardView extends BaseCard<ScanWeekCardData> {

    public TimesCardView(Context context, ScanWeekCardData scanWeekCardData) {
        super(context, scanWeekCardData);
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    protected void onAction() {

    }

    /**
     * The first view id comes from com.loopme.R, which is imported as R, while the other two ids
     * and the layout come from the app's R class. Junk size is printed as its raw long value with
     * no number or unit formatting.
     */
    @Override
    public void bindData() {
        ((TextView)itemView.findViewById(R.id.title)).setText(""+data.getVirusCount());
        ((TextView)itemView.findViewById(com.ixvidex.doctor.R.id.appNum)).setText(""+data.getJunkSize());
        ((TextView)itemView.findViewById(com.ixvidex.doctor.R.id.dealNum)).setText(""+data.getPrivateCount());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatsReporter.reportDealResult(LibConstants.AnalyseDealResultEnum.SUMMARISE);
            }
        });
    }

    @Override
    protected void inflateView(ViewGroup parent) {
        itemView = inflater.inflate(com.ixvidex.doctor.R.layout.item_card_times,parent,false);
    }
}
