/*
 * Calls SOAP methods with ksoap2 on a service whose address comes from ServerAddress.of. getResult
 * goes through parseResponse and prepared: arguments are added by position under a fixed
 * namespace, a SOAP 1.0 envelope is sent with the shared timeout, and the reply is read as a
 * primitive and turned into a String. getResult never throws; it turns every failure into a small
 * JSON status string for callers to parse like a normal reply.
 */
package com.pritaria.buy.service.component;

import com.pritaria.buy.utils.Logger;
import com.pritaria.buy.utils.ServerAddress;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceComponent {

	/**
	 * Every request element is created in this namespace, so the server must declare its methods
	 * under the same one.
	 */
	private static final String NAME_SPACE="http://android.service.djn.com/";
	private String wsdlUrl;

	public WebServiceComponent(String wsdlUrl) {
		this.wsdlUrl=ServerAddress.of(wsdlUrl);
	}

	/**
	 * 调用WEB服务方法
	 * @param methodName 方法名
	 * @param params 参数表
	 * @return SoapPrimitive
	 * @throws Exception
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private SoapPrimitive prepared(String methodName,Object... params) throws Exception
	{
		//方法名
		SoapObject request = new SoapObject(NAME_SPACE, methodName);
		//传递参数列表
		if ( params != null )
		for (int i = 0; i < params.length; i++) {
			// Parameters are named by position, so params[0] is sent as arg0 and params[2] as
			// arg2; argument order at call sites decides which server parameter each one fills.
			request.addProperty("arg"+i, params[i]);
		}
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = request;
		//超时参数
		HttpTransportSE httpStransport = new HttpTransportSE(wsdlUrl, WebServiceConstant.TIMEOUT);
		//方法代理
		try {
			httpStransport.call(null, envelope);
		} catch (IOException e) {
			throw e;
		} catch (XmlPullParserException e) {
			throw e;
		}
		SoapPrimitive soap = null;
		try {
			// The cast expects a primitive reply; a complex SoapObject response fails with
			// ClassCastException, which getResult turns into status 2222.
			soap = (SoapPrimitive) envelope.getResponse();
		} catch (SoapFault e) {
			e.printStackTrace();
			throw e;
		}
		return soap;
	}
	
	/**
	 * 解析返回值，返回String
	 * @param methodName
	 * @param params
	 * @return String
	 * @throws Exception
	 */
	private String parseResponse(String methodName,Object... params) throws Exception
	{
		try {
			SoapPrimitive soap = prepared(methodName, params);
			return soap.toString();
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * 获取返回值
	 * @param methodName
	 * @param params
	 * @return String
	 */
	public String getResult(String methodName, Object... params){
		String strResult = null;
		// Catch order matters: the specific exceptions come before Exception, or every failure
		// would become 2222; for example an unreachable host raises ConnectException and yields
		// 4444.
		try {
			strResult = parseResponse(methodName, params);
		} catch (TimeoutException e) {
			Logger.getLogger().e("服务调用出错:", e);
			strResult = "{\"statu\":3333}";
		} catch (ConnectException e) {
			Logger.getLogger().e("服务调用出错:", e);
			strResult = "{\"statu\":4444}";
		} catch (SocketTimeoutException e) {
			Logger.getLogger().e("服务调用出错:", e);
			strResult = "{\"statu\":5555}";
		} catch (Exception e) {
			Logger.getLogger().e("服务调用出错:", e);
			strResult = "{\"statu\":2222}";
		}
		return strResult;
	}
}
