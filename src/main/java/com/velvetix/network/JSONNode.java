package com.velvetix.network;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Utility class used to provide quick and convenient
 * JSON construction and parsing functionality.
 * 
 *
 */
public class JSONNode {
	
	public static final String VALUE_TRUE = "true";
	public static final String VALUE_FALSE = "false";
	
	private HashMap<String, JSONNode> mChildren;
	private String mNodeName;
	private String mNodeValue;
	private boolean mIsArray;
	
	/**
	 * Caps nesting at 20 open containers. At the twenty-first, parsing stops silently and keeps
	 * what was built so far.
	 */
	private static final int MAX_STACK_DEPTH = 20;
	
	/**
	 * Default constructor
	 */
	public JSONNode() {
		mIsArray = false;
	}
	
	/**
	 * Constructor that sets this object's node name.
	 * 
	 * @param name	The node name
	 * 
	 */
	public JSONNode(String name) {
		this.mNodeName = name;
	}
	
	/**
	 * Constructor that sets the node name and node value
	 * 
	 * @param name	The node name
	 * @param value	The node value
	 */
	public JSONNode(String name, String value) {
		this.mNodeName = name;
		this.mNodeValue = value;
	}
	
	/**
	 * Parses the given String for JSON-formatted data.
	 * Once parsed, the resulting key value pairs 
	 * are added to this object.
	 * 
	 * @param value		The String to parse
	 */
	public void parseJSONString(String value) {
		// Null, empty, or two-character input such as {} is skipped and leaves this node
		// unchanged.
		if (value != null && value.length() > 2) {
			// These are per-depth flags. needsName means the next finished token names the pending
			// child, and needsValue means that token becomes the child's value.
			boolean[] needsName = new boolean[MAX_STACK_DEPTH];
			boolean[] needsValue = new boolean[MAX_STACK_DEPTH];
			JSONNode[] nodeStack = new JSONNode[MAX_STACK_DEPTH];
			int nodeDepth = -1;

			JSONNode tempNode = null;
			
			int len = value.length();
			char data;
			boolean onToken = false;
			boolean onQuotes = false;
			boolean processData;
			boolean tokenComplete = false;
			StringBuilder currentToken = null;
			
			nodeStack[0] = this;
			
			for (int i = 0; i< len; i++) {
				processData = true;
				data = value.charAt(i);
				if (onQuotes) {
					processData = false;
					// A quote preceded by a backslash stays inside the string. The backslash
					// itself is also kept, so escapes survive into the stored text.
					if (data == '\"' && value.charAt(i-1) != '\\') {
						tokenComplete = true;
						onToken = false;
						onQuotes = false;
					} else {
						if (currentToken != null) {
							currentToken.append(data);
						}
					}
				} else if (onToken) {
					// Unquoted tokens run while letters, digits or '-' follow. The first other
					// character ends the token, and that character is still handled below because
					// processData stays true.
					if (data == '-' || Character.isDigit(data) || Character.isLetter(data)) {
						currentToken.append(data);
						processData = false;
					}
					else {
						tokenComplete = true;
						onToken = false;
					}
				}
				if (tokenComplete) {
					tokenComplete = false;
					// The first token at a level becomes a key and the next becomes its value. A
					// token arriving with neither flag set is dropped.
					if (nodeDepth >= 0 && needsName[nodeDepth]) {
						tempNode.setName(currentToken.toString());
						needsName[nodeDepth] = false;
						needsValue[nodeDepth] = true;
					} 
					else if (nodeDepth >= 0 && needsValue[nodeDepth]) {
						tempNode.setValue(currentToken.toString());
						needsValue[nodeDepth] = false;
					}
				}
				if (processData) {
					switch (data) {
						case '\\':
							break;
						case '{':
							if (nodeDepth + 1 >= MAX_STACK_DEPTH) {
								return;
							}
							nodeDepth++;
							// The outermost brace binds to this node, so parsed children land
							// directly on the caller's object.
							if (nodeDepth == 0) {
								nodeStack[nodeDepth] = this;
							}
							else if (tempNode != null) {
								nodeStack[nodeDepth] = tempNode;
							}
							else {
								nodeStack[nodeDepth] = new JSONNode();
							}
							needsName[nodeDepth] = true;
							needsValue[nodeDepth] = false;
							tempNode = new JSONNode();
							break;
						case '[':
							if (nodeDepth + 1 >= MAX_STACK_DEPTH) {
								return;
							}
							nodeDepth++;
							// The pending child, named by the preceding key, becomes the array
							// container. Its elements are stored under the keys Element0,
							// Element1, and so on.
							tempNode.markAsArray();
							nodeStack[nodeDepth] = tempNode;
							tempNode = null;
							break;
						case '}': 
							if (nodeDepth < 0) {
								return;
							}
							if (tempNode != null) {
								// Commits the last pending child, which has no trailing comma,
								// before the container closes.
								nodeStack[nodeDepth].addChildNode(tempNode.getName(), tempNode);
							}
							// The finished container becomes the pending child, so the next comma
							// or closing bracket attaches it to its parent.
							tempNode = nodeStack[nodeDepth--];
							break;
						case ']':
							if (nodeDepth < 0) {
								return;
							}
							if (tempNode != null) {
								nodeStack[nodeDepth].addChildNode(tempNode.getName(), tempNode);
							}
							tempNode = nodeStack[nodeDepth--];
							break;
						case '\"':
							currentToken = new StringBuilder();
							onQuotes = true;
							onToken = true;
							break;
						case ':':
							break;
						case ',':
							if (nodeDepth < 0) {
								return;
							}
							nodeStack[nodeDepth].addChildNode(tempNode.getName(), tempNode);
							tempNode = new JSONNode();
							needsName[nodeDepth] = true;
							break;
						case ' ':
							break;
						default: 
							onToken = true;
							currentToken = new StringBuilder();
							currentToken.append(data);
							break;
					}
				}
			}
		}
	}
	
	/**
	 * Sets the value of a child node of this
	 * JSONNode. If a child cannot be found 
	 * with the given name, a node will be 
	 * instantiated and added as a child to 
	 * this node. 
	 * 
	 * @param name		The name of the child node
	 * @param value		The value to set
	 */
	public void setChildValue(String name, int value) {
		setChildValue(name, Integer.toString(value));
	}
	
	
	/**
	 * Sets the value of a child node of this
	 * JSONNode. If a child cannot be found 
	 * with the given name, a node will be 
	 * instantiated and added as a child to 
	 * this node. 
	 * 
	 * @param name		The name of the child node
	 * @param value		The value to set
	 * 
	 */
	public void setChildValue(String name, long value) {
		setChildValue(name, Long.toString(value));
	}
	
	/**
	 * Sets the value of a child node of this
	 * JSONNode. If a child cannot be found 
	 * with the given name, a node will be 
	 * instantiated and added as a child to 
	 * this node. 
	 * 
	 * @param name		The name of the child node
	 * @param value		The value to set
	 */
	public void setChildValue(String name, boolean value) {
		if (value) {
			setChildValue(name, VALUE_TRUE);
		} else {
			setChildValue(name, VALUE_FALSE);
		}
	}
	
	
	/**
	 * Sets the value of a child node of this
	 * JSONNode. If a child cannot be found 
	 * with the given name, a node will be 
	 * instantiated and added as a child to 
	 * this node. 
	 * 
	 * @param name		The name of the child node
	 * @param value		The value to set
	 */
	public void setChildValue(String name, String value) {
		if (value != null) {
			// Backslash is escaped first so that the backslashes added for slash and quote are not
			// doubled. In a replaceAll replacement a backslash is itself special, hence the
			// doubled backslashes. Example: a"b/c is stored as a\"b\/c.
			value = value.replaceAll("\\\\", "\\\\\\\\");
			value = value.replaceAll("/", "\\\\/");
			value = value.replaceAll("\"", "\\\\\"");
		}
		// An existing child keeps its node and only its value changes, so any grandchildren are
		// retained.
		if (mChildren != null && mChildren.containsKey(name)) {
			JSONNode node = mChildren.get(name);
			node.setValue(value);
		} else {
			JSONNode node = new JSONNode(name, value);
			this.addChildNode(node);
		}
	}
	
	/**
	 * Tells this node that it is to be 
	 * represented as an array.
	 * 
	 */
	public void markAsArray() {
		mIsArray = true;
	}
	
	/**
	 * Returns <code>true</code> if this
	 * node is represented as an array
	 * 
	 * @return		<code>true</code> if this node is
	 * 		an array; otherwise <code>false</code>
	 */
	public boolean isArray() {
		return mIsArray;
	}
	
	/**
	 * Returns the element at the given index
	 * 
	 * @param index		The index to return
	 * @return			The element at the given index
	 */
	public JSONNode elementAt(int index) {
		JSONNode result = null;
		if (mChildren != null && mChildren.size() > 0) {
			// Array elements are looked up by the Element-prefixed keys that the two-argument
			// addChildNode writes in array mode.
			String key = "Element" + index;
			if (mChildren.containsKey(key)) {
				result = mChildren.get(key);
			}
		}
		return result;
	}
	
	/**
	 * Sets the name of this JSONNode
	 * 
	 * @param value		The node's name
	 */
	public void setName(String value) {
		this.mNodeName = value;
	}
	
	/**
	 * Returns the name of this JSONNode
	 * 
	 * @return		The node's name
	 */
	public String getName() {
		return mNodeName;
	}
	
	/**
	 * Sets the value of this JSONNode
	 */
	public void setValue(String value) {
		this.mNodeValue = value;
	}
	
	/**
	 * Returns the value of the child node with the given name.
	 * If this node does not contain a child with that 
	 * name, the value of this node will be returned. 
	 * If provided a <code>null</code> parameter,
	 * the result will be <code>null</code>.
	 * 
	 * @param nodeName					The name of the child node, or <code>null</code>
	 * 
	 * @return		The value of the given node, the value of this node, or <code>null</code>
	 */
	public String getValue(String nodeName) {
		String result = null;
		if (nodeName != null) {
			if (mChildren != null && mChildren.containsKey(nodeName)) {
				JSONNode tempNode = mChildren.get(nodeName);
				if (tempNode != null) {
					// The child is asked for the same name. A leaf child has no such grandchild,
					// so it returns its own value. The replacements below undo setChildValue's
					// escaping in reverse order.
					result = tempNode.getValue(nodeName);
					if (result != null) {
						result = result.replaceAll("\\\\\"", "\"");
						result = result.replaceAll("\\\\/", "/");
						result = result.replaceAll("\\\\\\\\", "\\\\");
					}
				}
			} else {
				// A name that is not a child falls back to this node's own value, which is
				// returned without unescaping.
				result = mNodeValue;
			}
		}
		return result;
	}
	
	/**
	 * Returns the int value of the given node name,
	 * as resolved by {@link #getValue(String)}.
	 * If that value cannot be parsed as an int,
	 * the result will be <code>-1</code>.
	 * 
	 * @param nodeName					The name of the child node, or <code>null</code>
	 * 
	 * @return		The value of the given node; otherwise <code>-1</code>
	 */
	public int getIntValue(String nodeName) {
		// A missing, null or non-numeric value gives -1, so a stored -1 cannot be told apart from
		// absence.
		int result = -1;
		try {
			String tempString = this.getValue(nodeName);
			result = Integer.valueOf(tempString).intValue();
		} catch (Exception e) {}
		return result;
	}
	
	/**
	 * Returns the long value of the given node name,
	 * as resolved by {@link #getValue(String)}.
	 * If that value cannot be parsed as a long,
	 * the result will be <code>-1</code>.
	 * 
	 * @param nodeName					The name of the child node, or <code>null</code>
	 * 
	 * @return		The value of the given node; otherwise <code>-1</code>
	 */
	public long getLongValue(String nodeName) {
		long result = -1;
		try {
			String tempString = this.getValue(nodeName);
			result = Long.valueOf(tempString).longValue();
		} catch (Exception e) {}
		return result;
	}
	
	/**
	 * Returns the boolean value of the given node name,
	 * as resolved by {@link #getValue(String)}.
	 * The result is <code>true</code> only if that
	 * value equals "true".
	 * 
	 * @param nodeName					The name of the child node, or <code>null</code>
	 * 
	 * @return		The value of the given node; otherwise <code>false</code>
	 */
	public boolean getBooleanValue(String nodeName) {
		boolean result = false;
		String tempString = this.getValue(nodeName);
		// Only the exact lowercase text true counts; values such as TRUE or 1 yield false.
		if (VALUE_TRUE.equals(tempString)) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Returns <code>true</code> if this node is a parent and contains
	 * child nodes. Otherwise <code>false</code> will be returned. 
	 * 
	 * @return			<code>true</code> if this node has children, otherwise <code>false</code> 
	 */
	public boolean hasChildren() {
		return (mChildren != null && mChildren.size() > 0);
	}
	
	/**
	 * Adds the given child note to this node.
	 * 
	 * @param node			The child node to add
	 */
	public void addChildNode(JSONNode node) {
		if (node != null) {
			if (mChildren == null) {
				mChildren = new HashMap<String, JSONNode>();
			}
			String name;
			if (mIsArray) {
				// In array mode children are keyed by position ("0", "1", ...), and their own
				// names are ignored. toXML and toString read arrays by these keys.
				name = "" + mChildren.size();
			} else {
				name = node.getName();
			}
			// In object mode, a child with a repeated name replaces the earlier one.
			mChildren.put(name, node);
		}
	}
	
	/**
	 * Adds the given child node to this node.
	 * 
	 * @param nodeName		The child node's name
	 * @param node			The child node to add
	 */
	public void addChildNode(String nodeName, JSONNode node) {
		if (node != null) {
			if (mChildren == null) {
				mChildren = new HashMap<String, JSONNode>();
			}
			if (mIsArray) {
				String key = "Element" + mChildren.size();
				mChildren.put(key, node);
			} else {
				mChildren.put(nodeName, node);
			}
		}
	}
	
	/**
	 * Returns a child node with the given name.
	 * 
	 * @param nodeName		The name of the child node to return
	 * 
	 * @return		The child node
	 */
	public JSONNode getChildNode(String nodeName) {
		JSONNode result = null;
		if (nodeName != null) {
			if (mChildren != null && mChildren.containsKey(nodeName)) {
				result = mChildren.get(nodeName);
			}
		}
		return result;
	}
	
	/**
	 * Returns the current JSONNode 
	 * in XML formatted string.
	 * 
	 * @return		This node as an XML formatted string
	 */
	public String toXML() {
		StringBuilder result = new StringBuilder();
		if (mChildren != null) {
			if (mIsArray) {
				for (int i=0; i<mChildren.size(); i++) {
					result.append("<").append(this.mNodeName).append(">");
					JSONNode node = mChildren.get("" + i);
					result.append(node.toXML());
					result.append("</").append(this.mNodeName).append(">");
				}
			} else {
				for (JSONNode node : mChildren.values()) {
					String name = node.getName();
					if (node.isArray()) {
						// An array child gets its name with Array appended, and each element
						// repeats the array's own name as its tag. Example: an array item with two
						// elements gives <itemArray><item>…</item><item>…</item></itemArray>.
						name = name + "Array";
					}
					result.append("<").append(name).append(">");
					result.append(node.toXML());
					result.append("</").append(name).append(">");
				}
			}
		} else {
			// A leaf writes its raw value with no XML escaping. A null value appears as null.
			result.append(mNodeValue);
		}
		return result.toString();
	}
	
	/**
	 * Returns the current JSONNode 
	 * represented as a String
	 * 
	 * @return		This node as a JSON formatted String
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		if (mChildren != null) {
			if (mIsArray) {
				result.append("[");
				JSONNode node;
				int count = 0;
				for (int i=0; i<mChildren.size(); i++) {
					node = mChildren.get("" + i);
					if (count > 0) { result.append(", "); }
					result.append(node.toString());
					count++;
				}
				result.append("]");
			} else {
				result.append("{");
				JSONNode node;
				int count = 0;
				// Iteration follows HashMap order, so keys do not come out in insertion order.
				for (Iterator<JSONNode> it = mChildren.values().iterator(); it.hasNext();) {
					node = it.next();
					if (count > 0) { result.append(", "); }
					String name = node.getName();
					result.append("\"").append(name).append("\": ");
					result.append(node.toString());
					count++;
				}
				result.append("}");
			}
		} else {
			// Every leaf is quoted, so numbers and booleans come out as strings. For example, a
			// status of 200 serializes as "200", and a null value prints as "null".
			result.append("\"").append(this.mNodeValue).append("\"");
		}
		return result.toString();
	}
	
	/**
	 * Returns the size of this node,
	 * which is the number of child 
	 * nodes contained by this node
	 * 
	 * @return				The node size
	 */
	public int size() {
		int result = 0;
		if (mChildren != null) {
			result = mChildren.size();
		}
		return result;
	}
}
