// Stand-in for AndroidPicker's County (cn.qqtheme.framework, not served): a county.
package cn.qqtheme.framework.entity;

public class County extends Area {
}
