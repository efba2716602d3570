/*
 * Base for address pickers. loadAddressData reads the province, city and district XML from the
 * assets, selects the first of each as the default, and fills lookup tables for the picker wheels.
 * It fills provinces, cityMap from province to cities, districtMap from city to districts, and
 * zipcodeMap from district to zip code. Every table is keyed by name.
 */
package com.brinetor.base.app;

import android.app.Activity;
import android.content.res.AssetManager;

import com.brinetor.base.model.CityModel;
import com.brinetor.base.model.DistrictModel;
import com.brinetor.base.model.ProvinceModel;
import com.brinetor.base.region.CityXmlHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 添加地址基类
 *
 */
public class ChooseAddress_BaseActivity extends Activity {
    /**
     * 所有省
     */
    protected String[] provinces;

    /**
     * 当前省的名称
     */
    public String selectedProvince;

    /**
     * 当前城市的名称
     */
    public String selectedCity;


    /**
     * key - 省 value - 市
     */
    protected Map<String, String[]> cityMap = new HashMap<String, String[]>();

    /**
     * Key - 市 values - 区
     */
    protected Map<String, String[]> districtMap = new HashMap<String, String[]>();

    /**
     * key - 区 values - 邮编
     */
    protected Map<String, String> zipcodeMap = new HashMap<String, String>();

    /**
     * 当前区的名称
     */
    public String selectedDistrict = "";

    /**
     * 当前地区的邮政编码
     */
    protected String selectedZipcode = "";


    /**
     * Call once before reading the maps; calling again adds to the maps and replaces provinces.
     * Any failure, such as an unreadable asset or a null list, is caught and printed, which leaves
     * the fields as they were filled up to that point.
     */
    protected void loadAddressData(){
        //解析省市区的XML数据
        AssetManager mAssetManager = getAssets();
        InputStream dateInputStream = null;
        try {
            dateInputStream = mAssetManager.open("province_data.xml");
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();

            CityXmlHandler cityXmlHandler = new CityXmlHandler();
            // The SAX parser pushes events into CityXmlHandler, which builds the province tree
            // read back with getProvinces.
            parser.parse(dateInputStream, cityXmlHandler);
            dateInputStream.close();
            List<ProvinceModel> provinceList = cityXmlHandler.getProvinces();

            //初始化出来的界面为省市，区 按照默认的位置给出
            if (provinceList != null && !provinceList.isEmpty()) {
                // The default is the first province, its first city, and that city's first
                // district and zip code.
                selectedProvince = provinceList.get(0).getName();
                List<CityModel> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    selectedCity = cityList.get(0).getName();
                    List<DistrictModel> districtList = cityList.get(0).getDistrictList();
                    selectedDistrict = districtList.get(0).getName();
                    selectedZipcode = districtList.get(0).getZipcode();
                }
            }

            //初始化所有省的城市列表
            provinces = new String[provinceList.size()];
            // Example: province P with cities [C1, C2], where C1 has district D with zip Z, gives
            // provinces[0]="P", cityMap P→[C1, C2], districtMap C1→[D] and zipcodeMap D→Z.
            for (int i=0; i<provinceList.size(); i++) {

                // 遍历所有省的数据
                provinces[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cities = new String[cityList.size()];
                for (int j=0; j<cityList.size(); j++) {

                    // 遍历省下面的所有市的数据
                    cities[j] = cityList.get(j).getName();
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                    String[] distrinctNameArray = new String[districtList.size()];
                    DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
                    for (int k=0; k<districtList.size(); k++) {

                        // 遍历市下面所有区/县的数据
                        DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList.get(k).getZipcode());

                        // 区/县对于的邮编，保存到zipcodeMap
                        zipcodeMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        distrinctArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();
                    }

                    // 市-区/县的数据，保存到districtMap
                    districtMap.put(cities[j], distrinctNameArray);
                }

                // 省-市的数据，保存到cityMap
                cityMap.put(provinceList.get(i).getName(), cities);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
