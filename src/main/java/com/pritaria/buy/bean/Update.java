/*
 * Holds an app update description (version code and name, download URL, change log) and builds it
 * from an XML stream. parse walks the document with a pull parser and fills an Update from the
 * child elements that follow an android element.
 */
package com.pritaria.buy.bean;

import android.util.Xml;

import com.pritaria.buy.utils.StringUtils;

import java.io.InputStream;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 更新信息
 */
public class Update implements Serializable {
    
    /**
     * A fixed value keeps serialized instances compatible while the fields stay compatible.
     */
    private static final long serialVersionUID = -3384906352606553191L;
    //xml节点字符
    public final static String NODE_ROOT = "dajiangyou";
    //编码
    public final static String UTF8 = "UTF-8";

    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String updateLog;

    /**
     * @return 获取 versionCode字段的值
     */
    public int getVersionCode() {
        return versionCode;
    }

    /**
     * @param versionCode 设置 versionCode字段的值
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * @return 获取 versionName字段的值
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * @param versionName 设置 versionName字段的值
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * @return 获取 downloadUrl字段的值
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * @param downloadUrl 设置 downloadUrl字段的值
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * @return 获取 updateLog字段的值
     */
    public String getUpdateLog() {
        return updateLog;
    }

    /**
     * @param updateLog 设置 updateLog字段的值
     */
    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    /**
     * Returns null when no android element appears; each later android element starts a fresh
     * result, and child tags before the first one are ignored.
     */
    public static Update parse(InputStream is) throws Exception {
        Update update = null;
        XmlPullParser parser = Xml.newPullParser();
        // The stream is closed in finally on every path, including failure, so callers cannot
        // reuse it.
        try {
            // 设置参数
            parser.setInput(is, UTF8);
            //事件类型
            int eventType = parser.getEventType();
            //循环判断
            while (eventType != XmlPullParser.END_DOCUMENT) {
                //节点名
                String tag = parser.getName();
                // Only START_TAG events are handled; getName is read for every event but used only
                // here, where it is non-null.
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    //若为android节点，创建update并赋值
                    if (tag.equalsIgnoreCase("android")) {
                        update = new Update();
                    } else if (update != null) {
                        // nextText reads the element's text and stops on its end tag, so the
                        // following next() continues after the element.
                        if (tag.equalsIgnoreCase("versionCode")) {
                            // Passes 0 as the fallback when the text is not a valid number.
                            update.setVersionCode(StringUtils.toInt(
                                    parser.nextText(), 0));
                        } else if (tag.equalsIgnoreCase("versionName")) {
                            update.setVersionName(parser.nextText());
                        } else if (tag.equalsIgnoreCase("downloadUrl")) {
                            update.setDownloadUrl(parser.nextText());
                        } else if (tag.equalsIgnoreCase("updateLog")) {
                            update.setUpdateLog(parser.nextText());
                        }
                    }
                    break;
                }
                // 解析到下一节点
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // The parser exception is rethrown as a plain Exception carrying only its message.
            throw new Exception(e.getMessage());
        } finally {
            // 流关闭
            is.close();
        }
        return update;
    }
}
