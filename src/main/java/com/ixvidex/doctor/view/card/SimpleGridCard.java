package com.ixvidex.doctor.view.card;

import android.content.Context;
import android.view.ViewGroup;

import com.ixvidex.doctor.R;
import com.ixvidex.doctor.view.card.model.SimpleGridCardData;

import app.card.BaseCard;

/**
 * A card with no data of its own: the plain simple-card frame.
 */
public class SimpleGridCard extends BaseCard<SimpleGridCardData> {

    public SimpleGridCard(Context context, SimpleGridCardData data) {
        super(context, data);
    }

    @Override
    protected void inflateView(ViewGroup parent) {
        view = inflater.inflate(R.layout.card_simple, parent, false);
    }
}
