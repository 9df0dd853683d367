/*
 * Asks the product query web service, with operCode 1037, for shops around a location. Each data
 * row is converted into a Shop holding an id, a parent, a name, an address and coordinates. The
 * request is built as text, parsed by JsonUtils, logged, and sent through
 * WebServiceComponent.getResult under the method name dirInvoke, and the reply is logged too. A
 * null reply yields an empty list, a statu of 2222 yields null, and otherwise the rows of "D" are
 * read using the column indices in "F".
 */
package com.pritaria.buy.service.impl;

import com.pritaria.buy.bean.Shop;
import com.pritaria.buy.service.ILbsService;
import com.pritaria.buy.service.component.WebServiceComponent;
import com.pritaria.buy.utils.JsonUtils;
import com.pritaria.buy.utils.Logger;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class LbsServiceImpl implements ILbsService {
    /**
     * The method name passed to getResult on every call.
     */
    private static String methodName = "dirInvoke";

    // 获取有位置信息的商家
    @Override
    public List<Shop> getSearchShopLbs(String shopLocal, String localType) {
        String wsdlUrl = "http://203.0.113.10/ServiceDemo/service/androidProdQuery?wsdl";// 地址
        WebServiceComponent webService = new WebServiceComponent(wsdlUrl);// 创建服务
        StringBuilder jsonParam = new StringBuilder("{");
        // String.valueOf turns a null argument into the text "null" before JsonPrimitive quotes
        // it, so both values are always sent as quoted strings.
        jsonParam.append("operCode:'1037',content:{shopLocal:")
                .append(new JsonPrimitive(String.valueOf(shopLocal)).toString())
                .append(",localType:")
                .append(new JsonPrimitive(String.valueOf(localType)).toString())
                .append("}");
        jsonParam.append("}");
        // The hand-built text is parsed into a JsonObject, and that object's toString is both
        // logged and sent.
        JsonObject jsonObject = JsonUtils.strToJsonObject(jsonParam.toString());
        Logger.getLogger().i("参数=" + jsonObject.toString());
        String result = webService.getResult(methodName, jsonObject.toString());// 调用
        Logger.getLogger().i("结果=" + result);
        List<Shop> shops = new ArrayList<Shop>();
        if (result != null) {
            JsonObject resultJsonObject = JsonUtils.strToJsonObject(result);
            // The reply must carry statu, or getAsInt is called on null.
            JsonElement jsonElement = resultJsonObject.get("statu");
            // Callers must handle a null list for this status, unlike the empty list returned for
            // a null reply.
            if (jsonElement.getAsInt() == 2222) {
                shops = null;
            } else {
                // Without "D", the empty list is returned. With "D", all six columns must be named
                // in "F".
                if (resultJsonObject.has("D")) {
                    JsonObject fieldJsonObject = resultJsonObject.get("F")
                            .getAsJsonObject();
                    JsonArray dataJsonArray = resultJsonObject.get("D")
                            .getAsJsonArray();
                    int shopidIndex = fieldJsonObject.get("shopid").getAsInt();
                    int fatherIndex = fieldJsonObject.get("father").getAsInt();
                    int shopnameIndex = fieldJsonObject.get("shopname")
                            .getAsInt();
                    int shopaddrIndex = fieldJsonObject.get("shopaddr")
                            .getAsInt();
                    int latitudeIndex = fieldJsonObject.get("latitude")
                            .getAsInt();
                    int longitudeIndex = fieldJsonObject.get("longitude")
                            .getAsInt();
                    for (int i = 0; i < dataJsonArray.size(); i++) {
                        JsonArray contJsonArray = dataJsonArray.get(i)
                                .getAsJsonArray();
                        Shop shop = new Shop();
                        String shopid = contJsonArray.get(shopidIndex)
                                .getAsString();
                        shop.setShopId(shopid);
                        String fatherid = contJsonArray.get(fatherIndex)
                                .getAsString();
                        shop.setFather(fatherid);
                        String shopname = contJsonArray.get(shopnameIndex)
                                .getAsString();
                        shop.setShopName(shopname);
                        String shopaddress = contJsonArray.get(shopaddrIndex)
                                .getAsString();
                        shop.setShopAddress(shopaddress);
                        // Coordinates are read as doubles and boxed for the Shop setters.
                        Double lat = contJsonArray.get(latitudeIndex)
                                .getAsDouble();
                        shop.setLat(lat);
                        Double lng = contJsonArray.get(longitudeIndex)
                                .getAsDouble();
                        shop.setLng(lng);
                        shops.add(shop);
                    }
                }
            }
        }
        return shops;
    }

}
