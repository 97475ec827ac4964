/*
 * Static configuration with built-in defaults, overwritten at start-up by init(), which SAX-parses
 * config.xml and then partner.xml from the app assets. ConfigXmlHandler maps element attributes
 * onto the static fields. Any element may name an IExternalSaxParser class in an "external-parser"
 * attribute; that class is then created by reflection and gets start tags until the naming element
 * closes. Parse and read errors are logged or ignored, so fields keep the values they had before
 * the error.
 */
package com.belvilor.android.framework;

import android.content.res.AssetManager;

import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 静态参数配置文件
 */
public class Config {

	public static String CLIENT_TAG = "awkward"; 
	public static String PACKAGE_ID = "000000";
	public static String PARTNER_ID = "000000";
	
	public static String WEIXIN_ID = "";
	public static String ALARM_POLLING_NAME;
	public static long POLLING_INTERVAL;
	
	public static boolean LOG_CLOSED = true;
	
	public static boolean LOG_ERR_FEED = false;
	
	public static String LOG_TAG = CLIENT_TAG;
	/**
	 * Both are built from the default CLIENT_TAG when the class loads; a client-tag read later
	 * does not change them unless their own elements set them.
	 */
	public static String DEFAULT_DATABASE = CLIENT_TAG + ".db";
	
	/**
	 * Size in megabytes shifted into bytes: 200 << 20 = 209,715,200.
	 */
	public static int DEFLAUT_ZEROM_SPACE = (200 << 20);
	
	/**
	 * Needs the Application singleton already set. readConfigXml catches its own parse errors, so
	 * this catch sees only a failing stream close.
	 */
	public static void init() {
		AssetManager assetManager = Application.getInstance().getAssets();
		try {
			readConfigXml(assetManager);
			readPartnerXml(assetManager);
		} catch (IOException e) {
			LogUtil.e(e);
		}
	}
	
	/**
	 * Implementations need a public no-argument constructor, since they are created with
	 * newInstance().
	 */
	public interface IExternalSaxParser {
		public void parseTag(String uri, String localName, String qName, Attributes attributes);
	}
	
	private static class ConfigXmlHandler extends DefaultHandler {

		String preTag; // 上一次解析的节点
		
		IExternalSaxParser externalSaxParser;
		String externalParserTag;
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if("config".equalsIgnoreCase(localName)) {
				CLIENT_TAG = StringUtil.getValueOrDefault(attributes.getValue("client-tag"), CLIENT_TAG);
				// When package-suffix is missing, the fallback is the CLIENT_TAG just read, not
				// the old PACKAGE_ID; for example, client-tag="x" alone gives PACKAGE_ID "x".
				PACKAGE_ID = StringUtil.getValueOrDefault(attributes.getValue("package-suffix"), CLIENT_TAG);
			} else if("database".equalsIgnoreCase(localName)){
				DEFAULT_DATABASE = StringUtil.getValueOrDefault(attributes.getValue("name"), DEFAULT_DATABASE);
			} else if("share".equalsIgnoreCase(localName)) {
				WEIXIN_ID = StringUtil.getValueOrDefault(attributes.getValue("weixin-id"), "");
			} else if("space".equalsIgnoreCase(localName)) {
				String value = StringUtil.getValueOrDefault(attributes.getValue("zerom"), "");
				if(!StringUtil.isNull(value)){
					// zerom="100" gives 100 << 20 = 104,857,600. A non-numeric value throws
					// NumberFormatException, which ends the whole parse, so later elements are not
					// read.
					int size = Integer.parseInt(value);
					DEFLAUT_ZEROM_SPACE = (size << 20);
				}
			} else if("log".equalsIgnoreCase(localName)) {
				LOG_TAG = StringUtil.getValueOrDefault(attributes.getValue("tag"), CLIENT_TAG);
				String closed = attributes.getValue("closed");
				// Each flag can only be moved away from its default; a missing or other value
				// leaves it unchanged.
				if("false".equalsIgnoreCase(closed)) {
					LOG_CLOSED = false;
				}
				String feed = attributes.getValue("feed");
				if("true".equalsIgnoreCase(feed)) {
					LOG_ERR_FEED = true;
				}
			} else if("alarm-push".equalsIgnoreCase(localName)){
				ALARM_POLLING_NAME = attributes.getValue("push-polling");
				// A missing interval makes parseLong throw, which ends the parse.
				POLLING_INTERVAL = Long.parseLong(attributes.getValue("interval"));
			}
			
			// 处理外部解析器
			String externalParserClassName = attributes.getValue("external-parser");
			// A new parser named here replaces any active one and takes this element as its end
			// tag.
			if(!StringUtil.isNull(externalParserClassName)) {
				externalParserTag = localName;
				try {
					Class<?> exClass = Class.forName(externalParserClassName);
					externalSaxParser = (IExternalSaxParser) exClass.newInstance();
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
			
			// The active parser receives the element that named it and every nested start tag
			// after it.
			if(externalSaxParser != null) {
				externalSaxParser.parseTag(uri, localName, qName, attributes);
			}
			preTag = localName;
		}
		
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			preTag = null;
			// Cleared only when the closing local name matches the recorded tag, ignoring case.
			if(!StringUtil.isNull(externalParserTag) && externalParserTag.equalsIgnoreCase(localName)) {
				externalParserTag = null;
				externalSaxParser = null;
			}
		}
	}
	
	private static class PartnerXmlHandler extends DefaultHandler {

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if("partner".equalsIgnoreCase(localName)) {
				// Keeps the previous PARTNER_ID if there is no id attribute.
				PARTNER_ID = StringUtil.getValueOrDefault(attributes.getValue("id"), PARTNER_ID);
			}
		}
	}
	
	private static void readConfigXml(AssetManager assetManager) throws IOException {
		InputStream is = null;
		try {
			is = assetManager.open("config.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness makes the parser fill localName, which both handlers compare
			// against.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			sp.parse(is, new ConfigXmlHandler());
		} catch (IOException e) {
			LogUtil.e(e);
		} catch (Exception e) {
			LogUtil.e(e);
		} finally {
			if(is != null)
				is.close();
		}
	}

	private static void readPartnerXml(AssetManager assetManager) throws IOException {
		InputStream is = null;
		try {
			is = assetManager.open("partner.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			// Every error here is ignored, so a missing partner.xml keeps the default PARTNER_ID.
			sp.parse(is, new PartnerXmlHandler());
		} catch (Exception e) {
		} finally {
			if(is != null)
				is.close();
		}
	}
}
