/*
 * Fills XML print templates with data, and turns filled templates into printer output. translate
 * parses a template, copies the print amount onto the root and walks the blocks that each
 * element's id attribute names. A block with no id of its own is a record block: each keyed column
 * gets its value formatted, then padded or cut to a GBK byte width, and any cut-off text goes into
 * continuation rows inserted after the row. A block with an id is repeated once per entry of a
 * list in the data, and each copy is filled from its own entry. The translate2File,
 * translate2Stream and doc2string methods serialize the result, and XMLParseFileLabel turns a
 * filled file into GBK-encoded label command text.
 */
package info.brilezo.cate.catepadserver.model.test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IllegalFormatConversionException;
import java.util.InvalidPropertiesFormatException;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 用于处理xml数据转换生成xml通用的类，传入需要处理的数据，生成xml格式数据，解析xml，生成打印语句
 */
public class BrilezoXmlTranslator1

{
	/**
	 * Accepted values of a column's type attribute; translateColums compares against them to
	 * choose how the looked-up value is formatted.
	 */
	public static final String DATA_TYPE_STRING = "string";
	public static final String DATA_TYPE_QR = "qr";
	public static final String DATA_TYPE_NUMBER = "number";
	public static final String DATA_TYPE_IMG = "img";
	public static final String DATA_TYPE_TIME = "time";
	/**
	 * Accepted values of an align attribute, used by translateColums to choose left, centre or
	 * right padding.
	 */
	public static final String DATA_ALIGN_CENTER = "c";
	public static final String DATA_ALIGN_LEFT = "l";
	public static final String DATA_ALIGN_RIGHT = "r";


	/**
	 * Tag and attribute names read from templates; every lookup in this class goes through these
	 * fields rather than literal strings.
	 */
	private String rowName = "r";
	private String columnName = "c";
	private String rollName = "roll";
	private String idName = "id";
	private String keyName = "n";
	private String typeName = "type";
	private String formatName = "format";
	private String lengthName = "l";
	private String alignName = "a";
	private String amountName = "amount";
	private String spaceName = "space";
	private String fontName = "f";

	/**
	 * Static, so every construction replaces the factories that all instances share.
	 */
	private static DocumentBuilderFactory documentBuilderFactory;
	private static TransformerFactory transformerFactory;


	/**
	 * The properties argument is not read here; the constructor only builds the two shared
	 * factories.
	 */
	private BrilezoXmlTranslator1(Properties properties){
		documentBuilderFactory = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体
		try {
			// Turns off external general and parameter entities, so parsing a template does not
			// load entity content from outside the document.
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		transformerFactory = TransformerFactory.newInstance();
	}

	/**
	 * @param inputStream 输入流
	 * @param translateData 转换数据
	 * @param outPutFile 输出文件
	 * @throws SAXException
	 * @throws IOException
	 */
	public void translate2File(InputStream inputStream ,BrilezoTranslateData1 translateData , File outPutFile) throws SAXException, IOException {
		// translate fills the template first, and the identity transformer then writes the filled
		// DOM to the file.
		Source xmlSource = translate(inputStream,translateData);
		Result outputTarget = new StreamResult(outPutFile);
		try {
			getTransformer().transform(xmlSource,outputTarget);
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得文件构造器
	 * @return
	 */
	private DocumentBuilder getDocumentBuilder(){
		DocumentBuilder documentBuilder = null;
		try {
			// A new DocumentBuilder per call, because DocumentBuilder instances are not meant to
			// be shared across threads; on configuration failure this returns null.
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return documentBuilder;
	}

	/**
	 * 获得转换器
	 * @return
	 */
	private Transformer getTransformer(){
		Transformer transformer = null;
		try {
			// newTransformer() with no stylesheet is an identity copy, so the output is the DOM
			// unchanged, written as indented UTF-8 XML.
			transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty("encoding", "utf-8");
			transformer.setOutputProperty("indent","yes");
			transformer.setOutputProperty("method","xml") ;
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		}
		return transformer;
	}

	/**
	 * @param inputStream 输入流
	 * @param translateData 转换数据
	 * @param outPutStream 输出流
	 * @throws SAXException
	 * @throws IOException
	 */
	public void translate2Stream(InputStream inputStream ,BrilezoTranslateData1 translateData , ByteArrayOutputStream outPutStream) throws SAXException, IOException {
		Source xmlSource = translate(inputStream,translateData);
		StreamResult outputTarget = new StreamResult(outPutStream);
		try {
			getTransformer().transform(xmlSource,outputTarget);
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		// Unlike translate2File, this closes the caller's input stream once the output has been
		// written.
		inputStream.close();
	}




	/**
	 * 将document转换成字符串
	 * @param doc
	 * @return
	 */
	public String doc2string(Node doc) {
		ByteArrayOutputStream xmlByte = new ByteArrayOutputStream();
		try {
			// Uses the same Transformer settings as the translate methods.
			Source xmlSource = new DOMSource(doc);
			Result outputTarget = new StreamResult(xmlByte);
			getTransformer().transform(xmlSource,outputTarget);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlByte.toString();

	}

	/**
	 * @param inputStream 输入的xml文件流
	 * @param translateData 转换的数据
	 * @return
	 * @throws SAXException
	 * @throws IOException
	 */
	public DOMSource translate(InputStream inputStream , BrilezoTranslateData1 translateData) throws SAXException, IOException {
		Document document = getDocumentBuilder().parse(inputStream);

		//假定根节点就是内容
		Element root = document.getDocumentElement();

		// 设置默认打印份数
		root.setAttribute(amountName, translateData.getValueHash().get(amountName));

		//对元素进行转换
		translateElement(root,translateData);
		return new DOMSource(document);
	}

	/**
	 * 循环遍历xml内容，当找到有id属性的节点时操作
	 * @param element
	 * @param translateData
	 */
	private void translateElement(Element element ,BrilezoTranslateData1 translateData){

		//获取当前需要转化的key-value值
		HashMap<String,String> valueHash = translateData.getValueHash();

		//获取当前需要迭代转化的key-list<translateData>值
		HashMap<String,ArrayList<BrilezoTranslateData1>> translateDataHash = translateData.getValueListHash();

		//获得元素id
		String idValue = element.getAttribute(idName);

		//获得该元素下节点列表
		NodeList nodeList = element.getElementsByTagName(idValue);

		//存储copy子节点数据
		HashMap<Element,ArrayList<Node>> insertElementHash = new HashMap<>();

		//对id相同的节点处理
		for (int i = 0 ; i < nodeList.getLength() ; i++){
			// getElementsByTagName matches every descendant with that tag, not only direct
			// children, and the list is live.
			Element elementInner = (Element)nodeList.item(i);

			//获得连下一级节点属性
			String idValueInner = elementInner.getAttribute(idName);
			// A matched element without its own id is a record block, and its rows are filled from
			// this level's key-value map.
			if(idValueInner.isEmpty()){//当其子节点id为空时对行节点(记录通用处理)
				translateRows(elementInner,valueHash);
			}else{//当其子节点id不为空时
				String keyValue = elementInner.getAttribute(keyName);
				// A block whose key attribute is missing from the list map stays in the document
				// untranslated; a key mapped to an empty list removes the block, because no copies
				// are inserted before the original is removed.
				if(translateDataHash != null && translateDataHash.containsKey(keyValue)){
					ArrayList<BrilezoTranslateData1> translateDatasTemp = translateDataHash.get(keyValue);
					ArrayList<Node> elementInnerClones = new ArrayList<>();
					for (BrilezoTranslateData1 translateDataTemp:translateDatasTemp) {
						Element elementClone = (Element)elementInner.cloneNode(true);
						// Each deep clone is filled recursively with its own entry, so its id
						// attribute in turn names the next level of blocks.
						translateElement(elementClone,translateDataTemp);
						elementInnerClones.add(elementClone);
					}
					insertElementHash.put(elementInner,elementInnerClones);
				}
			}
		}

		// 对新建子节点插入
		Set<Map.Entry<Element,ArrayList<Node>>> setDatas = insertElementHash.entrySet();
		// Inserting is deferred until the loop ends, because adding nodes while walking the live
		// NodeList would shift its indices. insertBefore and removeChild require each original to
		// be a direct child of element, and the copies keep the order of the list entries.
		for (Map.Entry<Element,ArrayList<Node>> setData:setDatas) {
			Element originalElement = setData.getKey();
			ArrayList<Node> cloneElements = setData.getValue();
			for (Node cloneElement:cloneElements) {
				//在指定位置插入子节点
				element.insertBefore(cloneElement,originalElement);
			}
			element.removeChild(originalElement);
		}
	}

	/**
	 * 处理记录行下数据
	 * @param row
	 * @param valueHash
	 * @return 超出长度被截断的列内容的存储map
	 */
	public HashMap<String, String> translateColums(Element row ,HashMap<String,String> valueHash){
		// Stays null unless some column is cut, so callers can treat null as meaning no overflow.
		HashMap<String, String> map = null;
		String typeValue = "";
		StringBuilder value = new StringBuilder();
		if (row == null) {
			//如果没有行，不用对其进行处理
			return map;
		} else {
			// Rows that carry a roll attribute are left untouched and report no overflow.
			String rollToSkip = row.getAttribute(rollName);
			if (!rollToSkip.isEmpty())
				return map;
			NodeList nodeList = row.getElementsByTagName(columnName);
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element element = (Element) nodeList.item(i);
				String keyValue = element.getAttribute(keyName);
				String contextValue = "";
				// A keyed column takes its text from valueHash; a key missing from the map gives
				// an empty string, and an unkeyed column keeps its template text.
				if (!keyValue.isEmpty()) {
					typeValue = element.getAttribute(typeName);
					String formatValue = element.getAttribute(formatName);
					if (valueHash.containsKey(keyValue)) {
						contextValue = valueHash.get(keyValue);
						if (!typeValue.isEmpty()) {
							// 对二维码数据处理
							if (typeValue.equals(DATA_TYPE_QR)) {
								// QR and image values only get the type plus "::" prefix; the
								// width handling below skips both types.
								contextValue = "qr"+"::"+contextValue;
								//对图片处理
							} else if (typeValue.equals(DATA_TYPE_IMG)) {
								contextValue = "img"+"::"+contextValue;
								//对其他信息处理
							} else if (!formatValue.isEmpty()) {
								switch (typeValue) {
									case DATA_TYPE_STRING:
										// The format attribute is used as a java.util.Formatter
										// pattern; for example, "%-6s" applied to "ab" gives "ab"
										// followed by four spaces.
										contextValue = String.format(new StringBuilder().append(formatValue).toString(), contextValue);
										break;
									case DATA_TYPE_NUMBER: {
										// A non-numeric value throws NumberFormatException here. A
										// float pattern formats the BigDecimal, for example
										// "12.50" with "%.1f" gives "12.5". "%d" rejects
										// BigDecimal, so the retry formats the integer part:
										// "12.50" gives "12".
										BigDecimal number = new BigDecimal(contextValue);
										try {
											contextValue = String.format(formatValue, number);
										} catch (IllegalFormatConversionException e) {
											contextValue = String.format(formatValue, number.toBigInteger());
										}
										break;
									}
									case DATA_TYPE_TIME:
										SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatValue, Locale.CHINA);
										// The value is read as epoch milliseconds and formatted
										// with the pattern in the format attribute.
										contextValue = simpleDateFormat.format(Long.valueOf(contextValue));
										break;
									default:
										break;
								}
							}
						}
					} else {
						contextValue = "";
					}
				} else {
					//如果列键值对为空则对其内容处理
					contextValue = element.getTextContent();
				}
				//  对数据长度处理
				String lengthValue = element.getAttribute(lengthName);
				if (!lengthValue.isEmpty() && !typeValue.equals(DATA_TYPE_QR) && !typeValue.equals(DATA_TYPE_IMG)) {
					String alignment = element.getAttribute(alignName);
					try {
						// Width is counted in GBK bytes, where each Chinese character takes two
						// bytes and ASCII takes one, so mixed text lines up on the printer's
						// character grid.
						int lengthTrue = contextValue.getBytes("gbk").length;
						if (lengthTrue < Integer.valueOf(lengthValue)) {
							//获得数量差值
							int differenceValue = 0;
							int tLeft = 0;
							value.delete(0, value.length());
							switch (alignment) {
								//居左
								case DATA_ALIGN_LEFT:
									// Left: with width 10 and "abc" (3 bytes), seven spaces are
									// added after the text.
									differenceValue = Integer.valueOf(lengthValue) - lengthTrue;
									value.append(contextValue);
									for (int j = 0; j < differenceValue; j++) {
										value.append(" ");
									}
									contextValue = value.toString();
									break;
								//居中
								case DATA_ALIGN_CENTER:
									// Centre puts the smaller half on the left: width 10 and "abc"
									// gives (10-3)/2=3 spaces before and 10-3-3=4 after.
									differenceValue = (Integer.valueOf(lengthValue) - contextValue.getBytes("gbk").length) / 2;
									tLeft = Integer.valueOf(lengthValue) - lengthTrue - differenceValue;
									for (int j = 0; j < differenceValue; j++) {
										value.append(" ");
									}
									value.append(contextValue);
									for (int j = 0; j < tLeft; j++) {
										value.append(" ");
									}
									contextValue = value.toString();
									break;
								//居右
								case DATA_ALIGN_RIGHT:
									// Right: the whole shortfall of spaces goes before the text.
									differenceValue = Integer.valueOf(lengthValue) - lengthTrue;
									for (int j = 0; j < differenceValue; j++) {
										value.append(" ");
									}
									value.append(contextValue);
									contextValue = value.toString();
									break;
							}
						} else if (lengthTrue > Integer.valueOf(lengthValue)) {
							// Cuts to at most width-1 bytes. For width 6 and "ab中文字" (8 bytes),
							// subStr_1 returns 3 characters, so the cell keeps "ab中" (4 bytes),
							// padded by two spaces to 6, and "文字" is saved under the column key
							// for a continuation row.
							int subSLengthTemp = subStr_1(contextValue, Integer.valueOf(lengthValue) - 1);
							String cutValue = contextValue.substring(subSLengthTemp, contextValue.length());
							contextValue = contextValue.substring(0, subSLengthTemp);
							int lengthM = contextValue.getBytes("GBK").length;
							if (lengthM < Integer.valueOf(lengthValue)) {
								int left = Integer.valueOf(lengthValue) - lengthM;
								StringBuilder temp = new StringBuilder();
								temp.append(contextValue);
								for (int k = 0; k < left; k++) {
									System.out.println("index:::" + k);
									temp.append(" ");
								}
								contextValue = temp.toString();

							}
							if (map == null)
								map = new HashMap<>();
							if (!keyValue.isEmpty()) {
								map.put(keyValue, cutValue);
							}
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// The processed text replaces the column's content in the DOM, so the serialized
				// XML carries the final padded or cut text.
				element.setTextContent(contextValue);
			}
		}

		return map;
	}


	/**
	 * 对行的通用处理
	 * @param element
	 * @param valueHash
	 */
	private void translateRows(Element element, HashMap<String,String> valueHash){
		// The NodeList is live, so continuation rows inserted by dealCutString show up in it; the
		// loop index steps over them so they are not translated again.
		NodeList rows = element.getElementsByTagName(rowName);
		int length = rows.getLength();
		for (int i = 0 ; i < length;){
			Element row = (Element)rows.item(i);
			HashMap<String, String> map = translateColums(row, valueHash);
			Element  element_next = null;
			// The next row is captured before any insertion, so continuation rows land between
			// this row and the original next row, or at the end of element when there is none.
			if((i+1) < rows.getLength()){
				 element_next = (Element)rows.item(i+1);
			}
			int index = dealCutString(map,row,element,element_next);
			// 插入了截断行后重新获取行列表
			if(map != null)
				rows = element.getElementsByTagName(rowName);
			// Example: with three rows, if row 0 produces two continuation rows, index is 2,
			// length becomes 5 and i jumps to 3, which is the original second row.
			length+=index;
			i+=index;
			i++;
		}
	}


	/**
	 * 处理切掉的字符串对行的插入等操作
	 *
	 * @param hashMap 被截断的列内容
	 * @param row
	 * @param parent
	 * @param element_next 父节点下一行如果不为空在指定节点前插入
	 * @return 插入的行数
	 */
	public int dealCutString(HashMap<String, String> hashMap, Element row, Element parent, Element element_next) {

		if (hashMap != null) {
			// The continuation row starts as a deep copy of the row that has already been filled.
			Element elementCut = (Element) row.cloneNode(true);
			System.out.println(hashMap.get("takeoutAddress"));
			// The cut-off text becomes the value map for the copy, so each cut column receives its
			// remainder and is padded or cut again; any new overflow comes back as nextHashMap.
			HashMap<String, String> nextHashMap = translateColums(elementCut, hashMap);
			String rollToSkip = row.getAttribute(rollName);
			if (rollToSkip.isEmpty()) {
				NodeList columns = elementCut.getElementsByTagName(columnName);
				StringBuilder value = new StringBuilder();
				for (int i = 0; i < columns.getLength(); i++) {
					Element element = (Element) columns.item(i);
					String keyValue = element.getAttribute(keyName);
					// Columns that have no remainder are blanked with one space per GBK byte of
					// their current text, which keeps the later columns at the same positions.
					if (keyValue.isEmpty() || !hashMap.containsKey(keyValue)) {
						value.delete(0, value.length());
						byte[] bytes = null;
						try {
							bytes = element.getTextContent().getBytes("gbk");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (DOMException e) {
							e.printStackTrace();
						}
						int length = 0;
						if (bytes != null)
							length = bytes.length;
						for (int m = 0; m < length; m++) {
							value.append(" ");
						}
						element.setTextContent(value.toString());
					}
				}
			}
			parent.insertBefore(elementCut, element_next);


			// Recursion continues until a remainder fits, and returns the total number of rows
			// inserted; every copy goes before the same element_next, so the continuation rows
			// stay in order.
			return dealCutString(nextHashMap, row, parent, element_next) + 1;
		}
		return 0;
	}

	/**
	 * 获取指定字节的字符
	 *
	 * @param strSrc 输入字符串
	 * @param subSLength    要取前面的字节长度 取值范围：>=0 且 <=字符串的字节长度
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private String subStr(String strSrc, int subSLength) throws UnsupportedEncodingException {
		if (strSrc == null) {
			return "";
		}
		int beginPosition = 0, i = 0, subStrByetsL = 0, tempSubLength = 0;
		tempSubLength = subSLength;
		// Starts from subSLength characters, since each character takes at least one GBK byte, and
		// drops one character at a time until the prefix fits in subSLength bytes; it returns that
		// prefix.
		subStrByetsL = strSrc.substring(beginPosition, (i = (beginPosition + subSLength) > strSrc.length() ? strSrc.length() : (beginPosition + subSLength))).getBytes("GBK").length;
		while (subStrByetsL > tempSubLength) {
			subSLength--;
			i = (beginPosition + subSLength) > strSrc.length() ? strSrc.length() : (beginPosition + subSLength);
			subStrByetsL = strSrc.substring(beginPosition, i).getBytes("GBK").length;
		}
		return strSrc.substring(beginPosition, i);
	}


	/**
	 * 获取指定字节的字符
	 *
	 * @param strSrc 输入字符串
	 * @param subSLength    要取前面的字节长度  取值范围：>=0 且 <=字符串的字节长度
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private int subStr_1(String strSrc, int subSLength) throws UnsupportedEncodingException {
		if (strSrc == null) {
			return 0;
		}
		int beginPosition = 0, i = 0, subStrByetsL = 0, tempSubLength = subSLength, subSLengthTemp = 0;
		tempSubLength = subSLength;
		// Same search as subStr, but returns the character count. For example, "中文字" with limit 4
		// tries 3 characters (6 bytes), then 2 characters (4 bytes), and returns 2.
		subStrByetsL = strSrc.substring(beginPosition, (i = (beginPosition + subSLength) > strSrc.length() ? strSrc.length() : (beginPosition + subSLength))).getBytes("GBK").length;
		subSLengthTemp = subSLength;
		while (subStrByetsL > tempSubLength) {
			subSLength--;
			subSLengthTemp = subSLength;
			subStrByetsL = strSrc.substring(beginPosition, (i = (beginPosition + subSLengthTemp) > strSrc.length() ? strSrc.length() : (beginPosition + subSLengthTemp))).getBytes("GBK").length;
		}
		return subSLengthTemp;
	}


	public byte[] XMLParseFile(String fileName,boolean isAndroid,int printChannelType) throws SAXException, IOException {
		FileInputStream inputStream = new FileInputStream(fileName);
		Document document = getDocumentBuilder().parse(inputStream);
		// The document is fully parsed before the stream is closed, so closing here does not
		// affect the returned bytes.
		inputStream.close();
		return XMLParse(document,isAndroid,printChannelType);
	}

	public byte[] XMLParseFileLabel(String fileName) throws SAXException, IOException {
		InputStream inputStream = new FileInputStream(fileName);
		Document document = getDocumentBuilder().parse(inputStream);
		inputStream.close();
		return XMLParseLabel(document);
	}

	private byte[] XMLParse(Document document, boolean isAndroid, int printChannelType) {
		Element root = document.getDocumentElement();
		String amountStr = root.getAttribute(amountName);
		// A missing amount attribute means one copy; a non-numeric value throws
		// NumberFormatException.
		int amount = amountStr.isEmpty() ? 1 : Integer.valueOf(amountStr);
		String fontString = "";
		String alignString = "";
		NodeList rows = document.getElementsByTagName(rowName);
		byte[] bytes = null;
		for (int i = 0;i < rows.getLength();i++) {
			Element row = (Element) rows.item(i);
			if(row.getAttribute(rollName).isEmpty()){
				String space = row.getAttribute(spaceName);
				NodeList columns = row.getElementsByTagName(columnName);
				String alignTemp = row.getAttribute(alignName);
				// Keeps the last alignment that was seen, so only a change from one row to the
				// next is acted on.
				if(!alignTemp.isEmpty() && !alignTemp.equals(alignString)){
					switch (alignTemp){
						case DATA_ALIGN_LEFT:
						case DATA_ALIGN_CENTER:
						case DATA_ALIGN_RIGHT:
						default: alignString = alignTemp;break;
					}
				}
				for (int j = 0;j < columns.getLength();j++ ){
					Element column = (Element)columns.item(j);
					String fontTemp = column.getAttribute(fontName);
					// Font changes are tracked per column in the same way; a non-numeric font
					// attribute throws NumberFormatException from Integer.valueOf.
					if(!fontTemp.isEmpty() && !fontTemp.equals(fontString)){
						if(printChannelType == 1){
							switch (Integer.valueOf(fontTemp)){
								default:
									break;
							}
						}else {
							switch (Integer.valueOf(fontTemp)){
								default:
									break;
							}
						}
						fontString = fontTemp;
					}
					try{

						String textContent = column.getTextContent();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}
		return bytes;
	}

	private byte[] XMLParseLabel(Document document) {
		Element root = document.getDocumentElement();
		String amountStr = root.getAttribute(amountName);
		int amount = amountStr.isEmpty() ? 1 : Integer.valueOf(amountStr);

		NodeList rows = document.getElementsByTagName(rowName);

		// A quoted font name that is placed in every TEXT command.
		String FontSet = "\"TSS24.BF2\"";

		int xhigh = 15;
		String ankcon = "\"";
		StringBuffer textClos = new StringBuffer();

			// The text is a series of newline-separated label commands: a size header, one TEXT
			// line per row, then print, clear and end commands.
			textClos.append("SIZE 40mm,30mm \n");

			for (int i = 0 ; i < rows.getLength() ;i++) {

				Element row = (Element) rows.item(i);

				String space1 = row.getAttribute(spaceName);
				NodeList columns = row.getElementsByTagName(columnName);

				String fontTemp = row.getAttribute(fontName);
				//设置默认字体样式
				if (fontTemp.isEmpty()) {
					fontTemp = "1,1";
				}
				// The y position starts at 15, adds the row's space attribute before the row, then
				// adds 30 after it: a first row with no space prints at 15, and a second row with
				// space 5 prints at 15+30+5=50.
				if(space1!=null&&!space1.equals("")){
					int space2 = Integer.parseInt(space1,10);
					xhigh+=space2;
				}
				textClos.append("TEXT 15,");
				textClos.append(xhigh);
				textClos.append(",");
				textClos.append(FontSet);
				textClos.append(",0,"+fontTemp+ ",\"");

				for (int j = 0 ; j < columns.getLength() ; j++) {
					Element column = (Element) columns.item(j);
					String textContent = column.getTextContent();
					// All columns of a row are joined inside one quoted TEXT string; the closing
					// quote and newline are written after the last column.
					if (j == (columns.getLength() - 1)) {
						textClos.append(textContent);
						textClos.append(ankcon);
						textClos.append("\n");

					} else {
						textClos.append(textContent);
					}
				}
				xhigh += 30;
			}
			textClos.append("PRINT 1 \n");
			textClos.append("CLS \n");
		textClos.append("EOP \n");

		if (amount > 1) {
			// 按份数重复单份标签内容
			String singleLabel = textClos.toString();
			// Repeats the whole single-label block, so an amount of 3 appends two more copies,
			// giving three labels.
			for (int i = 1; i < amount; i++) {
				try {
					textClos.append(singleLabel);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
		byte[] bytes;
		try {
			// Encoded as GBK to match the byte widths used when padding; if GBK is unavailable,
			// the platform default charset is used.
			bytes = textClos.toString().getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			bytes = textClos.toString().getBytes();
		}
		return bytes;
	}
	private byte[] contact(byte[] bytes ,byte[] bytesTmp){
		// A null first array acts as an empty start, so bytes can be built up from null one piece
		// at a time.
		if(bytes == null)
			return bytesTmp;
		return combineByte(bytes,bytesTmp);
	}

	private byte[] combineByte(byte[] byte1, byte[] byte2){
		byte[] resultByte = new byte[byte1.length+byte2.length];

		System.arraycopy(byte1, 0, resultByte, 0, byte1.length);
		System.arraycopy(byte2, 0, resultByte, byte1.length, byte2.length);

		return resultByte;
	}


	public static BrilezoXmlTranslator1 createInstancePropertiesXML(InputStream inputStream){
		Properties properties = new Properties();
		try {
			// Loads the properties in Java's XML properties format; load errors are only printed,
			// and an instance is still returned.
			properties.loadFromXML(inputStream);
		} catch (InvalidPropertiesFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new BrilezoXmlTranslator1(properties);
	}

	public static BrilezoXmlTranslator1 createInstancePropertiesConfig(InputStream inputStream){
		Properties properties = new Properties();
		try {
			// Uses the plain key=value properties format; as with the XML factory, failures are
			// printed and do not stop construction.
			properties.load(inputStream);
		} catch (InvalidPropertiesFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new BrilezoXmlTranslator1(properties);
	}



	public static BrilezoXmlTranslator1 createInstanceDefault(){
		// Builds an instance with no properties; the factories are set up the same way as in the
		// other factory methods.
		return new BrilezoXmlTranslator1(null);
	}
}
