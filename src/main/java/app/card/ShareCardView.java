/*
 * Card view that shows three scan totals and offers a share action. inflateView inflates the share
 * layout and fills the virus, private and junk text from data right away, so data must be non-null
 * when it runs. bindData then wires the OK button to report a SHARE deal result. The same tap
 * starts sharing the app with an image path taken from the resource manager's share image lookup.
 */
package app.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvidex.doctor.R;

import mobi.norlevio.browserlibrary.LibConstants;

public class ShareCardView extends BaseCard<ShareCardData> {
    public ShareCardView(Context context, ShareCardData shareCardData) {
        super(context, shareCardData);
    }


    @Override
    protected void onPrepare() {

    }

    @Override
    protected void onAction() {

    }

    @Override
    public void bindData() {

        itemView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatsReporter.reportDealResult(LibConstants.AnalyseDealResultEnum.SHARE);
                AppUtils.shareApp(context, AppManager.getInstance().getResourceManager().getShareImagePath("share_app.png"), "message","title", "subject",
                        context.getString(R.string.share_title));
                onAction();
            }
        });

    }

    @Override
    protected void inflateView(ViewGroup parent) {
        itemView = inflater.inflate(R.layout.item_card_share,parent,false);
        TextView virus = (TextView) itemView.findViewById(R.id.tv_virus);
        virus.setText(data.getVirusCount()+"");
        TextView privateTv = (TextView) itemView.findViewById(R.id.tv_private);
        privateTv.setText(data.getPrivateCount()+"");
        TextView junk = (TextView) itemView.findViewById(R.id.tv_junk);
        // The junk size appears as the formatted number followed directly by its unit, with
        // nothing between them.
        junk.setText(AppUtils.formatSizeNumber(data.getJunkSize()) + AppUtils.formatSizeUnit(data.getJunkSize()));
    }
}
