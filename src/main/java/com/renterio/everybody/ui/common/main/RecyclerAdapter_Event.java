/*
 * Binds EventTab items from a list it shares with its caller to event rows held by
 * ListViewRowHolder_Event. Each bind loads the thumbnail through a shared image loader. It fills
 * the title, discount, prices and location, and marks the row selected when its position matches
 * focusedItem. clearAdapter empties the shared list itself and refreshes the view.
 */
package com.renterio.everybody.ui.common.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.renterio.everybody.R;
import com.renterio.everybody.app.manager.PreferenceManager;
import com.renterio.everybody.model.EventTab;
import com.renterio.everybody.rest.volley.MySingleton;

import java.util.List;

public class RecyclerAdapter_Event extends RecyclerView.Adapter<ListViewRowHolder_Event> {

	/**
	 * This is the caller's list object, so the caller's changes are seen here once a notify call
	 * is made.
	 */
	private List<EventTab> listItemsList;
	private Context mContext;
	/**
	 * Only ever set here, so the row at position 0 is the only one marked selected.
	 */
	private int focusedItem = 0;

	private ImageLoader mImageLoader;

	public RecyclerAdapter_Event(Context context, List<EventTab> listItemsList) {
		this.listItemsList = listItemsList;
		this.mContext = context;
	}

	@Override
	public ListViewRowHolder_Event onCreateViewHolder(ViewGroup viewGroup, int position) {
		// The row is inflated without a parent view.
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_list_row_event, null);
		ListViewRowHolder_Event holder = new ListViewRowHolder_Event(v);
		holder.ErelativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}

		});
		return holder;
	}

	@Override
	public void onBindViewHolder(ListViewRowHolder_Event listViewRowholder, int position) {
		EventTab listItems = listItemsList.get(position);

		listViewRowholder.itemView.setSelected(focusedItem == position);
		listViewRowholder.getLayoutPosition();

		// The loader is fetched from MySingleton on each bind and then used to load the picture
		// URL into the thumbnail.
		mImageLoader = MySingleton.getInstance(mContext).getImageLoader();
		listViewRowholder.Ethumbnail.setImageUrl(listItems.getPictureUrl(), mImageLoader) ;
		listViewRowholder.dummyView.setAlpha(0.5f);


		String addrArea = PreferenceManager.getInstance().getAddrArea();
		// The location comes from the saved area, not from the item, so every row shows the same
		// place. When no area is saved, the text "null" is shown.
		listViewRowholder.Elocation.setText(Html.fromHtml(addrArea == null ? "null":addrArea));
		listViewRowholder.Ename.setText(Html.fromHtml( listItems.getTitle() == null ? "null" : listItems.getTitle()));
		String str = String.valueOf(listItems.getDiscountRate());
		// A one-character rate gets a leading zero: 5 becomes "05", while 15 stays "15".
		listViewRowholder.Ediscount.setText(Html.fromHtml( String.valueOf(str.length() == 1 ? "0" + str:str )));
		// The currency suffix is appended after Html.fromHtml, so it joins as plain text.
		listViewRowholder.EoriginPrice.setText(Html.fromHtml( String.valueOf(listItems.getOriginPrice())) + "원" );
		listViewRowholder.EcerrentPrice.setText(Html.fromHtml( String.valueOf(listItems.getCurrentPrice()) + "원" ));
		// Every row shows the same fixed purchase count of 120.
		listViewRowholder.EcellingCount.setText(Html.fromHtml( String.valueOf(120)) + "개 구매중" );

	}

	public void clearAdapter(){
		// This clears the caller's list too, since both hold the same object.
		listItemsList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return (null != listItemsList ? listItemsList.size() : 0);
	}

}
