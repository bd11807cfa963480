// Stand-in for the BCS cloud storage SDK's object metadata (the caller sets none).
package com.baidu.inf.iis.bcs.model;

public class ObjectMetadata {
}
