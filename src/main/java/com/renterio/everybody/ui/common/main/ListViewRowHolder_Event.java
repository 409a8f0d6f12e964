/*
 * Holds the views of one event row so the adapter can fill them without looking them up again on
 * each bind. The constructor finds each view by id once, draws the original price struck through,
 * and makes the whole row clickable.
 */
package com.renterio.everybody.ui.common.main;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.renterio.everybody.R;

/**
 * The fields are public and are read directly by RecyclerAdapter_Event when it binds a row.
 */
public class ListViewRowHolder_Event extends RecyclerView.ViewHolder {

	/********************************	EVENT	********************************/
	public RelativeLayout ErelativeLayout;
	public NetworkImageView Ethumbnail;
	public ImageView dummyView;
	public TextView Ename;
	public TextView Elocation;
	public TextView Ediscount;
	public TextView EoriginPrice;
	public TextView EcerrentPrice;
	public TextView EcellingCount;

	public ListViewRowHolder_Event(View view) {
		super(view);

		Ethumbnail = (NetworkImageView) view.findViewById(R.id.imageView_event);	dummyView = (ImageView) view.findViewById(R.id.dummy_event);
		Ename = (TextView) view.findViewById(R.id.main_event_name);					Elocation = (TextView) view.findViewById(R.id.main_event_location);
		// The strike-through flag is OR-ed onto the current paint flags, so the flags already set
		// stay in place. Because this runs once per holder, every row that reuses this holder
		// keeps the struck-through style.
		Ediscount = (TextView) view.findViewById(R.id.main_event_discount);			EoriginPrice = (TextView) view.findViewById(R.id.main_event_origin_price); EoriginPrice.setPaintFlags(EoriginPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		EcerrentPrice = (TextView) view.findViewById(R.id.main_event_cerrent_price);EcellingCount = (TextView) view.findViewById(R.id.main_event_count);
		ErelativeLayout = (RelativeLayout) view.findViewById(R.id.main_event_layout);
		view.setClickable(true);
	}

}
