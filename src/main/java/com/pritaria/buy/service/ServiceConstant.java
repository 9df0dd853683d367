/*
 * Holds the string keys area, brand, service and goods as shared constants for the service layer.
 */
package com.pritaria.buy.service;

public class ServiceConstant {

	public static final String AREA="area";
	public static final String BRAND="brand";
	public static final String SERVER="service";
	public static final String GOODS="goods";//商品是否存在服务标示
}
