/*
 * Runs the edit-mode touch state machine for a TileGridLayout and draws its editing decorations. A
 * finger held still for 500 ms makes the posted run() pick the topmost child under it. After that,
 * dragging the tile moves it by translation, and lifting snaps it to the nearest grid lines.
 * Touches within 40 px of its borders resize one edge, and a touch near its top-right badge opens
 * an order dialog. Every placement change goes through the host's updateItem, and layout params
 * change only when that returns true. The touch, draw and runnable paths share dragMode,
 * selectedView, touchX/touchY and targetPosition.
 */
package com.example.negativeonescreen.pro;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

public class GridDragHandler extends ContainerHolder.Base<TileGridLayout> implements Runnable {

    // 0=idle, 1=wait for long press, 2=long pressed, 3=dragging, 8=order handle pressed,
    // 4=left, 5=top, 6=right, 7=bottom edge dragging.
    public int dragMode;
    /**
     * State values for dragMode; the four edge states are DRAG_EDGE plus 0 to 3, for left, top,
     * right and bottom, and every state from ME_LONG_PRESS up counts as "selected" for drawing.
     */
    static final int ME_IDLE = 0, IE_TOUCHED = 1, ME_LONG_PRESS = 2, ME_MOVING = 3, ME_POPUP_SHOWN = 8, DRAG_EDGE = 4;

    /**
     * Child currently being edited; it is set by run() or onDecorateChild and cleared by
     * clearSelection.
     */
    public View selectedView;
    /**
     * Created on first use and then reused for every later order edit.
     */
    public NumberStepperDialog orderDialog;
    /**
     * While true, selection by onDecorateChild, clearing on detach and rebuilding the dot grid are
     * all skipped.
     */
    public boolean locked;
    public Path gridPath;
    public Host host;
    public Paint paint;
    public Rect textBounds;

    // Last touch position in view coordinates.
    public float touchX, touchY;
    /**
     * Cell size used to build gridPath the last time, kept so onLayoutFinished can tell when the
     * path must be rebuilt.
     */
    public float cellWidth, cellHeight;
    public int gridHeight; // in pixels

    /**
     * Each format takes one int, in grid units, and is filled in onDrawOverlay.
     */
    public String xLabelFormat = "x: %d", yLabelFormat = "y: %d";
    public String widthLabelFormat = "w: %d", heightLabelFormat = "h: %d";

    // Column or row of the edge being dragged while resizing.
    public int targetPosition;

    public final int toColumn(float x) {
        // Rounds to the nearest grid line: with a cellWidthScale of 100, x = 149 gives 1 and x =
        // 150 gives 2.
        return Math.round(x / container.cellWidthScale);
    }

    public final int toRow(float y) {
        return Math.round(y / container.cellHeightScale);
    }

    public GridDragHandler(Host host) {
        super();
        this.host = host;

        // The paint is shared by the dot grid, the guides, the badges and the labels, so each draw
        // step sets its own color and style first.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setTextSize(DensityUtil.dpToPx(15.0F));
        paint.setLinearText(true);
        gridPath = new Path();
        textBounds = new Rect();
    }

    @Override
    public void release() {
        // This runs before container is nulled because it calls container.invalidate().
        clearSelection();
        // Drops any pending long-press check, so run() cannot fire after the holder is released.
        container.removeCallbacks(this);
        paint = null;
        gridPath = null;
        container = null;
    }

    @Override
    public void onDetach(View child) {
        // A locked selection survives its view being detached.
        if (child == selectedView && !locked) {
            clearSelection();
        }
    }

    public final void clearSelection() {
        if (selectedView != null) {
            // Translation and elevation are reset before the reference is dropped, so the view
            // does not stay offset.
            resetTranslation();
            selectedView = null;
            dragMode = ME_IDLE;
            container.invalidate();
        }
    }

    @Override
    public void onAttach() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture cancels any long-press check still pending from the previous one.
                container.removeCallbacks(this);
                touchX = ev.getX();
                touchY = ev.getY();
                // Convert to the scrolled container coordinate system
                float x = touchX + container.getScrollX();
                float y = touchY + container.getScrollY();

                // A touch within 30 px of the selected view's top-right corner hits the order
                // badge drawn in onDrawOverlay, and only while the tile is already selected and
                // idle.
                if (dragMode == ME_LONG_PRESS && x > selectedView.getRight() - 30 && x < selectedView.getRight() + 30 &&
                    y > selectedView.getTop() - 30 && y < selectedView.getTop() + 30.0f) {
                    dragMode = ME_POPUP_SHOWN;
                }
                else if (dragMode == ME_IDLE || x <= selectedView.getLeft() - 40 || x >= selectedView.getRight() + 40 ||
                    y <= selectedView.getTop() - 40 || y >= selectedView.getBottom() + 40) {
                    dragMode = IE_TOUCHED;
                    // Long press detection, cancelled on move.
                    container.postDelayed(this, 500);
                } else {
                    // Checks run in order left, top, right, bottom, so a touch in a corner band
                    // takes the first edge that matches. For example, left + 10 and top + 10
                    // resizes the left edge.
                    if (x < selectedView.getLeft() + 40) {
                        targetPosition = getLeftColumn();
                        dragMode = DRAG_EDGE;
                    } else if (y < selectedView.getTop() + 40) {
                        targetPosition = getTopRow();
                        dragMode = DRAG_EDGE + 1;
                    } else if (x > selectedView.getRight() - 40) {
                        targetPosition = getRightColumn();
                        dragMode = DRAG_EDGE + 2;
                    } else if (y > selectedView.getBottom() - 40) {
                        targetPosition = getBottomRow();
                        dragMode = DRAG_EDGE + 3;
                    } else {
                        // This is an interior touch on the selected tile; the state stays
                        // ME_LONG_PRESS, so a later move past 20 px starts a drag.
                        selectedView.setElevation(50);
                        DensityUtil.vibrate();
                    }
                    // This keeps ancestors from taking the gesture, for example to scroll, while a
                    // tile is being edited.
                    container.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                switch (dragMode) {
                    case ME_MOVING: {
                        View child = selectedView;
                        // The snapped cell must be read before resetTranslation, because it comes
                        // from the translated position. With a left of 200, a translationX of 160
                        // and a cell width of 100, it is round(3.6), which is 4.
                        int column = getLeftColumn(), row = getTopRow();
                        if (child != null) {
                            TileGridLayout.TileLayoutParams layoutParams = (TileGridLayout.TileLayoutParams) child.getLayoutParams();
                            if (host != null) {
                                // The arguments are child index, column, row, width and height in
                                // cells; the layout params are updated only if the host accepts
                                // the change.
                                if (((WidgetConfig) host).updateItem(container.indexOfChild(child), column, row,
                                    layoutParams.width, layoutParams.height)) {
                                    layoutParams.column = column;
                                    layoutParams.row = row;
                                }
                            }
                            resetTranslation();
                            container.requestLayout();
                        }
                    }
                    break;
                    case IE_TOUCHED:
                        // The pending run() then finds a state other than IE_TOUCHED and does
                        // nothing.
                        dragMode = ME_IDLE;
                        break;
                    case ME_LONG_PRESS:
                        resetTranslation();
                        // A long-press release without movement opens the card menu anchored to
                        // the tile's top-right, but a cancelled gesture does not.
                        if (host != null && ev.getAction() != MotionEvent.ACTION_CANCEL) {
                            View anchor = selectedView;
                            BaseCardPager editorHost = (BaseCardPager) host;
                            AbstractSettingsPanel editor = editorHost.createCardMenu(anchor);
                            editorHost.cardMenu = editor;
                            if (editor != null) {
                                editor.container = editorHost;
                                editor.dismissListener = editorHost;
                                editor.showAnchored(anchor, Gravity.TOP | Gravity.RIGHT);
                            }
                        }
                        break;
                    case ME_POPUP_SHOWN:
                        if (ev.getAction() != MotionEvent.ACTION_CANCEL) {
                            if (orderDialog == null) {
                                NumberStepperDialog dialog = new NumberStepperDialog(container.getContext());
                                dialog.valueListener = new MenuClickListener(this);
                                orderDialog = dialog;
                            }
                            // The range is 1 to the child count, and the value is the tile's
                            // 1-based position, the same number its badge shows.
                            orderDialog.setMinValue(1);
                            orderDialog.maxValue = container.getChildCount();
                            orderDialog.setValue(container.indexOfChild(selectedView) + 1);
                            orderDialog.setTitleRes(R.string.edit_order); // order dialog title string
                            orderDialog.showWithGravity(container, Gravity.CENTER);
                        }
                        break;
                    case DRAG_EDGE: {
                        // The left edge moves to targetPosition and the right edge stays at its
                        // current column.
                        resizeWidth(selectedView, targetPosition, getRightColumn());
                    }
                    break;
                    case DRAG_EDGE + 1: {
                        resizeHeight(selectedView, targetPosition, getBottomRow());
                    }
                    break;
                    case DRAG_EDGE + 2: {
                        resizeWidth(selectedView, getLeftColumn(), targetPosition);
                    }
                    break;
                    case DRAG_EDGE + 3: {
                        resizeHeight(selectedView, getTopRow(), targetPosition);
                    }
                    break;
                }
                // After any active gesture the tile stays selected, so guides and labels remain;
                // IE_TOUCHED has already dropped to ME_IDLE above.
                if (dragMode != ME_IDLE) {
                    dragMode = ME_LONG_PRESS;
                }
                container.invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                float mx = ev.getX(), my = ev.getY();
                switch (dragMode) {
                    case ME_IDLE:
                        break;
                    case IE_TOUCHED:
                    case ME_POPUP_SHOWN:
                        // Moving more than 20 px on either axis before the long press or badge
                        // release cancels it.
                        if (Math.abs(mx - touchX) > 20 || Math.abs(my - touchY) > 20) {
                            dragMode = ME_IDLE; // Touch move cancelled the long press request.
                        }
                        break;
                    case ME_LONG_PRESS:
                        if (Math.abs(mx - touchX) > 20 || Math.abs(my - touchY) > 20) {
                            // The reference point restarts here so the tile does not jump by the
                            // 20 px slop.
                            touchX = mx;
                            touchY = my;
                            dragMode = ME_MOVING;
                            if (host != null) {
                                AbstractSettingsPanel popup = ((BaseCardPager) host).cardMenu;
                                if (popup != null) {
                                    popup.dismiss();
                                }
                            }
                        }
                        break;
                    case ME_MOVING: {
                        float ty = selectedView.getTranslationY();
                        // Within 80 px of the container's top or bottom, the value returned by
                        // addTranslationOffset(±10) is added to the vertical translation before
                        // the finger delta.
                        if (my <= 80) {
                            ty += addTranslationOffset(-10);
                            selectedView.setTranslationY(ty);
                        } else if (container.getHeight() - my <= 80) {
                            ty += addTranslationOffset(10);
                            selectedView.setTranslationY(ty);
                        }
                        // Translation builds up from per-event deltas, so touchX and touchY must
                        // be updated right after.
                        selectedView.setTranslationX(selectedView.getTranslationX() + mx - touchX);
                        selectedView.setTranslationY(ty + my - touchY);
                        touchX = mx;
                        touchY = my;
                        container.invalidate();
                    }
                    break;
                    case DRAG_EDGE:
                        // touchX still holds the ACTION_DOWN point here, so this is the total
                        // finger delta. The result is clamped to one column left of the right
                        // edge, so the width stays at least 1. For example, a left of 200, a delta
                        // of -130 and a cell width of 100 give round(0.7), which is 1.
                        targetPosition = Math.min(getRightColumn() - 1, toColumn(selectedView.getLeft() + mx - touchX));
                        container.invalidate();
                        break;
                    case DRAG_EDGE + 1:
                    case DRAG_EDGE + 3:
                        // Near the top or bottom edge, the addTranslationOffset(±5) result is
                        // subtracted from touchY, so it counts in the delta my - touchY.
                        if (my <= 80) {
                            touchY -= addTranslationOffset(-5);
                        } else if (container.getHeight() - my <= 80) {
                            touchY -= addTranslationOffset(5);
                        }
                        if (dragMode == DRAG_EDGE + 1) {
                            // The top edge stays at least one row above the bottom, and the bottom
                            // edge at least one row below the top.
                            targetPosition = Math.min(getBottomRow() - 1, toRow(selectedView.getTop() + my - touchY));
                        } else {
                            targetPosition = Math.max(getTopRow() + 1, toRow(selectedView.getBottom() + my - touchY));
                        }
                        container.invalidate();
                        break;
                    case DRAG_EDGE + 2:
                        // The right edge stays at least one column right of the left edge.
                        targetPosition = Math.max(getLeftColumn() + 1, toColumn(selectedView.getRight() + mx - touchX));
                        container.invalidate();
                        break;
                }
                break;
        }
        // The event is consumed whenever any gesture state is active.
        return dragMode != ME_IDLE;
    }

    @Override
    public void onLayoutFinished() {
        if (locked) {
            return;
        }
        TileGridLayout grid = container;
        // The dot path is rebuilt only when the cell size or content height changes, since it can
        // hold many circles.
        if (cellWidth != grid.cellWidthScale || cellHeight != grid.cellHeightScale || gridHeight != grid.getContentHeight()) {
            cellWidth = grid.cellWidthScale;
            cellHeight = grid.cellHeightScale;
            gridHeight = grid.getContentHeight();
            gridPath.reset();
            // One dot sits on every grid intersection, edges included. For example, 4 columns, a
            // height of 950 and a cell height of 100 give round(9.5), which is 10 rows, so 5 × 11
            // = 55 dots.
            int dotsWide = container.gridColumns, dotsTall = Math.round(gridHeight / cellHeight);
            for (int x = dotsWide; x >= 0; --x) {
                for (int y = dotsTall; y >= 0; --y) {
                    gridPath.addCircle(x * cellWidth, y * cellHeight, 2, Path.Direction.CCW);
                }
            }
        }
    }

    @Override
    public void onDrawUnderlay(Canvas canvas) {
        // Translucent white dots; the style is FILL by default and again after every
        // onDrawOverlay.
        paint.setColor(0x99ffffff);
        canvas.drawPath(gridPath, paint);
    }

    @Override
    public void onDrawOverlay(Canvas canvas) {
        if (dragMode >= ME_LONG_PRESS) {
            // Paint guides in container coordinates.
            TileGridLayout grid = container;
            // The guides use snapped positions taken from the translated view, so while a tile
            // moves they show the cell it would drop into. The edge being resized is then replaced
            // by targetPosition.
            float x1 = getLeftColumn() * grid.cellWidthScale, y1 = getTopRow() * grid.cellHeightScale;
            float x2 = getRightColumn() * grid.cellWidthScale, y2 = getBottomRow() * grid.cellHeightScale;
            switch (dragMode) {
                case DRAG_EDGE:
                    x1 = targetPosition * grid.cellWidthScale;
                    break;
                case DRAG_EDGE + 1:
                    y1 = targetPosition * grid.cellHeightScale;
                    break;
                case DRAG_EDGE + 2:
                    x2 = targetPosition * grid.cellWidthScale;
                    break;
                case DRAG_EDGE + 3:
                    y2 = targetPosition * grid.cellHeightScale;
                    break;
            }
            // Each guide line spans the visible scrolled area, from the scroll offset to the
            // scroll offset plus the view size.
            float w = container.getWidth() + container.getScrollX(), h = container.getHeight() + container.getScrollY();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.RED);
            // Selected rectangle
            canvas.drawLine(x1, container.getScrollY(), x1, h, paint);
            canvas.drawLine(container.getScrollX(), y1, w, y1, paint);
            canvas.drawLine(x2, container.getScrollY(), x2, h, paint);
            canvas.drawLine(container.getScrollX(), y2, w, y2, paint);
            // Resize handles, centered on each border.
            float hx = (x1 + x2) / 2 - 40;
            float hy = (y1 + y2) / 2 - 40;
            paint.setStrokeWidth(10);
            canvas.drawLine(x1, hy, x1, hy + 80, paint);
            canvas.drawLine(hx, y1, hx + 80, y1, paint);
            canvas.drawLine(hx, y2, hx + 80, y2, paint);
            canvas.drawLine(x2, hy, x2, hy + 80, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        // Paint circled child index
        int count = container.getChildCount();
        // The counter is advanced inside toString, so badges read from 1 in child order.
        for (int i = 0; i < count; ) {
            View child = container.getChildAt(i);
            // The badge sits on the tile's translated top-right corner, so it follows a dragged
            // tile.
            float x = child.getRight() + child.getTranslationX();
            float y = child.getTop() + child.getTranslationY();
            String idx = Integer.toString(++i);
            paint.setColor(Color.RED);
            paint.getTextBounds(idx, 0, idx.length(), textBounds);
            // The radius is at least 30 px, which matches the hit area ACTION_DOWN uses for the
            // order badge.
            canvas.drawCircle(x, y, Math.max(30, textBounds.width() / 2), paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(idx, x - textBounds.width() / 2, y + textBounds.height() / 2, paint);
        }

        if (dragMode >= ME_LONG_PRESS) {
            paint.setColor(Color.GREEN);
            TileGridLayout.TileLayoutParams layoutParams = (TileGridLayout.TileLayoutParams) selectedView.getLayoutParams();
            // The values are in grid units. While moving, left and top come from the translated
            // position, while width and height come from the layout params until the drop is
            // committed.
            int width = layoutParams.width, height = layoutParams.height, left = getLeftColumn(), top = getTopRow();
            switch (dragMode) {
                case DRAG_EDGE:
                    left = targetPosition;
                    width = getRightColumn() - targetPosition;
                    break;
                case DRAG_EDGE + 1:
                    top = targetPosition;
                    height = getBottomRow() - targetPosition;
                    break;
                case DRAG_EDGE + 2:
                    // The right and bottom widths are measured from the committed column and row
                    // in the layout params.
                    width = targetPosition - layoutParams.column;
                    break;
                case DRAG_EDGE + 3:
                    height = targetPosition - layoutParams.row;
                    break;
            }
            // Each call returns the step to the next line. A text height of 20 gives 30, so the
            // labels land at y = 40, 70, 100 and 130.
            float y = drawLabel(String.format(xLabelFormat, left), 40, canvas);
            y += drawLabel(String.format(yLabelFormat, top), 40 + y, canvas);
            y += drawLabel(String.format(widthLabelFormat, width), 40 + y, canvas);
            drawLabel(String.format(heightLabelFormat, height), 40 + y, canvas);
        }
    }

    /**
     * The label is drawn at x = 30 in the current paint color, and the return value is 1.5 times
     * the measured text height.
     */
    public final int drawLabel(String label, float y, Canvas canvas) {
        paint.getTextBounds(label, 0, label.length(), textBounds);
        canvas.drawText(label, 30, y, paint);
        return textBounds.height() * 3 / 2;
    }

    /**
     * This and the next three getters snap the translated view bounds to grid lines, so they track
     * a tile while it is dragged.
     */
    public final int getLeftColumn() {
        return toColumn(selectedView.getLeft() + selectedView.getTranslationX());
    }

    public final int getTopRow() {
        return toRow(selectedView.getTop() + selectedView.getTranslationY());
    }

    public final int getRightColumn() {
        return toColumn(selectedView.getRight() + selectedView.getTranslationX());
    }

    public final int getBottomRow() {
        return toRow(selectedView.getBottom() + selectedView.getTranslationY());
    }

    @Override
    public void onDecorateChild(View child) {
        // This selects the child directly, with no long press.
        if (!locked) {
            selectedView = child;
            dragMode = ME_LONG_PRESS;
        }
    }

    public final void resetTranslation() {
        if (selectedView != null) {
            // Zeroing the translation before requestLayout makes the view land exactly on its new
            // cell after layout.
            selectedView.setTranslationX(0);
            selectedView.setTranslationY(0);
            selectedView.setElevation(0);
        }
    }

    public final void resizeWidth(View child, int left, int right) {
        if (child != null) {
            TileGridLayout.TileLayoutParams layoutParams = (TileGridLayout.TileLayoutParams) child.getLayoutParams();
            // For example, a left of 2 and a right of 5 give a width of 3 cells; the column and
            // width change only if updateItem accepts them.
            int width = right - left;
            if (host != null) {
                if (((WidgetConfig) host).updateItem(container.indexOfChild(child), left, layoutParams.row, width, layoutParams.height)) {
                    layoutParams.column = left;
                    layoutParams.width = width;
                }
            }
            resetTranslation();
            container.requestLayout();
        }
    }

    public final void resizeHeight(View child, int top, int bottom) {
        if (child != null) {
            TileGridLayout.TileLayoutParams layoutParams = (TileGridLayout.TileLayoutParams) child.getLayoutParams();
            int height = bottom - top;
            if (host != null) {
                // The new row and height change only if the host accepts them; the view is reset
                // and relaid out either way.
                if (((WidgetConfig) host).updateItem(container.indexOfChild(child), layoutParams.column, top, layoutParams.width, height)) {
                    layoutParams.row = top;
                    layoutParams.height = height;
                }
            }
            resetTranslation();
            container.requestLayout();
        }
    }

    @Override
    public void run() {
        // This acts only if the finger has not moved past 20 px and has not lifted during the 500
        // ms wait.
        if (dragMode == IE_TOUCHED) {
            // Finds the topmost child under the touch point.
            float x = touchX + container.getScrollX(), y = touchY + container.getScrollY();
            View pin = null;
            // Children are walked from last to first, so the one drawn on top wins. Untranslated
            // bounds are used.
            for (int i = container.getChildCount(); --i >= 0; ) {
                View child = container.getChildAt(i);
                if (x >= child.getLeft() && x <= child.getRight() && y >= child.getTop() && y <= child.getBottom()) {
                    pin = child;
                    break;
                }
            }
            selectedView = pin;
            if (pin == null) {
                dragMode = ME_IDLE;
                return;
            }
            // Without a host, the child is stored but the state stays IE_TOUCHED.
            if (host != null) {
                pin.setElevation(50);
                dragMode = ME_LONG_PRESS;
                container.invalidate();
                container.requestDisallowInterceptTouchEvent(true);
                DensityUtil.vibrate();
            }
        }
    }

    /**
     * A marker with no members; the handler casts it to WidgetConfig to commit placement and to
     * BaseCardPager for the card menu.
     */
    public interface Host {}
}
