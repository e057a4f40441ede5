package wish.education.com.university.listener;

/**
 * @title 观察者回调（见 ObservableManager）
 */
public interface Function<R, P> {
    R function(P... params);
}
