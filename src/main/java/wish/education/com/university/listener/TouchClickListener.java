/*
 * Callback for a tapped list item, given the tapped view and its position.
 */
package wish.education.com.university.listener;

import android.view.View;

/**
 * @title 列表条目点击回调
 */
public interface TouchClickListener {
    void click(View view, int position);
}
