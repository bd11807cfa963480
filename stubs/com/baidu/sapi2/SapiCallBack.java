// Stand-in for the passport SDK's v1 callback: a result code (0 is success) and its data.
package com.baidu.sapi2;

public interface SapiCallBack {
    void onEvent(int code, Object data);
}
