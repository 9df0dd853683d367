/*
 * Declares type lookups: top level, children, parent, by id, by id list, and a shop's types mapped
 * from each key type to a list.
 */
package com.pritaria.buy.service;

import com.pritaria.buy.dao.domain.Types;

import java.util.List;
import java.util.Map;

public interface ITypesService {

	List<Types> getAllOneLevel();

	List<Types> getTypes(int typesId);

	Types getFatherTypes(int parentId);
	
	Types getTypesById(int typesId);

	Map<Types, List<Types>> getShopTypes(String shopId) throws Exception;

	List<Types> getTypesBy(List<Integer> ids);
}
