/*
 * Looks up Channel records in a bundled JSON table laid out as {F: column indexes, D: rows}.
 * Either init or the JsonObject overload of getChannel loads the table and fills the per-instance
 * column index fields. assemChannel must only run after one of them, since it reads rows through
 * those indices. The most recently found Channel is cached in a static field shared by all
 * instances, so repeated lookups of the same id skip rereading the resource.
 */
package com.pritaria.buy.dao.impl.file;

import android.content.Context;

import com.pritaria.buy.R;
import com.pritaria.buy.dao.IChannelDao;
import com.pritaria.buy.dao.domain.Area;
import com.pritaria.buy.dao.domain.Channel;
import com.pritaria.buy.utils.FileUtils;
import com.pritaria.buy.utils.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道文件编码格式-可用查找<br>
 *渠道:<br>
 * --F：{<br>
 * 	-- 	id：渠道ID(主键ID)<br>
 *  -- 	loginname：渠道名<br>
 *  -- 	iaddress：地址<br>
 *  -- 	eara：业务区域标识<br>
 *  -- 	offtel：联系电话<br>
 *  -- 	comDesc：公司简述<br>
 *  -- 	father：父渠道ID<br>
 * --	}<br>
 * --D：二维数组<br>
 *
 */
public class ChannelFileDaoImpl implements IChannelDao {
	
	private Context context;
	//缓存渠道
	private static Channel ruChannel;
	//渠道JsonObject
	private JsonObject fieldJsonObject;
	private JsonArray dataJsonArray;
	//渠道属性下标(用于json解析)
	private int idIndex;
	private int fatherIndex;
	private int nameIndex;
	private int areaIndex;
	private int idAddressIndex;
	private int offtelIndex;
	private int comDescIndex;
	
	
	public ChannelFileDaoImpl(Context context){
		this.context = context;
	}
	
	@Override
	public Channel getChannel(int cid) {
		// On a miss the resource is reparsed and scanned linearly, and the cache is replaced only
		// when a row matches. An unknown id returns null and leaves the old cache in place. For
		// example, lookups of 3 then 3 parse once, while 3, 4, 3 parse three times.
		if(ruChannel == null || ruChannel.getId() != cid){
			init();
			JsonArray asJsonArray = null;
			for(int i = 0; i < dataJsonArray.size(); i++){
				asJsonArray = dataJsonArray.get(i).getAsJsonArray();
				// The id cell must be non-null in every row scanned before a match, since getAsInt
				// on a JSON null throws.
				if(cid == asJsonArray.get(idIndex).getAsInt()){
					ruChannel = assemChannel(asJsonArray);
					return ruChannel;
				}
			}
			return null;
		}
		return ruChannel;
	}
	
	private void init(){
		int resId = R.raw.channel;
		String rawStr = FileUtils.getStringFromResfile(context, resId, "utf-8");
		JsonObject	jsonObj = JsonUtils.strToJsonObject(rawStr);
		fieldJsonObject = jsonObj.get("F").getAsJsonObject();
		dataJsonArray = jsonObj.get("D").getAsJsonArray();
		idIndex = fieldJsonObject.get("id").getAsInt();
		fatherIndex = fieldJsonObject.get("father").getAsInt();
		nameIndex = fieldJsonObject.get("loginname").getAsInt();
		areaIndex = fieldJsonObject.get("eara").getAsInt();
		idAddressIndex = fieldJsonObject.get("iaddress").getAsInt();
		offtelIndex = fieldJsonObject.get("offtel").getAsInt();
		comDescIndex = fieldJsonObject.get("comDesc").getAsInt();
	}
	
	private Channel assemChannel(JsonArray jsonElement){
		// The id is read unconditionally; every other cell is optional and left unset when null.
		int cid = jsonElement.get(idIndex).getAsInt();
		Channel dChannel = new Channel();
		dChannel.setId(cid);
		if(!jsonElement.get(fatherIndex).isJsonNull()){
			int father = jsonElement.get(fatherIndex).getAsInt();
			dChannel.setFather(father);
		}
		if(!jsonElement.get(nameIndex).isJsonNull()){
			String cname = jsonElement.get(nameIndex).getAsString();
			dChannel.setName(cname);
		}
		if(!jsonElement.get(idAddressIndex).isJsonNull()){
			String detailAdd = jsonElement.get(idAddressIndex).getAsString();
			dChannel.setDetailAdd(detailAdd);
		}
		if(!jsonElement.get(offtelIndex).isJsonNull()){
			String tel = jsonElement.get(offtelIndex).getAsString();
			dChannel.setTel(tel);
		}
		if(!jsonElement.get(comDescIndex).isJsonNull()){
			String comDesc = jsonElement.get(comDescIndex).getAsString();
			dChannel.setRemark(comDesc);
		}
		if(!jsonElement.get(areaIndex).isJsonNull()){
			//只有地区ID
			int categoryArea = jsonElement.get(areaIndex).getAsInt();
			// Only the area id is known here, so the Area carries just that id and no name or
			// coordinates.
			Area area = new Area();
			area.setId(categoryArea);
			dChannel.setArea(area);
		}
		return dChannel;
	}
	public List<Channel> getAllChannel(){
		// Rebuilds the table from the resource and converts every row, without touching the cached
		// channel.
		init();
		List<Channel> channelList = new ArrayList<Channel>();
		for(int i = 0; i < dataJsonArray.size(); i++){
			JsonArray asJsonArray = dataJsonArray.get(i).getAsJsonArray();
			channelList.add(assemChannel(asJsonArray));
		}
		return channelList;
	}

	@Override
	public List<Channel> getChannelListByGoodId(int gid) {
		return null;
	}
	//更新方法
	public List<Channel> getChannel(JsonObject jsonObj) {
		// Loads a caller-supplied table into the same fields init fills, replacing indices and
		// rows, then converts every row. A later id lookup that misses the cache reloads the
		// bundled resource over these fields.
		fieldJsonObject = jsonObj.get("F").getAsJsonObject();
		dataJsonArray = jsonObj.get("D").getAsJsonArray();
		idIndex = fieldJsonObject.get("id").getAsInt();
		fatherIndex = fieldJsonObject.get("father").getAsInt();
		nameIndex = fieldJsonObject.get("loginname").getAsInt();
		areaIndex = fieldJsonObject.get("eara").getAsInt();
		idAddressIndex = fieldJsonObject.get("iaddress").getAsInt();
		offtelIndex = fieldJsonObject.get("offtel").getAsInt();
		comDescIndex = fieldJsonObject.get("comDesc").getAsInt();
		List<Channel> channels = new ArrayList<Channel>();
		for(int i = 0; i < dataJsonArray.size(); i++){
			JsonArray jsonArray = dataJsonArray.get(i).getAsJsonArray();
			Channel channel = assemChannel(jsonArray);
			channels.add(channel);
		}
		return channels;
	}

}
