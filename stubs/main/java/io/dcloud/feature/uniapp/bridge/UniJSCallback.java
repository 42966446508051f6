// Stand-in for the uni-app host app: the page's callback that a module answers through.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /** Answers once; the callback is released afterwards. */
    void invoke(Object data);

    /** Answers and keeps the callback for further answers. */
    void invokeAndKeepAlive(Object data);
}
