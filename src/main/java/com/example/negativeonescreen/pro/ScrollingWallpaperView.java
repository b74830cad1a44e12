/*
 * Image view that slowly pans a center-cropped picture along the axis where it overflows. After
 * each pass, it starts a random transition in the owning ImagePagerScreen's FlipViewGroup. The
 * getMin/MaxScroll methods compute how far the cropped image extends past the view on each side.
 * startScroll picks the axis and a random direction, then animates the scroll offset over 5
 * seconds. Accessibility events are swallowed, and the view is hidden from accessibility services.
 */
package com.example.negativeonescreen.pro;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import java.util.Random;

public class ScrollingWallpaperView extends ImageView {
   /**
    * One animator is reused for every pass; startScroll sets new values on it, and the update
    * listener applies each value through scrollTo.
    */
   public ValueAnimator scrollAnimator;
   /**
    * When true, a finished pass does not start a switcher transition; startScroll resets it to
    * false.
    */
   public boolean stopped;
   public ScrollListener scrollListener;
   public boolean vertical;

   public ScrollingWallpaperView(Context context) {
      super(context);
      setScaleType(ScaleType.CENTER_CROP);
      scrollAnimator = ValueAnimator.ofInt(new int[]{0}).setDuration(5000L);
      scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override
         public void onAnimationUpdate(ValueAnimator animator) {
            // vertical decides which scroll coordinate the animated value drives; the other stays
            // 0.
            scrollTo(ScrollingWallpaperView.this.vertical ? 0 : (Integer) animator.getAnimatedValue(), ScrollingWallpaperView.this.vertical ? (Integer) animator.getAnimatedValue() : 0);
         }
      });
      scrollAnimator.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animator) {
            if (!stopped) {
               ScrollListener listener = scrollListener;
               if (listener != null) {
                  // At the end of a scroll pass, start a random transition between the two children
                  FlipViewGroup switcher = ((ImagePagerScreen) listener).slidingContainer;
                  // Only the case of exactly two children is handled, which is why nextIndex
                  // alternates with modulo 2.
                  if (switcher.getChildCount() == 2) {
                     switcher.paused = false;
                     // A transition still running is jumped to its end instead of being restarted.
                     if (switcher.animator.isRunning()) {
                        switcher.animator.end();
                     } else {
                        Random random = new Random();
                        // The direction is a random value from 1 to 4.
                        switcher.direction = random.nextInt(4) + 1;
                        // Half the time progress runs from 1 down to 0 toward the other child;
                        // otherwise it runs from 0 up to 1 with nextIndex left at the current
                        // child.
                        if (random.nextBoolean()) {
                           switcher.nextIndex = (switcher.currentIndex + 1) % 2;
                           switcher.progress = 1.0F;
                        } else {
                           switcher.nextIndex = switcher.currentIndex;
                           switcher.progress = 0.0F;
                        }
                        float[] values = new float[2];
                        values[0] = switcher.progress;
                        values[1] = 1.0F - values[0];
                        switcher.animator.setFloatValues(values);
                        switcher.animator.start();
                     }
                  }
               }
            }

         }
      });
      this.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
   }

   public final int getMinScrollY() {
      Drawable drawable = getDrawable();
      if (drawable != null) {
         int width = drawable.getIntrinsicWidth();
         int height = drawable.getIntrinsicHeight();
         // The image is relatively taller than the view, so the crop fills the width and the spare
         // height is split evenly. For a 1000x1000 view and a 500x1000 image, the scaled height is
         // 2000 and the minimum Y is -500.
         if (getHeight() * width < getWidth() * height) {
            return -(getWidth() * height / width - getHeight()) / 2;
         }
      }

      return 0;
   }

   public final int getMaxScrollX() {
      Drawable drawable = this.getDrawable();
      if (drawable != null) {
         int width = drawable.getIntrinsicWidth();
         int height = drawable.getIntrinsicHeight();
         // This is the mirror case for a relatively wider image. For a 1000x1000 view and a
         // 2000x1000 image, the scaled width is 2000 and the maximum X is 500.
         if (this.getHeight() * width > this.getWidth() * height) {
            return (this.getHeight() * width / height - this.getWidth()) / 2;
         }
      }

      return 0;
   }

   public final int getMinScrollX() {
      Drawable drawable = this.getDrawable();
      if (drawable != null) {
         int width = drawable.getIntrinsicWidth();
         int height = drawable.getIntrinsicHeight();
         if (this.getHeight() * width > this.getWidth() * height) {
            return -(this.getHeight() * width / height - this.getWidth()) / 2;
         }
      }

      return 0;
   }

   public final int getMaxScrollY() {
      Drawable drawable = this.getDrawable();
      if (drawable != null) {
         int width = drawable.getIntrinsicWidth();
         int height = drawable.getIntrinsicHeight();
         if (this.getHeight() * width < this.getWidth() * height) {
            return (this.getWidth() * height / width - this.getHeight()) / 2;
         }
      }

      return 0;
   }

   /**
    * These empty overrides, together with IMPORTANT_FOR_ACCESSIBILITY_NO, keep this view from
    * emitting accessibility events.
    */
   @Override
   public void sendAccessibilityEvent(int eventType) {
   }

   public void startScroll() {
      stopped = false;
      boolean reverse = (new Random()).nextBoolean();
      // The view pans horizontally when the image overflows sideways. Otherwise it pans
      // vertically, which also covers the no-overflow case: there every bound is 0 and the pass
      // just returns to 0.
      if (this.getMinScrollX() != this.getMaxScrollX()) {
         vertical = false;
         int first;
         if (reverse) {
            first = this.getMinScrollX();
         } else {
            first = this.getMaxScrollX();
         }

         int second;
         if (reverse) {
            second = this.getMaxScrollX();
         } else {
            second = this.getMinScrollX();
         }

         // Starting from the current offset, the reverse pass goes to min, then max, then back to
         // 0. The forward pass goes to max, then min, and stops there. With bounds -500 and 500
         // from 0, reverse runs 0, -500, 500, 0.
         if (reverse) {
            scrollAnimator.setIntValues(this.getScrollX(), first, second, 0);
         } else {
            scrollAnimator.setIntValues(this.getScrollX(), first, second);
         }
      } else {
         vertical = true;
         int first;
         if (reverse) {
            first = this.getMinScrollY();
         } else {
            first = this.getMaxScrollY();
         }

         int second;
         if (reverse) {
            second = this.getMaxScrollY();
         } else {
            second = this.getMinScrollY();
         }

         if (reverse) {
            scrollAnimator.setIntValues(this.getScrollY(), first, second, 0);
         } else {
            scrollAnimator.setIntValues(this.getScrollY(), first, second);
         }
      }

      scrollAnimator.start();
   }

   @Override
   public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
   }

   public interface ScrollListener {
      void onScrolled(int dx, int dy);
   }
}
