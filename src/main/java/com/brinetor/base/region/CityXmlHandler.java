/*
 * Builds a province, city and district tree from a SAX parse of nested province, city and district
 * elements. startElement opens a fresh model for each of those start tags, and endElement appends
 * the finished model to its parent. As a result, a district lands only in the city currently open.
 * Read getProvinces after parsing finishes; it returns the handler's own list, which grows during
 * the parse.
 */
package com.brinetor.base.region;

import com.brinetor.base.model.CityModel;
import com.brinetor.base.model.DistrictModel;
import com.brinetor.base.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CityXmlHandler extends DefaultHandler {

	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	public List<ProvinceModel> getProvinces() {
		return provinces;
	}
	ProvinceModel currentProvince = new ProvinceModel();
	CityModel currentCity = new CityModel();
	DistrictModel currentDistrict = new DistrictModel();

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Other element names, including any root element, are ignored at both start and end.
		if (qName.equals("district")) {
			currentCity.getDistrictList().add(currentDistrict);
		} else if (qName.equals("city")) {
			currentProvince.getCityList().add(currentCity);
		} else if (qName.equals("province")) {
			provinces.add(currentProvince);
		}
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (qName.equals("province")) {
			currentProvince = new ProvinceModel();
			// Names and zip codes come from attribute position, not attribute name, so the XML
			// must list the name first and, for districts, the zip code second.
			currentProvince.setName(attributes.getValue(0));
			currentProvince.setCityList(new ArrayList<CityModel>());
		} else if (qName.equals("city")) {
			currentCity = new CityModel();
			currentCity.setName(attributes.getValue(0));
			currentCity.setDistrictList(new ArrayList<DistrictModel>());
		} else if (qName.equals("district")) {
			currentDistrict = new DistrictModel();
			currentDistrict.setName(attributes.getValue(0));
			currentDistrict.setZipcode(attributes.getValue(1));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}

}
