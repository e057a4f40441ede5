/*
 * Lets the user drag the image inside its parent by following raw screen coordinates, while a
 * touch that never passes the touch slop counts as a click on release. The down event records both
 * the start point, for the slop test, and the last point, for incremental moves. Once a move
 * exceeds the slop, isMoved stays set until the next down.
 */
package wish.education.com.university.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * @title 可拖动的图片
 * 手指可在父布局范围内拖动；没有移动的轻点仍是一次点击
 */
public class DragImageView extends ImageView {
    /**
     * downX and downY are where the finger landed; lastX and lastY are the previous position, used
     * to compute each move's delta.
     */
    private float downX, downY, lastX, lastY;
    private boolean isMoved;
    private int touchSlop;

    public DragImageView(Context context) {
        this(context, null);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The system touch slop in pixels, already scaled to the screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                isMoved = false;
                // 拖动时不让外层（如ScrollView）抢走事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored until the finger passes the slop on either axis. After that,
                // every move drags, even if the finger returns to within the slop.
                if (!isMoved && Math.abs(event.getRawX() - downX) < touchSlop
                        && Math.abs(event.getRawY() - downY) < touchSlop) {
                    break;
                }
                isMoved = true;
                View parent = (View) getParent();
                // Raw coordinates are screen-based, so the delta is unaffected by the view moving
                // under the finger. For example, at x 40 with a 15 px move the new x is 55.
                float x = getX() + event.getRawX() - lastX;
                float y = getY() + event.getRawY() - lastY;
                // 不拖出父布局
                x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
                y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
                setX(x);
                setY(y);
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (!isMoved) {
                    performClick();
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view after the down.
        return true;
    }
}
