/*
 * Parses dependency XML into ClassDependence objects kept by one shared instance, and answers
 * lookups over them. Each load call appends the classes parsed from its stream and never clears
 * the list, so loading twice keeps duplicates and lookups return the first match in load order.
 * Lookups by class path turn dots into slashes before comparing with the stored names.
 * descriptDependence and the getAll methods walk the same list to render XML-like text, flatten
 * every class and method entry, or gather module names.
 */
package com.landicorp.android.eptapi.dependence;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 依赖信息解析的基本实现类
 */
public class DefaultDependenceResolver  implements DependenceResolver{

	/**
	 * Created eagerly when the class loads; with the private constructor, every caller of
	 * getInstance shares this one list.
	 */
	private static DependenceResolver sInstance=new DefaultDependenceResolver();
	
	/**
	 * Grows with each loadDependenceXml call; nothing in this class removes entries.
	 */
	private List<ClassDependence> classDependences;
	
	private DefaultDependenceResolver(){
		this.classDependences=new ArrayList<ClassDependence>();
	}
	
	public static DependenceResolver getInstance(){
		return sInstance;
	}
	
	/*
	 * <dependence>
	 *   <class name="xxxxxxxxxxxxxx">
	 *     <dependent module="xxxx" since="xxxxxx"/>
	 *     <method name="xxxxxxxxx">
	 *       <dependent module="xxxx" since="xxxxxx"/>
	 *     </method>
	 *   </class>
	 * </dependence>
	 */
	@Override
	public String descriptDependence() {
		// Writes class and method blocks with tab indents but no enclosing dependence root
		// element; module order inside each block follows HashMap key order, not the order in the
		// file.
		StringBuffer sb=new StringBuffer();
		for(ClassDependence classDependence:this.classDependences){
			
			sb.append("<class name=\"").append(classDependence.getName()).append("\">").append("\n");
			Map<String,String> classDependents = classDependence.getDependents();
			for(String module:classDependents.keySet()){
				sb.append("\t").append("<dependent module=\"").append(module).append("\" ")
				  .append("since=\"").append(classDependents.get(module)).append("\"/>").append("\n");
			}
			List<MethodDependence> methodDependences = classDependence.getMethodDependences();
			for(MethodDependence methodDependence:methodDependences){
				// Signatures are not written, so two overloads appear as two method blocks with
				// the same name.
				sb.append("\t").append("<method name=\"").append(methodDependence.getName()).append("\">").append("\n");
				Map<String,String> methodDependents = methodDependence.getDependents();
				for(String module:methodDependents.keySet()){
					sb.append("\t\t").append("<dependent module=\"").append(module).append("\" ")
					  .append("since=\"").append(methodDependents.get(module)).append("\"/>").append("\n");
				}
				sb.append("\t").append("</method>").append("\n");
			}
			
			sb.append("</class>").append("\n");
		}
		return sb.toString();
	}
	
	@Override
	public void loadDependenceXml(String path) throws Exception{
		// A null path is ignored; a path the class loader cannot find gives a null stream, which
		// the stream overload also ignores, so neither case raises an error.
		if(path!=null){
			loadDependenceXml(getClass().getClassLoader().getResourceAsStream(path));
		}
	}

	@Override
	public void loadDependenceXml(InputStream is) throws Exception{
		if(is!=null){
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// refuse DTDs so that external entities are never resolved
			try{
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}catch(ParserConfigurationException e){
				// Reached when the parser does not recognise that feature name; parsing then goes
				// on with entity references left unexpanded.
				factory.setExpandEntityReferences(false);
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(is);
			Element rootElement = doc.getDocumentElement();
			
			// getElementsByTagName searches all descendants, so class elements nested at any depth
			// under the root are picked up, not only direct children.
			NodeList classItems= rootElement.getElementsByTagName("class");
			for(int i=0;i<classItems.getLength();i++){
				Node classNode=classItems.item(i);
				// A class element without a name attribute makes getNamedItem return null and this
				// line throw, ending the load; classes added before it stay in the list.
				String className=classNode.getAttributes().getNamedItem("name").getNodeValue();
				ClassDependence classDependence=new ClassDependence(className);
				
				NodeList classChildNodes=classNode.getChildNodes();
				// Only direct children are examined; whitespace text nodes are named #text and
				// match neither branch below.
				for(int j=0;j<classChildNodes.getLength();j++){
					Node classChildNode=classChildNodes.item(j);
					String classChildNodeTag=classChildNode.getNodeName();
					if("dependent".equals(classChildNodeTag)){
						String module=classChildNode.getAttributes()
						                            .getNamedItem("module")
						                            .getNodeValue();
						String since=classChildNode.getAttributes()
						                           .getNamedItem("since")
						                           .getNodeValue();
						// A module repeated within the same class overwrites the earlier since
						// value.
						classDependence.addDependent(module, since);
					}
					if("method".equals(classChildNodeTag)){
						String methodName=classChildNode.getAttributes()
						                                .getNamedItem("name")
						                                .getNodeValue();
						MethodDependence methodDependence=new MethodDependence(className,methodName);
						Node signatureNode=classChildNode.getAttributes()
						                                 .getNamedItem("signature");
						// An entry left without a signature is returned by getMethodDependence for
						// any requested signature unless a signed overload with that exact
						// signature is found.
						if(signatureNode!=null){
							methodDependence.setSignature(signatureNode.getNodeValue());
						}
						NodeList methodChildNodes=classChildNode.getChildNodes();
						for(int k=0;k<methodChildNodes.getLength();k++){
							Node methodChildNode=methodChildNodes.item(k);
							if("dependent".equals(methodChildNode.getNodeName())){
								String module=methodChildNode.getAttributes()
				                                             .getNamedItem("module")
				                                             .getNodeValue();
								String since=methodChildNode.getAttributes()
								                            .getNamedItem("since")
								                            .getNodeValue();
								methodDependence.addDependent(module, since);
							}
						}
						// Only method elements that are direct children of the class are read,
						// each added after its dependents are parsed.
						classDependence.getMethodDependences().add(methodDependence);
					}
				}
				// Every class element becomes a new entry, even when a class of the same name was
				// loaded before.
				this.classDependences.add(classDependence);
			}
		}
	}

	@Override
	public ClassDependence getClassDependence(String classPath) {
		ClassDependence classDependence=null;
		// Example: com.example.Foo becomes com/example/Foo, so class names in the XML must use
		// slashes; a null classPath throws here.
		String newClassPath=classPath.replace('.', '/');
		for(ClassDependence item:this.classDependences){
			if(newClassPath.equals(item.getName())){
				classDependence=item;
				break;
			}
		}
		return classDependence;
	}

	@Override
	public MethodDependence getMethodDependence(String classPath, String methodName) {
		// With a null signature no signed entry can match, because equals with null returns false,
		// so only unsigned entries are found.
		return getMethodDependence(classPath,methodName,null);
	}

	@Override
	public MethodDependence getMethodDependence(String classPath, String methodName,String methodSignature) {
		ClassDependence classDependence=getClassDependence(classPath);
		if(classDependence!=null){
			List<MethodDependence> allMethodDependences = classDependence.getMethodDependences();
			List<MethodDependence> meetMethodDependences = new ArrayList<MethodDependence>(); 
			for(MethodDependence method:allMethodDependences){
				// methodName must be non-null; matching is by exact name, which gathers all
				// overloads of that name.
				if(methodName.equals(method.getName())){
					meetMethodDependences.add(method);
				}
			}
			int meetSize=meetMethodDependences.size();
			if(meetSize<1){
				return null;
			}
			else if(meetSize==1){
				// With a single name match, an unsigned entry is returned whatever signature was
				// asked for, while a signed one is returned only if its signature equals
				// methodSignature exactly.
				MethodDependence suit = meetMethodDependences.get(0);
				if(suit.hasSignature()){
					if(!suit.getSignature().equals(methodSignature)){
						suit=null;
					}
				}
				return suit;
			}
			else if (meetSize>1){
				MethodDependence suit=null;
				// The first signed entry whose signature equals methodSignature wins and ends the
				// loop; otherwise the last unsigned entry seen is kept. Example: [unsigned A,
				// signed B "(I)V"] gives B for "(I)V" and A for "(J)V".
				for(MethodDependence methodDependence:meetMethodDependences){
					if(!methodDependence.hasSignature()){
						suit=methodDependence;
						continue;
					}
					if(methodDependence.getSignature().equals(methodSignature)){
						suit=methodDependence;
						break;
					}
				}
				
				return suit;
			}
		}
		// Reached only when no class matches classPath, since every branch above returns.
		return null;
	}

	@Override
	public List<Dependence> getAllDependences() {
		// Class entries come first, then each class's method entries in class order; the list is
		// new but holds the stored objects themselves.
		List<Dependence> dependences=new ArrayList<Dependence>();
		dependences.addAll(this.classDependences);
		for(ClassDependence classDependence:this.classDependences){
			dependences.addAll(classDependence.getMethodDependences());
		}
		return dependences;
	}

	@Override
	public Set<String> getAllModuleNames() {
		// TreeSet keeps the names sorted and drops duplicates shared by several classes or
		// methods.
		Set<String> moduleNames=new TreeSet<String>();
		for(ClassDependence classDependence:this.classDependences){
			addModuleName(moduleNames, classDependence.getDependents());
			for(MethodDependence methodDependence:classDependence.getMethodDependences()){
				addModuleName(moduleNames, methodDependence.getDependents());
			}
		}
		return moduleNames;
	}
	
	private void addModuleName(Set<String> moduleNames,Map<String, String> dependents) {
		for(String module:dependents.keySet()){
			// Null and empty names are skipped, which also keeps TreeSet from throwing on a null
			// key.
			if(module!=null&&!"".equals(module)){
				moduleNames.add(module);
			}
		}
	}

}
