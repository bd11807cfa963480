// Stand-in for the passport SDK's BindWidgetAction: which binding page to show.
package com.baidu.sapi2.utils.enums;

public enum BindWidgetAction {
    BIND_MOBILE, BIND_EMAIL, REBIND_MOBILE, REBIND_EMAIL, UNBIND_MOBILE, UNBIND_EMAIL
}
