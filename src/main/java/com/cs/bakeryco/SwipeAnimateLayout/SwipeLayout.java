/*
 * A ViewDragHelper moves the surface. Its callback keeps the surface on the drag axis between
 * closed and open, records the travel in offset, moves the bottom view along, and turns offset
 * into a Status whose changes reach the listeners. On release, the row settles to open or closed
 * through computeScroll. open and close either animate the same way or, when not smooth, set
 * offset and let onLayout place both children over FrameLayout's own placement.
 */
package com.cs.bakeryco.SwipeAnimateLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.cs.bakeryco.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that can be swiped to reveal actions. The first child is the bottom view (the actions),
 * the last child the surface. Dragging the surface away from the drag edge (drag_edge, right by
 * default) opens the row by the bottom view's size less that edge's *EdgeSwipeOffset. In LayDown
 * mode the bottom view stays put under the surface; in PullOut mode it is pulled in with it.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {LayDown, PullOut}

    public enum DragEdge {Left, Top, Right, Bottom}

    public enum Status {Open, Close, Middle}

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    /**
     * One edge swipe offset per DragEdge, indexed by ordinal; only the current drag edge's entry
     * is read.
     */
    private final float[] edgeOffsets = new float[4];
    private final int touchSlop;
    private ShowMode showMode;
    private DragEdge dragEdge;
    private boolean swipeEnabled = true;
    private boolean clickToClose;
    /** Current surface offset along the drag axis, 0 (closed) to getDragDistance() (open). */
    private int offset;
    private Status status = Status.Close;
    private float downX;
    private float downY;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Java runs field initializers before the rest of this body, so dragCallback is already
        // set here.
        dragHelper = ViewDragHelper.create(this, dragCallback);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout, defStyle, 0);
        // The attribute's integer is used as the enum ordinal: drag_edge 0 to 3 means Left, Top,
        // Right and Bottom, and show_mode 0 or 1 means LayDown or PullOut.
        dragEdge = DragEdge.values()[a.getInt(R.styleable.SwipeLayout_drag_edge, DragEdge.Right.ordinal())];
        showMode = ShowMode.values()[a.getInt(R.styleable.SwipeLayout_show_mode, ShowMode.PullOut.ordinal())];
        clickToClose = a.getBoolean(R.styleable.SwipeLayout_clickToClose, false);
        edgeOffsets[DragEdge.Left.ordinal()] = a.getDimension(R.styleable.SwipeLayout_leftEdgeSwipeOffset, 0);
        edgeOffsets[DragEdge.Top.ordinal()] = a.getDimension(R.styleable.SwipeLayout_topEdgeSwipeOffset, 0);
        edgeOffsets[DragEdge.Right.ordinal()] = a.getDimension(R.styleable.SwipeLayout_rightEdgeSwipeOffset, 0);
        edgeOffsets[DragEdge.Bottom.ordinal()] = a.getDimension(R.styleable.SwipeLayout_bottomEdgeSwipeOffset, 0);
        a.recycle();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public Status getOpenStatus() {
        return status;
    }

    public void open() {
        open(true);
    }

    public void open(boolean smooth) {
        moveTo(getDragDistance(), smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveTo(0, smooth);
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        // With a single child, that child is the surface and there is no bottom view, and
        // tryCaptureView then refuses to drag.
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private boolean isHorizontal() {
        return dragEdge == DragEdge.Left || dragEdge == DragEdge.Right;
    }

    /** +1 when opening moves the surface right/down, -1 when left/up. */
    private int sign() {
        return dragEdge == DragEdge.Left || dragEdge == DragEdge.Top ? 1 : -1;
    }

    /**
     * Returns 0 before measuring or when there is no bottom view. A bottom view 240 px wide, with
     * drag edge Right and rightEdgeSwipeOffset 40, gives 200; an edge offset larger than the view
     * gives 0 rather than a negative value.
     */
    int getDragDistance() {
        View bottom = getBottomView();
        if (bottom == null) {
            return 0;
        }
        int size = isHorizontal() ? bottom.getMeasuredWidth() : bottom.getMeasuredHeight();
        return Math.max(0, size - Math.round(edgeOffsets[dragEdge.ordinal()]));
    }

    private void moveTo(int target, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // Animating needs real sizes, so before the first layout, or with nothing to reveal, the
        // jump path runs instead. With drag edge Right, padding 0 and target 200, the surface
        // slides to x = -200, and status follows from onViewPositionChanged on each frame.
        if (smooth && isLaidOut() && getDragDistance() > 0) {
            int x = getPaddingLeft() + (isHorizontal() ? sign() * target : 0);
            int y = getPaddingTop() + (isHorizontal() ? 0 : sign() * target);
            if (dragHelper.smoothSlideViewTo(surface, x, y)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // A jump sets the status at once. For open, offset becomes Integer.MAX_VALUE, which
            // onLayout clamps to the drag distance, so opening works even before the bottom view
            // is measured.
            boolean opening = target > 0;
            updateStatus(opening ? Status.Open : Status.Close);
            offset = opening ? Integer.MAX_VALUE : 0;
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int distance = getDragDistance();
        // Re-clamping keeps offset within 0 to the distance when sizes change, and turns the
        // MAX_VALUE from a jump into the exact distance.
        offset = Math.max(0, Math.min(offset, distance));
        placeChildren();
    }

    /** Positions the surface at the current offset and the bottom view for the show mode. */
    private void placeChildren() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        int pl = getPaddingLeft();
        int pt = getPaddingTop();
        int dx = isHorizontal() ? sign() * offset : 0;
        int dy = isHorizontal() ? 0 : sign() * offset;
        surface.layout(pl + dx, pt + dy, pl + dx + surface.getMeasuredWidth(), pt + dy + surface.getMeasuredHeight());
        placeBottom(surface);
    }

    private void placeBottom(View surface) {
        View bottom = getBottomView();
        if (bottom == null) {
            return;
        }
        int w = bottom.getMeasuredWidth();
        int h = bottom.getMeasuredHeight();
        int left;
        int top;
        // In PullOut the bottom view sits just past the surface's edge on the side being uncovered
        // and moves with it; in LayDown it stays against the layout edge. With drag edge Right, a
        // 1080 px layout with no padding, the surface at -200 and a bottom view 240 wide, PullOut
        // places the bottom view at 880..1120 and LayDown places it at 840..1080.
        boolean pull = showMode == ShowMode.PullOut;
        switch (dragEdge) {
            case Left:
                left = pull ? surface.getLeft() - w : getPaddingLeft();
                top = getPaddingTop();
                break;
            case Right:
                left = pull ? surface.getRight() : getWidth() - getPaddingRight() - w;
                top = getPaddingTop();
                break;
            case Top:
                left = getPaddingLeft();
                top = pull ? surface.getTop() - h : getPaddingTop();
                break;
            default:
                left = getPaddingLeft();
                top = pull ? surface.getBottom() : getHeight() - getPaddingBottom() - h;
                break;
        }
        bottom.layout(left, top, left + w, top + h);
    }

    private void updateStatus(Status next) {
        Status previous = status;
        // An unchanged status sends nothing. Close to Open sends onStartOpen and then onOpen, and
        // Open to Close sends onStartClose and then onClose. Entering Middle sends only the start
        // event for the direction it leaves, and reaching an end from Middle sends only onOpen or
        // onClose.
        if (next == previous) {
            return;
        }
        status = next;
        // The loop runs over a copy, so a listener added during a callback does not disturb it.
        for (SwipeListener l : new ArrayList<>(listeners)) {
            if (next == Status.Middle) {
                if (previous == Status.Close) {
                    l.onStartOpen(this);
                } else {
                    l.onStartClose(this);
                }
            } else if (next == Status.Open) {
                if (previous == Status.Close) {
                    l.onStartOpen(this);
                }
                l.onOpen(this);
            } else {
                if (previous == Status.Open) {
                    l.onStartClose(this);
                }
                l.onClose(this);
            }
        }
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            if (!swipeEnabled || getBottomView() == null) {
                return false;
            }
            View surface = getSurfaceView();
            // A touch on any other child, such as the exposed bottom view, captures the surface
            // instead, so dragging on the actions still moves the row. False is returned because
            // the capture has already been made.
            if (child != surface) {
                dragHelper.captureChildView(surface, pointerId);
                return false;
            }
            return true;
        }

        private int clamp(int pos, int start) {
            int distance = getDragDistance();
            // Holds the position between start and start plus the distance on the opening side.
            // With drag edge Right, start 0 and distance 200, left stays in -200..0, so -250
            // becomes -200 and +30 becomes 0.
            return sign() > 0 ? Math.max(start, Math.min(start + distance, pos))
                    : Math.max(start - distance, Math.min(start, pos));
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return isHorizontal() ? clamp(left, getPaddingLeft()) : getPaddingLeft();
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return isHorizontal() ? getPaddingTop() : clamp(top, getPaddingTop());
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A nonzero range only on the drag axis makes the helper check touch slop on that axis
            // alone.
            return isHorizontal() ? getDragDistance() : 0;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return isHorizontal() ? 0 : getDragDistance();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            int leftOffset = left - getPaddingLeft();
            int topOffset = top - getPaddingTop();
            // Clamping keeps the surface on the opening side, so the absolute displacement is the
            // travel from closed.
            offset = Math.abs(isHorizontal() ? leftOffset : topOffset);
            placeBottom(changedView);
            int distance = getDragDistance();
            updateStatus(offset == 0 ? Status.Close : offset >= distance ? Status.Open : Status.Middle);
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onUpdate(SwipeLayout.this, leftOffset, topOffset);
            }
            invalidate();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                l.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            // a fling decides; otherwise the nearer end
            float velocity = sign() * (isHorizontal() ? xvel : yvel);
            float minFling = dragHelper.getMinVelocity();
            // velocity is positive toward opening; with drag edge Right, an xvel of -1500 gives
            // +1500. Without a fling, an offset of 120 out of 200 opens the row and an offset of
            // 100 closes it.
            boolean open = velocity > minFling || (velocity >= -minFling && offset > getDragDistance() / 2);
            moveTo(open ? getDragDistance() : 0, true);
        }
    };

    @Override
    public void computeScroll() {
        // Advances a settle started by smoothSlideViewTo by one frame, and asks for another frame
        // while the surface is still moving.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // With clickToClose, a tap on the surface of an open row closes the row, and
                // returning true sends the children a cancel instead of the up. Moving touchSlop
                // or more does not count as a tap.
                if (clickToClose && status == Status.Open && isOnSurface(ev)
                        && Math.hypot(ev.getX() - downX, ev.getY() - downY) < touchSlop) {
                    close();
                    return true;
                }
                break;
            default:
                break;
        }
        boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
        // Once the helper takes the gesture, the parent, such as a scrolling list, is asked not to
        // take it away.
        if (intercept && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return intercept;
    }

    private boolean isOnSurface(MotionEvent ev) {
        View surface = getSurfaceView();
        return surface != null && ev.getX() >= surface.getLeft() && ev.getX() < surface.getRight()
                && ev.getY() >= surface.getTop() && ev.getY() < surface.getBottom();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // The parent is blocked only during an actual drag, so it can still take gestures the
        // helper has not claimed.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getParent() != null
                && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true keeps the rest of the gesture coming here, so the helper sees every move.
        return true;
    }
}
