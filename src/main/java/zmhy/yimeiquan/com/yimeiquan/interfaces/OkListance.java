package zmhy.yimeiquan.com.yimeiquan.interfaces;

/**
 * A certification step reports that it is done, with its step number.
 */
public interface OkListance {
    void okNext(int type);
}
