// Stand-in for the Baidu cloud SDK's MediaType: the social platforms a share or sign-in goes to.
package com.baidu.cloudsdk.social.core;

public enum MediaType {
	BAIDU, SINAWEIBO, QZONE, QQWEIBO, RENREN, KAIXIN, QQFRIEND
}
