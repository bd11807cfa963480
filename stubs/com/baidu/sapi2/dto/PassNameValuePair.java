// Stand-in for the passport SDK's PassNameValuePair: an extra parameter for a page.
package com.baidu.sapi2.dto;

public class PassNameValuePair {
    public String name;
    public String value;
}
