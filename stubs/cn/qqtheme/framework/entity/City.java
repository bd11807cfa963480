// Stand-in for AndroidPicker's City (cn.qqtheme.framework, not served): a city and its counties.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class City extends Area {
	private List<County> counties = new ArrayList<County>();

	public List<County> getCounties() {
		return counties;
	}

	public void setCounties(List<County> counties) {
		this.counties = counties;
	}
}
