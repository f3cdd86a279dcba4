/*
 * Reads the clicked image's tag, a "|"-separated string, and opens the screen its first field
 * names: 1 an advert page, 2 a product, 3 a category. For 3, the fifth field picks either the
 * category screen or the goods list. Every screen except the advert page starts for a result with
 * request code 100, which comes back to the home page.
 */
package com.dorteno.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opens the target of a row's hint image, as ItemTagClickListener does for the hint texts; the tag
 * is "ggtype|tid|title|level|finalcat".
 */
final class DetailImageClickListener implements View.OnClickListener {

	final FirstPageActivity activity;

	DetailImageClickListener(FirstPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// A row without a picture entry leaves its image without a target.
		if (view.getTag() == null) {
			return;
		}
		String[] str = view.getTag().toString().split("\\|");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// A numeric type outside 1 to 3 opens nothing. For example, "2|57|x|1|0" opens
		// CommodityActivity with id 57.
		switch (Integer.valueOf(str[0])) {
		case 1:
			intent.setClass(activity, SpreadActivity.class);
			bundle.putInt("advertId", Integer.valueOf(str[1]));
			bundle.putString("advertName", str[2]);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			break;
		case 2:
			intent.setClass(activity, CommodityActivity.class);
			bundle.putInt("id", Integer.valueOf(str[1]));
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 100);
			break;
		case 3:
			int finalcat = Integer.valueOf(str[4]);
			// finalcat 0 opens the category screen with catid and categoryname, and 1 opens the
			// goods list with id, catlevel and title; any other value opens nothing.
			if (finalcat == 0) {
				intent.setClass(activity, MultipleCategoryActivity.class);
				intent.putExtra("catid", Integer.valueOf(str[1]));
				intent.putExtra("categoryname", str[2]);
				activity.startActivityForResult(intent, 100);
			} else if (finalcat == 1) {
				intent.setClass(activity, CategoryContentActivity.class);
				intent.putExtra("id", Integer.valueOf(str[1]));
				intent.putExtra("catlevel", Integer.valueOf(str[3]));
				intent.putExtra("title", str[2]);
				activity.startActivityForResult(intent, 100);
			}
			break;
		default:
			break;
		}
	}
}
