/*
 * Three linked wheels for choosing a province, a city within it and a town within that city.
 * setList flattens the provinces into parallel title and code lists, groups cities by parent
 * province id and towns by city id, then fills all three wheels with the first entry of each
 * level. Picking a province reloads the city wheel and then the town wheel for its first city;
 * picking a city reloads only the town wheel. The chosen titles and codes are held in fields that
 * the getters read.
 */
package com.dalvetia.watercleaners.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dalvetia.watercleaners.R;
import com.dalvetia.watercleaners.bean.CityBean;
import com.dalvetia.watercleaners.bean.ProvinceBean;
import com.dalvetia.watercleaners.bean.TownBean;
import com.dalvetia.watercleaners.utils.LogTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlacePicker extends LinearLayout {
    private static final String TAG = "PlacePicker";

    private ScrollerNumberPicker province_picker;
    private ScrollerNumberPicker city_picker;
    private ScrollerNumberPicker town_picker;

    private String province;
    private String city;
    private String town;

    /**
     * Title lists feed the wheels. Each has a code list holding the matching id at the same index,
     * so a wheel index maps directly to an id.
     */
    private ArrayList<String> provinceList;
    private ArrayList<String> cityList;
    private ArrayList<String> townList;

    // ID对应城市
    // key : 父级ID
    // value : 子节点List
    private Map<String,List<CityBean>> cityMap;
    private Map<String,List<TownBean>> townMap;
    // 省份对应ID
    private ArrayList<String> provinceCodeList;
    private ArrayList<String> cityCodeList;
    private ArrayList<String> townCodeList;
    //当前ID
    private String provinceCode;
    private String cityCode;
    private String townCode;

    public PlacePicker(Context context) {
        super(context);
    }

    public PlacePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setList(List<ProvinceBean> provinceBeans, List<CityBean> cityBeans, List<TownBean> townBeans) {
        provinceList = new ArrayList<String>();
        provinceCodeList = new ArrayList<String>();
        cityList = new ArrayList<String>();
        cityCodeList = new ArrayList<String>();
        townList = new ArrayList<String>();
        townCodeList = new ArrayList<String>();
        for (int i = 0; i < provinceBeans.size(); i++) {
            provinceList.add(provinceBeans.get(i).getTitle());
            provinceCodeList.add(provinceBeans.get(i).getPid());
        }

        // Groups cities by getPid, keeping input order within each province; for example, three
        // cities with pid "a" become one entry, "a" -> [c1, c2, c3].
        cityMap = new HashMap<String, List<CityBean>>();
        for (int i = 0; i < cityBeans.size(); i++) {
            String pid = cityBeans.get(i).getPid();
            if (cityMap.containsKey(pid)) {
                cityMap.get(pid).add(cityBeans.get(i));
            } else {
                List<CityBean> beans = new ArrayList<CityBean>();
                beans.add(cityBeans.get(i));
                cityMap.put(pid, beans);
            }
        }
        // Same grouping for towns, keyed by each town's getCid so initTownInfo can look them up by
        // city code.
        townMap = new HashMap<String, List<TownBean>>();
        for (int i = 0; i < townBeans.size(); i++) {
            String cid = townBeans.get(i).getCid();
            if (townMap.containsKey(cid)) {
                townMap.get(cid).add(townBeans.get(i));
            } else {
                List<TownBean> beans = new ArrayList<TownBean>();
                beans.add(townBeans.get(i));
                townMap.put(cid, beans);
            }
        }

        // provinceBeans must be non-empty. Every province shown must have cities, and every city
        // must have towns. Otherwise the map lookup yields null, and fillCityLists/fillTownLists
        // throw on size().
        province_picker.setData(provinceList);
        province_picker.setDefault(0);
        province = provinceList.get(0);
        provinceCode = provinceCodeList.get(0);
        
        initCityInfo(provinceCode);
        
        cityCode = cityCodeList.get(0);
        
        initTownInfo(cityCode);
    }
    
    /**
     * Clears and refills the same list objects, so cityList and cityCodeList stay aligned index by
     * index with the beans.
     */
    private void fillCityLists(List<CityBean> beans) {
        cityList.clear();
        cityCodeList.clear();
        for (int i = 0; i < beans.size(); i++) {
            cityList.add(beans.get(i).getTitle());
            cityCodeList.add(beans.get(i).getCid());
        }
    }

    private void fillTownLists(List<TownBean> beans) {
        townList.clear();
        townCodeList.clear();
        for (int i = 0; i < beans.size(); i++) {
            townList.add(beans.get(i).getTitle());
            townCodeList.add(beans.get(i).getTid());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_place_picker, this);
        // The wheels are found here, after inflation, so setList must be called only after
        // onFinishInflate.
        province_picker = (ScrollerNumberPicker) findViewById(R.id.province);
        city_picker = (ScrollerNumberPicker) findViewById(R.id.city);
        town_picker = (ScrollerNumberPicker) findViewById(R.id.town);
        province_picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override public void selecting(int id, String text) {}

            @Override
            public void endSelect(int id, String text) {
                if (!TextUtils.isEmpty(text)) {
                    province = text;
                    // The wheel's index is used directly on provinceCodeList, which relies on the
                    // wheel showing provinceList in its original order.
                    provinceCode = provinceCodeList.get(id);
                    initCityInfo(provinceCode);
                    // initCityInfo has just refilled cityCodeList, so index 0 is the first city of
                    // the new province, and its towns are loaded next.
                    String cityId = cityCodeList.get(0);
                    initTownInfo(cityId);
                }
            }
        });

        city_picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

            @Override public void selecting(int id, String text) {}

            @Override
            public void endSelect(int id, String text) {
                city = text;
                // Only the town level depends on the city, so the province fields stay as they
                // are.
                cityCode = cityCodeList.get(id);
                initTownInfo(cityCode);
                
            }
        });

        town_picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override public void selecting(int id, String text) {}

            @Override
            public void endSelect(int id, String text) {
                town = text;
                townCode = townCodeList.get(id);
                LogTool.d(TAG, "town_picker", province, provinceCode, city, cityCode, town, townCode);
            }
        });
    }

    /**
     * Sets town and townCode to the first town, since the wheel is reset to index 0; any earlier
     * town choice is dropped.
     */
    private void initTownInfo(String cityId) {
        List<TownBean> townBeans = townMap.get(cityId);
        fillTownLists(townBeans);
        town_picker.setData(townList);
        town_picker.setDefault(0);
        town = townList.get(0);
        townCode = townCodeList.get(0);
    }

    /**
     * Also sets city and cityCode to the first city, matching the wheel reset to index 0. Callers
     * load the towns afterwards.
     */
    private void initCityInfo(String provinceId) {
        List<CityBean> cityBeans = cityMap.get(provinceId);
        fillCityLists(cityBeans);
        city_picker.setData(cityList);
        city_picker.setDefault(0);
        city = cityList.get(0);
        cityCode = cityCodeList.get(0);
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getTown() {
        return town;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getTownCode() {
        return townCode;
    }
}
