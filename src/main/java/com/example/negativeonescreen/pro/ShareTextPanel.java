/*
 * Dialog for editing and sharing a bullet item's text, using an EditText filled with the model's
 * current text. Button 2 saves the text into the model if it changed, marking the model changed
 * and its pager dirty. Any other button shares the text through a system chooser, or shows a toast
 * when the text is empty. Every button closes the dialog afterwards.
 */
package com.example.negativeonescreen.pro;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.xf.negativeonescreen.pro.service.MainService;

public class ShareTextPanel extends KeyboardFocusView implements FloatingDialog.OnButtonClickListener {
   public BulletTextItem model;
   public EditText editText;

   public ShareTextPanel(BulletTextItem model) {
      super(model.getView(null).getContext());
      this.model = model;
      this.editText = new EditText(this.context);
      ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // The item gets 20dp side margins and a fixed 230dp height, which replaces the WRAP_CONTENT
      // height given to the constructor.
      params.leftMargin = params.rightMargin = (int) DensityUtil.dpToPx(20.0F);
      params.height = (int) DensityUtil.dpToPx(230.0F);
      this.editText.setLayoutParams(params);
      this.editText.setTextColor(0xFF000000);
      this.editText.setGravity(Gravity.START);
      this.editText.setBackground(null);
      this.editText.setText(model.text);
      this.setTitleRes(R.string.note);
      this.setSecondButton(R.string.share, this);
      this.setThirdButton(R.string.ok, this);
      this.addCustomView(this.editText);
   }

   @Override
   public void onButtonClick(int button, FloatingDialog dialog) {
      String text = this.editText.getText().toString();
      if (button == 2) {
         // Comparing first avoids marking the item changed and the pager dirty when the text was
         // not edited.
         if (!text.equals(this.model.text)) {
            this.model.text = text;
            this.model.setChanged(true);
            this.model.pager.markDirty();
         }
      } else if (TextUtils.isEmpty(text)) {
         ToastHelper.getInstance().show(R.string.share_text_empty);
      } else {
         Intent intent = Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), this.context.getString(R.string.share));
         if (intent != null) {
            try {
               // The chooser is launched by sending an immutable PendingIntent. On success, the
               // running MainService hides its trigger view; any exception shows its message in a
               // toast for 3 seconds.
               PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE).send();
               MainService.instance.hideTriggerView();
            } catch (Exception e) {
               ToastHelper.getInstance().show(e.getMessage(), 3000L);
            }
         }
      }

      this.dismiss();
   }
}
