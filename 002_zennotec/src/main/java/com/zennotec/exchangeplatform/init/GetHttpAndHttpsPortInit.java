/*
 * Reads the Tomcat server.xml found relative to the classpath root and copies the HTTP port, HTTPS
 * port and web root from it into the local destination config. Ports come from Connector elements
 * and the web root from Context elements. Values left empty keep the platform defaults. Any
 * exception while locating, parsing or applying the file is logged, and the defaults stay in
 * place.
 */
package com.zennotec.exchangeplatform.init;

import com.zennotec.PlatformContext;
import com.zennotec.exchangeplatform.config.platform.DestConfig;
import com.zennotec.exchangeplatform.config.platform.LogConfig;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

public class GetHttpAndHttpsPortInit implements IInit {

	private static final String TOMCAT_WEB_APP = "server";

	private static final String TOMCAT_CONFIG_DIR = "tomcat"
			+ File.separator + "conf" + File.separator;
	private static final String TOMCAT_CONFIG_SERVER_XML = "server.xml";

	private String httpPort = "";
	private String httpsPort = "";

	private String webRoot = "";

	public void init(PlatformContext context) {
		try {
			// The classpath root is cut at the first occurrence of "server" and the conf path is
			// appended: with "/" as separator, "/opt/app/server/WEB-INF/classes/" gives
			// "/opt/app/tomcat/conf/server.xml". If "server" is absent, indexOf returns -1,
			// substring throws, and control goes to the catch.
			String tomcat_classes = this.getClass().getClassLoader().getResource("").getPath();
			int index = tomcat_classes.indexOf(TOMCAT_WEB_APP);
			String tomcat_dir = tomcat_classes.substring(0, index);// tomcat
																	// webapp
																	// dir
			String tomcat_conf_dir = tomcat_dir + TOMCAT_CONFIG_DIR;// tomcat
																		// conf
																		// dir
			String serverXmlPath = tomcat_conf_dir + TOMCAT_CONFIG_SERVER_XML;// tomcat
																					// server.xml
			context.logConfig().getTransferLog().info("尝试解析中间件配置信息："+serverXmlPath);
			SAXReader saxReader = new SAXReader();
			// 不加载外部实体与外部DTD
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = saxReader.read(serverXmlPath);

			this.getPorts(doc);
			this.getWebRoot(doc);
			
			// This runs only when both extraction steps succeed. update is called once, after the
			// non-empty values are set.
			this.setConfig(context);
			
			
		} catch (Exception e) {
			context.logConfig().getTransferLog().info("从tomcat获取端口号与根目录失败，使用默认值");
		}
	}

	private void setConfig(PlatformContext c) throws Exception
	{
		LogConfig log = c.logConfig();
		DestConfig config = c.localConfig().getDestConfig();
		if(StringUtils.isNotEmpty(httpPort))
		{
			config.setLocalHttpPort(httpPort);
		}else{
			log.getTransferLog().info("没有取到相应的HTTP端口，使用平台默认值");
		}
		
		if(StringUtils.isNotEmpty(httpsPort)){
			config.setLocalHttpsPort(httpsPort);
		}else{
			log.getTransferLog().info("没有取到相应的HTTPS端口，使用平台默认值");
		}
		
		if(StringUtils.isNotEmpty(webRoot)){
			config.setLocalWebRoot(webRoot);
		}else{
			log.getTransferLog().info("没有取到相应的平台根目录，使用平台默认值");
		}
		
		config.update();
	}
	
	private void getWebRoot(Document doc) {
		// Every Context element is visited, so the last one's path wins. A Context without a path
		// attribute throws and aborts the whole init through the outer catch.
		List<Node> connectors = doc.selectNodes("//Server/Service/Engine/Host/Context");
		for (Iterator<Node> it = connectors.iterator(); it.hasNext();) {
			Element elt = (Element) it.next();
			Attribute pathAttr = elt.attribute("path");
			webRoot = pathAttr.getValue();
		}
	}

	private void getPorts(Document doc) {
		List<Node> connectors = doc.selectNodes("//Server/Service/Connector");
		for (Iterator<Node> it = connectors.iterator(); it.hasNext();) {
			Element elt = (Element) it.next();

			Attribute portAttr = elt.attribute("port");
			Attribute protocolAttr = elt.attribute("protocol");
			Attribute sslProtocolAttr = elt.attribute("sslProtocol");

			// A connector with a protocol but no sslProtocol counts as HTTP only when the protocol
			// is "HTTP/1.1" in any case, so "AJP/1.3" is ignored. A connector with neither
			// attribute is HTTP, and one with any sslProtocol is HTTPS. Later connectors overwrite
			// earlier ones.
			if (null != protocolAttr && null == sslProtocolAttr) // http端口
			{
				String protocol = protocolAttr.getValue();
				if (protocol.toLowerCase().equals("http/1.1"))
					httpPort = portAttr.getValue();
			} else if (null == protocolAttr && null == sslProtocolAttr) // http端口
			{
				httpPort = portAttr.getValue();
			} else if (null != sslProtocolAttr) { // https端口
				httpsPort = portAttr.getValue();
			}
		}
	}

	public String name() {
		return "初始化平台根目录HTTP/HTTPS端口号";
	}

}
