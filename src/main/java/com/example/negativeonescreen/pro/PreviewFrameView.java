/*
 * View that paints another view's content centered inside itself. It takes its height from that
 * view and redraws about once a second.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class PreviewFrameView extends View {
   public int lastHeight;
   public View contentView;

   public PreviewFrameView(Context context) {
      super(context);
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      if (contentView != null) {
         // The height is cached so the frame keeps its last size if contentView is later cleared.
         lastHeight = contentView.getHeight();
      }

      setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), lastHeight);
   }

   @Override
   public void draw(Canvas canvas) {
      super.draw(canvas);
      if (contentView != null) {
         // If the content's height changed since the last measure, a new layout picks it up.
         if (lastHeight != contentView.getHeight()) {
            requestLayout();
         }

         // Centers the content; for example, a 300-wide frame with 200-wide content shifts right
         // by 50.
         canvas.translate((getWidth() - contentView.getWidth()) / 2, (getHeight() - contentView.getHeight()) / 2);
         contentView.draw(canvas);
         // Redraws each second so changes in the content appear without an explicit invalidate.
         postInvalidateDelayed(1000L);
      }

   }
}
