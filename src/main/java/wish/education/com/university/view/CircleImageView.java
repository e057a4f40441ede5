/*
 * Clips its drawing to a circle centred in the view, with the shorter side as its diameter, then
 * lets ImageView draw inside that clip.
 */
package wish.education.com.university.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @title 圆形图片
 * 绘制时裁成以中心为圆心、短边为直径的圆（院校logo）
 */
public class CircleImageView extends ImageView {
    private final Path mPath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // For a 100×60 view the circle is centred at (50, 30) with radius 30, so the parts to the
        // left and right of it are cut off.
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip from affecting whatever draws on this canvas after the
        // image.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
