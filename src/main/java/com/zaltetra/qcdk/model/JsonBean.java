/*
 * Models one province entry, which has a name and a list of cities, each city with its own list of
 * area names; the province name also serves as the picker's first-column text.
 */
package com.zaltetra.qcdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * 省份，assets/province.json 数组的一项：{name, cityList:[{name, area:[String]}]}。
 */
public class JsonBean implements Serializable {

	private String name;
	private List<CityListBean> cityList;

	public List<CityListBean> getCityList() {
		return cityList;
	}

	// 选择器第一列显示的文字
	public String getPickerViewText() {
		return name;
	}

	public static class CityListBean implements Serializable {

		private String name;
		/**
		 * The area names of this city, kept as plain strings.
		 */
		private List<String> area;

		public String getName() {
			return name;
		}

		public List<String> getArea() {
			return area;
		}
	}
}
