/*
 * XML store that flattens a document into path keys. An element's text is kept under a key such as
 * /Config/Mail/Host, and an attribute under the element path plus "$" and its name, such as
 * /Config/Mail$port. A path registered in listPathMap is kept instead as one List, holding a
 * string for each text-only element and a nested XmlConfigStore for each element with attributes
 * or children. buildDocument reverses this mapping and writes in the encoding read from the loaded
 * document. Loading and updating by file name go through a TransationConfigStore wrapped around
 * this instance.
 */
package com.zennotec.exchangeplatform.config.store;

import com.zennotec.exchangeplatform.common.CommonConst;
import com.zennotec.exchangeplatform.config.IConfigStore;
import com.zennotec.exchangeplatform.config.IFilterConfig;
import com.zennotec.exchangeplatform.config.common.ConfigType;
import com.zennotec.exchangeplatform.config.platform.AfterLoadCallBack;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class XmlConfigStore extends BaseConfigStore
{
	private static final Log log = LogFactory.getLog(XmlConfigStore.class);
	protected String xmlEncoding = CommonConst.XML_ENCODING;

	public final static String attributeSeparator = "$";

	public String getXmlEncoding()
	{
		return xmlEncoding;
	}

	public void setXmlEncoding(String xmlEncoding)
	{
		this.xmlEncoding = xmlEncoding;
	}

	public XmlConfigStore()
	{
		transationConfigStore = new TransationConfigStore(this);
	}

	protected AfterLoadCallBack afterLoadCallBack = null;

	// 用于存储列表路径信息，如果存在两个相同的如/Config/Dests/Dest这样的路径时，
	// 需要在初始化XmlConfigStore时把路径传入，把用列表管理，否则不会有列表value
	protected Map<String, String> listPathMap = new ConcurrentHashMap<String, String>();

	protected IConfigStore transationConfigStore = null;

	/**
	 * Merges rather than replaces: keys and list paths from xml are added over the current ones,
	 * and putAll shares List values by reference.
	 */
	public void load(XmlConfigStore xml)
	{
		xml.cloneConfigToMap(configMap);
		this.listPathMap.putAll(xml.getListPathMap());

		if (afterLoadCallBack != null)
		{
			afterLoadCallBack.init();
		}
	}

	public void load(String fileName) throws Exception
	{
		transationConfigStore.load(fileName);
	}

	public Map<String, String> getListPathMap()
	{
		return listPathMap;
	}

	public void setListPathMap(Map<String, String> listPathMap)
	{
		this.listPathMap = listPathMap;
	}

	public void setAfterLoadCallBack(AfterLoadCallBack callBack)
	{
		this.afterLoadCallBack = callBack;
	}

	public void load(InputStream is) throws Exception
	{
		// Clearing first drops keys from the previous load and ensures processListElement does not
		// append to a stale list.
		configMap.clear();
		SAXReader reader = new SAXReader();
		// 禁止解析外部实体
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document configXml = reader.read(is);
		this.xmlEncoding = configXml.getXMLEncoding();
		Element root = configXml.getRootElement();
		processElement(root, "");

		if (afterLoadCallBack != null)
		{
			afterLoadCallBack.init();
		}
	}

	/**
	 * Used for each structured list item: it fills this store from a subtree, with keys starting
	 * at that element's own name.
	 */
	public void load(Element e)
	{
		configMap.clear();
		processElement(e, "");

		if (afterLoadCallBack != null)
		{
			afterLoadCallBack.init();
		}
	}

	/**
	 * 
	 * @param e
	 *            元素
	 * @param parentName
	 *            父元素路径
	 */

	private void processElement(Element e, String parentName)
	{
		String name = e.getName();
		String elementPath = parentName + "/" + name;

		// 如果在push的列表中，则需要处理成列表形式
		if (listPathMap.containsKey(elementPath))
		{
			processListElement(e, parentName);
			return;
		}

		List<Attribute> attributes = e.attributes();
		for (Attribute attribute : attributes)
		{
			set(elementPath + attributeSeparator + attribute.getName(),
					attribute.getValue());
		}

		List<Element> children = e.elements();
		// A leaf stores its trimmed text, even when empty; an element with children stores no text
		// of its own.
		if (children == null || children.size() <= 0)
		{
			set(elementPath, e.getTextTrim());
		} else
		{
			for (Element child : children)
			{
				processElement(child, elementPath);
			}
		}
	}

	/**
	 * 
	 * @param e
	 *            元素，以列表方式存储在其路径下
	 * @param parentName
	 *            父元素路径
	 */
	private void processListElement(Element e, String parentName)
	{
		String name = e.getName();
		String elementPath = parentName + "/" + name;

		List<Object> valueList = null;
		// Siblings at one list path share a single List: the first creates and registers it and
		// later ones append, so <Dest>a</Dest><Dest>b</Dest> under /Config/Dests gives ["a", "b"].
		if (configMap.containsKey(elementPath))
		{
			Object config = get(elementPath);
			valueList = (List<Object>) config;
		} else
		{
			valueList = new ArrayList<Object>();
			set(elementPath, valueList);
		}

		// 如果有属性或Children，表示是个Xml，否则为简单的String。
		if (isHasAttribute(e) || isHasChildren(e))
		{
			// The item store's keys start at the item element, such as /Dest/Name, so list paths
			// inside items must be registered in that short form. The same listPathMap object is
			// shared, so an addition made through either store affects both.
			XmlConfigStore xmlConfig = new XmlConfigStore();

			xmlConfig.setListPathMap(listPathMap);
			xmlConfig.load(e);
			valueList.add(xmlConfig);
		} else
		{
			valueList.add(e.getTextTrim());
		}
	}

	public boolean isHasAttribute(Element e)
	{
		List<Attribute> attributes = e.attributes();
		if (attributes != null && attributes.size() > 0)
		{
			return true;
		}
		return false;
	}

	public boolean isHasChildren(Element e)
	{
		List<Element> children = e.elements();
		if (children != null && children.size() > 0)
		{
			return true;
		}
		return false;
	}

	public ConfigType type()
	{
		return ConfigType.xml;
	}

	public void update(String fileName) throws Exception
	{
		transationConfigStore.update(fileName);
	}

	public void update(OutputStream os) throws Exception
	{
		// The writer and the document declaration both take xmlEncoding, so the written bytes
		// match the declared encoding.
		OutputFormat format = new OutputFormat();
		format.setEncoding(this.xmlEncoding);

		XMLWriter output = new XMLWriter(os, format);
		Document document = buildDocument();
		output.write(document);
		os.flush();
		os.close();
	}

	public Document buildDocument()
	{
		Document document = DocumentHelper.createDocument();
		document.setXMLEncoding(this.xmlEncoding);
		// Keys come in hash map order, not document order, so sibling elements may be written in a
		// different order than they were read.
		Set<String> keys = configMap.keySet();
		for (String key : keys)
		{
			// The "$" is escaped because it is a regex anchor. Splitting gives [path] for text
			// keys and [path, attribute] for attribute keys, and getElement creates any elements
			// missing on the path.
			String[] path = key.split("\\" + attributeSeparator);
			Element e = getElement(path[0], document);

			Object value = get(key);
			if (value instanceof String)
			{
				setElementStringValue(path, e, value.toString());
			} else if (value instanceof List)
			{
				setElementListValue(e, (List) value);
			}
		}

		return document;
	}

	private void setElementListValue(Element e, List list)
	{
		// 删除列表的第一级
		Element pE = e.getParent();
		String name = e.getName();
		// The element that getElement created for the list key is removed, and one sibling with
		// the same name is added under the parent for each item. An empty list leaves no element
		// at all.
		pE.remove(e);

		if (list == null || list.size() < 1)
		{
			return;
		}

		for (Object obj : list)
		{
			if (obj instanceof String)
			{
				Element tmp = pE.addElement(name);
				tmp.addText(obj.toString());
			} else if (obj instanceof XmlConfigStore)
			{
				XmlConfigStore xmlConfig = (XmlConfigStore) obj;
				Document xmDocument = xmlConfig.buildDocument();
				// An item store writes its own root, so the element's name comes from the item's
				// keys, such as Dest, not from name.
				pE.add(xmDocument.getRootElement());
			} else
			{
				Element tmp = pE.addElement(name);
				tmp.addText("");
			}
		}
	}

	private void setElementStringValue(String[] path, Element e, String value)
	{
		if (path.length > 1)
		{
			e.addAttribute(path[1], value);
		} else
		{
			if (value == null || "".equals(value))
			{
				return;
			}
			// 如果e中含有Element，忽略此叶子结点处理。
			if (!isHasChildren(e))
			{
				e.addText(value);
			}
		}
	}

	private Element getElement(String path, Document document)
	{
		String p = path;
		if (path.charAt(0) == '/')
		{
			p = path.substring(1);
		}

		String[] subPath = p.split("/");
		Element root = document.getRootElement();
		// Every key must share the same first segment, because a document cannot take a second
		// root element.
		if (root == null || !root.getName().equals(subPath[0]))
		{
			root = document.addElement(subPath[0]);
		}

		if (subPath.length > 1)
		{
			return checkElement(root, subPath, 1);
		} else
		{
			return root;
		}
	}

	private Element checkElement(Element root, String[] subPath, int index)
	{
		// element(name) returns the first child with that name, so without listPathMap same-named
		// siblings collapse into one element and one key, and the last value read wins.
		Element e = root.element(subPath[index]);
		if (e == null)
		{
			e = root.addElement(subPath[index]);
		}

		if (index + 1 < subPath.length)
		{
			return checkElement(e, subPath, index + 1);
		} else
		{
			return e;
		}
	}

	public void addListPath(String path)
	{
		// Takes effect only if called before load, because paths are checked while parsing; the
		// map serves as a set, with each key equal to its value.
		listPathMap.put(path, path);
	}

	public String getRootId()
	{
		// The first key decides: with the leading slash removed, the text up to the next slash is
		// the root name, so /Config/Mail$port gives Config.
		Set<String> keys = configMap.keySet();
		if (keys != null)
		{
			// 只根据第一个键取根节点名
			for (String key : keys)
			{
				String k = key;
				if (k == null || k.length() <= 0)
				{
					return null;
				}

				if (k.charAt(0) == '/')
				{
					k = k.substring(1);
				}

				int index = k.indexOf("/");
				if (index < 0)
				{
					return k;
				}
				return k.substring(0, index);
			}
		}
		return null;
	}

	public void copy(IConfigStore cs, IFilterConfig fc)
	{
		Set<String> keys = cs.keys();
		String msg = null;
		for (String key : keys)
		{
			if (!fc.contain(key))
			{
				set(key, cs.get(key));
			} else
			{
				msg = "Filter config [%s] value [%s]";
				msg = String.format(msg, key, cs.get(key).toString());
				log.info(msg);
			}
		}
	}

	public Set<String> keys()
	{
		// Returns a live view of the map's keys, not a copy, so later set and load calls show up
		// in it.
		return configMap.keySet();
	}
}
