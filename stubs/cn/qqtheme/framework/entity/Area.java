// Stand-in for AndroidPicker's area entity (cn.qqtheme.framework, not served): an id and a name.
package cn.qqtheme.framework.entity;

public abstract class Area {
	private String areaId;
	private String areaName;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	@Override
	public String toString() {
		return areaName;
	}
}
