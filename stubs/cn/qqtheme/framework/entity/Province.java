// Stand-in for AndroidPicker's Province (cn.qqtheme.framework, not served): a province and its cities.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

public class Province extends Area {
	private List<City> cities = new ArrayList<City>();

	public List<City> getCities() {
		return cities;
	}

	public void setCities(List<City> cities) {
		this.cities = cities;
	}
}
