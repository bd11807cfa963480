// Stand-in for the passport SDK's Domain: which passport environment to use.
package com.baidu.sapi2.utils.enums;

public enum Domain {
    DOMAIN_ONLINE, DOMAIN_QA
}
