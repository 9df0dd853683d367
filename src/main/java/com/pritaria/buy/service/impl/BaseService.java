/*
 * Sends requests to a web service found through a WSDL address and turns the reply into a Gson
 * object, turning error status codes into exceptions. Subclasses supply the address through
 * wsdlAddress and build the request text. executeMethod parses that text, may attach an encrypted
 * content block, picks the remote method by login type, and checks the reply's statu field before
 * handing the object back.
 */
package com.pritaria.buy.service.impl;

import android.content.Context;

import com.pritaria.buy.R;
import com.pritaria.buy.exception.SessionOutOfDateException;
import com.pritaria.buy.service.component.WebServiceComponent;
import com.pritaria.buy.service.component.WebServiceConstant;
import com.pritaria.buy.utils.JsonUtils;
import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.StringUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public abstract class BaseService {
	
	private Context context;
	public BaseService(Context context){
		this.context = context;
	}
	
	/**
	 * 找不带登陆参数方法名称
	 */
	private final static String loginBeforeMethodName = "dirInvoke";
	
	/**
	 * 带登陆参数方法名称
	 */
	private final static String loginAfterMethodName = "loginInvoke";
	
	/**
	 * 执行方法
	 * @param content
	 * @param params
	 * @param type 0调用不带登陆参数的方法，1调用带登陆参数的方法
	 * @return
	 * @throws Exception
	 */
	protected JsonObject executeMethod(String content,String params,int type)throws Exception{
		JsonObject jsonParams = JsonUtils.strToJsonObject(params);
		if(!StringUtils.isEmpty(content)){
			Logger.getLogger().i("content="+content);
			// The encrypted text is wrapped in braces so that it parses as an object, which is
			// nested under the key content. When content is empty or null, params is sent
			// unchanged.
			content = "{"+StringUtils.encrypt(content)+"}";
			JsonObject contjsonObject = JsonUtils.strToJsonObject(content);
			jsonParams.add("content", contjsonObject);
		}
		String wsdlUrl = wsdlAddress();
		Logger.getLogger().i("参数="+jsonParams.toString());
		WebServiceComponent webService = new WebServiceComponent(wsdlUrl);
		// Any type other than 0 or 1 leaves the method name empty.
		String methodName = "";
		if(type==0){
			methodName = loginBeforeMethodName;
		}else if(type ==1){
			methodName = loginAfterMethodName;
		}
		Logger.getLogger().i("调用方法名字="+methodName+";wsdl="+wsdlUrl);
		String result = webService.getResult(methodName, jsonParams.toString());
		Logger.getLogger().i("结果="+result);
		JsonObject resultJsonObject = JsonUtils.strToJsonObject(result);
		
		// A reply without statu is returned unchecked. Any statu other than OP_OK throws, with
		// message_info_8 as the default text; that default stays for 5555, 1066 and any code not
		// listed, and 1010 alone throws SessionOutOfDateException instead of a plain Exception.
		if(resultJsonObject.has("statu")){
			String statu = resultJsonObject.get("statu").getAsString();
			if(!WebServiceConstant.OP_OK.equals(statu)){
				String msg = context.getString(R.string.message_info_8);
				if("4444".equals(statu)){
					msg = context.getString(R.string.message_info_88);
				}else if("1009".equals(statu)){
					msg = context.getString(R.string.message_info_89);
				}else if("1010".equals(statu)){
					msg = context.getString(R.string.message_info_90);
					throw new SessionOutOfDateException(msg);
				}else if("1100".equals(statu)){
					msg = context.getString(R.string.message_info_91);
				}else if("5555".equals(statu)||"1066".equals(statu)){//解析出错
				}else if("1067".equals(statu)){
					msg = context.getString(R.string.message_info_92);
				}else if("1068".equals(statu)){
					msg = context.getString(R.string.message_info_93);
				}else if("1069".equals(statu)){
					msg = context.getString(R.string.message_info_94);
				}else if("1070".equals(statu)){
					msg = context.getString(R.string.message_info_95);
				}else if("1004".equals(statu)){
					msg = context.getString(R.string.message_info_96);
				}else if("1075".equals(statu)){
					msg = context.getString(R.string.message_info_97);
				}
				throw new Exception(msg);
			}
		}
		
		return resultJsonObject;
	}
	
	/**
	 * webservice地址
	 * @return
	 */
	protected abstract String wsdlAddress();

	// quotes and escapes typed text for the hand-built JSON
	protected static String toJsonString(String value) {
		// A null value becomes the bare token null; anything else becomes a quoted JSON string
		// with escapes, so the text a"b gives "a\"b".
		return value == null ? "null" : new JsonPrimitive(value).toString();
	}
}
