package com.velvetix.utils;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads one XML file into a DOM at construction. Every successful set writes the whole document
 * back to the same path.
 */
public class XmlHelper {

	public String mXmlError;
	
	DocumentBuilderFactory mDBF;
	DocumentBuilder mDB;
	String mXmlPath;
	Document mDoc;
	
	public XmlHelper(String xmlPath) throws Exception {
		
		//store xml file path for later use
		mXmlPath = xmlPath;
		
		//create the document builder factory
		mDBF = DocumentBuilderFactory.newInstance();
		
		//do not resolve external entities; ignored where the parser lacks these features
		try {
			mDBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
			mDBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException ex) {
		}
		
		try {
			//create the document builder
			mDB = mDBF.newDocumentBuilder();
			
			//parse the xml file
			mDoc = mDB.parse(xmlPath);
			
			// Merges adjacent text nodes and drops empty ones, so each element's text is held in
			// as few nodes as possible.
			mDoc.getDocumentElement().normalize();
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Searches for startElement anywhere under the root, then for elementName anywhere under it.
	 * Names match case-insensitively. Returns null if either is missing or the element has no
	 * children.
	 */
	public String getElementValue(String elementName, String startElement) {
		Node startNode, resultNode = null;
		
		//find the start node
		startNode = findSubNode(startElement, mDoc.getDocumentElement());
		if (startNode != null) {
			//if we found the start node, then look for the element
			resultNode = findSubNode(elementName, startNode);
		}
		
		//return the text if we found the element
		return getText(resultNode);
	}
	
	/**
	 * Returns false if the element is missing or saving fails. The in-memory value stays changed
	 * even when the save fails.
	 */
	public boolean setElementValue(String elementName, String startElement, String value) {
		boolean result = false;
		Node startNode, resultNode = null;
		
		//find the start node
		startNode = findSubNode(startElement, mDoc.getDocumentElement());
		if (startNode != null) {
			//if we found the start node, then look for the element
			resultNode = findSubNode(elementName, startNode);
		}
		
		if (resultNode != null) {
			//if we found the element, then set the value
			resultNode.setTextContent(value);
			
			//save the setting
			result = save();
		}
		
		return result;
	}

	public String getElementValue(String elementName) {
		Node resultNode = null;
		
		//look for the element
		resultNode = findSubNode(elementName, mDoc.getDocumentElement());
		
		//return the text if we found the element
		return getText(resultNode);
	}
	
	/**
	 * Only the first match in document order is changed.
	 */
	public boolean setElementValue(String elementName, String value) {
		boolean result = false;
		Node resultNode = null;
		
		//look for the element
		resultNode = findSubNode(elementName, mDoc.getDocumentElement());
		if (resultNode != null) {
			//if we found the element, then set the value
			resultNode.setTextContent(value);
			
			//save the setting
			result = save();
		}
		
		return result;
	}

	/**
	 * Depth-first search in document order, so the first match wins. Only descendants are tested,
	 * never node itself, and names compare case-insensitively.
	 */
	private Node findSubNode(String name, Node node) {
		//do some error checking
		if (node.getNodeType() != Node.ELEMENT_NODE)
			return null;
		if (!node.hasChildNodes())
			return null;
		
		//get the list of child nodes
		NodeList list = node.getChildNodes();
		
		//loop through the list of child nodes
		for (int i = 0; i < list.getLength(); i++) {
			//get the current node
			Node subnode = list.item(i);
			
			//check the type of the current node
			if (subnode.getNodeType() == Node.ELEMENT_NODE) {
				//currently null
				Node ssnode = null;
				
				//check if the current node is the node we are looking for
				if (subnode.getNodeName().equalsIgnoreCase(name)) {
					//return the node
					return subnode;
				} else if (subnode.hasChildNodes()) {
					//if the we don't have a match then search child nodes
					ssnode = findSubNode(name, subnode);
				}
				
				//return the node if we've found it in a child
				if (ssnode != null)
					return ssnode;
			}
		}
		
		//default is return null, meaning we don't have the node you're looking for
		return null;
	}
	
	/**
	 * Returns null for a missing node or one with no children, and "" if it has children but no
	 * text. Text inside child elements and comments is skipped, and entity references are expanded
	 * recursively.
	 */
	private String getText(Node node) {
		StringBuffer result = new StringBuffer();
		
		//make sure we have a node
		if (node != null && node.hasChildNodes()) {
			//get a list of the child nodes
			NodeList list = node.getChildNodes();
			//loop through the list of child nodes
			for (int i = 0; i < list.getLength(); i++) {
				//get the current node
				Node subnode = list.item(i);
				//check the type of node
				if (subnode.getNodeType() == Node.TEXT_NODE) {
					//get the value of this text node and append it to the result
					result.append(subnode.getNodeValue());
				} else if (subnode.getNodeType() == Node.CDATA_SECTION_NODE) {
					//get the value of this cdata node and append it to the result
					result.append(subnode.getNodeValue());
				} else if (subnode.getNodeType() == Node.ENTITY_REFERENCE_NODE) {
					//get the text of this entity node and append it to the result
					result.append(getText(subnode));
				}
			}
			
			//return the string
			return result.toString();
		} else
			return null;
	}

	/**
	 * Rewrites the whole file at mXmlPath. On failure it keeps the message in mXmlError and
	 * returns false. Indentation is only switched on when the doctype carries a public or system
	 * id, and those ids are copied so the output keeps them.
	 */
	boolean save()
	{
		boolean result = true;
		
		try
		{
			// Use a Transformer for generating output file
			Transformer xformer = TransformerFactory.newInstance().newTransformer();
			DocumentType docType = mDoc.getDoctype();
			
			// Public ID
			if (docType!= null && docType.getPublicId() != null)
			{
				xformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, docType.getPublicId());
				xformer.setOutputProperty(OutputKeys.INDENT, "yes");
			}
			
			// System ID
			if (docType!= null && docType.getSystemId() != null)
			{
				xformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, docType.getSystemId());
				xformer.setOutputProperty(OutputKeys.INDENT, "yes");
			}
			
			// Create the output
			xformer.transform(new DOMSource(mDoc), new StreamResult(new File(mXmlPath)));
		}
		catch (Exception e)
		{
			mXmlError = e.getMessage();
			result = false;
		}
		
		return result;
	}	
}
