/*
 * Immutable, serializable pair of a package name and a version name, both fixed by the
 * constructor; StepTaskView holds one of these as its package details.
 */
package com.baidu.addressugc.tasks.steptask.model;

import java.io.Serializable;

public class PackageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _packageName;

    private String _versionName;

    public PackageInfo(String packageName,String versionName) {
        _packageName = packageName;
        _versionName = versionName;
    }

    public String getPackageName() {
        return _packageName;
    }

    public String getVersionName() {
        return _versionName;
    }
}
