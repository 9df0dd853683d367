/*
 * Fetches currencies from the remote product service: the default currency for the stored ywbs
 * value, and the full list, each mapped into Currency objects. Both calls read ywbs from
 * ShareHelper and go through the inherited executeMethod without login parameters.
 */
package com.pritaria.buy.service.impl;

import android.content.Context;

import com.pritaria.buy.bean.Currency;
import com.pritaria.buy.service.ICurrencyService;
import com.pritaria.buy.utils.ShareHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CurrencyServiceImpl extends BaseService implements ICurrencyService {
	
	private Context context;
	public CurrencyServiceImpl(Context context) {
		super(context);
		this.context = context;

	}

	@Override
	protected String wsdlAddress() {
		return "http://203.0.113.10/ServiceDemo/service/androidProdQuery?wsdl";
	}

	@Override
	public Currency getDefaultCurrency() throws Exception {
		String ywbs = ShareHelper.getYwbs1(context);
		StringBuilder params = new StringBuilder();
		params.append("{");
		// Request for operCode 1055, with ywbs appended unquoted under the key context.
		params.append("operCode:\"1055\",context:{");
		params.append("ywbs:").append(ywbs);
		params.append("}}");
		JsonObject result = executeMethod(null, params.toString(), 0);
		Currency currency = null;
		// Null is returned when content is missing or JSON null; otherwise id, curname, mark and
		// rate are all required.
		if (result.has("content") && !result.get("content").isJsonNull()) {
			JsonObject contentJsonObject = result.get("content")
					.getAsJsonObject();
			int id = contentJsonObject.get("id").getAsInt();
			String curname = contentJsonObject.get("curname").getAsString();
			String mark = contentJsonObject.get("mark").getAsString();
			float rate = contentJsonObject.get("rate").getAsFloat();
			currency = new Currency(id, curname, mark, rate);

		}
		return currency;
	}

	@Override
	public List<Currency> getCurrencyList() throws Exception {
		String ywbs = ShareHelper.getYwbs1(context);
		StringBuilder params = new StringBuilder();
		params.append("{");
		params.append("operCode:\"1045\",context:{");
		// The list is requested starting from row 0.
		params.append("ywbs:").append(ywbs).append(",start:").append(0);
		params.append("}}");
		JsonObject result = executeMethod(null, params.toString(), 0);
		List<Currency> currencyList = new ArrayList<Currency>();
		// Column indexes come from F, and D must then be present. For example, F
		// {"id":0,"curname":1,"mark":2,"rate":3} reads row [1,"Yuan","Y",1.0] as currency 1 with
		// rate 1.0.
		if (result.has("F")) {
			JsonObject fJsonObject = result.get("F").getAsJsonObject();
			JsonArray dataJsonArray = result.get("D").getAsJsonArray();

			int id = fJsonObject.get("id").getAsInt();
			int nameIndex = fJsonObject.get("curname").getAsInt();
			int mark = fJsonObject.get("mark").getAsInt();
			int rate = fJsonObject.get("rate").getAsInt();
			for (int i = 0; i < dataJsonArray.size(); i++) {
				JsonArray itemJsonArray = dataJsonArray.get(i).getAsJsonArray();

				int itemId = itemJsonArray.get(id).getAsInt();
				String itemName = itemJsonArray.get(nameIndex).getAsString();
				String itemMark = itemJsonArray.get(mark).getAsString();
				float itemRate = itemJsonArray.get(rate).getAsFloat();
				Currency currency = new Currency(itemId, itemName, itemMark,
						itemRate);
				currencyList.add(currency);
			}
		}
		// The list is empty when the reply has no F.
		return currencyList;
	}

}
