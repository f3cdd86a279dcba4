/*
 * Expands or collapses the hint panel of a tapped row in the activity's listLayout, first
 * collapsing any other expanded row. Each row's tag holds its index, and each hint panel's tag
 * holds "1" for expanded or "0" for collapsed. Expanding animates the rows below downward and
 * posts FoldAnimationRunnable to the scroll view; collapsing animates them upward. Both then send
 * messageHandler a delayed message after 520 ms, what 2 when expanding and what 1 carrying the
 * hint panel when collapsing.
 */
package com.dorteno.activity;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.dorteno.hbms59.R;

final class FoldToggleClickListener implements View.OnClickListener {
    
    final FirstPageActivity activity;
    
    FoldToggleClickListener(final FirstPageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        // The last child of listLayout is the spacer below the list, not a row, which is why the
        // loops stop one short of the child count.
        final LinearLayout spacerLayout = (LinearLayout) activity.listLayout.getChildAt(activity.listLayout.getChildCount() - 1);
        // The tapped row's tag must be its numeric index within listLayout.
        int position = Integer.valueOf(view.getTag().toString());
        // Shows the spacer when the tapped row is at least three rows from the end, or when
        // there are fewer than four children.
        if (position <= activity.listLayout.getChildCount() - 4 || activity.listLayout.getChildCount() < 4) {
            spacerLayout.setVisibility(View.VISIBLE);
        }
        
        // hide other expanded items
        for (int i = 0; i < activity.listLayout.getChildCount() - 1; i++) {
            LinearLayout childView = (LinearLayout)activity.listLayout.getChildAt(i);
            final LinearLayout hintLayoutToBeHided = (LinearLayout) childView.findViewById(R.id.hintLayout);
            Object isItemExpanded = hintLayoutToBeHided.getTag();
            if ("1".equals(isItemExpanded)) {
                // The tapped row is skipped here because its own state is toggled below.
                if(i != Integer.valueOf(view.getTag().toString())) {
                    hintLayoutToBeHided.setTag("0");
                    hintLayoutToBeHided.setVisibility(View.GONE);
                }
            }
        }
        
        final LinearLayout hintLayout = (LinearLayout) view.findViewById(R.id.hintLayout);
        View titleLayout = view.findViewById(R.id.titleLayout);
        hintLayout.setEnabled(false);
        // Reads the same index again from the tag; the value matches the one read above.
        position = Integer.valueOf(view.getTag().toString());
        final Object type = hintLayout.getTag();
        if ("0".equals(type)) { // Collapsed: expand the hint layout
            for (int i = position + 1; i < activity.listLayout.getChildCount(); i++) {
                LinearLayout childView = (LinearLayout) activity.listLayout.getChildAt(i);
                // setAnimation attaches the animation without starting it. On the first expansion
                // slideOffset is still 0, so the slide distance is zero until a collapse has
                // measured it.
                childView.setAnimation(FirstPageActivity.createSlideDownAnimation(activity.slideOffset));
            }
            activity.scrollView.post(new FoldAnimationRunnable(this, spacerLayout, position));
            final Message message = activity.messageHandler.obtainMessage();
            message.what = 2;
            // 520 ms delay; the collapse branch uses the same value.
            activity.messageHandler.sendMessageDelayed(message, 520);
            hintLayout.setVisibility(View.VISIBLE);
            hintLayout.setTag("1");
            
        } else if ("1".equals(type)) { // Expanded: collapse the hint layout
            // Kept visible during the collapse; the delayed message below carries the panel to the
            // handler after the slide.
            hintLayout.setVisibility(View.VISIBLE);
            // The offset is measured once, from the height of the first panel collapsed, and
            // reused for every later slide in either direction.
            if (activity.slideOffset == 0) {
                activity.slideOffset = hintLayout.getHeight();
            }
            for (int i = position + 1; i < activity.listLayout.getChildCount(); i++) {
                LinearLayout childView = (LinearLayout) activity.listLayout.getChildAt(i);
                childView.startAnimation(FirstPageActivity.createSlideUpAnimation(activity.slideOffset));
            }
            
            final Message message = activity.messageHandler.obtainMessage();
            message.what = 1;
            message.obj = hintLayout;
            activity.messageHandler.sendMessageDelayed(message, 520);
            // Marked collapsed at once, so a second tap within the 520 ms delay takes the expand
            // branch.
            hintLayout.setTag("0");
        }
    }
    
}
