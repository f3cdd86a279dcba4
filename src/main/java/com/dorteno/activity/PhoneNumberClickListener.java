/*
 * On tap, sends the add-order request with the phone number typed into the activity's phone input,
 * together with the code and type given at construction.
 */
package com.dorteno.activity;

import android.view.View;
import android.widget.EditText;

import com.dorteno.hbms59.R;
import com.dorteno.util.Prefs;

final class PhoneNumberClickListener
  implements View.OnClickListener
{
  final OrderDetailActivity activity;
  private final String code;
  private final String originalPhone;
  private final int type;

  PhoneNumberClickListener(OrderDetailActivity activity, String code, int type, String phone)
  {
    super();
    this.activity = activity;
    this.code = code;
    this.type = type;
    originalPhone = phone;
  }

  @Override
  public final void onClick(View view)
  {
    // The number is read from the editText inside phoneInputView at tap time, so any edits made
    // before the tap are used.
    EditText phoneEdit = (EditText)activity.phoneInputView.findViewById(R.id.editText);
    OrderDetailActivity.sendAddOrder(activity, phoneEdit.getText().toString(), code, type);
    // The preference is rewritten only when the text differs from the number shown at first.
    if (!originalPhone.equals(phoneEdit.getText().toString()))
    {
      Prefs.remove("phoneNumberTFT");
      Prefs.put("phoneNumberTFT", phoneEdit.getText().toString());
    }
  }
}
