/*
 * Opens the screen for a tapped item tag. The tag text is split on "|" into type, id, level and
 * finalcat, and the title comes from the view's detailtitle text, which is first turned white.
 * Types 1 and 2 open an advert or a product; type 3 opens a category screen chosen by finalcat;
 * any other type does nothing.
 */
package com.dorteno.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorteno.hbms59.R;

final class ItemTagClickListener implements View.OnClickListener {
    
    final FirstPageActivity activity;
    
    ItemTagClickListener(final FirstPageActivity activity) {
        this.activity = activity;
    }
          
    @Override
    public final void onClick(final View view) {
        TextView textView = (TextView) view.findViewById(R.id.detailtitle);
        textView.setTextColor(Color.parseColor("#ffffff"));
        String title = textView.getText().toString();
        // The pipe is escaped because split takes a regex. For example "3|12|2|1" gives type 3, id
        // 12, level 2 and finalcat 1, which opens CategoryContentActivity for category 12 at level
        // 2.
        String[] fields = view.getTag().toString().split("\\|");
        
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The first field must be numeric, otherwise Integer.valueOf throws NumberFormatException.
        switch (Integer.valueOf(fields[0])) {
        case 1:
            intent.setClass(activity, SpreadActivity.class);
            bundle.putInt("advertId", Integer.valueOf(fields[1]));
            bundle.putString("advertName", title);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            break;
        case 2:
            intent.setClass(activity, CommodityActivity.class);
            bundle.putInt("id", Integer.valueOf(fields[1]));
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, 100);
            break;
            
        case 3:
            // A category tag needs exactly four fields; any other count opens nothing.
            if (fields.length == 4) {
                int finalcat = Integer.valueOf(fields[3]);
                // finalcat 0 opens the multi-level category screen, 1 the content list, and other
                // values nothing.
                if (finalcat == 0) { // has son
                    intent.setClass(activity, MultipleCategoryActivity.class);
                    intent.putExtra("catid", Integer.valueOf(fields[1]));
                    intent.putExtra("categoryname", title);
                    activity.startActivityForResult(intent, 100);
                } else if (finalcat == 1) { //has no son
                    intent.setClass(activity, CategoryContentActivity.class);
                    intent.putExtra("id", Integer.valueOf(fields[1]));
                    intent.putExtra("catlevel", Integer.valueOf(fields[2]));
                    intent.putExtra("title", title);
                    activity.startActivityForResult(intent, 100);
                }
            }
            break;
            
        default:
            break;
        }
    }
}
