// Stand-in for the ScrollingPagerIndicator view: dots for a ViewPager/ViewPager2's pages, the current one in the selected colour, a window of dots when pages are many.
package ru.tinkoff.scrollingpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

public class ScrollingPagerIndicator extends View {
    private static final int VISIBLE_DOTS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dotSize;
    private final int spacing;
    private int dotColor = Color.parseColor("#66000000");
    private int selectedDotColor = Color.BLACK;
    private int dotCount;
    private int selected;
    private Runnable detach;

    public ScrollingPagerIndicator(Context context) {
        this(context, null);
    }

    /**
     * No XML attributes are read here, while the library takes dot colours, dot size and the
     * visible dot count from its layout attributes.
     */
    public ScrollingPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = Math.round(6 * density);
        spacing = Math.round(8 * density);
    }

    public void setSelectedDotColor(int color) {
        selectedDotColor = color;
        invalidate();
    }

    public void attachToPager(final ViewPager pager) {
        detachFromPager();
        // Only page selection moves the dots here, while the library also follows scroll offsets
        // so the dots slide between pages.
        final ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setState(dotCount, position);
            }
        };
        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                PagerAdapter adapter = pager.getAdapter();
                setState(adapter == null ? 0 : adapter.getCount(), pager.getCurrentItem());
            }
        };
        pager.addOnPageChangeListener(listener);
        final PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        detach = () -> {
            pager.removeOnPageChangeListener(listener);
            if (adapter != null) {
                adapter.unregisterDataSetObserver(observer);
            }
        };
        observer.onChanged();
    }

    public void attachToPager(final ViewPager2 pager) {
        detachFromPager();
        final ViewPager2.OnPageChangeCallback callback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                setState(dotCount, position);
            }
        };
        final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                RecyclerView.Adapter<?> adapter = pager.getAdapter();
                setState(adapter == null ? 0 : adapter.getItemCount(), pager.getCurrentItem());
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }
        };
        pager.registerOnPageChangeCallback(callback);
        final RecyclerView.Adapter<?> adapter = pager.getAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        detach = () -> {
            pager.unregisterOnPageChangeCallback(callback);
            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(observer);
            }
        };
        observer.onChanged();
    }

    /**
     * Private here, while the library makes detachFromPager public.
     */
    private void detachFromPager() {
        if (detach != null) {
            detach.run();
            detach = null;
        }
    }

    private void setState(int count, int position) {
        dotCount = count;
        selected = Math.max(0, Math.min(position, count - 1));
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int shown = Math.min(dotCount, VISIBLE_DOTS);
        int w = shown == 0 ? 0 : shown * dotSize + (shown - 1) * spacing;
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(dotSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int shown = Math.min(dotCount, VISIBLE_DOTS);
        if (shown == 0) {
            return;
        }
        // The window of shown dots follows the selected page, keeping it in the middle where possible.
        int first = Math.max(0, Math.min(selected - shown / 2, dotCount - shown));
        int total = shown * dotSize + (shown - 1) * spacing;
        float x = (getWidth() - total) / 2f + dotSize / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < shown; i++) {
            int page = first + i;
            boolean edge = (i == 0 && first > 0) || (i == shown - 1 && page < dotCount - 1);
            paint.setColor(page == selected ? selectedDotColor : dotColor);
            canvas.drawCircle(x, y, edge ? dotSize / 3f : dotSize / 2f, paint);
            x += dotSize + spacing;
        }
    }
}
