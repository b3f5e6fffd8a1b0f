package app.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the home and result cards. The cards use one of three hook sets for the same life
 * cycle (onInit/bindView, onAttach/initViews, onPrepare/bindData); each default passes on to the
 * next, so the adapters only call createView(parent) and then bindView(). onRecycle and onAction
 * are never called from here: the cards call them from their own click handlers.
 */
public abstract class BaseCard<T> {
    protected Context context;
    protected T data;
    protected LayoutInflater inflater;
    /**
     * The card's root view; itemView is the same view under the name some cards use.
     */
    protected View view;
    protected View itemView;

    public BaseCard(Context context, T data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Inflates the card into parent (not attached) and returns its root view.
     */
    public View createView(ViewGroup parent) {
        inflateView(parent);
        if (view == null) {
            view = itemView;
        } else {
            itemView = view;
        }
        onInit();
        onAttach();
        onPrepare();
        return view;
    }

    /**
     * Sets view (or itemView) to the inflated layout.
     */
    protected abstract void inflateView(ViewGroup parent);

    protected void onInit() {
    }

    protected void onAttach() {
    }

    protected void onPrepare() {
    }

    protected void onRecycle() {
    }

    protected void onAction() {
    }

    public void bindView() {
        initViews();
    }

    public void initViews() {
        bindData();
    }

    public void bindData() {
    }
}
