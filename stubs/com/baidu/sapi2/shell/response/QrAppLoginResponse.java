// Stand-in for the passport SDK's QrAppLoginResponse: where the code was shown; the stand-in knows no place.
package com.baidu.sapi2.shell.response;

public class QrAppLoginResponse extends SapiResponse {
    public String country;
    public String province;
    public String city;
}
