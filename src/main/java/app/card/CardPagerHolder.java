/*
 * Shows several cards as swipeable pages of one ViewPager, with a row of dot indicators.
 * setupPager builds one page View per entry of data.getCards(), making the matching card holder in
 * createPageView, and hands the list to the inner adapter. updatePoints keeps the dots and the
 * data's selected type in step with the current page. pageViews is shared by setupPager,
 * updatePoints and the adapter and is filled once, so later initViews calls reuse the same pages.
 * inflateView must run before initViews, since setupPager looks views up in view.
 */
package app.card;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.view.card.model.BaseCardData;
import com.ixvidex.doctor.view.card.model.GeneralCardData;

import java.util.ArrayList;
import java.util.List;

public class CardPagerHolder extends BaseCard<PagerCardData> {
  /**
   * Found on the first setupPager call and kept for later calls.
   */
  private ViewPager viewPager;

  /**
   * Entry i is the page for card i of data.getCards() and pairs with dot i in ll_point.
   */
  private List<View> pageViews = new ArrayList<>();


  public CardPagerHolder(Context context, PagerCardData data) {
    super(context, data);
  }

  @Override protected void onAttach() {

  }

  @Override protected void onRecycle() {

  }

  /**
   * The view is not attached to viewGroup here; the caller adds it.
   */
  @Override protected void inflateView(ViewGroup viewGroup) {
    view = inflater.inflate(R.layout.item_card_viewpager, viewGroup, false);
  }

  @Override public void initViews() {
    setupPager();
  }

  /**
   * Each case casts to the matching data class, builds its holder and calls createView(null) with
   * no parent. The GeneralCard case calls only createView on OptimizeCard, with no initViews call
   * here.
   */
  private View createPageView(BaseCardData cardData) {
    View v = null;
    switch (cardData.getCardType()) {
      case ScanWeekCard: {
        ScanWeekCardData scanWeekCardData = (ScanWeekCardData) cardData;
        TimesCardView timesCardView = new TimesCardView(context, scanWeekCardData);
        v = timesCardView.createView(null);
        timesCardView.initViews();
        break;
      }
      case ScanSummerCard: {
        ScanSummaryCardData summaryCardData = (ScanSummaryCardData) cardData;
        StatusCardView statusCardView = new StatusCardView(context, summaryCardData);
        v = statusCardView.createView(null);
        statusCardView.initViews();
        break;
      }
      case ScoreCard: {
        ScoreCardData scoreCardData = (ScoreCardData) cardData;
        RateCardView rateCardView = new RateCardView(context, scoreCardData);
        v = rateCardView.createView(null);
        rateCardView.initViews();
        break;
      }
      case GeneralCard: {
        GeneralCardData generalCardData = (GeneralCardData) cardData;
        OptimizeCard optimizeCard = new OptimizeCard(context, generalCardData, null);
        v = optimizeCard.createView(null);
        break;
      }
      case IgnoreCard:
        IgnoreCardData ignoreCardData = (IgnoreCardData) cardData;
        IgnoreCardHolder ignoreCardHolder = new IgnoreCardHolder(context, ignoreCardData);
        v = ignoreCardHolder.createView(null);
        ignoreCardHolder.initViews();
        break;
      default:
        break;
    }
    return v;
  }

  private void setupPager() {
    if (viewPager == null) {
      viewPager = (ViewPager) view.findViewById(R.id.item_viewpager);
    }
    // The size check makes page building happen once; a second setupPager call keeps the existing
    // pages and adapter.
    if (pageViews.size() == 0) {
      List<BaseCardData> cards = data.getCards();
      for (BaseCardData card : cards) {
        pageViews.add(createPageView(card));
      }
      // The first page's dot and selected type are set here, so they are correct before any page
      // change is reported.
      updatePoints(0);
      viewPager.setAdapter(new CardPagerAdapter());
    }
    //设置页面滑动监听
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      // The scroll callbacks are left empty; only a settled selection changes the dots.
      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
      }

      @Override public void onPageSelected(int position) {
        //更新对应的小点 的可用状态
        updatePoints(position);
      }

      @Override public void onPageScrollStateChanged(int state) {
      }
    });
  }

  /**
   * Stores the selected card type in data, then marks dot position as selected. With 3 pages and
   * position 1, dots 0 and 2 are unselected. The loop stops at the first index with no child in
   * ll_point.
   */
  private void updatePoints(int position) {
    // With cards [ScanWeekCard, ScoreCard, IgnoreCard] and position 2, IgnoreCard becomes the
    // selected type.
    data.setSelectedType(data.getCards().get(position).getCardType());
    LinearLayout pointContainer = (LinearLayout) view.findViewById(R.id.ll_point);
    // The bound is the page count, so any dots past it are left as they are.
    for (int i = 0; i < pageViews.size(); i++) {
      ImageView iv = (ImageView) pointContainer.getChildAt(i);//获取容器里对应第position个小点
      if (iv == null) {//如果没有获取到则中断
        break;
      }
      if (i == position) {
        iv.setImageResource(R.drawable.selected_point);
      } else {
        iv.setImageResource(R.drawable.unselected_point);
      }
    }
  }

  /**
   * The pages stay in memory in pageViews and are only added to and removed from the container.
   */
  class CardPagerAdapter extends PagerAdapter {
    private CardPagerAdapter() {
    }

    /**
     * The page View itself is returned as the key, which isViewFromObject then matches by
     * identity.
     */
    @Override public Object instantiateItem(ViewGroup container, int position) {
      container.addView(pageViews.get(position));
      return pageViews.get(position);
    }

    /**
     * Removing the view does not drop it, so instantiateItem can add the same instance again
     * later.
     */
    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView(pageViews.get(position));
    }

    @Override public int getCount() {
      return pageViews.size();
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }
  };
}
