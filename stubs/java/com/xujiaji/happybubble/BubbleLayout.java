// Stand-in for the HappyBubble library's bubble view: a FrameLayout drawn as a rounded box with an arrow ("look") on one side.
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    public enum Look {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int lookLength;
    private final int lookWidth;
    private final int radius;
    private final int basePadding;
    private Look look = Look.BOTTOM;
    private int lookPosition = -1;
    private Drawable bubbleImageBg;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    /**
     * Sizes and colour are fixed here and no XML attributes are read, while the HappyBubble
     * BubbleLayout takes its look, sizes, colour and shadow from its attributes.
     */
    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        lookLength = Math.round(10 * density);
        lookWidth = Math.round(16 * density);
        radius = Math.round(8 * density);
        basePadding = Math.round(8 * density);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
        updatePadding();
    }

    public Look getLook() {
        return look;
    }

    /** The side the arrow points out of. */
    public void setLook(Look look) {
        this.look = look;
        updatePadding();
        invalidate();
    }

    /** Where the arrow's middle sits along its side, in px from that side's start; negative = centred. */
    public void setLookPosition(int lookPosition) {
        this.lookPosition = lookPosition;
        invalidate();
    }

    /** A drawable shown inside the bubble shape instead of the plain fill. */
    public void setBubbleImageBgRes(int res) {
        bubbleImageBg = getResources().getDrawable(res, getContext().getTheme());
        invalidate();
    }

    private void updatePadding() {
        setPadding(basePadding + (look == Look.LEFT ? lookLength : 0),
                basePadding + (look == Look.TOP ? lookLength : 0),
                basePadding + (look == Look.RIGHT ? lookLength : 0),
                basePadding + (look == Look.BOTTOM ? lookLength : 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        RectF box = new RectF(look == Look.LEFT ? lookLength : 0, look == Look.TOP ? lookLength : 0,
                w - (look == Look.RIGHT ? lookLength : 0), h - (look == Look.BOTTOM ? lookLength : 0));
        path.reset();
        path.addRoundRect(box, radius, radius, Path.Direction.CW);
        boolean horizontal = look == Look.TOP || look == Look.BOTTOM;
        int edge = horizontal ? w : h;
        int half = lookWidth / 2;
        int mid = lookPosition < 0 ? edge / 2 : lookPosition;
        mid = Math.max(radius + half, Math.min(edge - radius - half, mid));
        Path arrow = new Path();
        switch (look) {
            case TOP:
                arrow.moveTo(mid - half, box.top);
                arrow.lineTo(mid, 0);
                arrow.lineTo(mid + half, box.top);
                break;
            case BOTTOM:
                arrow.moveTo(mid - half, box.bottom);
                arrow.lineTo(mid, h);
                arrow.lineTo(mid + half, box.bottom);
                break;
            case LEFT:
                arrow.moveTo(box.left, mid - half);
                arrow.lineTo(0, mid);
                arrow.lineTo(box.left, mid + half);
                break;
            default:
                arrow.moveTo(box.right, mid - half);
                arrow.lineTo(w, mid);
                arrow.lineTo(box.right, mid + half);
                break;
        }
        arrow.close();
        path.addPath(arrow);
        if (bubbleImageBg != null) {
            canvas.save();
            canvas.clipPath(path);
            bubbleImageBg.setBounds(0, 0, w, h);
            bubbleImageBg.draw(canvas);
            canvas.restore();
        } else {
            canvas.drawPath(path, paint);
        }
        super.onDraw(canvas);
    }
}
