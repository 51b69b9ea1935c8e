/*
 * Feeds the MenuPageActivity's menuItems array into a list with one row per entry. Row views are
 * reused through a ViewHolder tag, and each row's icon and divider are chosen by its position.
 */
package com.synerel.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class MenuAdapter extends BaseAdapter {
	
	final MenuPageActivity activity;
	
	MenuAdapter(MenuPageActivity activity) {
        this.activity = activity;
    }
	
	@Override
	public int getCount() {
		// Row count is the menuItems array's length; a row past position 6 gets a label but keeps
		// whatever icon its view already had.
		return activity.menuItems.length;
	}
	
	@Override
	public Object getItem(int pos) {
		return null;
	}
	
	@Override
	public long getItemId(int pos) {
		return 0;
	}
	
	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		ViewHolder holder;
		View view = v;
		// A null view means there is no row to recycle, so the layout is inflated once and its
		// child views are cached in a ViewHolder stored as the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = activity.getLayoutInflater().inflate(R.layout.activity_menu_item, null);
			holder.icon = (ImageView) view.findViewById(R.id.menu_icon);
			holder.label = (TextView) view.findViewById(R.id.menu_label);
			holder.divider = view.findViewById(R.id.item_divider);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Reset first because a recycled row may come from position 4, whose divider was made
		// visible; without this, another row could show that divider.
		holder.divider.setVisibility(View.GONE);
		switch (pos) {
        case 0:
        	holder.icon.setImageResource(R.drawable.menu_home);
        	break;
        case 1:
        	holder.icon.setImageResource(R.drawable.menu_deal);
        	break;
        case 2:
        	holder.icon.setImageResource(R.drawable.menu_merchant);
        	break;
        case 3:
        	holder.icon.setImageResource(R.drawable.menu_events);
        	break;
        case 4:
        	// Position 4 alone shows the divider, splitting rows 0 to 3 from the rest.
        	holder.divider.setVisibility(View.VISIBLE);
        	holder.icon.setImageResource(R.drawable.menu_account);
        	break;
        case 5:
        	holder.icon.setImageResource(R.drawable.menu_favorite);  
        	break;
        case 6:
        	holder.icon.setImageResource(R.drawable.menu_settings);        	
        	break;
        }
		holder.label.setText(activity.menuItems[pos]);
		return view;
	}

	class ViewHolder {
		ImageView icon;
		TextView label;
		View divider;
	}
}
