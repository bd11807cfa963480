// Stand-in for the passport SDK's SapiResponse (shell package).
package com.baidu.sapi2.shell.response;

public class SapiResponse {
}
