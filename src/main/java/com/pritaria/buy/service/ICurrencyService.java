/*
 * Declares currency lookups: the full list and the default currency, both able to throw.
 */
package com.pritaria.buy.service;

import com.pritaria.buy.bean.Currency;

import java.util.List;

public interface ICurrencyService {
	
	List<Currency> getCurrencyList() throws Exception;
	
	Currency getDefaultCurrency() throws Exception;
}
