/*
 * Flips the phone-confirm switch on tap. The state is kept as "1" or "0" in the view's tag, and
 * the on or off background is swapped to match.
 */
package com.dorteno.activity;

import android.view.View;

import com.dorteno.hbms59.R;

final class ToggleClickListener
implements View.OnClickListener
{
    final OrderSubmitActivity activity;

    ToggleClickListener(OrderSubmitActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    // A tag of "1" switches to "0" and the off background; a tag of "0" switches to "1" and the on
    // background.
    if ("1".endsWith(view.getTag().toString()))
    {
      view.setTag("0");
      view.setBackgroundResource(R.drawable.phone_confirm_off);
    }else{
      view.setTag("1");
      view.setBackgroundResource(R.drawable.phone_confirm_on);
    }
  }
}
