/*
 * Card that shows images from a folder in two scrolling wallpaper panels inside a FlipViewGroup.
 * createView builds the container and panels and registers this card as their listener; it must
 * run before onStart or onStop, which use those views. onStart scans folderPath for image files
 * only while imagePaths is null, and starts scrolling the current panel. onStop halts both panels
 * and the flip animation and clears imagePaths, so the next onStart scans again. Tapping the card
 * opens a FolderSettingItem to pick another folder.
 */
package com.example.negativeonescreen.pro;

import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@LayoutId(51)
public class ImagePagerScreen extends CardItem implements FlipViewGroup.FlipListener, ScrollingWallpaperView.ScrollListener {
    public ScrollingWallpaperView rightPanel;
    @ViewId(50)
    public String folderPath;
    public ScrollingWallpaperView leftPanel;
    public FlipViewGroup slidingContainer;
    /**
     * Absolute image paths from folderPath; null until a scan finds a non-empty folder, while an
     * existing folder with no matching names leaves an empty list.
     */
    public List<String> imagePaths;
    public int lastIndex = -1;

    @Override
    public void onStop() {
        leftPanel.stopped = true;
        // Ending a running animator jumps it to its final state, so no scroll or flip carries on
        // after the card stops.
        if (leftPanel.scrollAnimator.isRunning()) {
            leftPanel.scrollAnimator.end();
        }
        rightPanel.stopped = true;
        if (rightPanel.scrollAnimator.isRunning()) {
            rightPanel.scrollAnimator.end();
        }
        slidingContainer.paused = true;
        if (slidingContainer.animator.isRunning()) {
            slidingContainer.animator.end();
        }
        // Dropping the list is what makes the next onStart rescan, which FolderSettingItem relies
        // on after changing folderPath.
        imagePaths = null;
    }

    @Override
    public View createView(ViewGroup parent) {
        slidingContainer = new FlipViewGroup(parent.getContext());
        slidingContainer.animator.setInterpolator(new ArctanInterpolator());
        slidingContainer.listener = this;
        leftPanel = new ScrollingWallpaperView(parent.getContext());
        leftPanel.setBackgroundColor(0xff009788);
        leftPanel.scrollListener = this;
        slidingContainer.addView(leftPanel);
        rightPanel = new ScrollingWallpaperView(parent.getContext());
        rightPanel.setBackgroundColor(0xff3f51b5);
        rightPanel.scrollListener = this;
        slidingContainer.addView(rightPanel);
        return slidingContainer;
    }

    @Override
    public void onItemClick() {
        new FolderSettingItem(this).show();
    }

    @Override
    public void onScrolled(int dx, int dy) {
    }

    @Override
    public void onStart() {
        // Skipped when a list is already loaded, so a repeated onStart neither rescans nor
        // restarts scrolling.
        if (imagePaths == null) {
            try {
                // A null folderPath throws here and lands in the catch, leaving imagePaths null.
                File folder = new File(folderPath);
                if (folder.exists()) {
                    File[] files = folder.listFiles();
                    if (files != null && files.length != 0) {
                        imagePaths = new ArrayList<>();
                        for (int i = 0; i < files.length; i++) {
                            if (files[i].isDirectory())
                                continue;
                            String name = files[i].getName();
                            // The suffix test is case-sensitive and needs no dot: "a.png" and
                            // "xjpg" match, "a.PNG" does not.
                            if (name.endsWith("jpg") || name.endsWith("jpeg") || name.endsWith("png")) {
                                imagePaths.add(files[i].getAbsolutePath());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Scrolling starts on whichever child currentIndex selects, even if the scan found no
            // images.
            ScrollingWallpaperView currentPanel = (ScrollingWallpaperView) slidingContainer.getChildAt(slidingContainer.currentIndex);
            currentPanel.startScroll();
        }
    }

    @Override
    public void onFlipStart() {

    }

    @Override
    public void onFlipEnd() {
    }

    @Override
    public boolean isFlipEnabled() {
        // Flipping between the two panels is always allowed.
        return true;
    }
}
