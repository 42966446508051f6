// Stand-in for the Weex runtime of the uni-app host app: the page's callback for a module.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Answers once; the callback is released afterwards. */
    void invoke(Object data);

    /** Answers and keeps the callback for further answers. */
    void invokeAndKeepAlive(Object data);
}
