/*
 * Fills an XML print template with data and then turns a filled document into calls on a
 * translator. translate2File and translate2Stream run the filling path and serialise the result as
 * indented UTF-8 XML. The filling path copies the print count onto the root, expands repeating
 * blocks from list data (translateElement), fills row columns with formatted values
 * (translateRows, translateColums), and splits values too wide in GBK bytes into continuation rows
 * (dealCutString, subStr). printXmlFile and printXmlData parse an already filled document and pass
 * it to XMLParse or XMLParseLabel, depending on translator.isLabel(). Every tag and attribute name
 * used in these steps is read from Properties once, in the constructor.
 */
package com.drasatro.print.core;

import com.drasatro.print.data.BrilezoTranslateData;
import com.drasatro.print.translator.BrilezoLabelTranslator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.InvalidPropertiesFormatException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * 将xml文件解析为生成常用的所需要的格式（如byte[]、text等形式），并且解析xml内容Node为文字内容
 */
public class BrilezoPrintEngine {

    /**
     * Values of a column's type attribute; qr and img values are rewritten into "qr::" and "img::"
     * markers that XMLParse later recognises, and the other three select a String.format or
     * SimpleDateFormat conversion.
     */
    public static final String DATA_TYPE_STRING = "string";
    public static final String DATA_TYPE_NUMBER = "number";
    public static final String DATA_TYPE_TIME = "time";
    public static final String DATA_TYPE_QR = "qr";
    public static final String DATA_TYPE_IMG = "img";
    /**
     * Values of the align attribute on rows and columns, matched exactly by the switches in
     * XMLParse and XMLParseLabel; any other value is ignored there.
     */
    public static final String DATA_ALIGN_LEFT = "l";
    public static final String DATA_ALIGN_CENTER = "c";
    public static final String DATA_ALIGN_RIGHT = "r";

    //行标签名称
    private String rowName;
    //列标签名称
    private String columnName;
    //滚行标签名称
    private String rollName;
    //id标签名称
    private String idName;
    //key标签名称
    private String keyName;
    //type标签名称
    private String typeName;
    //format标签名称
    private String formatName;
    //length标签名称
    private String lengthName;
    //align标签名称
    private String alignName;
    //amount标签名称
    private String amountName;
    //space标签名称
    private String spaceName;
    //font标签名称
    private String fontName;

    /**
     * Document的生成器
     */
    private static DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();

    static {
        //禁止解析外部实体
        try {
            // The factory is static and shared by every engine, so these two SAX features apply to
            // all parsing done here; if setting either fails, the error is only printed and
            // parsing goes on with the factory's defaults.
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成xml文件的转换器生成工厂
     */
    private static TransformerFactory transformerFactory = TransformerFactory.newInstance();

    /**
     * Only reached through createInstance, which always passes null, so the names come from a
     * classpath resource literally called "config".
     */
    private BrilezoPrintEngine(Properties properties) {
        if (properties == null) {
            ClassLoader classLoader = getClass().getClassLoader();
            InputStream inputStream = classLoader.getResourceAsStream("config");
            properties = new Properties();
            try {
                properties.load(inputStream);
            } catch (InvalidPropertiesFormatException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Each lookup falls back to the key itself, so a missing "row" entry means rows are
        // matched by the tag name "row"; a properties file can rename any tag or attribute without
        // code changes.
        rowName = properties.getProperty("row", "row");
        columnName = properties.getProperty("column", "column");
        rollName = properties.getProperty("roll", "roll");
        idName = properties.getProperty("id", "id");
        keyName = properties.getProperty("key", "key");
        typeName = properties.getProperty("type", "type");
        formatName = properties.getProperty("format", "format");
        lengthName = properties.getProperty("length", "length");
        alignName = properties.getProperty("align", "align");
        amountName = properties.getProperty("amount", "amount");
        spaceName = properties.getProperty("space", "space");
        fontName = properties.getProperty("font", "font");
    }

    /**
     * 获得一个DocumentBuilder实例
     */
    private DocumentBuilder getDocumentBuilder() {
        // A fresh builder is made per parse because DocumentBuilder instances are not meant to be
        // shared across threads; on a configuration error the exception is printed and null is
        // returned.
        DocumentBuilder documentBuilder = null;
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        return documentBuilder;
    }

    /**
     * 获得一个xml转换器
     */
    private Transformer getTransformer() {
        // Every call builds a new transformer with UTF-8, indented XML output; on a configuration
        // error the exception is printed and null is returned.
        Transformer transformer = null;
        try {
            transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");//设置文件编码格式
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");//设置换行输出
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        }
        return transformer;
    }

    /**
     * 转换xml文件为添加完数据的xml文件
     *
     * @param inputStream   模板流
     * @param translateData 数据集
     * @param outputFile    输出文件
     */
    public void translate2File(InputStream inputStream, BrilezoTranslateData translateData, File outputFile) throws SAXException, IOException {
        // Parse and fill errors (SAXException, IOException) reach the caller, while serialisation
        // errors are only printed, so the output file can be left empty or partly written without
        // any exception.
        Source source = translate(inputStream, translateData);
        Result result = new StreamResult(outputFile);
        Transformer transformer = getTransformer();
        try {
            transformer.transform(source, result);
        } catch (TransformerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 转换xml文件为添加完数据的流数据
     *
     * @param inputStream   模板流
     * @param translateData 数据集
     * @param outputStream  输出流数据
     */
    public void translate2Stream(InputStream inputStream, BrilezoTranslateData translateData, ByteArrayOutputStream outputStream) throws SAXException, IOException {
        // Same fill-and-serialise path as translate2File, but the text goes into the caller's byte
        // buffer; the template stream is closed here afterwards, while the output stream is left
        // open.
        Source source = translate(inputStream, translateData);
        StreamResult result = new StreamResult(outputStream);
        Transformer transformer = getTransformer();
        try {
            transformer.transform(source, result);
        } catch (TransformerException e) {
            e.printStackTrace();
        }
        inputStream.close();
    }

    /**
     * 打印xml文件
     */
    public <T extends BrilezoBaseTranslator> T printXmlFile(String xmlFilePath, T translator) throws SAXException, IOException {

        // The translator must be the concrete type the chosen parser casts to: a label translator
        // when isLabel() is true, otherwise a BrilezoPrintTranslator, or a ClassCastException
        // follows.
        FileInputStream fileInputStream = new FileInputStream(xmlFilePath);
        DocumentBuilder documentBuilder = getDocumentBuilder();
        Document document = documentBuilder.parse(fileInputStream);
        fileInputStream.close();
        if (translator.isLabel()) {
            return XMLParseLabel(document, translator);
        } else {
            return XMLParse(document, translator);
        }
    }

    /**
     * 打印xml数据
     */
    public <T extends BrilezoBaseTranslator> T printXmlData(String xmlData, T translator) throws SAXException, IOException {
        //空数据时打开钱箱
        if (xmlData.isEmpty()) {
            // An empty string parses nothing; the only effect is openCashbox, and the same
            // translator object is returned.
            translator.openCashbox();
        } else {
            // Same dispatch as printXmlFile, but the XML is read from memory through a
            // StringReader instead of a file.
            StringReader stringReader = new StringReader(xmlData);
            InputSource inputSource = new InputSource(stringReader);
            DocumentBuilder documentBuilder = getDocumentBuilder();
            Document document = documentBuilder.parse(inputSource);
            stringReader.close();
            if (translator.isLabel()) {
                return XMLParseLabel(document, translator);
            } else {
                return XMLParse(document, translator);
            }

        }
        return translator;
    }

    /// 以下是私有方法

    /**
     * 按需求添加数据
     *
     * @param inputStream   模板流
     * @param translateData 数据集
     * @return 转换好的source
     */
    private DOMSource translate(InputStream inputStream, BrilezoTranslateData translateData) throws SAXException, IOException {
        DocumentBuilder documentBuilder = getDocumentBuilder();
        Document document = documentBuilder.parse(inputStream);
        Element element = document.getDocumentElement();

        // The root gets the value the data holds under the amount name (for example "amount" =
        // "2"), which XMLParse and XMLParseLabel later read back as the number of copies to print.
        element.setAttribute(amountName, translateData.getValueHash().get(amountName));

        // Filling starts at the root with the top-level data; nested list data is reached only
        // through the recursion inside translateElement.
        translateElement(element, translateData);
        DOMSource domSource = new DOMSource(document);//生成转换源
        return domSource;
    }

    /**
     * 递归填充数据
     *
     * @param element 要填充的元素
     * @param data    此元素的翻译data
     */
    private void translateElement(Element element, BrilezoTranslateData data) {

        // The id attribute on this element names the tag of the descendants to process, so a root
        // with id="item" works on every descendant tag named item.
        HashMap<String, String> valueHash = data.getValueHash();
        HashMap<String, ArrayList<BrilezoTranslateData>> valueListHashMap = data.getValueListHash();
        //遍历所有id父节点
        String targetId = element.getAttribute(idName);

        // getElementsByTagName returns all matching descendants in document order, not only direct
        // children.
        NodeList elementNodeList = element.getElementsByTagName(targetId);
        HashMap<Element, ArrayList<Node>> insertElementHash = new HashMap<Element, ArrayList<Node>>();
        for (int i = 0; i < elementNodeList.getLength(); i++) {
            Element targetElement = (Element) elementNodeList.item(i);
            //有id才认为是要复制新的节点的
            String tempTargetId = targetElement.getAttribute(idName);
            // A matched element without its own id is a plain section: its rows are filled from
            // this level's value map.
            if (tempTargetId.isEmpty()) {//没有子元素则往下进行填充数据
                translateRows(targetElement, valueHash);
            } else {
                // A matched element with its own id is a repeating block; its key attribute
                // selects a list from the list map, and if that key has no list the block stays in
                // the document unfilled.
                String key = targetElement.getAttribute(keyName);
                // Without list data every repeating block at this level is skipped, but plain
                // sections are still filled.
                if (valueListHashMap == null) {
                    continue;
                }
                //true则以key为id父节点重置填充值
                if (valueListHashMap.containsKey(key)) {
                    ArrayList<BrilezoTranslateData> translateDataList = valueListHashMap.get(key);
                    //遍历要替换的子节点，填充数据，之后将填充数据好的子节点插入到要移除的id父节点之前
                    ArrayList<Node> targetNodeList = new ArrayList<Node>();
                    for (BrilezoTranslateData translateDataTemp : translateDataList) {
                        // Each list entry gets its own deep copy of the block, filled recursively
                        // with that entry's data; the copy keeps the block's id, so the recursion
                        // looks for descendants with the tag named by that id. A list of three
                        // entries yields three filled copies.
                        Element targetElementTemp = (Element) targetElement.cloneNode(true);//复制子节点
                        translateElement(targetElementTemp, translateDataTemp);//填充子节点数据
                        targetNodeList.add(targetElementTemp);
                    }
                    // Replacements are only recorded here; inserting them inside the loop would
                    // change the live NodeList being walked, so the new copies would be visited
                    // and filled again with the wrong data.
                    insertElementHash.put(targetElement, targetNodeList);
                }

            }
        }

        //遍历重新插入的节点信息
        Set<Entry<Element, ArrayList<Node>>> setDatas = insertElementHash.entrySet();
        // HashMap order is unspecified, but each block's copies are placed relative to that block
        // alone, so the final document order does not depend on it.
        Iterator<Entry<Element, ArrayList<Node>>> iterator = setDatas.iterator();
        while (iterator.hasNext()) {
            Entry<Element, ArrayList<Node>> entry = iterator.next();
            Element key = entry.getKey();
            ArrayList<Node> values = entry.getValue();
            Iterator<Node> itera = values.iterator();
            while (itera.hasNext()) {
                Node node = itera.next();
                // Copies are inserted in list order, each one before the original block, so they
                // appear in list order; insertBefore and removeChild require the block to be a
                // direct child of element, otherwise the DOM raises an exception.
                element.insertBefore(node, key);
            }
            // The template block is removed once its copies are in place; an empty list therefore
            // removes the block and leaves nothing in its place.
            element.removeChild(key);
        }
    }

    /**
     * 填充此列
     *
     * @param targetElement 要替换此列的row节点
     * @param valueHash     此id父节点的数据
     */
    private void translateRows(Element targetElement, HashMap<String, String> valueHash) {
        // Rows are found anywhere under the section, and continuation rows for overflowing values
        // are added right after the row they continue.
        NodeList rowNodeList = targetElement.getElementsByTagName(rowName);
        for (int j = 0; j < rowNodeList.getLength(); j++) {
            Element tempTarget = (Element) rowNodeList.item(j);

            HashMap<String, String> cutStrings = translateColums(tempTarget, valueHash);
            //遍历cutStrings，直到不再有新的字符串，然后在最底部添加一列表
            Element nextElement = null;
            // The following row is captured before any insertion, so continuation rows go between
            // this row and it; when this is the last row, nextElement stays null and insertBefore
            // appends them at the end.
            if ((j + 1) < rowNodeList.getLength()) {
                nextElement = (Element) rowNodeList.item(j + 1);
            }
            // Returns how many continuation rows were added; 0 when nothing overflowed.
            int lengthPlus = dealCutString(cutStrings, tempTarget, targetElement, nextElement);
            if (cutStrings != null) {//若有多列则重建所有Column的NodeList
                // The list is fetched again so that its indices include the rows just inserted.
                rowNodeList = targetElement.getElementsByTagName(rowName);
            }
            // Skips the inserted rows, which already hold their text; if row 0 adds two rows, j
            // becomes 2 and the loop's increment moves to 3, the original second row.
            j += lengthPlus;//跳过新添加的row
        }
    }

    /**
     * 填充一行的列数据，超出长度的部分按key返回
     */
    private HashMap<String, String> translateColums(Element tempTarget, HashMap<String, String> valueHash) {
        // Roll rows (those with a roll attribute) get no filling and return null, so they never
        // produce continuation rows.
        if (tempTarget == null) {
            return null;
        }
        String type = "";
        String format = "";
        HashMap<String, String> cutStrings = null;
        if (tempTarget.getAttribute(rollName).isEmpty()) {//当不为滚行节点时
            NodeList columnNodeList = tempTarget.getElementsByTagName(columnName);
            for (int k = 0; k < columnNodeList.getLength(); k++) {
                Element column = (Element) columnNodeList.item(k);
                String value = "";
                //有keyName，则去替换值
                String key = column.getAttribute(keyName);
                // A column without a key keeps its literal template text, and that text can still
                // be cut to the column's length below.
                if (key.isEmpty()) {
                    value = column.getTextContent();
                } else {
                    type = column.getAttribute(typeName);
                    format = column.getAttribute(formatName);
                    // A key with no entry in the map gives an empty column, not the template text.
                    if (valueHash.containsKey(key)) {
                        value = valueHash.get(key);
                        if (!type.isEmpty()) {
                            if (type.equals(DATA_TYPE_QR)) {
                                value = DATA_TYPE_QR + "::" + value;
                            } else if (type.equals(DATA_TYPE_IMG)) {
                                value = DATA_TYPE_IMG + "::" + value;
                            } else if (!format.isEmpty()) {//若有格式体则按格式化字符串处理
                                switch (type) {
                                    case DATA_TYPE_NUMBER:
                                        // The number type parses the value as a double first; for
                                        // example, format "%.2f" with value "3.5" gives "3.50".
                                        value = String.format(format, Double.valueOf(value));
                                        break;
                                    case DATA_TYPE_STRING:
                                        value = String.format(format, value);
                                        break;
                                    case DATA_TYPE_TIME:
                                        // The time type reads the value as epoch milliseconds and
                                        // formats it with the given pattern, so "yyyy-MM-dd" gives
                                        // a date string.
                                        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
                                        value = dateFormat.format(Long.valueOf(value));
                                        break;
                                }
                            }
                        }
                    } else {
                        value = "";
                    }
                }
                String length = column.getAttribute(lengthName);
                // Width is measured in GBK bytes, where a Chinese character counts 2 and ASCII
                // counts 1; qr and img markers are never cut.
                if (!length.isEmpty() && !type.equals(DATA_TYPE_QR) && !type.equals(DATA_TYPE_IMG)) {
                    try {
                        int lengthTrue = value.getBytes("gbk").length;
                        if (lengthTrue > Integer.valueOf(length)) {
                            // The kept part must fit in length minus one bytes; for example, a
                            // value of five two-byte characters with length 6 keeps two characters
                            // (4 bytes) and passes the other three on.
                            int subSLengthTemp = subStr(value, Integer.valueOf(length) - 1);
                            String cutValue = value.substring(subSLengthTemp, value.length());
                            value = value.substring(0, subSLengthTemp);
                            if (cutStrings == null) {
                                cutStrings = new HashMap<String, String>();
                            }
                            // The remainder is kept only under a key, because continuation rows
                            // are filled by key; for an unkeyed column the excess is simply
                            // dropped.
                            if (!key.isEmpty()) {//若有key则新建一行，否则原行数据只保存长度允许的内容
                                cutStrings.put(key, cutValue);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                column.setTextContent(value);
            }

        }
        return cutStrings;
    }

    /**
     * 处理分割字符串，往原列表末尾添加新的列表，直到填充完所有数据(递归调用)
     *
     * @return 新添加的行数
     */
    private int dealCutString(HashMap<String, String> cutStrings, Element tempTarget, Element targetElement, Element nextElement) {
        int i = 0;
        if (cutStrings != null) {

            // A continuation row is a deep copy of the already filled row, so it keeps the row's
            // attributes and column widths.
            Element element = (Element) tempTarget.cloneNode(true);
            //分割后的内容已格式化，新行不再按类型格式化
            NodeList cutColumnList = element.getElementsByTagName(columnName);
            for (int k = 0; k < cutColumnList.getLength(); k++) {
                ((Element) cutColumnList.item(k)).removeAttribute(typeName);
            }
            // Filling the copy with the remainder map puts each remainder into its keyed column,
            // gives keyed columns with no remainder an empty value, and cuts again at the same
            // widths, returning whatever still overflows.
            HashMap<String, String> cutStrings_ = translateColums(element, cutStrings);
            if (tempTarget.getAttribute(rollName).isEmpty()) {//当不为滚行节点时
                NodeList columnNodeList = element.getElementsByTagName(columnName);
                StringBuilder stringBuilder = new StringBuilder();
                for (int k = 0; k < columnNodeList.getLength(); k++) {
                    Element column = (Element) columnNodeList.item(k);
                    String key = column.getAttribute(keyName);
                    // Unkeyed columns still hold their literal text from the copy and are blanked,
                    // so a continuation row shows only overflow text.
                    if (key.isEmpty() || !cutStrings.containsKey(key)) {
                        stringBuilder.delete(0, stringBuilder.length());
                        column.setTextContent(stringBuilder.toString());
                    }
                }
            }
            // Each new row goes before the same nextElement, so successive continuation rows stay
            // in order after the original.
            targetElement.insertBefore(element, nextElement);
            // Recursion stops when a pass leaves nothing over; for example, 13 ASCII characters in
            // a width-6 column become rows of 5, 5 and 3 characters, and the call returns 2.
            i = dealCutString(cutStrings_, tempTarget, targetElement, nextElement) + 1;
        }
        return i;
    }

    /**
     * 截取字节长度的字符串
     *
     * @param s       输入字符串
     * @param subSLen 要截取的长度
     * @return 截取的字符数
     * @throws UnsupportedEncodingException
     */
    private int subStr(String s, int subSLen) throws UnsupportedEncodingException {
        // Returns the largest character count whose GBK bytes fit in subSLen, starting from
        // subSLen characters and stepping down one at a time; inside the loop the prefix is always
        // too long, so the ternary only ever takes the minus-one branch.
        int strLen = 0;
        int subSLenTemp = subSLen;
        if (s == null) {
            subSLen = 0;
        } else {
            // A string shorter than subSLen is measured whole; for example, "ABC" with subSLen 5
            // is 3 bytes and returns 5, and callers only reach this after finding the value too
            // long.
            strLen = s.substring(0, s.length() < subSLen ? s.length() : subSLen).getBytes("GBK").length;
            while (strLen > subSLenTemp) {
                subSLen = s.substring(0, (subSLen > s.length() ? s.length() : subSLen)).getBytes("GBK").length > subSLenTemp ? subSLen - 1 : subSLen + 1;
                strLen = s.substring(0, (subSLen > s.length() ? s.length() : subSLen)).getBytes("GBK").length;
            }
        }
        return subSLen;
    }

    private <T extends BrilezoBaseTranslator> T XMLParse(Document document, T translator) {
        // State is carried across rows: the last align, line space and font sent are remembered,
        // so the translator is only told again when a value changes.
        BrilezoPrintTranslator brilezoTranslator = (BrilezoPrintTranslator) translator;
        Element element = document.getDocumentElement();
        String amountStr = element.getAttribute(amountName);
        int amount = 1;
        if (!amountStr.isEmpty()) {
            // The copy count defaults to 1 when the root has no amount attribute; a non-numeric
            // value throws NumberFormatException.
            amount = Integer.valueOf(amountStr);
        }

        String spaceString = "", fontString = "", alignString = "";
        // All rows in the document are taken in document order, however deeply nested, after the
        // filling step has put them in place.
        NodeList nodeList = document.getElementsByTagName(rowName);
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element targetElement = (Element) nodeList.item(i);
            String rollString = targetElement.getAttribute(rollName);
            if (rollString.isEmpty()) {//当不为滚行节点时
                String spaceStringTemp = targetElement.getAttribute(spaceName);//是否有行距属性，有的话设置为指定行距
                NodeList columnNodeList = targetElement.getElementsByTagName(columnName);
                //若和之前的不一样则重新设置对齐方式
                String alignStringTemp = targetElement.getAttribute(alignName);

                if (!alignStringTemp.isEmpty() && !alignStringTemp.equals(alignString)) {
                    switch (alignStringTemp) {
                        case DATA_ALIGN_LEFT:
                            brilezoTranslator.setLeft();
                            break;
                        case DATA_ALIGN_CENTER:
                            brilezoTranslator.setCenter();
                            break;
                        case DATA_ALIGN_RIGHT:
                            brilezoTranslator.setRight();
                            break;
                    }
                    alignString = alignStringTemp;
                }

                //若和之前的不一样则重新设置行距
                if (!spaceStringTemp.isEmpty() && !spaceStringTemp.equals(spaceString)) {
                    brilezoTranslator.setLineSpace(Integer.valueOf(spaceStringTemp));
                    spaceString = spaceStringTemp;
                }

                for (int k = 0; k < columnNodeList.getLength(); k++) {
                    Element column = (Element) columnNodeList.item(k);
                    //默认对齐方式为上一段落的模式
                    String alignString_c = column.getAttribute(alignName);
                    if (alignString_c.isEmpty()) {
                        // A column without align uses the most recent row-level align, which can
                        // come from an earlier row; if none was ever set, an empty string is
                        // passed.
                        alignString_c = alignString;
                    }
                    //获取打印长度
                    String lengthString_c = column.getAttribute(lengthName);
                    // -1 is passed when the column has no length attribute.
                    int length = -1;
                    if (!lengthString_c.isEmpty()) {
                        length = Integer.valueOf(lengthString_c);
                    }
                    //若和之前的不一样则重新设置字体
                    String fontStringTemp = column.getAttribute(fontName);
                    // Font is set per column but remembered across rows, so it stays in force
                    // until another column names a different one.
                    if (!fontStringTemp.isEmpty() && !fontStringTemp.equals(fontString)) {
                        brilezoTranslator.setFont(Integer.valueOf(fontStringTemp));
                        fontString = fontStringTemp;
                    }

                    try {
                        String content = column.getTextContent();
                        if (content.startsWith(DATA_TYPE_QR + "::")) {
                            // Only the text between the first and the second "::" is used as the
                            // QR content.
                            content = content.split("::")[1];
                            brilezoTranslator.setLineSpace(0);
                            brilezoTranslator.addQrImage(content);
                        } else if (content.startsWith(DATA_TYPE_IMG + "::")) {
                            content = content.split("::")[1];
                            int erzhi = 128;
                            // An image value may end in ",n", where n replaces the default erzhi
                            // of 128 and the part before the comma is the image content.
                            if (content.contains(",")) {
                                erzhi = Integer.valueOf(content.split(",")[1]);
                                content = content.split(",")[0];
                            }
                            brilezoTranslator.setLineSpace(0);
                            brilezoTranslator.addImage(content, erzhi);
                        } else {
                            // Only the last column of a row ends the line, so the earlier columns
                            // of a row are printed on the same line.
                            if (k == columnNodeList.getLength() - 1) {
                                brilezoTranslator.addStringLn(alignString_c, length, content);
                            } else {
                                brilezoTranslator.addString(alignString_c, length, content);
                            }
                        }
                    } catch (Exception e) {
                        // A failing column, for example one with a non-numeric image suffix, is
                        // printed and skipped, and the rest of the row and document are still
                        // processed.
                        e.printStackTrace();
                    }
                }//一行内容遍历结束
            }//一行是否滚行判断结束
            else {//为滚行节点
                // A roll row only scrolls by its numeric roll value; its columns are not printed.
                brilezoTranslator.scroll(Integer.valueOf(rollString));
            }
        }
        brilezoTranslator.printTimes(amount);
        return translator;
    }

    /**
     * 标签模式
     */
    private <T extends BrilezoBaseTranslator> T XMLParseLabel(Document document, T translator) {
        // Rows are drawn at fixed coordinates on a 40 by 30 label, starting at y = 15, and y moves
        // down after each row.
        BrilezoLabelTranslator brilezoTranslator = (BrilezoLabelTranslator) translator;
        Element element = document.getDocumentElement();
        String amountStr = element.getAttribute(amountName);
        int amount = 1;
        if (!amountStr.isEmpty()) {
            amount = Integer.valueOf(amountStr);
        }
        NodeList nodeList = document.getElementsByTagName(rowName);
        //设置标签模式
        brilezoTranslator.setSize(40, 30);
        int yPoint = 15;
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element tempTarget = (Element) nodeList.item(i);
            String spaceStringTemp = tempTarget.getAttribute(spaceName);//是否有行距属性，有的话下移指定距离
            NodeList columnNodeList = tempTarget.getElementsByTagName(columnName);
            String fontStringTemp = tempTarget.getAttribute(fontName);//是否有字体属性，没有则使用默认值
            if (fontStringTemp.isEmpty()) {
                // Defaults to "1,1"; a row's font attribute must hold two comma-separated numbers,
                // because the second one sets the line height below.
                fontStringTemp = "1,1";
            }
            if (!spaceStringTemp.isEmpty()) {
                // The space attribute moves this row down before it is drawn, in addition to the
                // normal advance after the previous row.
                yPoint += Integer.parseInt(spaceStringTemp, 10);
            }

            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < columnNodeList.getLength(); k++) {
                Element column = (Element) columnNodeList.item(k);
                String content = column.getTextContent();
                String align = column.getAttribute(alignName);
                int lengthTemp = 0;
                if (column.getAttribute(lengthName).isEmpty()) {
                    // Columns without a length are padded to 24 bytes.
                    lengthTemp = 24;
                } else {
                    lengthTemp = Integer.valueOf(column.getAttribute(lengthName));
                }
                int length = 0;
                try {
                    length = content.getBytes("GBK").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                int si = 0;
                switch (align) {
                    case DATA_ALIGN_LEFT:
                        // Left align pads with trailing spaces to the column width in GBK bytes;
                        // content already at or over the width is left as is.
                        si = lengthTemp - length;
                        if (si > 0) {
                            for (int j = 0; j < si; j++) {
                                content += " ";
                            }
                        }
                        break;
                    case DATA_ALIGN_CENTER:
                        // Centering splits the padding evenly; for example, 5 bytes in a width of
                        // 24 gives 9 spaces on each side, 23 characters, and the check below adds
                        // one more to reach 24.
                        si = (lengthTemp - length) / 2;
                        if (si > 0) {
                            for (int j = 0; j < si; j++) {
                                content = " " + content;
                            }
                            for (int j = 0; j < si; j++) {
                                content += " ";
                            }
                            // The check compares the character count with the width, so it only
                            // matches the byte count for one-byte text.
                            if (content.length() != lengthTemp) {
                                //由于不能整除，可能会有一个空格少了
                                content += " ";
                            }
                        }
                        break;
                    case DATA_ALIGN_RIGHT:
                        si = lengthTemp - length;
                        if (si > 0) {
                            for (int j = 0; j < si; j++) {
                                content = " " + content;
                            }
                        }
                        break;
                }
                // A column whose align is missing or unknown matches no case and is appended
                // unpadded.
                sb.append(content);
            }
            // All of a row's columns are joined into one string and drawn at x = 0 and the current
            // y, with the row's font string passed as is.
            brilezoTranslator.text(0, yPoint, "TSS24.BF2", 0, fontStringTemp, sb.toString());
            //按字体纵向倍数计算换行
            int scale = Integer.valueOf(fontStringTemp.split(",")[1]);
            // The row advances 30 units per vertical scale step; for example, font "1,2" moves y
            // down by 60.
            yPoint += scale * 30;
        }
        // Rows are only laid out during the loop; the label is printed once at the end with the
        // root's copy count.
        brilezoTranslator.print(amount);
        return translator;
    }

    /**
     * Each call builds a new engine and reads the "config" resource again; the shared factories
     * are reused.
     */
    public static BrilezoPrintEngine createInstance() {
        return new BrilezoPrintEngine(null);
    }


}
