/*
 * Single no-argument callback for when a drop-down popup is dismissed by a tap outside it.
 */
package wish.education.com.university.listener;

/**
 * @title 下拉弹窗外部点击回调
 */
public interface PopDismallListener {
    void onMyDismiss();
}
