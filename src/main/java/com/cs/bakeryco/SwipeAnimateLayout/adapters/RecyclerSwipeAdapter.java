/*
 * ItemManager ties each bound SwipeLayout to one PositionMemory listener, stored as the layout's
 * tag under the layout's own id, so a recycled row keeps its listener and only the position
 * changes. openPositions holds the position opened last, and bind snaps each row open or closed
 * from it without animation.
 */
package com.cs.bakeryco.SwipeAnimateLayout.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cs.bakeryco.SwipeAnimateLayout.SimpleSwipeListener;
import com.cs.bakeryco.SwipeAnimateLayout.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * A RecyclerView adapter whose rows hold a SwipeLayout (found by getSwipeLayoutResourceId).
 * Each bound row goes through mItemManger.bind, which keeps which position is open so a recycled
 * row shows its own position's state, and keeps at most one row open at a time.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final ItemManager mItemManger = new ItemManager();

    public abstract int getSwipeLayoutResourceId(int position);

    public class ItemManager {
        private final Set<Integer> openPositions = new HashSet<>();
        private final Set<SwipeLayout> shownLayouts = new HashSet<>();

        public void bind(View view, int position) {
            int resId = getSwipeLayoutResourceId(position);
            SwipeLayout swipeLayout = view.findViewById(resId);
            if (swipeLayout == null) {
                throw new IllegalStateException("can not find SwipeLayout in target view");
            }
            PositionMemory memory = (PositionMemory) swipeLayout.getTag(resId);
            if (memory == null) {
                memory = new PositionMemory();
                swipeLayout.addSwipeListener(memory);
                swipeLayout.setTag(resId, memory);
                shownLayouts.add(swipeLayout);
            }
            // The position is set before open or close, so the callbacks these fire act on the new
            // position. A recycled row that was open at an old position closes without removing
            // that old position from openPositions.
            memory.position = position;
            if (openPositions.contains(position)) {
                // Opening from Close also fires onStartOpen, which asks every other shown layout
                // to close.
                swipeLayout.open(false);
            } else {
                swipeLayout.close(false);
            }
        }

        public boolean isOpen(int position) {
            return openPositions.contains(position);
        }

        private class PositionMemory extends SimpleSwipeListener {
            int position = RecyclerView.NO_POSITION;

            @Override
            public void onStartOpen(SwipeLayout layout) {
                // shownLayouts holds every layout bound so far, so the other rows slide closed as
                // soon as one starts to open.
                for (SwipeLayout other : shownLayouts) {
                    if (other != layout) {
                        other.close();
                    }
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                openPositions.clear();
                openPositions.add(position);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                openPositions.remove(position);
            }
        }
    }
}
